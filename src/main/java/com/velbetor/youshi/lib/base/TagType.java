/*
 * Frame types; the static block sets the wire values DATA 1 and SYN 4.
 */
package com.velbetor.youshi.lib.base;

public enum TagType {
    DATA, SYN;

    public byte value;

    static {
        DATA.value = 1;
        SYN.value = 4;
    }
}
