/*
 * Selection tool tile. onPressed begins a selection by clearing the action list. setHandler and
 * setListener either select a linked tower or firm at once or react to an unlinked one, and
 * setIndex adds tooltip entries for the tapped tile. onDetach then acts on what was collected, but
 * only while selecting still holds. The controller in container decides what counts as linked, and
 * debug mode treats everything as linked. While target is set, draw marks each path tile within
 * the target's primary site capacity.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.help.tooltip.HelpItem;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.menu.MessageBox2;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.ui.menu.RobotInfoButton;
import com.quavezo.ruyudeshuiha.building.site.Site;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetSmall;

import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

public final class ToolSelectScreen extends Tile
{
	/**
	 * Read from string resources once for the class; onStart puts it in the HUD.
	 */
	private static final CharSequence startText = TextUtil.resources.getString(R.string.tool_select_start);
	public Firm target;
	/**
	 * Set by onPressed and cleared by a direct tower or firm selection, so a direct selection
	 * keeps onDetach from also opening the panel.
	 */
	private boolean selecting;
	/**
	 * Collects help entries and info buttons for the current press; onPressed empties its
	 * actionButton list.
	 */
	private ActionPanel toolItem = new ActionPanel(null, TextUtil.resources.getText(R.string.tool_select));
	
	@Override
	public final Subtexture getSubtexture()
	{
		return GameTextures.toolSelectIcon;
	}
	
	@Override
	public final boolean isSelectable()
	{
		return true;
	}
	
	@Override
	public final boolean isFocusable()
	{
		return true;
	}
	
	@Override
	public final boolean isDragging()
	{
		return true;
	}
	
	@Override
	public final void setHandler(Tower tower)
	{
		// A linked tower, or any tower in debug mode, is selected at once.
		if (container.linksWith(tower) || AppConfig.debugEnabled)
		{
			SoundEffects.buttonSound.play(1.0F);
			
			container.selectTower(tower);
			this.selecting = false;
		}
		else
		{
			final GameController controller = container;
			final ActionPanel panel = this.toolItem;
			final HelpItem tip = TooltipRegistry.letterItems[tower.type2];
			// Entries build up until the next onPressed resets them. letterItems needs a slot for
			// every tower type.
			panel.actionButton.add(tip);
			
			// The info button is the controller's single dragState button, so its robotInfo always
			// points at the latest tower added.
			if (GameClient.instance.transport.linksWith(tower) || AppConfig.debugEnabled)
			{
				final RobotInfoButton infoButton = controller.dragState;
				infoButton.robotInfo = tower;
				panel.actionButton.add(infoButton);
			}
		}
	}

	@Override
	public final void setListener(Firm firm)
	{
		// An unlinked firm outside debug mode only gets a message box, and selecting stays as it
		// was.
		if (!container.linksWith(firm) && !AppConfig.debugEnabled)
		{
			MessageBox2.show(TextUtil.resources.getString(R.string.tool_select_enemy),
					TextUtil.resources.getString(R.string.tool_select_enemy_text));
		}
		else
		{
			SoundEffects.buttonSound.play(1.0F);
			
			container.selectFirm(firm);
			this.selecting = false;
		}
	}
	
	@Override
	public final void setIndex(int i)
	{
		GameClient.instance.simulation.tileMap.dumpTile(i);
		// bits 9..12 of the tile value hold the tile's tooltip kind
		final byte kind = (byte) (GameClient.instance.simulation.tileMap.getTile(i) >>> 9 & 0xf);
		// Kind 0 adds nothing. Any other kind hides the detail view and adds an entry only if
		// rankItems has one; for example, a tile value of 0x600 gives kind 3.
		if (kind != 0)
		{
			GameClient.instance.transport.hideDetail();
			if (TooltipRegistry.rankItems[kind] != null)
			{
				final ActionPanel panel = this.toolItem;
				final HelpItem tip = TooltipRegistry.rankItems[kind];
				panel.actionButton.add(tip);
			}
		}
	}
	
	@Override
	public final void onPressed()
	{
		this.selecting = true;
		this.target = null;
		this.toolItem.actionButton.clear();
	}
	
	@Override
	public final void onDetach()
	{
		// Acts only when the press is still selecting and at least one entry was collected.
		if (this.selecting && this.toolItem.actionButton.count != 0)
		{
			SoundEffects.buttonSound.play(1.0F);
			
			final ActionPanel panel = this.toolItem;
			final int count = panel.actionButton.count;
			if (count != 0)
			{
				// a single entry is activated directly, several open the panel
				if (count == 1)
				{
					panel.actionButton.getFirstItem().onClick();
				}
				else
				{
					panel.show();
				}
			}
		}
	}
	
	@Override
	public final void onStart()
	{
		GameClient.instance.transport.hud.setText(startText);
	}
	
	@Override
	public final void onResume()
	{
		// Resuming drops the highlight target, so draw stops overlaying range tiles.
		this.target = null;
	}
	
	@Override
	public final void draw(DrawPipe pipe, PathRow[] pathRows, PathFinder pathFinder)
	{
		super.draw(pipe, pathRows, pathFinder);
		
		if (this.target != null)
		{
			final Site basePlan = this.target.getPrimaryKind();
			// Without a primary site there is no range, so only the base drawing is done.
			if (basePlan == null) return;
			
			final int origin = this.target.tileId;
			final int range = basePlan.capacity;

			for (final PathRow row : pathRows)
			{
				// marks the end of the used rows
				if (row.startX == -268435457) break;

				// Each row steps through tile ids in one of four directions by adding a packed
				// delta, and it stops on reaching endX, which is not visited.
				final int delta = Directions.PACKED_DIRS4[row.direction];
				final int end = row.endX;
				
				for (int tileId = row.startX;
						tileId != end; tileId += delta)
				{					
					// The low 16 bits of a tile id, read as a signed short, give one coordinate;
					// the bits above 16 give the other.
					final int screenX = pathFinder.toScreenX((short) tileId, tileId >> 16);
					final int screenY = pathFinder.toScreenY((short) tileId, tileId >> 16,
							pathFinder.cell.getLevel((short) tileId, tileId >> 16));
					
					// Only tiles within capacity of the target's tile get a sprite. With capacity
					// 2, tiles one or two grid steps away are marked, and a diagonal neighbour
					// counts as 2.
					if (Directions.manhattanDistance(origin, tileId) <= range)
					{
						// The sprite index is the low five bits of the tile value, passed through
						// rotateSlope.
						pipe.addSubtexture(SpriteSetSmall.debrisSprites[pathFinder.rotateSlope((byte) (GameClient.instance.simulation.tileMap.getTile(tileId) & 0x1f))],
								screenX, screenY, 2105376);
					}
				}
			}
		}
	}
}
