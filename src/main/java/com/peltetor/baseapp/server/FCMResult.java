/*
 * Serializable response of the NetWorkApi.FcmResult request, which InstanceIDListenerService
 * enqueues without reading the result. It carries thirty string fields, each with a plain getter
 * and setter. Values such as showad, end_ad or the ad keys stay text, and this class never
 * converts or validates them. Fields the response does not fill stay null, so callers must handle
 * null as well as empty strings.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;

public class FCMResult implements Serializable {
    /**
     * The three ad key fields share one declaration but have separate accessor pairs.
     */
    private String ad_full_key,ad_native_key,ad_banner_key;
    /**
     * Twenty-three fields in one declaration, none with a default value.
     */
    private String key,keyword,web_msg,status,screen,msg,banner,showad,menu_news,end_popup_title,end_popup_image,end_popup_link,web,end_ad,view,simple, menu_song, menu_like, menu_music, menu_hot,menu_keyword, menu_app, menu_concert;
    /**
     * The four fields from here on are declared separately but behave like the rest: null until
     * set.
     */
    private String type;
    private String banner_view;
    private String banner_img;
    private String privacy;

    public String getAd_banner_key() {
        return ad_banner_key;
    }

    public void setAd_banner_key(String ad_banner_key) {
        this.ad_banner_key = ad_banner_key;
    }

    /**
     * end_ad sits with the ad fields in accessor order but is declared in the long list above.
     */
    public String getEnd_ad() {
        return end_ad;
    }

    public void setEnd_ad(String end_ad) {
        this.end_ad = end_ad;
    }

    public String getAd_native_key() {
        return ad_native_key;
    }

    public void setAd_native_key(String ad_native_key) {
        this.ad_native_key = ad_native_key;
    }

    public String getAd_full_key() {
        return ad_full_key;
    }

    public void setAd_full_key(String ad_full_key) {
        this.ad_full_key = ad_full_key;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getMenu_news() {
        return menu_news;
    }

    public void setMenu_news(String menu_news) {
        this.menu_news = menu_news;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getWeb_msg() {
        return web_msg;
    }

    public void setWeb_msg(String web_msg) {
        this.web_msg = web_msg;
    }

    /**
     * status and msg accept any text; this class enforces no fixed set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getShowad() {
        return showad;
    }

    /**
     * showad is a String, not a boolean, so callers compare its text rather than test a flag.
     */
    public void setShowad(String showad) {
        this.showad = showad;
    }

    public String getEnd_popup_title() {
        return end_popup_title;
    }

    public void setEnd_popup_title(String end_popup_title) {
        this.end_popup_title = end_popup_title;
    }

    public String getEnd_popup_image() {
        return end_popup_image;
    }

    public void setEnd_popup_image(String end_popup_image) {
        this.end_popup_image = end_popup_image;
    }

    public String getEnd_popup_link() {
        return end_popup_link;
    }

    public void setEnd_popup_link(String end_popup_link) {
        this.end_popup_link = end_popup_link;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * There are eight menu_ fields, including menu_news above, all handled the same way.
     */
    public String getMenu_song() {
        return menu_song;
    }

    public void setMenu_song(String menu_song) {
        this.menu_song = menu_song;
    }

    public String getMenu_like() {
        return menu_like;
    }

    public void setMenu_like(String menu_like) {
        this.menu_like = menu_like;
    }

    public String getMenu_music() {
        return menu_music;
    }

    public void setMenu_music(String menu_music) {
        this.menu_music = menu_music;
    }

    public String getMenu_hot() {
        return menu_hot;
    }

    public void setMenu_hot(String menu_hot) {
        this.menu_hot = menu_hot;
    }

    public String getMenu_keyword() {
        return menu_keyword;
    }

    public void setMenu_keyword(String menu_keyword) {
        this.menu_keyword = menu_keyword;
    }

    public String getMenu_app() {
        return menu_app;
    }

    public void setMenu_app(String menu_app) {
        this.menu_app = menu_app;
    }

    public String getMenu_concert() {
        return menu_concert;
    }

    public void setMenu_concert(String menu_concert) {
        this.menu_concert = menu_concert;
    }

    /**
     * type is declared on its own line, apart from the long list, but its accessors work the same
     * way.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBanner_view() {
        return banner_view;
    }

    public void setBanner_view(String banner_view) {
        this.banner_view = banner_view;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    /**
     * privacy is the last field; its getter returns exactly what was last set, or null.
     */
    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }
}
