/*
 * Plain record of one collected link's display name, referring page and tag.
 */
package com.galvivo.module.web;

public class PageInfo {
    public String name;
    public String referer;
    public String tag;
}
