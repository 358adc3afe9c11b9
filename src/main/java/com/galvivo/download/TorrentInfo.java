/*
 * A plain holder for a torrent's name and file list. The list starts empty rather than null, and
 * setFiles keeps the given list itself, which getFiles then returns.
 */
package com.galvivo.download;

import java.util.ArrayList;
import java.util.List;

/** The name and file list of a torrent. */
public class TorrentInfo {
    private String name;
    private List<String> files = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
