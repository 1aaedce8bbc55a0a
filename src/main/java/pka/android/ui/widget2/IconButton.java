/*
 * Stretches an icon over the wrapped sprite's area plus its margins, then renders the wrapped
 * sprite on top.
 */
package pka.android.ui.widget2;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.Sprite;

public final class IconButton 
	extends WrapperWidget 
{
	private Subtexture icon;

	public IconButton(Sprite wrapped, Subtexture icon) 
	{
		super(wrapped);
		this.icon = icon;
	}
	
	public final IconButton withMargins() 
	{
		// Sets top 8, right 14, bottom 8 and left 4. The cast holds because setMargins returns
		// this.
		return (IconButton)
			setMargins(8, 14, 8, 4);
	}
	
	@Override
	public final void render(DrawPipe pipe) 
	{
		pipe.addSubtextureQuad(icon, offsetX, offsetY, getWidth(), getHeight(), 0xFFFFFFFF);
		wrapped.render(pipe);
	}
}
