package pka.android.tiles;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.ui.widget.SelectionGrid;
import pka.android.opengl.texture.Subtexture;

/** A linear wrapper for a row or column of tiles, rendered through 
 * 
 * a selection grid. */
public
class TileRow extends Sprite 
{
	public TileRow() {}
	
	/** convenience c'tor, sets the tiles */
	public TileRow(Tile... tiles) 
	{
		setTiles(tiles);
	}

	/** wrap an array of tiles...*/
	public final void setTiles(Tile[] rows)
	{
		// rows must be non-empty; every tile is assumed to be as large as the first.
		this.tiles = rows;
		
		// take over tile size from the first tile's subtexture
		Subtexture subtexture=rows[0].getSubtexture();
		// The cell size comes from texX and texY of the first tile's subtexture, replacing the
		// painter's default.
		painter.cellWidth = subtexture.texX;
		painter.cellHeight= subtexture.texY;
	}
	
	@Override public final int getWidth() {
		return painter.getWidth();
	}
	
	@Override public final int getHeight() {
		return painter.getHeight();
	}
	
	@Override
	public final void render(DrawPipe p2)
	{
		painter.render(p2);
	}
	
	@Override
	public final void setOffset(int x, int y)
	{
		super.setOffset(x, y);
		painter.setOffset(x, y);
	}
	
	@Override
	public final boolean hitTestChildren(int x, int y, GestureTarget pointer)
	{
		// Returns true whatever the painter found under the pointer.
		painter.hitTestChildren(x,y,pointer);
		return true;
	}

	@Override
	public final int getWidth2 ()
	{
		return painter.getWidth();
	}

	@Override
	public final int getHeight2()
	{
		return painter.getHeight();
	}
	
	@Override
	public final void drawQuad(DrawPipe p2, float x1, 
			float y1, float x2, float y2)
	{
		// The whole grid is drawn; the given corners are ignored.
		painter.render(p2);
	}
	
	// ---- data ----
	
	public Tile[]        tiles;
	
	public Tile selectedTile;
	
	/** Whether the UI table is laid out horizontally; if false,
	 * 
	 *  assumed to be laid out vertically 
	 */
	public boolean horizontal=true;

	/**
	 * ARGB colour with alpha 0x40.
	 */
	int highlightColor = 0x40FFFF4E;
	
	/**
	 * Field initializers run before any constructor body, so setTiles() in the varargs constructor
	 * can use painter.
	 */
	public SelectionGrid painter = new TileRowPainter(this);
}
