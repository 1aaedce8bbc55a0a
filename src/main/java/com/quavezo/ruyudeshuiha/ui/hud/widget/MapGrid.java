/*
 * Draws a fixed 480x370 preview of a 5x5 tile grid with a site on the centre cell, rotated by its
 * direction relative to the scene grid. A static PathFinder over a private tile map converts grid
 * cells to screen positions. Render draws two wall lanes, then the 25 ground tiles with the two
 * cells in front of the site tinted, then, when board is set, the site's edge, links and current
 * animation frame.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.IconTextures;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.Button2;
import pka.android.util.Directions;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public class MapGrid extends Button2
{
	public Site board;
	public byte direction;
	/**
	 * Static, so every MapGrid shares this one tile map.
	 */
	private static ExtendedTileMap mapModel=new ExtendedTileMap();
	/**
	 * Used only to turn grid cells into screen coordinates; shared by all instances.
	 */
	private static PathFinder mapRenderer=new PathFinder(mapModel);
	private static final Subtexture cellTexture=IconTextures.iconSetE[0];
	
	public MapGrid()
	{}

	@Override
	public final int getWidth()
	{
		return 480;
	}
	@Override
	public final int getHeight()
	{
		return 370;
	}
	
	@Override
	protected void onClick()
	{}
	
	@Override
	public final void render(DrawPipe renderer)
	{
		renderer.offset(offsetX,offsetY);
		final PathFinder theater=GameClient.instance.scene.grid;
		// The +4 keeps the result in 0..3 when both directions are in 0..3, e.g. direction 1
		// against scene direction 3 gives (1-3+4)%4=2.
		final byte boardSide=(byte)((direction-theater.direction+4)%4);
		// Walls are drawn before the ground cells.
		drawLanes(renderer,(byte)0);
		drawLanes(renderer,(byte)1);

		//cells are packed as y<<16|x, (2,2) is the centre cell
		final int topEdge=(2<<Short.SIZE|2)+Directions.PACKED_DIRS4[boardSide];
		// bottomEdge and topEdge are the cells two steps and one step from the centre toward
		// boardSide, found by adding the packed offset once or twice; only these two get the
		// 0xff000000 tint.
		final int bottomEdge=topEdge+Directions.PACKED_DIRS4[boardSide];

		int x,y,cx,cy;
		for (y=0;y<5;y++)
			for (x=4;x>=0;x--)
			{
				// Packs the cell as y<<16|x to compare with the two edge cells, e.g. x=2, y=3
				// gives 0x30002.
				cx=0xffff&x|y<<Short.SIZE;
				final Subtexture groundTex=cellTexture;
				renderer.addSubtexture(groundTex,mapRenderer.toScreenX(x,y),
						mapRenderer.toScreenY(x,y,(byte)0),topEdge==cx||bottomEdge==cx?-0x1000000:-1); 
			}

		if (board!=null)
		{
			//frame 0 is shown unless there are at least two further frames to cycle through
			final int boardFrames=board.textures.length/4-1;
			// textures hold four entries per frame, one per side. With 16 entries boardFrames is
			// 3, and clock 25 gives 25/10%3+1=3, so the index is 3*4+boardSide.
			final int animFrame=boardFrames<=1?0:GameClient.instance.simulation.clock/10%boardFrames+1;
			SubtextureBundle boardTexture=board.textures[animFrame*4+boardSide];
			byte typeId=board.typeId;
			// Edge and links go down before the site's own panes at the centre cell.
			TileRenderer.drawEdge(renderer,2<<Short.SIZE|2,boardSide,mapRenderer,visibility);
			TileRenderer.drawTileLinks(renderer,mapRenderer,2<<Short.SIZE|2,boardSide,typeId,visibility);

			cx=mapRenderer.toScreenX((short)2,(short)2);
			cy=mapRenderer.toScreenY((short)2,(short)2,(byte)0);
			for (Subtexture pane:boardTexture.textures)
				renderer.addSubtexture(pane,cx,cy,-1);
		}
		// Undoes the offset added at the start so later drawing is not shifted.
		renderer.offset(-offsetX,-offsetY);
	}
	
	/**
	 * Draws one wall lane of five cells: horizontal 0 walks the row y=4 with x 0..4, horizontal 1
	 * walks the column x=0 with y 0..4.
	 */
	private static void drawLanes(DrawPipe renderer,byte horizontal)
	{
		int laneCode,x,y;
		for (int i=0;i<5;i++)
		{
			if (horizontal==0)
				laneCode=4<<Short.SIZE|0xffff&i;
			else
				laneCode=(0xffff&i)<<Short.SIZE;
			x=mapRenderer.toScreenX((short)laneCode,laneCode>>Short.SIZE);
			y=mapRenderer.toScreenY((short)laneCode,laneCode>>Short.SIZE,(byte)0);
			// Stacks wallTiles entries from the last down to index 1 at 12-pixel steps starting 10
			// below the cell; entry 0 is not drawn.
			for (int h=MapRenderer.wallTiles.length-2;h>=0;h--)
				renderer.addSubtexture(MapRenderer.wallTiles[h+1][horizontal],x,y+h*12+10,-1);
		}
	}
}
