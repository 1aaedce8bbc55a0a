/*
 * Lets a sprite serve as a scrollable view's source: dimensions come from the sprite's own size,
 * and drawQuad renders the whole sprite whatever rectangle is passed.
 */
package pka.android.view.scroll;

import pka.android.draw.DrawPipe;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;

public final class ViewHostAdapter implements ViewSource
{
	private Sprite host;
	
	public ViewHostAdapter(final Sprite host)
	{
		this.host = host;
	}
	
	@Override
	public final int getHeight2()
	{
		return host.getHeight();
	}

	@Override
	public final int getWidth2()
	{
		return host.getWidth();
	}

	@Override
	public final void attach(final BaseRenderer renderer)
	{
		host.attach(renderer);
	}

	@Override
	public final void drawQuad(final DrawPipe pipe, final float x1, final float y1, final float x2, final float y2)
	{
		host.render(pipe);
	}
}
