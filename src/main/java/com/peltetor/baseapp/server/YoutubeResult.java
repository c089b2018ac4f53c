/*
 * Mirrors a video search response: a next-page token plus a list of items, each holding a video id
 * and a snippet with a title and a medium thumbnail URL. Field initializers create empty nested
 * objects, so on a constructed object a chain such as
 * getSnippet().getThumbnails().getMedium().getUrl() returns null rather than throwing. A parser or
 * setter may still replace any level with null.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class YoutubeResult implements Serializable {
    /**
     * Passed back as the pageToken argument of the next search request to fetch the following
     * page.
     */
    private String nextPageToken;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    /**
     * One search hit. It is an inner class, so every instance belongs to an enclosing
     * YoutubeResult.
     */
    public class items implements Serializable {
        private id id = new id();

        public id getId() {
            return id;
        }

        public void setId(id imp_id) {
            this.id = imp_id;
        }

        /**
         * videoId is the value that identifies the video, kept apart from the display fields in
         * the snippet.
         */
        public class id implements Serializable {
            private String videoId;

            public String getVideoId() {
                return videoId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }
        }

        private snippet snippet = new snippet();

        public snippet getSnippet() {
            return snippet;
        }

        public void setSnippet(snippet imp_snippet) {
            this.snippet = imp_snippet;
        }

        public class snippet implements Serializable {


            private thumbnails thumbnails = new thumbnails();
            private String title;


            public thumbnails getThumbnails() {
                return thumbnails;
            }
            public String getTitle() {
                return title;
            }

            public void setThumbnails(thumbnails thumbnails) {
                this.thumbnails = thumbnails;
            }

            public void setTitle(String title) {
                this.title = title;
            }


            public class thumbnails implements Serializable {

                private medium medium = new medium();

                public medium getMedium() {
                    return medium;
                }

                public void setMedium(medium medium) {
                    this.medium = medium;
                }

                public class medium implements Serializable {
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    /**
                     * The parameter name differs from the field, but the value is stored directly
                     * as url.
                     */
                    public void setUrl(String thumbid_path) {
                        this.url = thumbid_path;
                    }


                }
            }
        }
    }

    /**
     * A new result starts with an empty list, so callers can iterate it without a null check
     * unless setItems or a parser supplies null.
     */
    private ArrayList<items> items = new ArrayList<items>();

    public ArrayList<items> getItems() {
        return items;
    }

    public void setItems(ArrayList<items> items) {
        this.items = items;
    }
}
