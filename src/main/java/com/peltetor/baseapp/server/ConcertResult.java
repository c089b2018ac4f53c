/*
 * Carries a concert list answer: a status string and the concerts, each with a title, place, date,
 * image reference and the url that a tapped row opens.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class ConcertResult implements Serializable {
    /**
     * Starts as an empty list when the object is constructed.
     */
    private ArrayList<ConertInfo> list = new ArrayList<ConertInfo>();
    private String status;

    public ArrayList<ConertInfo> getList() {
        return list;
    }

    public String getStatus() {
        return status;
    }

    public static class ConertInfo implements Serializable {
        private String title;
        private String place;
        private String date;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getPlace() {
            return place;
        }

        public String getDate() {
            return date;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
