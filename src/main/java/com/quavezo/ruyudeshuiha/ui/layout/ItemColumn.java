/*
 * Builds a FlowLayout column either from ready-made sprites or from entry providers, each of which
 * becomes one LabeledItem with the same fixed width.
 */
package com.quavezo.ruyudeshuiha.ui.layout;

import pka.android.a.m.flow.FlowLayout;
import pka.android.sprite.Sprite;

public final class ItemColumn extends FlowLayout {
    public ItemColumn(Sprite... children) {
        super(children);
    }

    public ItemColumn(int fixedWidth, EntryProvider... children) {
        super(buildCells(fixedWidth, children));
    }

    /**
     * Cells keep the providers' order, and a fixedWidth of zero lets each cell size itself from
     * its own label and value.
     */
    private static Sprite[] buildCells(int fixedWidth, EntryProvider[] children) {
        LabeledItem[] cells = new LabeledItem[children.length];
        for (int i = 0; i < cells.length; ++i) {
            cells[i] = new LabeledItem(children[i].getText(), children[i].getWidget(), fixedWidth);
        }
        return cells;
    }
}
