/*
 * Fieldless marker; ActivityAddFile reacts to it by opening the destination folder.
 */
package com.lorvevik.vault.clock.events;

public class EventBusEvents$AllFilesHidden {
}
