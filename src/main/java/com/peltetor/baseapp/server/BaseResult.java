/*
 * Serializable holder for one untyped object, read and written through getmObj and setmObj.
 */
package com.peltetor.baseapp.server;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private Object mObj;

    public Object getmObj() {
        return mObj;
    }

    public void setmObj(Object mObj) {
        this.mObj = mObj;
    }
}
