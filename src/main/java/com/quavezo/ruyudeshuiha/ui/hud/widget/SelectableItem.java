/*
 * Draws a frame sprite and uses the subclass's currentIndex to pick a status. A value of -1 draws
 * only the frame, with tint -8355712 instead of -1. Any other value draws the status icon centered
 * in the frame, if one exists, then the status text 8 pixels right of the frame, vertically
 * centered. Height is the frame's; width is not set here.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.game.view.UnitStatusTexts;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.sprite.SizedSprite;

/**
 * A framed status icon followed by its text; grayed out when there is no status.
 */
public abstract class SelectableItem extends SizedSprite {
	
	private static Subtexture frame = GameTextures.sprite54;
	
	private static Font font = GameTextures.pageAtlas1;
    
	public SelectableItem() {
        super();
        this.height = frame.texY;
    }

    @Override
    public final void render(DrawPipe a_) {
        byte status = currentIndex();
        a_.addSubtexture(frame, offsetX, offsetY, (status == -1) ? -8355712 : -1);
        if (status != -1) {
            // The same index selects the icon and the text; a null icon still lets the text draw.
            Subtexture statusIcon = UnitStatusTexts.statusIcons[status];
            if (statusIcon != null) {
                a_.addSubtexture(
                    statusIcon,
                    offsetX + (frame.texX - statusIcon.texX) / 2,
                    offsetY + (frame.texY - statusIcon.texY) / 2,
                    -1
                );
            }
            font.drawString(
                a_, offsetX + frame.texX + 8,
                offsetY + (frame.texY - font.glyphs[0].height) / 2,
                UnitStatusTexts.statusTexts[status], -1
            );
        }
    }

    /**
     * Returns -1 for no status, otherwise an index valid in both statusIcons and statusTexts.
     */
    protected abstract byte currentIndex();
    
}
