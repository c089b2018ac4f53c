/*
 * Carries an app list answer: a status string and the apps, each with a title, an image reference
 * and a package name.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class AppListResult implements Serializable {
    /**
     * Starts as an empty list when the object is constructed.
     */
    private ArrayList<AppInfo> data = new ArrayList<AppInfo>();
    private String status;

    public ArrayList<AppInfo> getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class AppInfo implements Serializable {
        private String title;
        private String img;
        private String pkg;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getPkg() {
            return pkg;
        }
    }
}
