/*
 * Lists the board shapes; only a 5-by-7 field exists.
 */
package com.lorvevik.vault.clock.bdropnumbers;

public enum DropNumberFieldType {
    Field5x7;

    private DropNumberFieldType() {}
}
