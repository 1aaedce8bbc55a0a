/*
 * A 400-wide header: a translucent dark quad, a title image centered 20 pixels below the top, and
 * a bar showing soundVolume below the image. Every color is multiplied by visibility, so fading
 * the sprite fades each part together.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.SizedSprite;

/**
 * A title image above a bar, drawn over a translucent background.
 */
public final class TitleHeader extends SizedSprite {
    
    private static final Subtexture titleIcon = GameTextures.sprite188;

    public TitleHeader() {
        // A title image 100 tall gives a height of 160, and the bar is drawn at offsetY + 140.
        setSize(400, titleIcon.texY + 60);
    }

    @Override
    public final void render(DrawPipe a_) {
        a_.addRawQuad(offsetX, offsetY, width, height,
                    TypeDescriptor.multiplyArgb(visibility, 0xd0000000)
        );
        a_.addSubtexture(titleIcon, offsetX + (width - titleIcon.texX) / 2, offsetY + 20, visibility);

        TileRenderer.drawBar(
            a_, offsetX + width / 2, offsetY + 40 + titleIcon.texY, width - 40, 20,
            ClientSettings.instance.soundVolume,
            TypeDescriptor.multiplyArgb(visibility, 0xE0E0E0E0),
            TypeDescriptor.multiplyArgb(visibility, 0x20202020),
            TypeDescriptor.multiplyArgb(visibility, 0), 2
        );
    }
}
