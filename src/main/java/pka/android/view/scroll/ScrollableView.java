/*
 * Viewport sprite that shows part of a source image. offsetX6/offsetY6 are the viewport's top-left
 * corner in source pixels, while offsetX/offsetY are where the view sits on screen. Size, zoom and
 * scroll changes are routed through clampOffset, which keeps the viewport inside the source or
 * centers a source smaller than the view. render shifts and scales the draw pipe so source
 * coordinates land in place, then draws optional scrollbars whose thumbs show the viewport's share
 * and position.
 */
package pka.android.view.scroll;

import android.graphics.Color;

import pka.android.opengl.texture.NinePatch;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.sprite.SizedSprite;
import pka.android.sprite.Sprite;

/**
 * Sprite which displays part of some image which is contained in a {@link ViewSource}.
 */
public class ScrollableView extends SizedSprite
{
	public ViewSource host;

	/** x-offset of left viewport-edge within the host-image */
	protected int offsetX6 = 0;

	/** y-offset of upper viewport-edge within the host-image */
	protected int offsetY6 = 0;

	/**
	 * Limits that setZoom and zoomAt clamp to; zoom is screen pixels per source pixel.
	 */
	public float maxZoom = 1000;
	public float minZoom = 0.001f;
	public float zoom = 1;

	public boolean showBounds;

	public NinePatch scrollBar;
	/**
	 * Zero disables both scrollbars and the space they take from the visible area.
	 */
	public int scrollBarThickness;

	private int scrollBarColor = Color.WHITE;

	/**
	 * When the source is smaller than the view, centers it instead of pinning it to the top-left
	 * edge.
	 */
	public boolean centerWhenSmall = true;

	//----------------------------------------------------------------------------
	//  public
	//----------------------------------------------------------------------------

	public ScrollableView(final ViewSource host)
	{
		this.host = host;
	}

	@Override
	public final void attach(final BaseRenderer renderer)
	{
		host.attach(renderer);
	}

	public final void setSizeClamped(final int width2, final int height2)
	{
		this.width = width2;
		this.height = height2;
		clampOffset(this.offsetX6, this.offsetY6);
	}

	@Override
	public void setSize(final int width2, final int height2)
	{
		super.setSize(width2, height2);
		clampOffset(this.offsetX6, this.offsetY6);
	}

	@Override
	public final void setHeight(final int height)
	{
		// Does not reclamp; refreshClamp brings the offset back into range afterwards.
		this.height = height;
	}
	

	// returns the width of the drawable part of the view (excluding the scrollbar)
	private int getVisibleWidth()
	{
		int ret = this.width;
		if(needsRightBar())
			ret -= this.scrollBarThickness;
		return ret;
	}

	// returns the current height of the drawable part of the view (excluding the scrollbar)
	private int getVisibleHeight()
	{
		int ret = this.height;
		if(needsBottomBar())
			ret -= this.scrollBarThickness;
		return ret;
	}
	
	/**
	 * Sets the width of the view to exactly fit the width of the source-bitmap (when down-scaled).
	 */
	public final void fitToWidth()
	{
		final int dataWidth = host.getWidth2();
		// The bar test uses the height ratio, so a vertical bar adds its thickness to the width.
		this.width = dataWidth + (this.needsRightBar() ? this.scrollBarThickness : 0);
	}

	/**
	 * Sets the height of the view to exactly fit the height of the source-bitmap (when down-scaled).
	 */
	public final void fitToHeight()
	{
		final int dataHeight = host.getHeight2();
		this.height = dataHeight + (this.needsBottomBar() ? this.scrollBarThickness : 0);
	}

	private boolean needsBottomBar()
	{
		// The bottom bar appears only when the view is narrower than the source; the ratio ignores
		// zoom.
		return this.scrollBarThickness != 0 && getWidthRatio() < 1;
	}

	private boolean needsRightBar()
	{
		return this.scrollBarThickness != 0 && getHeightRatio() < 1;
	}
	
