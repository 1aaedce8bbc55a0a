/*
 * Answers road-graph queries for one player by reading the shared tile map. Its static helpers
 * draw road pieces, link icons and progress bars in screen space. Each tile-based helper turns a
 * packed tile index into screen coordinates through the path finder and the tile's level. The
 * graph's write operations all throw.
 */
package com.quavezo.ruyudeshuiha.game.world.render;

import app.ui.texture.SpriteSetSmall;
import com.quavezo.ruyudeshuiha.roads.RoadGraph;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTile;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import pka.android.draw.DrawPipe;
import pka.android.input.view.EventFactory;
import pka.android.opengl.texture.Subtexture;
import pka.android.util.Directions;

/**
 * Read-only {@link RoadGraph} over the tile map for one player, with static
 * drawing helpers for road pieces, links and progress bars.
 */
public final class TileRenderer implements RoadGraph {
    private byte player;

    public TileRenderer() {}

    public TileRenderer(byte player) {
        this.player = player;
    }

    @Override
    public final byte getDirection(int index) {
        return GameClient.instance.simulation.tileMap.getSubtile(index, player);
    }

    /**
     * Draws a road piece over three tiles, starting at the index and going in
     * the given direction.
     */
    public static void drawEdge(DrawPipe pipe, int index, byte direction, PathFinder finder, int color) {
        // Covers three tiles in a row along the direction, each drawn with the junction bits of
        // its road ends. For direction 1 the tiles get 0b0010, 0b1010 and 0b1000, since (2 + 1) %
        // 4 = 3 is the opposite side.
        int neighbor = index + Directions.PACKED_DIRS4[direction];
        int next = neighbor + Directions.PACKED_DIRS4[direction];

        drawSubtile(pipe, index, (byte) (1 << direction), finder, color);
        drawSubtile(pipe, neighbor, (byte) ((1 << direction) | (1 << ((2 + direction) % 4))), finder, color);
        drawSubtile(pipe, next, (byte) (1 << ((2 + direction) % 4)), finder, color);
    }

    /**
     * Draws the road subtile with the given junction bits at the tile.
     */
    private static void drawSubtile(DrawPipe pipe, int index, byte junctions, PathFinder finder, int color) {
        // Junction masks are nonzero, so the row is the rotated mask minus one. The column comes
        // from the low five bits of the tile, rotated to the view.
        Subtexture subtex = GameClient.instance.scene.layerTiles[
                                                                  EventFactory.rotateNibble(junctions, finder.direction) - 1]
                [finder.rotateSlope((byte) (finder.cell.getTile(index) & 0x1f))];

        pipe.addSubtexture(subtex , 
                finder.toScreenX((short) index, index >> 16), 
                finder.toScreenY((short) index, index >> 16, finder.cell.getLevel((short) index, index >> 16)), 
                color
                );
    }

    /**
     * A progress bar, consisting of borders (the outer quad), background (the
     * inner quad) and the bar itself (fill color).
     */
    public static void drawBar(DrawPipe pipe, int x, int y, int cx, int cy, float progress, 
            int fill, int back, int border, int padding) {
        // Centers the bar on x, y. Example: x 100, y 50, cx 40, cy 6, padding 1 and progress 0.5
        // give a border at 79, 46 sized 42 by 8, a background at 80, 47 sized 40 by 6 and a fill
        // 20 wide. progress is not clamped, and the fill width is truncated.
        int sx = x - cx / 2;
        int sy = y - cy / 2;
        pipe.addRawQuad(sx - padding, sy - padding, cx + (padding * 2), cy + (padding * 2), border);
        pipe.addRawQuad(sx, sy, cx, cy, back);
        pipe.addRawQuad(sx, sy, (int) (cx * progress), cy, fill);
    }

    public static void drawTileLinks(DrawPipe pipe, PathFinder finder, int offset, byte direction, byte type, 
            int color) {

        int px = finder.toScreenX((short) offset, offset >> 16);
        int py= finder.toScreenY((short) offset, offset >> 16, 
                finder.cell.getLevel((short) offset, offset >> 16)
                );

        // Types other than 0, 4 and 28 draw nothing.
        switch (type) {
        case 0:
            pipe.addSubtexture(SpriteSetSmall.iconSprites[0], px, py, color);
            break;

        case 4:
            // The icon follows the link direction relative to the view: direction 1 seen with
            // finder direction 3 gives (1 - 3 + 4) % 4 = 2, so icon 3.
            byte iconRotation = (byte) ((direction - finder.direction + 4) % 4);
            pipe.addSubtexture(SpriteSetSmall.iconSprites[1 + iconRotation], px, py, color);
            break;

        case 28:
            // Same icon on this tile and on the tile behind it
            byte iconRot = (byte) ((direction - finder.direction + 4) % 4);
            int second = offset + Directions.PACKED_DIRS4[(direction + 2) % 4];

            pipe.addSubtexture(SpriteSetSmall.iconSprites[1 + iconRot], px, py, color);
            pipe.addSubtexture(SpriteSetSmall.iconSprites[1 + iconRot], 
                    finder.toScreenX((short) second, second >> 16), 
                    finder.toScreenY((short) second, second >> 16, 
                            finder.cell.getLevel((short) second, second >> 16)), 
                            color);
            break;
        }
    }

    @Override
    public final byte getLinkType(int index) {
        ExtendedTile tile = GameClient.instance.simulation.tileMap.getTile2(index);
        // Tiles without extended data count as link type 0.
        return tile == null ? (byte) 0 : tile.claimant;
    }

    @Override
    public final boolean isTerminal(int index) {
        ExtendedTile tile = GameClient.instance.simulation.tileMap.getTile2(index);
        // A tile is terminal only where an extended tile exists and its traffic node belongs to
        // this renderer's player.
        return tile != null && tile.trafficNodePlayer == player;
    }

    // This graph is read-only; the write operations are not supported.

    @Override
    public final void setDirection(int index, byte direction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void markPath(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void beginUpdate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void endUpdate() {
        throw new UnsupportedOperationException();
    }
}
