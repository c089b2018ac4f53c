/*
 * A bare mutable holder whose only state is the type string, set before the object is posted.
 */
package com.peltetor.baseapp.server;

/**
 * Posted on the shared bus when a song is saved or unsaved; type names the sender ("music",
 * "like", "player").
 */
public class BusResult {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
