/*
 * A rich text label in the game font with line spacing 10. Its tag prototypes come from one shared
 * registry that maps the "BRW" tag to a glyph icon sprite. The text-and-width constructor lays out
 * the text before setting the width, and each layout adds one line spacing to the height.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.sprite.SubtextureSprite;
import pka.android.a.m.text.PrototypeRegistry;
import pka.android.a.m.text.RichTextView;
import pka.android.opengl.texture.font.Font;

public final class TextLabel extends RichTextView {
	/**
	 * Filled once by the static initializer and shared by every label.
	 */
	private static PrototypeRegistry glyphMap;
	
	static {
		PrototypeRegistry glyphMap = new PrototypeRegistry();
		glyphMap.register("BRW",
				new SubtextureSprite(GameTextures.glyphIcon));
		
		TextLabel.glyphMap = glyphMap;
	}
	
	public TextLabel() {
		super();
		this.lineSpacing = 10;
		this.inlineNode = new ImageSprite(GameTextures.inlineIcon);
	}
	
	@Override
	protected final Sprite lookupPrototype(char tag, char glyphIndex,
			char colorIndex, char decorations) {
		return TextLabel.glyphMap.lookup(tag, glyphIndex, colorIndex,
				decorations);
	}
	
	public TextLabel(CharSequence text, int width) {
		this();
		this.text = text;
		this.layoutText();
		this.setWidth(width);
	}
	
	@Override
	protected final Font getFont() {
		return GameTextures.textFont;
	}
	
	@Override
	public final void layoutText() {
		super.layoutText();
		
		// Adds one line spacing below the text.
		this.height += this.lineSpacing;
	}
}
