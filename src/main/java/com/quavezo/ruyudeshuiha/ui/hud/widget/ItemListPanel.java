/*
 * Lists every simulation firm whose type matches the controller's current type, in a three-column
 * grid. Each render rebuilds the items buffer from the simulation entities, nulls the rest of it,
 * and sorts the filled part by primaryType before the grid draws its cells. Clicks index that same
 * buffer, so they match the most recent render. Clicking a firm records the owning popup as the
 * action history parent, then selects the firm.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;

import java.util.Comparator;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.SelectionGrid;

public final class ItemListPanel extends SelectionGrid {
    
	/**
	 * Rebuilt on every render; its capacity is 256 entries.
	 */
	private Firm[] items = new Firm[256];
	private int count;

	private static final Comparator comparator = new ItemDurationComparator();
	
    private PopupScreen owner;
    
    private int columns = 3;
    
    public ItemListPanel(PopupScreen owner) {
        super(143, 96, 8);
        this.owner = owner;
    }

    @Override
    protected final int getColumns() {
        return columns;
    }
    
    @Override
    protected final int getRows() {
        // Rows round up: count 7 with 3 columns gives 6/3+1 = 3, and count 0 gives -1/3+1 = 1,
        // since integer division truncates toward zero.
        return (count - 1) / columns + 1;
    }

    @Override
    protected final void onCellClick(int x, int y) {
        // Row-major index: column 2 in row 1 is item 5. Cells past count hold null and are
        // ignored.
        Firm item  = items[x + y * columns];
        if (item != null) {
            GameController transport = GameClient.instance.transport;
            // Parent is set before selectFirm, so the popup is recorded when the firm is selected.
            transport.actionHistory.parent = owner;
            transport.selectFirm(item);
        }
    }

    @Override
    protected final void drawCell(
        DrawPipe a_, int column,int row,
        int left, int top, int width,int height
    ) {
        Firm item = items[row * columns + column];
        if (item != null) {
            Site activeKind = item.getActiveKind();
            if (activeKind != null) {
                Subtexture icon;
                // A primaryType of -1 swaps the site's icon for sprite74. The icon is centered
                // using the same 143 passed to the constructor.
                boolean scratched = (item.primaryType == -1);
                icon = (scratched == true) ?
                       GameTextures.sprite74 : activeKind.icon;
                a_.addSubtexture(icon, (143 - icon.texX) / 2 + left, top+5, -1);
                GameTextures.pageAtlas2.drawCentered(a_, left + width/2, top, activeKind.name);
            }
        }
    }

    @Override
    public final void render(DrawPipe a_) {
        byte type = GameClient.instance.transport.type;

        count = 0;
        for (FirmRef tag: GameClient.instance.simulation.entities) {
            if (tag instanceof Firm) {
                if (tag.type == type) {
                    items[count++] = (Firm) tag;
                }
            }
        }

        // Clearing the tail keeps entries from an earlier, longer list from being drawn or
        // clicked.
        for (int i = count; i < items.length; i++) {
            items[i] = null;
        }

        // Only the first count entries are sorted.
        GameClient.instance.scheduler.sort(items, 0, count, comparator);
        super.render(a_);
    }
}
