package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.ui.layout.EntryProvider;
import com.quavezo.ruyudeshuiha.firm.Firm;
import pka.android.opengl.texture.font.Font;

/**
 * Page contract. Implementations here show themselves only when setBuilding accepted the firm, and
 * supply the listener for their server data.
 */
interface ActionHost extends EntryProvider
{
    public static final Font pageFont = GameTextures.labelFont;

    void setBuilding(Firm firm);

    PacketWriter getListener();
}
