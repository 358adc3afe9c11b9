/*
 * A Runnable that carries one HTML string and its UrlCollector so that parseAndCollect can scan it
 * for links away from the calling thread.
 */
package com.galvivo.module.web;

public final class ProcessHtmlTask implements Runnable {
    public final UrlCollector owner;
    public final String html;

    public ProcessHtmlTask(UrlCollector urlCollector, String value) {
        this.owner = urlCollector;
        this.html = value;
    }

    @Override
    public final void run() {
        UrlCollector.parseAndCollect(this.owner, this.html);
    }
}
