/*
 * push sets the start and the ring range and restarts the walk. Each pop resumes from the saved
 * ring and step, so successive pops return successive cells until the range runs out. map must be
 * set before pop.
 */
package com.quavezo.ruyudeshuiha.search;

import com.quavezo.ruyudeshuiha.map.tile.TileMap;

/**
 * Walks the cells of map around a start cell in rings of growing Manhattan distance, from minDist
 * up to maxDist, skipping cells off the map. Points are packed as (y << 16) | (x & 0xFFFF); pop
 * gives -268435457 once the rings run out.
 */
public final class NodeQueue {
    public TileMap map;
    private int startX;
    private int startY;
    private int dist;
    private int maxDist;
    /** Position on the current ring, 0 .. 4*dist-1 (a ring of distance 0 has one cell). */
    private int step;

    public NodeQueue() {
    }

    public NodeQueue(TileMap map) {
        this.map = map;
    }

    public final void push(int start, int minDist, int maxDist) {
        // x is read with its sign from the low 16 bits, and y from the high ones.
        this.startX = (short) start;
        this.startY = start >> 16;
        this.dist = minDist;
        this.maxDist = maxDist;
        this.step = 0;
    }

    public final int pop() {
        while (this.dist <= this.maxDist) {
            final int d = this.dist;
            final int count = d == 0 ? 1 : d * 4;
            while (this.step < count) {
                final int i = this.step++;
                // The ring is walked clockwise from the cell d above the start.
                final int side = d == 0 ? 0 : i / d;
                final int k = d == 0 ? 0 : i % d;
                int dx;
                int dy;
                switch (side) {
                    // Example for distance 1: steps 0 to 3 give the offsets (0, -1), (1, 0), (0,
                    // 1) and (-1, 0).
                    case 0: dx = k; dy = k - d; break;
                    case 1: dx = d - k; dy = k; break;
                    case 2: dx = -k; dy = d - k; break;
                    default: dx = k - d; dy = -k; break;
                }
                final int x = this.startX + dx;
                final int y = this.startY + dy;
                // An off-map cell still uses up its step, so it is never tried again after this
                // push.
                if (this.map.contains(x, y)) {
                    return (y & 0xFFFF) << 16 | x & 0xFFFF;
                }
            }
            this.step = 0;
            this.dist++;
        }
        // dist stays past maxDist, so every later pop returns this value again until the next
        // push; a minDist above maxDist ends the walk at once.
        return -268435457;
    }
}
