package com.galvivo.cast.dms;

/** Reads the MediaStore id out of a served media path such as "/video/1234.mp4". */
public class MediaIdParser {

    public static String parseId(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return name;
    }
}
