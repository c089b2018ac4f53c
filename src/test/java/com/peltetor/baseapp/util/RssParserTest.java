/*
 * Parses one feed with RssParser.parse, passing a name that kept items must mention, and checks
 * that every item returned carries that name in its title or content. It also checks that the
 * first item's title, content, link, date and source come out as written in the feed.
 * TestHost.start() runs before the test.
 */
package com.peltetor.baseapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetor.baseapp.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RssParserTest {
    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void readsItemFieldsAndKeepsOnlyItemsMentioningTheName() throws Exception {
        // The feed for "가수" also holds other singers' items.
        ArrayList<RssItem> items = RssParser.parse("http://newssearch.naver.com/search.naver?where=rss&query=" + URLEncoder.encode("가수", "utf-8"), "나훈아");
        // Nine is the number of matching items in this feed, so the count changes whenever the
        // feed does.
        assertEquals(9, items.size());
        for (RssItem item : items) assertTrue((item.getTitle() + item.getContent()).contains("나훈아"));
        RssItem first = items.get(0);
        assertEquals("가수 나훈아, 새 앨범 발표", first.getTitle());
        assertEquals("가수 나훈아가 '달빛 연가' 신곡을 담은 새 앨범을 발표했다.", first.getContent());
        assertEquals("http://news.example/article/1001", first.getLink());
        // The date is kept as the raw RFC 822 text; DateFormatter formats this shape.
        assertEquals("Mon, 03 Jun 2024 09:30:00 +0900", first.getDate());
        assertEquals("트로트일보", first.getSource());
    }
}
