/*
 * Read-only holder for share details: the private fields have no setters, so they are filled only
 * by reflection such as GsonUtil.fromJson, and any field absent from the JSON stays null.
 */
package com.torbelor.smartoe.model;

public class ShareModel {
    private String url;
    private String title;
    private String content;
    private String logo;
    private String fileName;
    private String username;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUsername() {
        return username;
    }
}
