/*
 * Serializable item with seven string fields, two boolean flags and a string idx, each with a
 * plain getter and setter. Field names are capitalized except idx, so the setters assign them
 * without this.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;

public class MusicItem implements Serializable {
    /**
     * The field Date is a String; this file does not import java.util.Date, so the name causes no
     * clash.
     */
    private String Cat , Title , Image , Subcat , Hash , Date , Regdate;
    /**
     * Both flags default to false when never set.
     */
    private boolean Removelist , Playnow;

    /**
     * idx is declared apart from the capitalized fields but works the same way: null until set.
     */
    private String idx;

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public boolean isPlaynow() {
        return Playnow;
    }

    public void setPlaynow(boolean playnow) {
        Playnow = playnow;
    }

    public String getCat() {
        return Cat;
    }

    public String getRegdate() {
        return Regdate;
    }

    public void setRegdate(String regdate) {
        Regdate = regdate;
    }

    public boolean isRemovelist() {
        return Removelist;
    }

    public void setRemovelist(boolean removelist) {
        Removelist = removelist;
    }

    public void setCat(String cat) {
        Cat = cat;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getSubcat() {
        return Subcat;
    }

    public void setSubcat(String subcat) {
        Subcat = subcat;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    /**
     * Returns the text exactly as stored; this class does no date parsing.
     */
    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
