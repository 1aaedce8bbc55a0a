package pka.android.draw;

import pka.android.render.BaseRenderer;

/**
 * Implementations record their frame into the DrawPipe passed to render.
 */
public interface DrawTarget {
	void attach(BaseRenderer renderer);
	void render(DrawPipe pipe);
	void setSize(int width, int height);
}
