/*
 * Serializable record of one list entry: three boolean flags and fourteen string fields, each with
 * a plain getter and setter that do no checks or conversion. MusicListResult keeps a list of these
 * records. Every value other than the flags is held as text, so callers parse numbers or dates
 * themselves.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;

public class DataBaseResult implements Serializable {
    /**
     * The three boolean flags default to false when never set.
     */
    private boolean playnow;
    private boolean removelist;
    private boolean ads;

    /**
     * The string fields start as null and stay null unless a setter assigns them; no setter trims
     * or replaces null.
     */
    private String Pcat;
    private String Pchannel;
    private String Pcontent;
    private String Pdate;
    private String Phash;
    private String Pidx;
    private String Pimage;
    private String Plikes;
    private String Pregdate;
    private String Psubcat;
    private String Ptime;
    private String Ptitle;
    private String Pview;
    /**
     * cnt is the only string field without the P prefix; its accessors come before those of the P
     * fields.
     */
    private String cnt;

    public boolean isPlaynow() {
        return playnow;
    }

    public void setPlaynow(boolean playnow) {
        this.playnow = playnow;
    }

    public boolean isRemovelist() {
        return removelist;
    }

    public void setRemovelist(boolean removelist) {
        this.removelist = removelist;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getPcat() {
        return Pcat;
    }

    /**
     * The setters for the P fields assign to the capitalized field without this, because the
     * lowercase parameter name already differs from it.
     */
    public void setPcat(String pcat) {
        Pcat = pcat;
    }

    public String getPchannel() {
        return Pchannel;
    }

    public void setPchannel(String pchannel) {
        Pchannel = pchannel;
    }

    public String getPcontent() {
        return Pcontent;
    }

    public void setPcontent(String pcontent) {
        Pcontent = pcontent;
    }

    public String getPdate() {
        return Pdate;
    }

    public void setPdate(String pdate) {
        Pdate = pdate;
    }

    public String getPhash() {
        return Phash;
    }

    public void setPhash(String phash) {
        Phash = phash;
    }

    public String getPidx() {
        return Pidx;
    }

    public void setPidx(String pidx) {
        Pidx = pidx;
    }

    public String getPimage() {
        return Pimage;
    }

    public void setPimage(String pimage) {
        Pimage = pimage;
    }

    public String getPlikes() {
        return Plikes;
    }

    public void setPlikes(String plikes) {
        Plikes = plikes;
    }

    public String getPregdate() {
        return Pregdate;
    }

    public void setPregdate(String pregdate) {
        Pregdate = pregdate;
    }

    public String getPsubcat() {
        return Psubcat;
    }

    public void setPsubcat(String psubcat) {
        Psubcat = psubcat;
    }

    public String getPtime() {
        return Ptime;
    }

    public void setPtime(String ptime) {
        Ptime = ptime;
    }

    public String getPtitle() {
        return Ptitle;
    }

    public void setPtitle(String ptitle) {
        Ptitle = ptitle;
    }

    public String getPview() {
        return Pview;
    }

    public void setPview(String pview) {
        // Like every setter here, it stores the argument as given, null included.
        Pview = pview;
    }
}
