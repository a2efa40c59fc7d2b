/*
 * Fieldless marker; ActivityFiles reacts by showing an interstitial, then stepping back.
 */
package com.lorvevik.vault.clock.events;

public class EventBusEvents$MovedFiles {
}
