/*
 * Puts margins around another sprite. The wrapper keeps its own offset, and every offset or margin
 * change moves the wrapped sprite to that offset plus the left and top margins. Size, visibility
 * and hit testing pass through to the wrapped sprite. The reported width and height add the
 * margins, while the size setters forward values unchanged.
 */
package pka.android.ui.widget2;

import android.util.Log;

import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;

public abstract class WrapperWidget 
	extends Sprite 
{	
	protected Sprite wrapped;
	public int marginTop, marginRight, marginBottom, marginLeft;
	
	public WrapperWidget(Sprite wrapped) 
	{
		this.wrapped = wrapped;
		// wrapped may be null here. Positioning is then skipped until setWrapped supplies a
		// sprite.
		updatePosition();
	}
	
	public WrapperWidget setMargins(int top, int right, int bottom, int left) 
	{
		marginLeft = left;
		marginRight = right;
		marginTop = top;
		marginBottom = bottom;
		updatePosition();
		return this;
	}
	
	@Override
	public final void setOffset(int x, int y) 
	{
		super.setOffset(x, y);	
		updatePosition();
	}
	
	public void setWrapped(Sprite wrapped) 
	{
		assert wrapped != null;
		
		this.wrapped = wrapped;
		updatePosition();
	}

	public final void updatePosition() 
	{
		if (wrapped != null) {
			// Example: a wrapper offset of (100,50) with left 4 and top 8 puts the wrapped sprite
			// at (104,58).
			wrapped.setOffset(offsetX + marginLeft, offsetY + marginTop);
		}
	}
	
	@Override
	public final void setOffsetX(int x) 
	{
		super.setOffsetX(x);
		updatePosition();
	}
	
	@Override
	public final void setOffsetY(int y) 
	{
		super.setOffsetY(y);
		updatePosition();
	}
	
	@Override
	public final int getWidth() 
	{
		return wrapped.getWidth() + marginLeft + marginRight;
	}	
	
	@Override
	public int getHeight() 
	{
		return wrapped.getHeight() + marginTop + marginBottom;
	}
	
	@Override
	public final void setWidth(int width) 
	{
		// The value goes to the wrapped sprite unchanged, so getWidth afterwards reports it plus
		// both side margins.
		wrapped.setWidth(width);
	}
	
	@Override
	public final void setHeight(int height) 
	{
		wrapped.setHeight(height);
	}
	
	@Override
	public final void setSize(int width, int height) 
	{
		wrapped.setSize(width, height);
	}
	
	@Override
	public final void setVisibility(int value) 
	{
		wrapped.setVisibility(value);
	}
	
	@Override
	public final void setVisible(boolean value) 
	{
		wrapped.setVisible(value);
	}
	
	@Override
	public final boolean isVisible() 
	{
		return wrapped.isVisible();
	}
	
	@Override
	public final boolean hitTestChildren(int atX, int atY, GestureTarget s) 
	{
		// Only the margins are removed, so (marginLeft, marginTop) here becomes (0,0) for the
		// wrapped sprite.
		return wrapped.hitTestChildren(
				atX - marginLeft, 
				atY - marginTop, 
				s);
	}
	
	@Override
	public final void dump(int dp) 
	{
		super.dump(dp);
		
		if (wrapped == null) 
		{
			// The indent is two spaces per depth level, cut from a fixed blank string, so dp must
			// stay within half that string's length.
			Log.d("sphdeb", "                                                                                                             ".subSequence(0, dp << 1) + "WRAPPED: null");
		} else 
		{
			Log.d("sphdeb", "                                                                                                             ".subSequence(0, dp << 1) + "WRAPPED:");
			wrapped.dump(dp+1);
		}
	}
}
