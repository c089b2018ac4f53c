/*
 * Checks that DateFormatter.format turns RFC 822 dates into the form 2024.06.03 09:30 in the
 * default zone and hands back unreadable text unchanged. The zone is pinned to Asia/Seoul and
 * restored in finally, so other tests keep their own zone.
 */
package com.peltetor.baseapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class DateFormatterTest {
    @Test
    public void formatsRfc822InLocalZoneAndReturnsUnreadableInput() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            assertEquals("2024.06.03 09:30", DateFormatter.format("Mon, 03 Jun 2024 09:30:00 +0900"));
            // 14:30 GMT plus Seoul's nine hours is 23:30 on the same day, 1 June.
            assertEquals("2024.06.01 23:30", DateFormatter.format("Sat, 1 Jun 2024 14:30:00 GMT"));
            assertEquals("2024-06-03 09:30", DateFormatter.format("2024-06-03 09:30"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
