/*
 * Robot production page: setBuilding accepts only a firm of primary kind ROBOT and resets the six
 * per-type quantities to -1, after which ProduceListener fills them from the server and the list
 * view draws them. setQuantity changes one type locally and sends it to the frame state; the panel
 * is visible only while a building is accepted.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.IconLabel;
import com.quavezo.ruyudeshuiha.firm.Firm;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import app.net.message.NoOpListener;

import java.util.Arrays;

public final class ProduceRobotPanel extends SpriteGroup implements ActionHost
{
    static final byte[] PRIORITY_STEPS;

    static
    {
        PRIORITY_STEPS = new byte[] {
                1, 2, 3, 4, 5, 10, 20
        };
    }

    /**
     * Dialog the list view configures and shows when a robot type is clicked.
     */
    RobotMenu listView = new RobotMenu(this);

    private Firm storage;

    private IconLabel titleItem;
    private ProduceListView listModel;

    /**
     * One entry per robot type; ProduceStartButton and the list view read them.
     */
    public byte[] quantities = new byte[6];
    public int totalQuantity = 0;

    private NoOpListener listener = new ProduceListener(this);

    int iconOffset;

    public ProduceRobotPanel()
    {
        listModel = new ProduceListView(this);

        titleItem = new ProduceStartButton(this,
                TextUtil.resources.getString(R.string.agentmanufacture_title));

        setChildren(new Sprite[] {titleItem, listModel});

        listModel.setOffsetY(titleItem.offsetY + titleItem.getHeight());

        layout();
    }

    @Override
    public final CharSequence getText()
    {
        return TextUtil.resources.getText(R.string.produce_robot);
    }

    @Override
    public final Sprite getWidget()
    {
        return this;
    }

    @Override
    public final PacketWriter getListener()
    {
        return listener;
    }

    /**
     * Needs a building accepted by setBuilding, since its aid goes into the request.
     */
    public final void setQuantity(byte type, int amount)
    {
        Firm building;

        quantities[type] = (byte) amount;

        building = storage;

        GameClient.instance.frameState.setProduceQuantity(building.aid, type,
                (byte) amount);
    }

    @Override
    public final boolean isVisible()
    {
        return storage != null;
    }

    @Override
    public final void setBuilding(Firm firm)
    {
        if(firm.getPrimaryKind() == Sites.ROBOT)
        {
            storage = firm;

            // Offset into each lab sprite row: tile slot type 1 gives 8, type 2 gives 24.
            iconOffset = (GameClient.instance.simulation.tileSlots[firm.type].type - 1) << 4;
            iconOffset += 8;
        }
        else
            storage = null;

        // -1 marks quantities not yet received
        Arrays.fill(quantities, (byte) -1);
        // Quantities and total are reset whether or not the firm was accepted.
        totalQuantity = 0;
    }
}
