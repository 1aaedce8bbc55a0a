/*
 * Icon button that moves the manufacture window to another building: enabled only while the window
 * has a building and hasOutput is set, a click hands getTypeInfo().nextLink(building) to
 * updateBuilding.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

final class ReplenishButton extends IconButton
{
    private ManufactureWindow storageRef;

    ReplenishButton(ManufactureWindow window, Subtexture icon)
    {
        super(icon);

        this.storageRef = window;
    }

    @Override
    public final boolean isEnabled()
    {
        return storageRef.building != null && storageRef.hasOutput;
    }

    @Override
    protected final void onClick()
    {
        storageRef.updateBuilding(storageRef.getTypeInfo().nextLink(storageRef.building));
    }
}
