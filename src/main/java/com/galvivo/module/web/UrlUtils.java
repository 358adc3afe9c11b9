/*
 * Static helpers that find and classify download links in HTML, plus small URL string utilities.
 * findUrlsByPattern uses a Base64 pattern from WebConfig when one is configured and otherwise
 * builds one from a fixed list of schemes. findHrefUrls uses a fixed href regex. Both go through
 * extractMatches, which filters each hit with checkUrlKind. getFileType maps a URL to a short type
 * label, and pickTableValue maps a URL to one entry of a fixed table. getParam and getHost read
 * parts of a URL string.
 */
package com.galvivo.module.web;

import android.text.TextUtils;
import android.util.Base64;

import app.util.KeyboardUtils;

import app.utils.HashUtils;

import com.galvivo.request.net.data.WebConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {


    /**
     * Builds one alternative per scheme: a delimiter character, the scheme, a lazy captured run of
     * non-delimiter characters, and another delimiter. The delimiters are space, double quote,
     * angle brackets, newline, semicolon and dollar. Because each match includes both delimiters,
     * findUrlsByPattern trims one character from each end.
     */
    public static String buildUrlPattern() {

        String urlLabelRegix = buildCharClassPrefix();
        String tailRegix = buildTailPattern();
        StringBuilder regix = new StringBuilder();
        String protocolStr = "http://|https://|ftp://|magnet:|thunder://|ed2k://";
        String[] protocols = protocolStr.split("\\|");
        for (int i = 0; i < protocols.length; i++) {
            regix.append(urlLabelRegix + protocols[i] + tailRegix + urlLabelRegix);
            if (i != protocols.length - 1) {
                regix.append("|");
            }
        }
        System.out.printf(regix.toString());
        return regix.toString();
    }

    // The configured pattern is stored Base64-encoded.
    private static String getConfigPattern() {
        WebConfig config = WebConfig.getInstance();
        // Only the first configured pattern is used; a missing config, an empty list or an empty
        // first entry returns null so the caller builds the default.
        if (config != null && config.getUrlPatterns() != null && config.getUrlPatterns().size() > 0) {
            List<String> patterns = config.getUrlPatterns();
            if (!TextUtils.isEmpty(patterns.get(0)))
                return new String(Base64.decode(config.getUrlPatterns().get(0), Base64.DEFAULT));
        }
        return null;
    }

    public static List<String> findUrlsByPattern(String html) {
        String pattern = getConfigPattern();
        if (TextUtils.isEmpty(pattern))
            pattern = buildUrlPattern();
        // Group 0 includes the delimiter on each side, so indices 1 and 1 strip one character from
        // each end; a configured pattern is trimmed the same way.
        return extractMatches(html, pattern, 0, 1, 1);
    }

    public static List<String> findHrefUrls(String html) {
        // Group 1 is the double-quoted attribute value without its quotes, so nothing is trimmed;
        // single-quoted or unquoted href values do not match.
        return extractMatches(html, "href=\"([^\"]*)\"", 1, 0, 0);
    }

    /**
     * Joins the delimiter list into one character class matching a single delimiter; inside the
     * brackets the dollar sign is literal.
     */
    private static String buildCharClassPrefix() {
        StringBuilder urlClassRegix = new StringBuilder();
        urlClassRegix.append("[");
        String prefix = " |\"|<|>|\n|;|$";
        String[] labels = prefix.split("\\|");

        for (int i = 0; i < labels.length; i++) {
            urlClassRegix.append(labels[i]);
        }

        urlClassRegix.append("]");
        return urlClassRegix.toString();
    }

    /**
     * Negates the same delimiter list and repeats it lazily inside a capture group, so the URL
     * tail stops at the first delimiter.
     */
    private static String buildTailPattern() {
        StringBuilder urlClassRegix = new StringBuilder();
        urlClassRegix.append("([^");
        String prefix = " |\"|<|>|\n|;|$";
        String[] labels = prefix.split("\\|");

        for (int i = 0; i < labels.length; i++) {
            urlClassRegix.append(labels[i]);
        }
        urlClassRegix.append("]*?");
        urlClassRegix.append(")");
        return urlClassRegix.toString();
    }

    public static int checkUrlKind(String url) {
        if (url == null || url == "")
            return -1;

        String protocolStr = "http://|https://|ftp://|magnet:|thunder://|ed2k://";
        boolean bFind = false;
        String[] protocols = protocolStr.split("\\|");
        for (int i = 0; i < protocols.length; i++) {
            bFind = url.toLowerCase().startsWith(protocols[i]);
            if (bFind)
                break;
        }

        if (!bFind) {
            return -1;
        }

        // magnet, thunder and ed2k links are accepted whatever they end with; these prefix checks
        // use the original case, unlike the scheme test above.
        if (url.startsWith("magnet")) {
            return 0;
        }

        if (url.startsWith("thunder")) {
            return 0;
        }

        if (url.startsWith("ed2k")) {
            return 0;
        }

        String regix = "mp4|mp3|rmvb|m3u8|torrent|avi|3gp|flv|mkv|swf|m4g|rm|wmv|mov";
        String[] postfix = regix.split("\\|");
        for (int i = 0; i < postfix.length; i++) {
            if (url.toLowerCase().endsWith("." + postfix[i])) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * Suffix tests have no leading dot and run before the scheme tests, so a thunder link whose
     * text ends in mp4 is labelled MP4 rather than TD. m3u8 detection is left to
     * KeyboardUtils.isM3u8, and anything unmatched gives "-".
     */
    public static String getFileType(String url) {
        String tag = new String(url).toLowerCase();
        if (tag.endsWith("mp4")) {
            return "MP4";
        } else if (tag.endsWith("mp3")) {
            return "MP3";
        } else if (tag.endsWith("rmvb")) {
            return "RMB";
        } else if (KeyboardUtils.isM3u8(tag)) {
            return "M3U";
        } else if (tag.endsWith("torrent")) {
            return "BT";
        } else if (tag.endsWith("avi")) {
            return "AVI";
        } else if (tag.endsWith("3gp")) {
            return "3GP";
        } else if (tag.endsWith("flv")) {
            return "FLV";
        } else if (tag.endsWith("ts")) {
            return "TS";
        } else if (tag.endsWith("mkv")) {
            return "MKV";
        } else if (tag.endsWith("swf")) {
            return "SWF";
        } else if (tag.endsWith("rm")) {
            return "RM";
        } else if (tag.endsWith("wmv")) {
            return "WMV";
        } else if (tag.endsWith("mov")) {
            return "MOV";
        } else if (tag.startsWith("thunder")) {
            return "TD";
        } else if (tag.startsWith("magnet")) {
            return "MG";
        } else if (tag.startsWith("ed2k")) {
            return "ED";
        } else if (tag.startsWith("ftp")) {
            return "FTP";
        }
        return "-";
    }

    /**
     * patterngroup selects the regex group, and urlstartIndex and urlendIndex are the character
     * counts trimmed from its front and back. Hits that checkUrlKind rejects are dropped. A magnet
     * link is cut at its first &, so "magnet:?xt=abc&dn=x" becomes "magnet:?xt=abc". Any
     * exception, such as a bad configured pattern or a match shorter than the trim, ends the scan
     * and returns what was collected so far. Duplicates are kept.
     */
    public static List<String> extractMatches(String htmlContent, String patternString, int patterngroup, int urlstartIndex, int urlendIndex) {
        List<String> urls = new ArrayList<>();
        try {
            Pattern pattern = Pattern.compile(patternString);

            Matcher matcher = pattern.matcher(htmlContent);

            while (matcher.find()) {
                String matchedText = matcher.group(patterngroup);
                String urlStr = matchedText.substring(urlstartIndex, matchedText.length() - urlendIndex);
                if (UrlUtils.checkUrlKind(urlStr) >= 0) {
                    if (urlStr.startsWith("magnet")) {
                        String[] subStr = urlStr.split("&");
                        if (urlStr.length() > 0)
                            urlStr = subStr[0];
                    }
                    urls.add(urlStr);
                }
            }
        } catch (Exception e) {
        }
        return urls;
    }

    /**
     * Eight fixed values; pickTableValue returns one of them.
     */
    private static int[] table = new int[]{-30410, -35584, -7667573, -5251806, -1048490, -5185306, -10496, -47872};

    /**
     * Null or empty input gets the first entry. Otherwise the first byte of HashUtils.hash(url),
     * taken modulo the table length, picks the entry.
     */
    public static int pickTableValue(String url) {

        if (TextUtils.isEmpty(url)) {
            return table[0];
        }

        String temp = HashUtils.hash(url);
        byte value = temp.getBytes()[0];
        int index = value % table.length;
        return table[index];
    }

    public static String getParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return "";
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                try {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return "";
    }

    /** The scheme and authority of a URL ("https://host:port"), or "" if it has none. */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return "";
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        return url.substring(0, pathStart);
    }
}
