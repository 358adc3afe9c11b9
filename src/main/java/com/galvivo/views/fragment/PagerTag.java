package com.galvivo.views.fragment;

import java.io.Serializable;

/** Describes one pager page: its title, its index and an arbitrary payload. */
public class PagerTag implements Serializable {
    public String name;
    public int position;
    public Object obj;

    public PagerTag(String name, Object obj) {
        this.name = name;
        this.obj = obj;
    }

    public PagerTag(String name, int position, Object obj) {
        this.name = name;
        this.position = position;
        this.obj = obj;
    }
}
