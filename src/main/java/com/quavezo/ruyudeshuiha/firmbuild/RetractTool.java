/*
 * Sends a retract for each tower of the owner with type2 5 that the player drags over, and
 * highlights up to ten of them. Each retract pushes the deadline one second further. draw() clears
 * every highlight once that deadline has passed, and onResume() clears them at once.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import android.os.SystemClock;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.FixedStack;

/**
 * Retracts towers of the tool's owner; retracted towers stay highlighted for
 * about a second.
 */
public final class RetractTool extends DelegatingScreen {
    private FixedStack retracted;
    /**
     * Long.MAX_VALUE means no highlight is pending, so the check in draw() never fires.
     */
    private long expiry = Long.MAX_VALUE;
    
    public RetractTool() {
        retracted = new FixedStack(new Tower[10]);
    }

    @Override
    public final Subtexture getSubtexture() {
        return GameTextures.retractIcon;
    }

    @Override
    public final boolean isDragging() {
        return true;
    }

    @Override
    public final void setHandler(Tower tower) {
        if (tower.type == container.type && tower.type2 == 5) {
            GameClient.instance.frameState.onShortD(tower.aid);

            // Only highlight as many towers as the stack can hold
            if (retracted.size < retracted.items.length) {
                tower.highlighted = true;
                retracted.add(tower);
                // Each added tower restarts the one-second window, so all highlights go out
                // together one second after the last retract.
                expiry = SystemClock.uptimeMillis() + 1000;
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        CharSequence text = TextUtil.resources.getText(R.string.tool_battle_retract);
        GameClient.instance.transport.hud.setText(text);
    }

    @Override
    public final void onResume() {
        super.onResume();

        clearSelection();
    }

    @Override
    public final void draw(DrawPipe g, PathRow[] path, PathFinder finder) {
        super.draw(g, path, finder);

        if (expiry < SystemClock.uptimeMillis()) {
            clearSelection();
        }
    }

    private void clearSelection() {
        // Walks the whole backing array and skips empty slots, then empties the stack and resets
        // the deadline to no pending clear.
        for (Tower c1 : (Tower[])retracted.items) {
            if (c1 != null)
                c1.highlighted = false;
        }

        retracted.clear();
        expiry = Long.MAX_VALUE;
    }
}
