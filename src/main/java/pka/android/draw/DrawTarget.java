package pka.android.draw;

import pka.android.render.BaseRenderer;

/**
 * Implementations record their frame into the DrawPipe passed to draw.
 */
public interface DrawTarget {
	void prepare(BaseRenderer renderer);
	void draw(DrawPipe pipe);
	void resize(int width, int height);
}
