/*
 * Supplies the fallback move and the delay for behaviors that act on tiles. pickFallback looks up
 * the extended tile at the given index. A claimed tile yields the claimant's action; otherwise a
 * move is drawn from the tile's allowed-direction bits for the agent's cell, at random among all
 * four moves when no bit is set. The delay is 4000 off roads and 2000 on them.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import pka.android.util.RandomUtil;

public abstract class InteractBehavior extends BaseBehavior
{
	@Override
	public final ActivityMarker pickFallback(final Agent agent, final int index, final byte orientation,
                                             final ActivityDef activity, final boolean force)
	{
		ActivityMarker result = activity;
		final TileMap tiles = agent.world.grid;
		// The index packs the row into the high 16 bits and the column into the low 16; for
		// example, 0x00030005 on a map of width 100 reads tile 305.
		final ExtendedTile t = tiles.tiles3[tiles.width * (index >> 16) + (short)index];
		
		if (t.claimant >= 0)
			result = agent.pickActionFor(t, t.claimant);
        else
        {
			final byte directions = t.getPlayerValue(agent.cell);

			if (directions == 0)
				result = ActivityConstants.MOVE_ACTIONS[RandomUtil.random.nextInt(4)];
            else if (t.roadNode == null)
            {
				// Off a road, one random allowed direction is tried, and if the agent cannot
				// follow it the default pick is used.
				final ActivityDef move = ActivityConstants.MOVE_ACTIONS[RandomUtil.randomDirection(directions)];
				result = move;
				
				if (!agent.followAction(move))
					result = agent.pickDefaultAction(null);
			}
            else
            {
				// Try the allowed directions starting from a random one.
				for (byte start = (byte)RandomUtil.random.nextInt(4), i = 0; i < 4; i++)
					if (((1 << (start + i) % 4) & directions) != 0)
					{
						// Bit k of directions allows MOVE_ACTIONS[k]. With start 2 and bits 0101,
						// direction 2 is tried and then 0. If none can be followed, the incoming
						// activity is returned unchanged.
						final ActivityDef move = ActivityConstants.MOVE_ACTIONS[(start + i) % 4];
						if (agent.followAction(move))
							return move;
					}
			}
		}
		
		return result;
	}
	
	@Override
	public final short getDelay(final Agent agent)
	{
		return (agent.world.grid.obtainExtendedTile(agent.position).roadNode == null) ? (short)4000 : (short)2000;
	}
}
