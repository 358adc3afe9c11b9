package com.galvivo.update;

import app.utils.PathUtils;

/** Where the downloaded update APK is kept. */
public class PathProvider {

    public static String getApkPath() {
        return PathUtils.getDownloadDir() + "/update.apk";
    }
}
