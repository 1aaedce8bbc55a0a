/*
 * Orders SpriteEntry objects by ascending depth, the same ordering as SpriteEntry.compareTo.
 */
package com.quavezo.ruyudeshuiha.game.view.sprite;

import java.util.Comparator;

final class SpriteEntryDepthComparator implements Comparator {
    SpriteEntryDepthComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((SpriteEntry) obj).depth - ((SpriteEntry) obj2).depth;
    }
}
