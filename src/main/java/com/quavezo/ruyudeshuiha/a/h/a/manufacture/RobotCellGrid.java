/*
 * Draws one row of cells, one per staff member of the selected robot building, and clicks do
 * nothing. Until the panel receives data, every cell shows an animated placeholder. Afterwards
 * each cell shows the commodity that matches the worker's stage, or the panel's mode commodity
 * when the worker is idle.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.firm.Tower;
import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.ui.hud.widget.GridBase;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;

final class RobotCellGrid extends GridBase
{
    RobotCellGrid(RobotPanel owner)
    {
        this.owner = owner;
    }

    private RobotPanel owner;

    @Override
    protected final int getColumns()
    {
        // No selection, or a building without a secondary site, gives zero columns and so nothing
        // to draw.
        return owner.selectedRobot == null || !owner.selectedRobot.hasSecondary() ? 0 : owner.selectedRobot.staff.size();
    }

    @Override
    protected final int getRows()
    {
        return 1;
    }

    @Override
    protected final void onCellClick(int col, int row)
    {
    }

    @Override
    protected final void drawCell(DrawPipe pool, int cell, int face, int cellX, int cellY, int cellW, int cellH)
    {
        Tower robot = (Tower) owner.selectedRobot.staff.get(cell);
        // updated is cleared by RobotPanel.setBuilding and set by RobotDataListener, so the
        // placeholder shows until the first data message for the building arrives.
        if (!owner.updated) pool.addSubtexture(AnimationTimer.pickFrame(GameTextures.sprite57), cellX, cellY, 0xFFFFFFFF);
        else
        {
            byte commodityId;
            // An idle worker (stage -1) whose building has pendingFlag -1 shows the mode
            // commodity's icon. A badge, toggled by isSecondHalf(250), sits 2 pixels in from the
            // cell's bottom-right corner.
            if (robot.stage == -1) if (owner.selectedRobot.pendingFlag == -1)
            {
                pool.addSubtexture(Commodities.all[owner.mode].icon, offsetX3 + cellX, offsetY3 + cellY, 0xFFFFFFFF);
                if (AnimationTimer.isSecondHalf(250))
                {
                    Subtexture t = GameTextures.sprite150;
                    pool.addSubtexture(t, cellX + cellW - t.texX - 2, cellY + cellH - t.texY - 2, 0xffffffff);
                }

            }
            else;
            else pool.addSubtexture(Commodities.all[commodityId = owner.robotType.getBytes()[robot.stage]].icon, offsetX3 + cellX, offsetY3 + cellY, 0x00ffffff | AnimationTimer.wave(200) << 24);

        }
    }
}
