/*
 * Holds one Otto Bus, created when the class loads and shared by every caller of getInstance.
 */
package com.peltetor.baseapp;

import com.squareup.otto.Bus;

public class SharedInstances {
    private static final Bus instance = new Bus();

    public static Bus getInstance() { return instance; }
}
