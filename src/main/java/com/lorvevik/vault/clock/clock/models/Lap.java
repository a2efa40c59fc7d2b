/*
 * Holds one long time value, readable directly or through getTime.
 */
package com.lorvevik.vault.clock.clock.models;

public class Lap{

    public long time;

    public Lap(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
