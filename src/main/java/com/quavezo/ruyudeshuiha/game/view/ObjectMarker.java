/*
 * Draws a small inset view of the map centred on a target object, then the component's own drawing
 * after it. The target's packed key is turned into map screen coordinates through the scene's path
 * finder. A Tower target also adds an aim offset for the current simulation clock. The pipe is
 * translated so the region that drawRegion paints lands inside the component.
 */
package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.tiles.Keyed;

import pka.android.draw.DrawPipe;
import pka.android.a.m.layout.SizedComponent;

public class ObjectMarker extends SizedComponent {
    public Keyed target;

    public ObjectMarker() {
        super(ThemeColors.iconGold);
    }

    @Override
    public final void render(DrawPipe pipe) {
        if (target != null) {
            MapRenderer scene =  GameClient.instance.scene;
            int tileIndex = target.getKey();
            // Keys and aim offsets are packed with x in the low 16 bits, read as a signed short,
            // and y in the high 16. Nothing is drawn when the key equals this constant.
            if (tileIndex != -268435457) {
                PathFinder pathFinder = scene.grid;

                int pathKey = pathFinder.toScreenX((short)tileIndex, tileIndex >> 16);
                int baseY = pathFinder.toScreenY((short)tileIndex, tileIndex >> 16, pathFinder.cell.getLevel((short)tileIndex, tileIndex >> 16));

                if (target instanceof Tower) {
                    Tower tower = (Tower)target;
                    int elapsed = tower.getElapsed(GameClient.instance.simulation.clock);
                    PathFinder pf = pathFinder;
                    int tile = GameClient.instance.simulation.tileMap.getTile(tileIndex);
                    // Only the low five bits of the tile value are passed to computeAimOffset.
                    int aimOffset = tower.computeAimOffset(elapsed, pf, (byte)(tile & 0x1f));

                    // An aim offset equal to the same constant is ignored, and the plain tile
                    // position is kept.
                    if (aimOffset != -268435457) {
                        pathKey = (short)aimOffset + pathKey;
                        baseY = (aimOffset >> 16) + baseY;
                    }
                }

                // Top-left corner of a component-sized map region centred on the point. For
                // example, x 500 with componentWidth 80 gives drawX 460.
                int drawX =  pathKey - this.componentWidth / 2;
                int drawY = baseY - this.componentHeight / 2;

                pipe.addVertex(
                        this.offsetX + this.cellWidth,
                        this.offsetY + this.cellHeight,
                        this.getWidth() - this.cellWidth + this.spacingX,
                        this.getHeight() - this.cellHeight - this.spacingY);
                pipe.pushOffset();
                // Moves map point (drawX, drawY) onto the component's own offset, so map x 460
                // lands at offsetX.
                pipe.offset(this.offsetX - drawX, this.offsetY - drawY);

                // Draw the part of the map centred on the target
                scene.drawRegion(pipe, drawX, drawY, drawX + this.componentWidth, drawY + this.componentHeight, false);
                pipe.popOffset();
                // super.render runs after this op, so the component draws over the map picture.
                pipe.flushOp((byte)6);
                super.render(pipe);
            }
        }
    }
}
