/*
 * Opens the feed URL, walks the XML with a pull parser, builds one RssItem per item element and
 * keeps only those that match.
 */
package com.peltetor.baseapp.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads an RSS 2.0 feed and keeps the items whose title or description mention a name.
 */
public class RssParser {

    /**
     * Connects and reads on the calling thread, so on Android this must not run on the main
     * thread; network and parse errors propagate to the caller.
     */
    public static ArrayList<RssItem> parse(String url, String name) throws Exception {
        ArrayList<RssItem> items = new ArrayList<RssItem>();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the document itself.
            parser.setInput(connection.getInputStream(), null);
            RssItem item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // Elements outside an item, such as the channel's own title and link, are
                    // skipped while item is null.
                    if (tag.equals("item")) item = new RssItem();
                    else if (item == null) continue;
                    else if (tag.equals("title")) item.setTitle(parser.nextText());
                    else if (tag.equals("description")) item.setContent(parser.nextText());
                    else if (tag.equals("link")) item.setLink(parser.nextText());
                    else if (tag.equals("pubDate")) item.setDate(parser.nextText());
                    else if (tag.equals("author")) item.setSource(parser.nextText());
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                    // Matching is a case-sensitive substring test on the title, a space and the
                    // description, so the name "abc" matches the title "abc live".
                    if ((item.getTitle() + " " + item.getContent()).contains(name)) items.add(item);
                    item = null;
                }
            }
        } finally {
            // Runs even when parsing throws, so the connection is always released.
            connection.disconnect();
        }
        return items;
    }
}
