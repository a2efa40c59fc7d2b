/*
 * Fieldless class, so an instance carries nothing beyond its own type.
 */
package com.lorvevik.vault.clock.events;

public class EventBusEvents$NotifyDataChanged {
}
