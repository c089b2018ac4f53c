/*
 * Serializable holder for a thumbnail's path, height and width, all stored as strings and null
 * until a setter fills them.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;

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

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
