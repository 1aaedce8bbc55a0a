/*
 * Marker in the job panel that, when hit-tested, centres the map on the window's building if there
 * is one and then closes the manufacture window.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.ObjectMarker;
import pka.android.input.gesture.GestureTarget;

final class ClearSelectionHandler extends ObjectMarker
{
    private JobPanel jobPanel;

    ClearSelectionHandler(JobPanel window)
    {
        this.jobPanel = window;
    }

    /**
     * Returns true for every hit; tileId holds x in its low 16 bits, read through a short cast,
     * and y above them.
     */
    @Override
    public final boolean hitTestChildren(int x, int y, GestureTarget detector)
    {
        // if a building is selected
        if (jobPanel.owner.building != null)
        {
            // move the map camera to the building

            GameClient.instance.handler.objects.moveTo(
                    (short) jobPanel.owner.building.tileId,
                    jobPanel.owner.building.tileId >> 16);
        }

        // close the window
        jobPanel.owner.parent = null;
        jobPanel.owner.close();
        return true;
    }
}
