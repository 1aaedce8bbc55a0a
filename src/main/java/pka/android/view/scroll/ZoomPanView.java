/*
 * Scrollable view that claims drag and scale gestures. A hit test records the touched content
 * point, drags move the viewport offset with a sub-pixel carry, and scale gestures zoom around the
 * recorded point.
 */
package pka.android.view.scroll;

import pka.android.input.gesture.DragListener;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.ScaleListener;

/**
 * {@link ScrollableView} which handles gestures to pan and zoom.
 * Subclass has to implement content.
 */
public class ZoomPanView extends ScrollableView implements DragListener, ScaleListener
{

	/**
	 * Fractional drag distance left over after truncation, carried into the next drag.
	 */
	private float subPixelX;
	private float subPixelY;
	private int mapX;
	private int mapY;
	/**
	 * The axes a drag scrolls; a cleared one keeps its offset.
	 */
	public boolean scrollHorizontal = true;
	public boolean scrollVertical = true;

	//----------------------------------------------------------------------------
	//  public
	//----------------------------------------------------------------------------

	public ZoomPanView(final ViewSource host)
	{
		super(host);
	
		// With both limits at 1, every zoom request is clamped back to 1, so pinching has no
		// effect until the limits are widened.
		this.maxZoom = 1;
		this.minZoom = 1;
	}
	
	//----------------------------------------------------------------------------
	//	BASEVIEW
	//----------------------------------------------------------------------------

	@Override
	public final boolean hitTestChildren(final int x, final int y, final GestureTarget target)
	{
		final boolean result = super.hitTestChildren(x, y, target);

		// Stored as the anchor point for the next scale gesture.
		this.mapX = toContentX(x);
		this.mapY = toContentY(y);

		// some might have already claimed
		if(target.dragListener == null)
			target.dragListener = this;

		if(target.scaleListener == null)
			target.scaleListener = this;
		return result;
	}

	/**
	 * pixels.
	 */
	@Override
	public final void drag(final float xrel, final float yrel)
	{
		// Example: at zoom 2 a 3-pixel drag gives 1.5, moves the offset by 1 and carries 0.5, so
		// the next 3-pixel drag moves 2. The offset decreases, so the content follows the finger.
		final float xf = subPixelX + xrel / zoom;
		final float yf = subPixelY + yrel / zoom;
		final int xi = (int)(xf);
		final int yi = (int)(yf);

		final int ox = offsetX6 - xi;
		final int oy = offsetY6 - yi;

		clampOffset(scrollHorizontal ? ox : offsetX6, scrollVertical ? oy : offsetY6);
		
		subPixelX = xf - xi;
		subPixelY = yf - yi;
	}

	@Override
	public final void scale(final float relFactor)
	{
		zoomAt(zoom * relFactor, this.mapX, this.mapY);
	}


}
