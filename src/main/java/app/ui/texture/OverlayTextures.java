/*
 * Declares a 512 by 256 atlas with two regions in it. The atlas uses nearest-neighbour filtering,
 * which keeps pixel edges sharp when scaled, and is clamped at its edges. A public loader lets
 * callers outside this class load it.
 */
package app.ui.texture;

import android.opengl.GLES20;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.TextureLoader;

public final class OverlayTextures {
	public static final TextureLoader overlayLoader = new TextureLoader();

	public static final AssetTexture overlayAtlas = new AssetTexture(null, 512, 256, GLES20.GL_NEAREST, GLES20.GL_NEAREST,
		GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

	public static Subtexture overlayTopTexture = new Subtexture();

	public static Subtexture overlayBottomTexture = new Subtexture();
}
