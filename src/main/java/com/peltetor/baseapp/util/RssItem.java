/*
 * Holds one feed entry as plain strings; RssParser fills it through the setters while reading an
 * item, and callers read it back through the getters.
 */
package com.peltetor.baseapp.util;

/**
 * One RSS item: description is kept as content, author as source and pubDate as date.
 */
public class RssItem {
    /**
     * All five fields stay null until RssParser sees the matching child element.
     */
    private String title, content, source, date, link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
