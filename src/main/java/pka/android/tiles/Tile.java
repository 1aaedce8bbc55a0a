package pka.android.tiles;

import com.quavezo.ruyudeshuiha.client.GameState;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;

/** A tile shown in a {@link TileRow}; subclasses supply the image and
 * 
 * override the hooks they need. 
 */
public abstract 
class Tile 
{   
	/**
	 * All hooks default to no-ops or fixed answers; only getSubtexture() must be supplied.
	 */
	public Tile() 
	{
	}
	
	/** set by tilefactory; ignored by default */
	public void setIndex(int i)
	{
	}

	/** containing controller */
	public GameController container;

	/**
	 * Kept for subclasses; nothing in this class reads it.
	 */
	public void setContainer(GameController gameView)
    {
		this.container=gameView;
	}
	
	/** This method might return a different Tile instance; by default this one. */
	public Tile resolve() { return this; }
	
	// common flagset
	
	public boolean isSelectable() { return false; }
	
	/**
	 * Every flag below answers false by default, except canScroll().
	 */
	public boolean isFocusable() { return false; }

	public void setListener(Firm pm) {}
	
	public boolean isDragging() { return false; }
	
	public void setHandler(Tower h) {}
	
	/** called when the tile is clicked; true selects it */
	public boolean tryActivate() 
	{
		// GameState.TileEvents.handler must be non-null when a tile is clicked. Returning false
		// means a base tile never becomes TileRow.selectedTile.
		GameState.TileEvents.handler.onActivate(this);
		return false;
	}
	
	public void onStop()
	{
	}
	
	public void onStart()
	{
	}

	public void onResume()
    {
    }

	public void reset()
	{
	}

	public boolean canScroll()
	{
	    return true;
	}
	
	public boolean isLocked()
    {
	    return false;
    }
	
	public boolean isOpen() { return false; }

	public void onPressed()
    {
    }

    public void onDetach()
    {
    }

	/** does nothing by default */
	public void draw(DrawPipe p2, PathRow[] pathClip, PathFinder pathAlloc)
    {
    }

	/** returns addr unchanged by default */
	public int skipTo(SpriteEntry[] column, int addr, PathFinder pathAlloc)
    {
	    return addr;
    }
	
	/** Get the image used to draw this tile */
	public abstract Subtexture getSubtexture();
}
