/*
 * Holds the textures registered for a Context and keeps each texture's refCount in step with its
 * registrations. add and clear are the only places here that change refCount. markAllDirty makes
 * every registered texture upload again on its next bind.
 */
package pka.android.opengl.texture;

import android.content.Context;

import pka.util.pool.ObjectDeque;

public final class TexturePool
{
    public Context context;

    public ObjectDeque textures = new ObjectDeque (GlTexture.class);

    public TexturePool (final Context context) {
        this.context = context;
    }

    /**
     * refCount rises on every call, so a texture added twice needs two releases before its GL name
     * is deleted.
     */
    public final void add (final GlTexture texture) {
        texture.refCount++;
        this.textures.add (texture);
    }

    /**
     * Drops every registration; the textures keep their GL names and upload again on their next
     * bind once added back.
     */
    public final void clear () {
        markAllDirty ();
        // Walks the deque's backing array directly up to size() and skips null slots.
        GlTexture[] elements = (GlTexture[]) this.textures.elements;
        int size = this.textures.size ();
        for (int i = 0; i < size; i++) {
            if (elements[i] != null) {
                // refCount is set to zero rather than released, so no glDeleteTextures call
                // happens here.
                elements[i].refCount = 0;
            }
        }
        this.textures.clear ();
    }

    public final void markAllDirty () {
        GlTexture[] elements = (GlTexture[]) this.textures.elements;
        int size = this.textures.size ();
        GlTexture t;
        for (int i = 0; i < size; i++) {
            t = elements[i];
            if (t != null) {
                t.markDirty ();
            }
        }
    }
}
