/*
 * Reads serialized subtextures from one input stream, attaches each to a shared texture and
 * refreshes its coordinates and native state. Calls consume the stream sequentially, so they must
 * follow the order in which the data was written, with close last.
 */
package pka.android.opengl.texture;

import java.io.IOException;

import pka.android.error.WrappedError;
import pka.android.opengl.texture.schema.SubtextureBundle;
import pka.io.stream.InputReader;

public final class SubtextureUploader {
	private String name;
	private InputReader writer;
	private GlTexture texture;
	
	SubtextureUploader(String name, InputReader writer, GlTexture texture) {
		this.name = name;
		this.writer = writer;
		this.texture = texture;
	}
	
	public final void upload(Subtexture subtexture) {
		try {
			// The texture must be assigned before updateNative, which reads its size.
			writer.readInto(subtexture);
			subtexture.texture = texture;
			subtexture.updateNative();
		} catch (IOException e) {
			// Only this method and close include the texture name in the error.
			throw new WrappedError("Tex: " + name, e);
		}
	}

	public final void uploadAll(Subtexture[] array) {
		try {
			writer.readArray(Subtexture.SERIALIZER, array);
			for(Subtexture subtexture : array) {
				// Null entries in the array are skipped.
				if (subtexture != null) {
					subtexture.texture = texture;
					subtexture.updateNative();
				}
			}
		} catch (IOException e) {
			throw new WrappedError(e);
		}
	}

	public final void uploadBlocks(SubtextureBundle[] array) {
		try {
			writer.readArray(SubtextureBundle.schema, array);
			for(SubtextureBundle bundle : array) {
				if (bundle != null) {
					GlTexture texture = this.texture;
					for(Subtexture subtexture : bundle.textures) {
						if (subtexture != null) {
							subtexture.texture = texture;
							subtexture.updateNative();
						}
					}
				}
			}
		} catch (IOException e) {
			throw new WrappedError(e);
		}
	}

	/** Closes the asset stream once the last subtextures are read. */
	public final void close() {
		try {
			writer.input.close();
		} catch (IOException e) {
			throw new WrappedError("Tex: " + name, e);
		}
	}

}
