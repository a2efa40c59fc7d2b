/*
 * Holds one arbitrary object, set at construction and never reassigned afterwards.
 */
package com.lorvevik.vault.clock.events;

public class Message_Event {
    public final Object message;

    public Message_Event(Object message) {
        this.message = message;
    }
}
