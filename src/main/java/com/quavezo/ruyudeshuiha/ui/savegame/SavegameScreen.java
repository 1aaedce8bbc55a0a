/*
 * Base for a save-slot screen. show fills the four slot records through RecordHandler, hands them
 * to the slot grid and puts the screen into the host window. An empty slot, or any slot when there
 * is no preview, goes straight to onSlotChosen; otherwise the slot is stored and the confirmation
 * bar is shown. Subclasses supply onSlotChosen and createPreview.
 */
package com.quavezo.ruyudeshuiha.ui.savegame;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.tiles.Record;
import com.quavezo.ruyudeshuiha.tiles.RecordHandler;
import pka.android.sprite.Sprite;

public abstract class SavegameScreen extends IconButton {
    protected static final String backText = TextUtil.resources.getString(R.string.back);
    protected static final String overwriteOkText = TextUtil.resources.getString(R.string.savegame_overwrite_ok);
    static final String overwriteRequestText = TextUtil.resources.getString(R.string.savegame_overwrite_request);
    private static final String selectText = TextUtil.resources.getString(R.string.savegame_select);

    /**
     * Set by the slot grid only just before the confirmation bar is shown.
     */
    protected int selectedSlot;
    ToolWindow host;
    SavegameActionBar actionBar;
    /**
     * Sized at four to match the two-by-two grid; the same array goes to RecordHandler and to the
     * grid on each show.
     */
    private Record[] slotSaves = new Record[4];
    private PlaytimeList slotHandler = new SlotSelector(this);

    public SavegameScreen(ToolWindow parent)
    {
        super(null, selectText);
        host = parent;

        // createPreview runs inside this constructor, before any subclass fields are initialized;
        // a null result means there is no confirmation bar.
        Sprite preview = createPreview();
        if (preview != null) {
            actionBar = new SavegameActionBar(this, preview);
        }

        setChildren(slotHandler);
    }

    public final int getSelectedSlot() {
        return selectedSlot;
    }

    @Override
    public final void show() {
        RecordHandler.instance.handle(slotSaves);
        slotHandler.slots = slotSaves;
        host.setContent(this);
    }

    @Override
    public final void dismiss() {
        host.setContent((Sprite) null);
    }

    public abstract void onSlotChosen(int index);

    public abstract Sprite createPreview();
}
