package pka.android.view.scroll;

import pka.android.draw.DrawPipe;
import pka.android.render.BaseRenderer;

/**
 * The image behind a {@link ScrollableView}, providing dimensions and rendering method.  
 */
public interface ViewSource
{
	/**
	 * In source-image pixels.
	 */
	int getHeight2();

	/**
	 * In source-image pixels.
	 */
	int getWidth2();

	/**
	 * Called when a renderer-wrapper has to be created for some generic render function.
	 */
	void attach(BaseRenderer renderer);

	/**
	 * Draws a view-rectangle into the drawpipe. The coordinates refer to source-image-pixels. 
	 * Components might somehow scale their visual depending on center- and zoom-settings of 
	 * the view. Way of scaling is implementation defined (bilinear / bicubic / ...)! 
	 */
	void drawQuad(DrawPipe pipe, float x1, float y1, float x2, float y2);
}
