package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;
import pka.android.sprite.SizedSprite;
import pka.android.tiles.Tile;
import pka.android.tiles.TileRow;
import pka.util.pool.ArrayUtil;

/**
 * A bobbing arrow that is placed next to a HUD element to point at it.
 */
public final class ArrowIndicator extends SizedSprite {
    /** The arrow icon. */
    private Subtexture icon;
    
    /** True if the arrow bobs vertically (side 0). */
    private boolean evenSide;

    /**
     * Places the indicator near the desired anchor sprite.
     * 
     * @param side The side of the anchor where the indicator
     *             will be placed. Handled values are 0 (below the
     *             anchor) & 1 (left of the anchor).
     * @param anchor The sprite where the indicator will attached to.
     * @param depsizeable Whether the indicator is centered along the
     *                    anchor's size instead of on its edge.
     * @param gap The gap between the indicator & the anchor sprite. 
     */
    public final ArrowIndicator place(byte side, Sprite anchor, boolean depsizeable, int gap) {
        int resizeOffset;

        // Even sides bob along y and odd sides along x; render() reads this flag.
        evenSide = side % 2 == 0;
        // Only sides 0 and 1 are handled; any other value leaves the icon and offset from the
        // previous call unchanged.
        switch (side) {
            case 0: // Up
                icon = GameTextures.sprite163[SIDE_UP];
                /*
                  Center on the anchor's width if requested,
                  otherwise on its left edge.
                 */
                resizeOffset = depsizeable ? anchor.getWidth() : 0;
                // icon.texX serves as the icon width. With depsizeable and an anchor 100 wide with
                // a 20-wide icon, x = anchor.offsetX + 40, centered on the anchor. Without it, x =
                // anchor.offsetX - 10, centered on the left edge.
                setOffset(
                    anchor.offsetX + (resizeOffset - icon.texX) / 2,
                    anchor.offsetY + anchor.getHeight() + gap
                );
                break;
                
            case 1: // Left
                icon = GameTextures.sprite163[SIDE_LEFT];
                /* Center on the anchor's height if requested,
                 * otherwise on its top edge.
                 */
                resizeOffset = depsizeable ? anchor.getHeight() : 0;
                // The arrow ends exactly at the anchor's left edge; the gap is added to y here,
                // not x.
                setOffset(
                    anchor.offsetX - icon.texX,
                    anchor.offsetY + (resizeOffset - icon.texY) / 2 + gap
                );
                break;
        }
        return this;
    }

    /** Places the arrow near the specified tile. */
    public final SizedSprite placeNear(Tile tile) {
        // Point at the panel's anchor, shifted down to the tile's position.
    	TileRow panel = GameClient.instance.display.backdrop;
    	FramedButton anchor = GameClient.instance.display.sidebar;
        
    	int slot = ArrayUtil.indexOf(panel.tiles, tile);
        // Always uses the left side and is never centered; the y gap is the slot's height from the
        // panel painter plus 12.
        return place( (byte) 1, anchor, false, panel.painter.getCellCenterY(slot) + 12);
    }

    @Override
    public final void render(DrawPipe a_) {
        // No icon means place() never chose a side, so nothing is drawn.
        if (icon != null) {
            // Make it bob
            int dy = AnimationTimer.pingPong(24) - 12;
            if (evenSide) {
                a_.addSubtexture(icon, offsetX, dy + offsetY, -1);
            }
            else {
                a_.addSubtexture(icon, dy + offsetX, offsetY, -1);
            }
        }
    }

    /**
     * These constants index sprite163 by side.
     */
    private static final byte SIDE_UP    = 0;
    private static final byte SIDE_LEFT  = 1;
}