	@Override
	public void render(final DrawPipe pipe)
	{
		final float srcXscaled = width / zoom;
		final float srcYscaled = height / zoom;
		final boolean isAnyZoom = zoom != 1;

		if(showBounds)
		{
			pipe.addVertex(offsetX, offsetY, this.getVisibleWidth(), this.getVisibleHeight());
		}
		// vom image aus gesehen...
		pipe.pushOffset();
		// Zoomed, the pipe is moved so that source point offsetX6 lands at screen offsetX, then
		// scaled by zoom; unzoomed needs only a translate. Example: offsetX 20, offsetX6 100 and
		// zoom 2 give a translate of 20 - 200 = -180, and -180 + 100 * 2 = 20.
		if(isAnyZoom)
		{
			// - virtual-translate
			final float vtransX = offsetX - offsetX6 * zoom;
			final float vtransY = offsetY - offsetY6 * zoom;

			pipe.x = (short)(int)(vtransX + pipe.x);
			pipe.y = (short)(int)(pipe.y + vtransY);
			pipe.addFloatOp((byte)10, 0.0f, 0.0f);
			pipe.moveTo(zoom, zoom);
		}
		else
			pipe.offset(offsetX - offsetX6, offsetY - offsetY6);
		
		// Passes the visible source rectangle: width/zoom by height/zoom source pixels, starting
		// at the viewport corner.
		host.drawQuad(pipe, offsetX6, offsetY6,		offsetX6 + srcXscaled, offsetY6 + srcYscaled);
		
		if(isAnyZoom)
			pipe.addFloatOp((byte)11, 0.0f, 0.0f);
		pipe.popOffset();

		if(showBounds)
			pipe.flushOp((byte)6);

		if(scrollBarThickness != 0)
		{
			final float wr = getWidthRatio();
			final float hr = getHeightRatio();
			final boolean drawRight = hr < 1;
			final boolean drawBottom = wr < 1;

			if(drawBottom)
			{
				final int scrollbarY = offsetY + height - this.scrollBarThickness;
				final int width2 =	getVisibleWidth();
				this.scrollBar.draw(pipe, offsetX, scrollbarY, width2, this.scrollBarThickness, Color.BLACK);

				// The thumb starts at the offset's share of the source width, applied to the
				// track, and its length is the track times the width ratio. Example: source 1000,
				// view and track 500, offset 250 give a thumb 250 long starting 125 pixels in.
				final float scrW = (float)offsetX6 / host.getWidth2();
				final int scrollbarX = offsetX + (int)(scrW * width2);
				final int width3 = (int)(width2 * wr);
				this.scrollBar.draw(pipe, scrollbarX, scrollbarY, width3, this.scrollBarThickness, this.scrollBarColor);
			}
			if(drawRight)
			{
				final int scrollbarX = offsetX + width - this.scrollBarThickness;
				final int height2 = getVisibleHeight();
				this.scrollBar.draw(pipe, scrollbarX, offsetY, this.scrollBarThickness, height2, Color.BLACK);

				final float scrH = (float)offsetY6 / host.getHeight2();
				final int scrollbarY = offsetY + (int)(scrH * height2);
				final int height3 = (int)(height2 * hr);
				this.scrollBar.draw(pipe, scrollbarX, scrollbarY, this.scrollBarThickness, height3, this.scrollBarColor);
			}
		}
	}

	@Override
	public boolean hitTestChildren(final int x, final int y, final GestureTarget target)
	{
		// Maps view-relative coordinates to source pixels by dividing by zoom and adding the
		// viewport offset; at zoom 2 with offset 10, 15 maps to 17.
		final float xScaled = x / zoom;
		final float yScaled = y / zoom;
		final int xRelZoomed = (int)(xScaled + offsetX6);
		final int yRelZoomed = (int)(yScaled) + offsetY6;
		boolean result = false;
		if(host instanceof TouchHandler)
		{
			result = ((TouchHandler)host).handle(xRelZoomed, yRelZoomed, target);
		}
		return result;
	}

	
	protected final int toContentX(final int x)
	{
		final float xScaled = x / zoom;
		final int xRelZoomed = (int)(xScaled + offsetX6);
		return xRelZoomed;
	}

	protected final int toContentY(final int y)
	{
		final float yScaled = y / zoom;
		final int yRelZoomed = (int)(yScaled) + offsetY6;
		return yRelZoomed;
	}
	
	public final int getOffsetX()
	{
		return offsetX6;
	}

	public final int getOffsetY()
	{
		return offsetY6;
	}

	public final int getCenterX()
	{
		return offsetX6 + width / 2;
	}

	public final int getCenterY()
	{
		return offsetY6 + height / 2;
	}

	@Override
	public final void setOffset(final int sx, final int sy)
	{
		offsetX = sx;
		offsetY = sy;
	}

	private float getWidthRatio()
	{
		return (float)width / host.getWidth2();
	}

	private float getHeightRatio()
	{
		return (float)height / host.getHeight2();
	}

