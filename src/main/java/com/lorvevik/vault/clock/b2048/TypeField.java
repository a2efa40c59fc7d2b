/*
 * Board sizes; Snapshot appends the name to its preference keys.
 */
package com.lorvevik.vault.clock.b2048;

public enum TypeField {
    Field4x4,
    Field5x5,
    Field6x6
}
