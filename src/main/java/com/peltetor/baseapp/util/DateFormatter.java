/*
 * Parses with English names, so day and month words match on any device locale; input that fails
 * to parse, null included, comes back unchanged.
 */
package com.peltetor.baseapp.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns an RSS pubDate (RFC 822) into "yyyy.MM.dd HH:mm" in the default time zone.
 */
public class DateFormatter {

    public static String format(String date) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
