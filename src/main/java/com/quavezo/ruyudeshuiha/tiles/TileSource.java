/*
 * Supplies a tile's texture, its label and two byte arrays.
 */
package com.quavezo.ruyudeshuiha.tiles;

import pka.android.opengl.texture.Subtexture;

public interface TileSource {
    Subtexture getTexture();

    CharSequence getLabel();

    byte[] getData();

    byte[] getBytes();
}
