package com.peltetor.baseapp;

public class SharedInstances {
    /**
     * Created once at class load and shared by every caller.
     */
    private static final c.c.a.b_2 instance = new c.c.a.b_2();

    public static c.c.a.b_2 getInstance() { return instance; }
}
