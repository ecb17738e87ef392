/*
 * Raw Comparator used by setSections when it sorts sections. compare casts both arguments to
 * SectionItem, so any other type throws ClassCastException. comparePosition returns -1, 0 or 1 by
 * comparing originalPosition values directly rather than subtracting them, so large values cannot
 * overflow.
 */
package com.quanelia.youshi.adapter;

import java.util.Comparator;

// Orders sections by their position in the wrapped adapter.
class SectionPositionComparator implements Comparator {
    final SectionHeaderAdapter adapter;

    SectionPositionComparator(SectionHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public int comparePosition(SectionItem o1, SectionItem o2) {
        return o1.originalPosition == o2.originalPosition ? 0
                : o1.originalPosition < o2.originalPosition ? -1 : 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePosition((SectionItem) lhs, (SectionItem) rhs);
    }
}
