/*
 * Icon button that moves the manufacture window to another building: enabled only while the window
 * has a building and hasType is set, a click hands getTypeInfo().previousLink(building) to
 * updateBuilding.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

final class AssignWorkerButton extends IconButton
{
    private ManufactureWindow storageRef;

    AssignWorkerButton(ManufactureWindow model, Subtexture icon)
    {
        super(icon);

        this.storageRef = model;
    }

    @Override
    public final boolean isEnabled()
    {
        return storageRef.building != null && storageRef.hasType;
    }

    @Override
    protected final void onClick()
    {
        storageRef.updateBuilding(storageRef.getTypeInfo().previousLink(storageRef.building));
    }
}
