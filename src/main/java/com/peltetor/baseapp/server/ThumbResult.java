package com.peltetor.baseapp.server;

import java.io.Serializable;

/**
 * Width, height and path are kept as the strings that were set. Parse width and height before
 * using them as numbers.
 */
public class ThumbResult implements Serializable {

    private String height;
    private String path;
    private String width;

    public String getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getWidth() {
        return width;
    }

    public void setHeight(String thumbid_height) {
        this.height = thumbid_height;
    }

    public void setPath(String thumbid_path) {
        this.path = thumbid_path;
    }

    public void setWidth(String thumbid_width) {
        this.width = thumbid_width;
    }
}
