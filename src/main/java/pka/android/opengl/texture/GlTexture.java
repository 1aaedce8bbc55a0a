/*
 * Base class for an OpenGL ES 2D texture whose pixels come from a Bitmap that a subclass builds in
 * createBitmap. A texture starts dirty and holds no GL name. bind or updateIfDirty then runs
 * upload, which allocates a name, checks that both sides are powers of two, lets the optional
 * processor edit a mutable copy, sets the filter and wrap parameters and sends the pixels with
 * GLUtils.texImage2D. TexturePool.add raises refCount, and upload asserts that it is positive.
 * release deletes the GL name when the count reaches zero and leaves the texture dirty, so a later
 * bind uploads it again.
 */
package pka.android.opengl.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import pka.android.util.BitmapListener;
import pka.android.util.LoaderError;
import pka.android.lowlevel.DebugLog;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public abstract class GlTexture
{
    /**
     * One-element scratch array shared by every instance for the array-based glGenTextures and
     * glDeleteTextures calls; both uses lock on it so that concurrent callers cannot overwrite
     * each other's slot.
     */
    private static final int[] tempIds = new int[1];

    protected boolean halfSize;

    public BitmapListener processor;

    protected int minFilter = GL11.GL_LINEAR;
    protected int magFilter = GL11.GL_LINEAR;
    private int wrapS = GL11.GL_CLAMP_TO_EDGE;
    private int wrapT = GL11.GL_CLAMP_TO_EDGE;

    /**
     * -1 means no GL name is held; allocateId, bind and deleteTexture all test for it.
     */
    protected int textureId = -1;
    /**
     * True while the GL texture does not hold the current bitmap; it starts true, is set again by
     * markDirty, reallocate and deleteTexture, and is cleared only at the end of a successful
     * upload.
     */
    protected boolean dirty = true;

    public float scale = 1;

    /**
     * Count of TexturePool registrations; it is package-private so TexturePool can change it
     * directly.
     */
    int refCount;

    private static int generateTextureId (GL10 gl) {
        synchronized (tempIds) {
            gl.glGenTextures (1, tempIds, 0);
            return tempIds[0];
        }
    }

    public GlTexture () {}

    public GlTexture (final int minFilter, final int magFilter, final int wrapS, final int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    /**
     * Creates a GL name only when none is held, so repeated uploads reuse the same name; a result
     * of -1 is raised as LoaderError.
     */
    protected final void allocateId (final GL10 gl) {
        if (this.textureId == -1) {
            this.textureId = GlTexture.generateTextureId (gl);
            if (this.textureId == -1) {
                throw new LoaderError ();
            }
        }
    }

    protected abstract Bitmap createBitmap ();

    public abstract int getWidth ();

    public abstract int getHeight ();

    /**
     * Asks for a new GL name without checking the current one and marks the texture dirty, so the
     * next bind uploads into the new name.
     */
    public final void reallocate (final GL10 gl) {
        this.textureId = GlTexture.generateTextureId (gl);
        this.dirty = true;
    }

    public final void updateIfDirty (final GL10 gl) {
        if (this.dirty) {
            this.upload (gl);
        }
    }

    public final void setHalfSize (final boolean halfSize) {
        this.halfSize = halfSize;
    }

    /**
     * The whole upload runs inside one try, so any failure, including the size checks below, is
     * logged and rethrown as LoaderError while dirty stays true.
     */
    protected void upload (final GL10 gl) {
        assert this.refCount > 0 : "Not registered to TexturePool: " + this;

        try {
            this.allocateId (gl);

            Bitmap bitmap = this.createBitmap ();

            int w = bitmap.getWidth ();
            // w & (w - 1) clears the lowest set bit, so the result is zero only for powers of two:
            // 64 & 63 = 0 passes, while 96 & 95 = 64 is rejected.
            if ((w & (w - 1)) != 0) {
            	throw new IllegalArgumentException ("Bitmap width/height must be 2^i (" + bitmap.getWidth () + " x " + bitmap.getHeight () + "): " + this);
            }

            int h = bitmap.getHeight ();
            if ((h & (h - 1)) != 0) {
            	throw new IllegalArgumentException ("Bitmap width/height must be 2^i (" + bitmap.getWidth () + " x " + bitmap.getHeight () + "): " + this);
            }

            float scale = this.scale;
            if (this.processor != null) {
                try {
                    // The processor gets a mutable copy made with copy(config, true), and the
                    // source bitmap is recycled before the processor runs.
                    System.gc ();
                    Bitmap newBitmap = bitmap.copy (bitmap.getConfig (), true);
                    this.recycleBitmap (bitmap);
                    this.processor.onBitmap (newBitmap);
                    bitmap = newBitmap;
                }
                catch (OutOfMemoryError oom) {
                    DebugLog.logWarnException ("Processor failure", oom);
                }
            }

            // The mipmap path is taken only when the filter field tested here holds one of the
            // four mipmap modes and the bitmap is square; a 256 x 128 bitmap has mipmapping turned
            // off with a warning.
            boolean mipmap = false;
            switch (this.magFilter) {
            case GL10.GL_LINEAR_MIPMAP_LINEAR:
            case GL10.GL_LINEAR_MIPMAP_NEAREST:
            case GL10.GL_NEAREST_MIPMAP_LINEAR:
            case GL10.GL_NEAREST_MIPMAP_NEAREST:
                mipmap = true;
                break;
            }

            if (mipmap && bitmap.getWidth () != bitmap.getHeight ()) {
                DebugLog.logWarn ("Texture.onGlUpload MipMap Skipped " + this);
                mipmap = false;
            }

            gl.glBindTexture (GL11.GL_TEXTURE_2D, this.textureId);
            this.applyParameters (gl);

            // clears any error left over from earlier calls
            gl.glGetError ();

            // An unpack alignment of 1 lets GL read rows of any byte length without padding.
            gl.glPixelStorei (GL11.GL_UNPACK_ALIGNMENT, 1);
            if (mipmap) {
                // With GL_GENERATE_MIPMAP set before the image is sent, GL builds the smaller
                // levels from level 0 as it arrives.
                gl.glTexParameterf (GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1);
                GLUtils.texImage2D (GL11.GL_TEXTURE_2D, 0, bitmap, 0);
            }
            else {
                GLUtils.texImage2D (GL11.GL_TEXTURE_2D, 0, bitmap, 0);
            }

            // A GL error from the upload is only logged; the texture is still marked clean below.
            int ec = gl.glGetError ();
            if (ec != 0) {
                DebugLog.logWarn ("Texture.onGlUpload(): GL-ERROR " + ec);
            }

            // Goes through the overridable recycleBitmap hook once GL holds its own copy of the
            // pixels.
            this.recycleBitmap (bitmap);
            this.dirty = false;
        }
        catch (Throwable t) {
            DebugLog.logErrorMessage ("Texture:" + this, t);
            throw new LoaderError ("Texture Error");
        }
    }

    protected final void applyParameters (final GL10 gl) {
        gl.glTexParameterf (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, this.magFilter);
        gl.glTexParameterf (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, this.minFilter);
        gl.glTexParameterf (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, this.wrapS);
        gl.glTexParameterf (GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, this.wrapT);
    }

    public void recycleBitmap (final Bitmap bitmap) {
        bitmap.recycle ();
    }

    public final boolean isDirty () {
        return this.dirty;
    }

    /**
     * Uploads first when dirty, so a bind is enough to bring a stale texture up to date before
     * drawing.
     */
    public final void bind (final GL10 gl) {
        if (this.dirty) {
            this.upload (gl);
        }
        assert this.textureId != -1 : "No HW ID:" + this;
        gl.glBindTexture (GL11.GL_TEXTURE_2D, this.textureId);
    }

    public void markDirty () {
        this.dirty = true;
    }

    /**
     * Only the release that brings refCount to zero deletes the GL texture; earlier ones only
     * decrement it.
     */
    public final void release (final GL10 gl) {
        assert this.refCount > 0;
        this.refCount--;
        if (this.refCount == 0) {
            this.deleteTexture (gl);
        }
    }

    /**
     * After deletion the id returns to -1 and dirty is set, so a later bind allocates a new name
     * and uploads again.
     */
    protected void deleteTexture (final GL10 gl) {
        if (this.textureId != -1) {
            synchronized (GlTexture.tempIds) {
                GlTexture.tempIds[0] = this.textureId;
                gl.glDeleteTextures (1, GlTexture.tempIds, 0);
            }
            this.textureId = -1;
            this.dirty = true;
        }
    }
}
