package pka.android.tiles;

import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.SelectionGrid;

/** Part of the MVC implementation that paints a {@link TileRow} tile
 * 
 * array. the logic that operates this object is at 
 * {@link #onCellClick(int, int)}
 */
final
class TileRowPainter extends SelectionGrid
{
	private TileRow row;
	TileRowPainter(TileRow row)
    {
	    // TileRow.setTiles() overwrites cellWidth and cellHeight afterwards.
	    super(64, 64, 0);
	    this.row=row;
    }

	@Override
	protected final void onCellClick(int col, int row)
    {
		Tile th = tileAt(col, row);
		TileRow r0=this.row;
		// selectedTile changes only when tryActivate() returns true, which the base Tile never
		// does.
		if (th.tryActivate()) r0.selectedTile=th; 
	}

	@Override
	protected final void drawCell(DrawPipe p2, int col,int row,
	int x1,int y1,int x2,int y2)
    {
		Tile th=tileAt(col,row);
		// A tile without an image (BaseStationTool) leaves its cell empty.
		if (th.getSubtexture()==null) return;
		boolean br=this.row.selectedTile==th;
		p2.addSubtexture(th.getSubtexture(),x1,y1,-1);
		// The selected tile is drawn a second time, tinted with highlightColor.
		if (br) p2.addSubtexture(
			th.getSubtexture(),x1,y1,this.row.highlightColor);
		
		// overlay the focused cell
		if (selectedColumn==col && selectedRow==row)
			p2.addRawQuad(x1, y1, th.getSubtexture().texX, th.getSubtexture().texY, Colors.overlayColor);
    }

	private Tile tileAt(int col, int row)
    {
	    // Horizontal rows index tiles by column, vertical ones by row; the grid is always one cell
	    // thick.
	    return this.row.tiles[this.row.horizontal ? col:row];
    }

	@Override
	protected final int getColumns()
    {
	    return row.horizontal ? row.tiles.length : 1;
    }

	@Override
	protected final int getRows()
    {
	    return row.horizontal ? 1 : row.tiles.length;
    }
}
