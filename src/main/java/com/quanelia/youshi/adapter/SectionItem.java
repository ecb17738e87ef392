/*
 * Describes one header: its title, its original position in the wrapped adapter, and the outer
 * position that setSections fills in.
 */
package com.quanelia.youshi.adapter;

public class SectionItem {
    int position;
    int originalPosition;
    CharSequence title;

    public SectionItem(int originalPosition, CharSequence title) {
        this.originalPosition = originalPosition;
        this.title = title;
    }
}
