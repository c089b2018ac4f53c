/*
 * Carries an album list answer: a status string and the albums, each with a title, an album name
 * and a date as plain strings.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumResult implements Serializable {
    /**
     * Starts as an empty list when the object is constructed.
     */
    private ArrayList<AlbumInfo> list = new ArrayList<AlbumInfo>();
    private String status;

    public ArrayList<AlbumInfo> getList() {
        return list;
    }

    public String getStatus() {
        return status;
    }

    public static class AlbumInfo implements Serializable {
        private String title;
        private String album;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getAlbum() {
            return album;
        }

        public String getDate() {
            return date;
        }
    }
}
