package com.quavezo.ruyudeshuiha.game.view;

import pka.android.tiles.TileRow;

/**
 * A TileRow with no behaviour of its own; everything comes from the base class.
 */
final class EmptyPanel extends TileRow
{

}
