package com.lv.iotcarrier.js;

/**
 * What the page asks to share. type: 1 WeChat, 2 Moments, 3 QQ, 4 QZone; isUrl: a web page (url,
 * image as thumb, title, description) rather than the image alone.
 */
public class ShareEntity {
    /**
     * Only 1 to 4 have a meaning. Nothing here rejects other values, and an unset type stays 0.
     */
    private int type;
    private boolean isUrl;
    private String url;
    private String image;
    private String title;
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named getIsUrl rather than isUrl(), so bean binding sees a property called isUrl, matching
     * the page's key.
     */
    public boolean getIsUrl() {
        return isUrl;
    }

    public void setIsUrl(boolean isUrl) {
        this.isUrl = isUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
