package com.galvivo.download;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Turns thunder:// links into the address they wrap; magnet and plain links pass through. */
public class ThunderLinkParser {

    public interface OnResultListener {
        void onSourceResolved(String url, String name);
    }

    public static boolean isThunderLink(String link) {
        return link != null && link.trim().toLowerCase().startsWith("thunder://");
    }

    public static boolean isMagnetLink(String link) {
        return link != null && link.trim().toLowerCase().startsWith("magnet:?");
    }

    public static String parse(String link) {
        if (TextUtils.isEmpty(link) || !isThunderLink(link)) {
            return link;
        }
        String body = link.trim().substring("thunder://".length());
        String decoded;
        try {
            decoded = new String(Base64.decode(body, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return link;
        }
        if (decoded.startsWith("AA") && decoded.endsWith("ZZ") && decoded.length() >= 4) {
            decoded = decoded.substring(2, decoded.length() - 2);
        }
        return decoded;
    }

    public static String getName(String link) {
        String url = parse(link);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (isMagnetLink(url)) {
            int start = url.indexOf("dn=");
            if (start >= 0) {
                int end = url.indexOf('&', start);
                // Takes the text between dn= and the next & (or the end) and URL-decodes it; for
                // example, "magnet:?xt=x&dn=My%20Film&tr=y" gives "My Film".
                return android.net.Uri.decode(url.substring(start + 3, end < 0 ? url.length() : end));
            }
            return url;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
