/*
 * Serializable list response holding status, msg and a list of DataBaseResult entries.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicListResult implements Serializable {
    /**
     * Starts as an empty list, so getList is non-null unless setList is given null.
     */
    private ArrayList<DataBaseResult> list = new ArrayList<DataBaseResult>();
    private String status;
    private String msg;

    public ArrayList<DataBaseResult> getList() {
        return list;
    }

    public void setList(ArrayList<DataBaseResult> list) {
        this.list = list;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
