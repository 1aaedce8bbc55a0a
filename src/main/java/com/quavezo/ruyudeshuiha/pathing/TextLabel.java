/*
 * Pairs a Subtexture and an index with an Android Paint set up for centred, anti-aliased white
 * text at size 12 in the menu font. It also provides a helper that turns a ResultCallback's
 * description into a String.
 */
package com.quavezo.ruyudeshuiha.pathing;

import android.graphics.Paint;

import com.quavezo.ruyudeshuiha.tiles.ResultCallback;

import pka.android.opengl.texture.Subtexture;
import app.buffer.StringSink;

public final class TextLabel {
    Paint paint;
    Subtexture texture;
    int index;

    /**
     * Leaves paint, texture and index unset, so paint is null until it is assigned.
     */
    public TextLabel(){}

	/**
	 * Returns "null" for a null callback; otherwise it collects the output of describe in a
	 * StringSink and returns it as a string.
	 */
	public static String toDebugString(ResultCallback resultCallback) {
        String str;
        if (resultCallback == null) {
            str = "null";
        } else {
            StringSink stringSink = new StringSink();
            resultCallback.describe(stringSink);
            str = stringSink.toString();
        }
        return str;
    }
    
    public TextLabel(Subtexture texture, int index) {
        this.texture = texture;
        this.index = index;
        this.paint = new Paint();
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAntiAlias(true);
        // -1 is 0xFFFFFFFF in ARGB, that is, opaque white.
        this.paint.setColor(-1);
        this.paint.setTextSize(12.0f);
        // MenuRenderer.font is read when the label is built, so later changes to it do not reach
        // existing labels.
        this.paint.setTypeface(MenuRenderer.font);
    }
}
