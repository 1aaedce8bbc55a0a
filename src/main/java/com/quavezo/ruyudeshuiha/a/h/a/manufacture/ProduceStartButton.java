/*
 * Title label of the production page; its icon shows only when the last quantity is no longer -1
 * and the received total is zero.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.ui.hud.widget.IconLabel;

final class ProduceStartButton extends IconLabel
{
    private ProduceRobotPanel owner;

    ProduceStartButton(ProduceRobotPanel model, String text)
    {
        super(text);

        owner = model;
    }

    @Override
    protected final boolean hasIcon()
    {
        return owner.quantities[owner.quantities.length - 1] != -1 &&
                owner.totalQuantity == 0;
    }
}
