/*
 * Serializable response with status, msg and two nested parts. info holds nm, um and yang; data
 * holds text fields plus a list of month entries, each with title, msg and etc. The data, info and
 * month list fields start as empty instances, so their getters return non-null objects until a
 * setter replaces them. All nested classes are non-static inner classes. Outside this class they
 * must therefore be created through an enclosing instance, as in outer.new data(), and serializing
 * one of them also writes that enclosing FortuneResult.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class FortuneResult implements Serializable {
    /**
     * The field named data has type data; the lowercase class name and the field name are the
     * same.
     */
    private data data = new data();
    private info info = new info();
    private String status;
    private String msg;

    /**
     * A non-static inner class, so every info keeps a reference to the FortuneResult that created
     * it.
     */
    public class info implements Serializable{
        private String nm, um, yang;

        public String getNm() {
            return nm;
        }

        public void setNm(String nm) {
            this.nm = nm;
        }

        public String getUm() {
            return um;
        }

        public void setUm(String um) {
            this.um = um;
        }

        public String getYang() {
            return yang;
        }

        public void setYang(String yang) {
            this.yang = yang;
        }
    }

    /**
     * Groups the main text fields of the response with the monthly entries.
     */
    public class data implements Serializable{
        /**
         * Starts empty, not null; setMonth can replace it with any list, null included.
         */
        private ArrayList<month> month = new ArrayList<month>();
        private String msg, jong, cho, point;
        private String tab1, tab2, tab3, tab4;
        /**
         * Like the other string fields in data, these six are null until set.
         */
        private String total, hanja, hanjaage, hanjamsg, pimg, mal;

        public String getTab1() {
            return tab1;
        }

        public void setTab1(String tab1) {
            this.tab1 = tab1;
        }

        public String getTab2() {
            return tab2;
        }

        public void setTab2(String tab2) {
            this.tab2 = tab2;
        }

        public String getTab3() {
            return tab3;
        }

        public void setTab3(String tab3) {
            this.tab3 = tab3;
        }

        public String getTab4() {
            return tab4;
        }

        public void setTab4(String tab4) {
            this.tab4 = tab4;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getHanja() {
            return hanja;
        }

        public void setHanja(String hanja) {
            this.hanja = hanja;
        }

        public String getHanjaage() {
            return hanjaage;
        }

        public void setHanjaage(String hanjaage) {
            this.hanjaage = hanjaage;
        }

        public String getHanjamsg() {
            return hanjamsg;
        }

        public void setHanjamsg(String hanjamsg) {
            this.hanjamsg = hanjamsg;
        }

        public String getPimg() {
            return pimg;
        }

        public void setPimg(String pimg) {
            this.pimg = pimg;
        }

        public String getMal() {
            return mal;
        }

        public void setMal(String mal) {
            this.mal = mal;
        }

        /**
         * The return type is spelled FortuneResult.month so the class is not confused with the
         * field named month.
         */
        public ArrayList<FortuneResult.month> getMonth() {
            return month;
        }

        public void setMonth(ArrayList<FortuneResult.month> month) {
            this.month = month;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getJong() {
            return jong;
        }

        public void setJong(String jong) {
            this.jong = jong;
        }

        public String getCho() {
            return cho;
        }

        public void setCho(String cho) {
            this.cho = cho;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }

    /**
     * Each entry holds three strings and nothing else; no order or count of entries is enforced.
     */
    public class month implements Serializable{
        private String title, msg, etc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getEtc() {
            return etc;
        }

        public void setEtc(String etc) {
            this.etc = etc;
        }
    }

    public FortuneResult.data getData() {
        return data;
    }

    /**
     * Replaces the default data instance; passing null makes getData return null afterward.
     */
    public void setData(FortuneResult.data data) {
        this.data = data;
    }

    public FortuneResult.info getInfo() {
        return info;
    }

    public void setInfo(FortuneResult.info info) {
        this.info = info;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The top-level msg is separate from data.msg and from each month's msg.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
