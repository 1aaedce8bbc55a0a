/*
 * Describes one sprite placement to draw: screen position, depth, subtexture, an optional Building
 * and an animation frame index. createArray builds a pool of entries up front, and set,
 * setWithFrame, setWithActivity and fillEntries overwrite those objects in place rather than
 * allocating new ones. Once filled, the entries can be sorted back to front with DEPTH_ORDER or
 * their natural ordering, which both compare depth in ascending order.
 */
package com.quavezo.ruyudeshuiha.game.view.sprite;

import com.quavezo.ruyudeshuiha.firm.Building;

import java.util.Comparator;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class SpriteEntry implements Comparable {
    /**
     * Shared comparator with the same ascending-depth order as compareTo, so either sort gives the
     * same result.
     */
    public static Comparator DEPTH_ORDER = new SpriteEntryDepthComparator();
    public Building activity;
    public int depth;
    public int frameIndex;
    public Subtexture texture;
    public int x;
    public int y;

    @Override
    public final int compareTo(Object obj) {
        return this.depth - ((SpriteEntry) obj).depth;
    }

    /**
     * Fills every slot with a fresh entry, so the set methods and fillEntries can write into any
     * index without a null check.
     */
    public static SpriteEntry[] createArray(int count) {
        SpriteEntry[] entries = new SpriteEntry[count];
        for (int k = 0; k < entries.length; k++) {
            entries[k] = new SpriteEntry();
        }
        return entries;
    }

    /**
     * Clears activity and sets frameIndex to -1, so nothing from the entry's previous use carries
     * over into this placement.
     */
    public final void set(int x, int y, int depth, Subtexture subtexture) {
        this.x = x;
        this.y = y;
        this.depth = depth;
        this.texture = subtexture;
        this.activity = null;
        this.frameIndex = -1;
    }

    /**
     * Like set, but keeps the given frame index; activity is still cleared.
     */
    public final void setWithFrame(int x, int y, int depth, Subtexture subtexture, int frameIndex) {
        this.x = x;
        this.y = y;
        this.depth = depth;
        this.texture = subtexture;
        this.activity = null;
        this.frameIndex = frameIndex;
    }

    public final void setWithActivity(int x, int y, int depth, Subtexture subtexture, Building activity, int frameIndex) {
        this.x = x;
        this.y = y;
        this.depth = depth;
        this.texture = subtexture;
        this.activity = activity;
        this.frameIndex = frameIndex;
    }

    /**
     * Writes one entry per bundle layer starting at {@code index}; only the last
     * layer carries the activity. Returns the index after the last written entry.
     */
    public static int fillEntries(SubtextureBundle spriteBundle, Building activity, SpriteEntry[] entries, int index, int x, int y, int depth, int frameIndex) {
        int length = spriteBundle.textures.length;
        int next = index;
        int layer = 0;
        while (layer < length) {
            int following = next + 1;
            // Each layer's depth is the base depth plus that layer's offset, so the layers sort
            // among themselves. For example, a three-layer bundle written at index 5 fills entries
            // 5, 6 and 7, passes the activity only to entry 7 and returns 8. A bundle with no
            // layers writes nothing and returns index unchanged. The caller must size entries so
            // that index plus the layer count fits.
            entries[next].setWithActivity(x, y, depth + spriteBundle.offsets[layer], spriteBundle.textures[layer], layer == length + -1 ? activity : null, frameIndex);
            layer++;
            next = following;
        }
        return next;
    }
}
