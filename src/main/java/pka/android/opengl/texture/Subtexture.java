/*
 * Describes a rectangular region of a GlTexture and keeps a matching native object in sync through
 * JNI. Ten short fields are persisted with write and read. The texture reference, texture
 * coordinates and cached bounds are derived in updateNative, which must run after the texture is
 * set and after any field change. Each instance owns a native handle created in its constructor
 * and released in finalize.
 */
package pka.android.opengl.texture;

import java.io.IOException;
import java.nio.Buffer;

import pka.android.util.Rect;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Subtexture implements Serializable2 {
	static {
		// Loads the JNI library before any native method of this class can be called.
		System.loadLibrary("andll");
	}

	public static native void packXYQuadC(int[] vert, int which, int whichVert, Buffer coords, int whichCoord);
	public static native void packXYWHC(int[] vert, int which, int whichVert, Buffer coords, int whichCoord);
	public static native void packXYC(int[] vert, int which, int whichVert, Buffer coords, int whichCoord);

	/** native handle created by nativeCreate() */
	public transient int nativeHandle;

	private static native int nativeCreate();
	private static native void nativeDestroy(int nativeHandle);
	private static native void nativeUpdate(int nativeHandle, int texWidth, int texHeight, int offsetX, int offsetY, int padX, int padY, int atlasX, int atlasY, int width, int height, int texActualWidth, int texActualHeight);

	public transient GlTexture texture;
	public transient float uMin, vMin, uMax, vMax;
	/**
	 * Right and bottom edges, offset plus size, cached for overlaps and refreshed only by
	 * updateNative.
	 */
	private transient short boundsX, boundsY;
	/**
	 * These are the persisted fields; the short casts in the constructors and in reset keep only
	 * the low 16 bits of larger values.
	 */
	public short texX, texY, offsetX, offsetY, atlasX, atlasY, width, height;
	private short padX, padY;

	public Subtexture() {
		nativeHandle = nativeCreate();
	}

	private Subtexture(int width, int height, int texX, int texY) {
		this();
		this.texX = (short) texX;
		this.texY = (short) texY;
		this.offsetX = 0;
		this.offsetY = 0;
		this.padX = 0;
		this.padY = 0;
		this.atlasX = 0;
		this.atlasY = 0;
		this.width = (short) width;
		this.height = (short) height;
	}

	public Subtexture(GlTexture tex, int w, int h, int cx, int cy) {
		// Sizes are set first and then the texture, because updateNative reads the texture's
		// dimensions.
		this(w, h, cx, cy);
		this.texture = tex;
		updateNative();
	}

	/**
	 * Schema used when reading arrays of subtextures, as SubtextureUploader does.
	 */
	public static final Schema SERIALIZER = new ClassSchema(Subtexture.class);

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Frees the native object once the instance is collected.
		nativeDestroy(nativeHandle);
	}

	public final void reset(GlTexture texture, int width, int height) {
		this.texture = texture;
		// texX and texY take the same values as width and height here, and offsets, padding and
		// atlas position are zeroed.
		this.texX = (short) width;
		this.texY = (short) height;
		this.offsetX = 0;
		this.offsetY = 0;
		this.padX = 0;
		this.padY = 0;
		this.atlasX = 0;
		this.atlasY = 0;
		this.width = (short) width;
		this.height = (short) height;
		updateNative();
	}

	public final void updateNative() {
		// A null texture throws a NullPointerException here.
		int texWidth = texture.getWidth();
		int texHeight = texture.getHeight();
		boundsX = (short) (offsetX + width);
		boundsY = (short) (offsetY + height);
		// Coordinates are normalized by the texture size: atlasX 256 and width 128 in a 1024-wide
		// texture give uMin 0.25 and uMax 0.375.
		uMin = (float) atlasX / texWidth;
		vMin = (float) atlasY / texHeight;
		uMax = (float) (atlasX + width) / texWidth;
		vMax = (float) (atlasY + height) / texHeight;
		nativeUpdate(nativeHandle, texX, texY, offsetX, offsetY, padX, padY, atlasX, atlasY, width, height, texWidth, texHeight);
	}

	public final boolean overlaps(int x, int y, Rect viewArea) {
		// Shifts the cached rectangle by x and y and tests it against the view limits with strict
		// comparisons, so a rectangle whose edge only touches a limit does not overlap. For
		// example, offsetX 0, width 10 and x 5 against viewArea.x 15 gives false.
		return (this.boundsX + x > viewArea.x && this.boundsY + y > viewArea.y && this.offsetX + x < viewArea.width && this.offsetY + y < viewArea.height);
	}

	@Override
	public String toString() {
		return "SUBTEX::" + width + "/" + height + ",tex-area:" + uMin + "/" + vMin + ",margin:" + offsetX + "/" + offsetY + ",tex:" + texture;
	}

	@Override
	public final void write(final OutputWriter o) throws IOException {
		// The field order here must match read exactly.
		o.output.writeShort(this.texX);
		o.output.writeShort(this.texY);
		o.output.writeShort(this.offsetX);
		o.output.writeShort(this.offsetY);
		o.output.writeShort(this.padX);
		o.output.writeShort(this.padY);
		o.output.writeShort(this.atlasX);
		o.output.writeShort(this.atlasY);
		o.output.writeShort(this.width);
		o.output.writeShort(this.height);
	}

	@Override
	public final void read(final InputReader r, final int version) throws IOException {
		// Reading does not refresh coordinates or the native object, so updateNative must follow,
		// as SubtextureUploader does.
		this.texX = r.input.readShort();
		this.texY = r.input.readShort();
		this.offsetX = r.input.readShort();
		this.offsetY = r.input.readShort();
		this.padX = r.input.readShort();
		this.padY = r.input.readShort();
		this.atlasX = r.input.readShort();
		this.atlasY = r.input.readShort();
		this.width = r.input.readShort();
		this.height = r.input.readShort();
	}
}