	public final float getScaledWidth()
	{
		return width / zoom;
	}

	public final float getScaledHeight()
	{
		return height / zoom;
	}

	public void clampOffset(final int pOffsetX, final int pOffsetY)
	{
		int ofsX = pOffsetX;
		int ofsY = pOffsetY;

		// Largest offset that still fills the view: source size minus the view size in source
		// pixels. Example: source 800, view 400, zoom 2 give 600. Source 300, view 400, zoom 1
		// give -100, which centering halves to -50, so the source is drawn 50 pixels in from the
		// left.
		final int maxOfsX = (int)(host.getWidth2() - width / zoom);
		final int maxOfsY = (int)(host.getHeight2() - height / zoom);
		
		if(maxOfsX < 0)
			offsetX6 = centerWhenSmall ? maxOfsX / 2 : 0;
		else if(ofsX < 0)
			offsetX6 = 0;
		else if(ofsX > maxOfsX)
			offsetX6 = maxOfsX;
		else
			offsetX6 = ofsX;

		if(maxOfsY < 0)
			offsetY6 = centerWhenSmall ? maxOfsY / 2 : 0;
		else if(ofsY < 0)
			offsetY6 = 0;
		else if(ofsY > maxOfsY)
			offsetY6 = maxOfsY;
		else
			offsetY6 = ofsY;
	}

	/**
	 * Call after resize the drawable. 
	 */
	public final void refreshClamp()
	{
		clampOffset(offsetX6, offsetY6);
	}

	/**
	 * contentX/Y is the content position the center of the view will have; the offset is clamped.
	 */
	public final void centerOn(final int contentX, final int contentY)
	{
		// Subtracts half the view's source-pixel size so the given point ends up in the middle.
		final float xOfs = getScaledWidth() / 2.0f;
		final float yOfs = getScaledHeight() / 2.0f;
		
		clampOffset((int)(contentX - xOfs), (int)(contentY - yOfs));
	}

	public final void scrollToFraction(final float yFrac)
	{
		final float xOfs = getScaledWidth() / 2.0f;
		final float yOfs = getScaledHeight() / 2.0f;
		final int w = host.getWidth2();
		final int h = host.getHeight2();
		
		// Centers horizontally and puts the given fraction of the source height at the view's
		// middle, before clamping.
		clampOffset((int)(w * 0.5f - xOfs), (int)(h * yFrac - yOfs));
	}

	public final void setZoom(final float pZoom)
	{
		float zoom2 = pZoom;
		if(zoom2 > maxZoom)
			zoom2 = maxZoom;
		else if(zoom2 < minZoom)
			zoom2 = minZoom;
		
		zoom = zoom2;
	}

	/**
	 * zoomXfix/Y is the world position the zoom is applied around. It is the same coordinate in 
	 * world- and screen-units. This means the user can zoom with point-based gestures like pinch.
	 */
	public final void zoomAt(final float pZoom, final int zoomXfix, final int zoomYfix)
	{
		float zoom2 = pZoom;
		// Clamps to the limits, and values within 0.024 of 1 snap to exactly 1 so a pinch can
		// return to render's unzoomed branch; setZoom clamps but does not snap.
		if(zoom2 > maxZoom)
			zoom2 = maxZoom;
		else if(zoom2 < minZoom)
			zoom2 = minZoom;
		else if(Math.abs(zoom2 - 1) < 0.024f)
			zoom2 = 1;
		// Shifting the offset by (1 - old/new) of the distance to the fixed point keeps that
		// source point on the same screen pixel. Example: zooming from 1 to 2 around point 100
		// with offset 0 moves the offset to 50, and (100 - 50) * 2 = 100.
		final float zoomFactor = (1 - zoom / zoom2);
		zoom = zoom2;

		final float mdx = zoomFactor * (zoomXfix - offsetX6);
		final float mdy = zoomFactor * (zoomYfix - offsetY6);

		clampOffset(offsetX6 + (int)mdx, offsetY6 + (int)mdy);
	}

	//----------------------------------------------------------------------------
	//	Sprite
	//----------------------------------------------------------------------------

	@Override
	public String toString()
	{
		return super.toString() + "  viewportXY: " + offsetX6 + "/" + offsetY6;
	}

	@Override
	public final void dump(final int level)
	{
		super.dump(level);
		// The source is dumped one level deeper only when it is also a sprite.
		if(host instanceof Sprite)
		{
			final Sprite hostSprite = (Sprite)host;
			hostSprite.dump(level + 1);
		}
	}
}
