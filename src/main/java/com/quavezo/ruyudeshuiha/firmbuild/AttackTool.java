/*
 * Highlights the tiles an attack can start from and opens the attack panel when such a tile, or a
 * firm on it, is tapped. Each draw() clears a mark on the visible path tiles, floods out from
 * every staffed guardhouse of the owner to set the mark again, then draws a banner on each marked
 * tile. tryArm() tests that same mark. After setListener() has armed from a firm, hasTarget makes
 * setIndex() do nothing until onPressed() resets it.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import android.os.SystemClock;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetSmall;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.search.NodeQueue;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.menu.AttackCountPanel;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.util.Directions;

/**
 * Marks the tiles around the owner's staffed guardhouses and arms an attack
 * from a marked tile.
 */
public final class AttackTool extends DelegatingScreen {
    /**
     * If set, tiles are marked and attacks can be armed.
     */
    public boolean enabled;
    /**
     * An attack was armed from a firm.
     */
    private boolean hasTarget;
    private NodeQueue queue = new NodeQueue();

    @Override
    public final Subtexture getSubtexture() {
        return GameTextures.attackIcon;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }
    
    @Override
    public final void onPressed() {
        hasTarget = false;
    }

    @Override
    public final void setListener(Firm firm) {
        if (tryArm(firm.tileId))
            hasTarget = true;
    }

    @Override
    public final void setIndex(int index) {
        if (!hasTarget) {
            // Reached only for an enabled tool on an unmarked tile, so the HUD shows the no-units
            // text instead of a panel.
            if (!tryArm(index)) {
                CharSequence text = TextUtil.resources.getText(R.string.tool_attack_no_units);
                GameClient.instance.transport.hud.setText(text);
            }
        }
    }

    /**
     * Returns true when the attack was armed, and also when the tool is disabled, in which case
     * nothing is armed. It returns false only for an enabled tool on an unmarked tile. Arming
     * fills and shows the attack panel, reports the tile through frameState and holds input for
     * 500 ms.
     */
    private boolean tryArm(int index) {
        boolean success;

        if (enabled) {
            // Bit 25 of the tile word holds the mark, the same bit draw() tests before drawing a
            // banner.
            byte b = (byte)(GameClient.instance.simulation.tileMap.getTile(index) >>> 25 & 255);
            // Only tiles marked by draw() can be attacked from
            int dcode = ((b & 1));
            if (dcode != 0) {
                SoundEffects.buttonSound.play(1f);

                // Populate panel
                AttackCountPanel panel = AttackCountPanel.instance;
                panel.tile = index;
                panel.reset();
                panel.setVisible(true);

                GameClient.instance.frameState.onIntC(index);
                // Offsets the panel by transport type: type 1 gives (0 << 4) + 8 = 8, and type 2
                // gives 16 + 8 = 24.
                panel.offsetY = (GameClient.instance.transport.type - 1 << 4) + 8;
                panel.show();

                // Input is blocked for 500 ms.
                GameClient.instance.handler.blockUntil = SystemClock.uptimeMillis() + 500;
                success = true;
            } 
            else 
                success = false;
        } 
        else 
            success = true;

        return success;
    }
    
    @Override
    public final void onStart() {
        super.onStart();

        enabled = true;
    }

    @Override
    public final void onResume() {}

    @Override
    public final void draw(DrawPipe g, PathRow[] path, PathFinder finder) {
        if (enabled) {
            ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;

            // Clear the mark on every tile of the path; a start of -268435457
            // ends the rows.
            for (PathRow row : path) {
                if (row.startX == -268435457) {
                    break;
                }

                // Each row steps from startX by the packed offset for its direction and stops
                // before endX, so endX must be reachable from startX in whole steps.
                int p = Directions.PACKED_DIRS4[row.direction];
                int to = row.endX;
                int i = row.startX;

                while (i != to) {
                    tileMap.setUser(i, (byte) 0);
                    i += p;
                }
            }

            // Mark the tiles in range of every staffed guardhouse of the owner.
            byte primaryType = Sites.GUARD.index;
            byte player = container.type;
            queue.map = tileMap;

            boolean found = false;

            // Seeds only firms of the owner with the guard site type; a guardhouse without active
            // staff adds no marks and does not count as found.
            for (FirmRef ref : GameClient.instance.simulation.entities) {
                if (ref instanceof Firm && ((Firm)ref).type == player
                        && ((Firm)ref).primaryType == primaryType) {
                    // From here on, firm is the guardhouse.
                    Firm firm = ((Firm) ref);

                    // Only count guardhouses that have staff
                    if (firm.countActiveStaff() > 0) {
                        found = true;

                        queue.push(firm.tileId, 0, 25);
                        int pos;
                        // pop() returns reached tiles until it yields -268435457, which ends this
                        // guardhouse's flood.
                        while ((pos = queue.pop()) != -268435457) {
                            // A reached tile gets the mark only when bits 5 to 8 of its tile word
                            // are nonzero; other reached tiles stay unmarked.
                            if ((byte)(tileMap.getTile(pos) >>> 5 & 0xf) != 0) {
                                tileMap.setUser(pos, (byte) 1);
                            } 
                        }
                    }
                }
            }

            // Set again on every draw, so the text switches as soon as the found result changes.
            int textIndex = found ? R.string.tool_attack_help : R.string.tool_attack_no_guardhouse;
            CharSequence text = TextUtil.resources.getText(textIndex);
            GameClient.instance.transport.hud.setText(text);

            // Highlight the marked tiles of the path
            for (PathRow row : path) {
                if (row.startX == -268435457) {
                    break;
                }

                int from = Directions.PACKED_DIRS4[row.direction];
                int end = row.endX;
                int i = row.startX;

                while (i != end) {

                    // The tile index carries one coordinate in its low 16 bits and the other above
                    // them; both go to the finder together with the tile's level.
                    int tx = finder.toScreenX((short) i, i >> 16);
                    int ty = finder.toScreenY((short) i, i >> 16, 
                            finder.cell.getLevel((short) i, i >> 16));

                    if ((byte) (tileMap.getTile(i) >>> 25 & 1) != 0) {
                        g.addSubtexture(SpriteSetSmall.bannerSprite, tx, ty, 0xFFFFFFFF);
                    } 

                    i += from;
                }
            }
        }
    }
}
