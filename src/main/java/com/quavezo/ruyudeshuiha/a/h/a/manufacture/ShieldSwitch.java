/*
 * Titled panel around the ProductionStats sprite the job panel passes in; a click only shows the
 * shared tooltip TooltipRegistry.shieldItem.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import pka.android.sprite.Sprite;

final class ShieldSwitch extends TitledPanel
{

    ShieldSwitch(String text, Sprite sprite)
    {
        super(text, sprite);
    }

    @Override
    protected final void onClick()
    {
        TooltipRegistry.shieldItem.show();
    }

}
