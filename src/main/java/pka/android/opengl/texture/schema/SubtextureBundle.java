/*
 * Pairs an array of Subtexture objects with an int array and serializes both in a fixed order,
 * textures first, so read must consume them in that same order.
 */
package pka.android.opengl.texture.schema;

import java.io.IOException;

import pka.android.opengl.texture.Subtexture;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class SubtextureBundle implements Serializable2 {
	/**
	 * Shared instance whose arrays are empty rather than null.
	 */
	public static final SubtextureBundle instance;
	
	static {
		instance = new SubtextureBundle();
	}
	
	/**
	 * Leaves both arrays null; the schema creates instances this way and read then fills them.
	 */
	public SubtextureBundle(byte unused) {}
	
	private SubtextureBundle() {
		textures = new Subtexture[0];
		offsets = new int[0];
	}
	
	public Subtexture[] textures;
	public int[] offsets;

	public static final Schema schema = new SubtextureBundleSchema(SubtextureBundle.class);
	
	@Override public final void write(OutputWriter w) throws IOException {
		w.writeArray(textures, Subtexture.class);
		w.writeInts(offsets);
	}

	@Override public final void read(InputReader r, int version) throws IOException {
		textures = (Subtexture[])r.readArray(Subtexture.SERIALIZER, null);
		offsets = r.readInts(null);
	}
	
}
