/*
 * Runs a one-shot script in the current page that gathers media URLs and hands them to a
 * JavaScript bridge named HTMLOUT. When that bridge is absent, the script returns without touching
 * the page.
 */
package com.galvivo.third.web;

import android.webkit.WebView;

/** Injects the script that reports the page's media sources (video, audio, source, iframe) to the HTMLOUT bridge. */
public class WebHelper {
    /**
     * Takes currentSrc, src or data-src from video, audio, source, iframe and embed elements and
     * sends them as one batch of empty anchor tags. Video and audio elements are marked with
     * __hiveScan, so repeated scans add only one play listener to each; that listener later
     * reports the source actually played.
     */
    private static final String SCAN_SCRIPT = "(function(){"
            + "if(!window.HTMLOUT){return;}"
            + "var out=[];"
            + "var nodes=document.querySelectorAll('video,audio,source,iframe,embed');"
            + "for(var i=0;i<nodes.length;i++){var n=nodes[i];var s=n.currentSrc||n.src||n.getAttribute('data-src');"
            + "if(s){out.push('<a href=\"'+s+'\"></a>');}"
            + "if((n.tagName=='VIDEO'||n.tagName=='AUDIO')&&!n.__hiveScan){n.__hiveScan=true;"
            + "n.addEventListener('play',function(e){var t=e.target.currentSrc||e.target.src;"
            + "if(t){HTMLOUT.processHTML('<a href=\"'+t+'\"></a>');}});}}"
            + "if(out.length){HTMLOUT.processHTML(out.join(''));}"
            + "})();";

    private static WebHelper instance;

    public static synchronized WebHelper getInstance() {
        if (instance == null) {
            instance = new WebHelper();
        }
        return instance;
    }

    public void scanPage(WebView webView) {
        if (webView != null) {
            // The result callback is null because the script returns nothing; its output arrives
            // only through the bridge.
            webView.evaluateJavascript(SCAN_SCRIPT, null);
        }
    }
}
