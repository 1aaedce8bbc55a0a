/*
 * Rich text view using pageAtlas1 with line spacing 10, resolving four-character inline codes to
 * sprites through TooltipRegistry. The two-argument constructor sets the text, lays it out, then
 * sets the width, and every layout adds 10 to the height.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;

import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.a.m.text.RichTextView;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;

public final class TextLabel extends RichTextView
{
	
	public TextLabel()
	{
		lineSpacing=10;
		Subtexture emptyTexture=GameTextures.sprite167;
		// Inline node starts as an image of sprite167.
		inlineNode=new ImageSprite(emptyTexture);
	}
	
	public TextLabel(CharSequence text,int width)
	{
		this();
		this.text=text;
		layoutText();
		setWidth(width);
	}
	@Override
	protected final Font getFont()
	{
		return GameTextures.pageAtlas1;
	}
	@SuppressWarnings("ucd")
	@Override
	protected final Sprite lookupPrototype(char c1,char c2,char c3,char c4)
	{
		// The four characters taken from the text select a prototype sprite from the tooltip
		// registry.
		return TooltipRegistry.registry.lookup(c1,c2,c3,c4);
	}
	
	@Override
	public final void layoutText()
	{
		super.layoutText();
		//add an extra margin per text view
		height+=10;
	}
}
