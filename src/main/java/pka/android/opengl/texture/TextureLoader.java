/*
 * Reads the header of a texture's metadata asset, named by the path plus ".nmeta", through a Codec
 * built once in the static initializer around a TextureLoaderSchema. read fills width and height
 * as two ints, and write emits them in the same order. loadTexture then passes the same open
 * reader, now positioned after that header, to a new SubtextureUploader.
 */
package pka.android.opengl.texture;

import android.content.Context;

import java.io.IOException;

import pka.android.error.WrappedError;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.Codec;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class TextureLoader implements Serializable2
{
    private static Schema typeMapper;

    private static final Codec serializer;

    private int width;

    private int height;

    static {
        TextureLoader.typeMapper = new TextureLoaderSchema (TextureLoader.class);
        Codec c = new Codec ((byte) 0);
        c.register (TextureLoader.typeMapper);
        serializer = c;
    }

    /**
     * Any failure, such as a missing asset or a read error, is wrapped in WrappedError with the
     * path in its message.
     */
    public final SubtextureUploader loadTexture (final String path, final AssetTexture texture, final Context context) {
        try {
            InputReader reader = new InputReader (TextureLoader.serializer, context.getAssets ().open (path + ".nmeta"));
            reader.readInto (this);
            return new SubtextureUploader (path, reader, texture);
        }
        catch (Exception e) {
            throw new WrappedError ("Tex: " + path, e);
        }
    }

    @Override
    public final void write (final OutputWriter stream) throws IOException {
        stream.output.writeInt (this.width);
        stream.output.writeInt (this.height);
    }

    /**
     * The field order must match write, width first and then height.
     */
    @Override
    public final void read (final InputReader stream, final int version) throws IOException {
        this.width = stream.input.readInt ();
        this.height = stream.input.readInt ();
    }
}
