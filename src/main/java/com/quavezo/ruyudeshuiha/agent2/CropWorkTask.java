/*
 * Base for crop workers that go to a tile near their employer and gather there. seekTarget
 * searches the employer's range for a tile whose crop and stage fit the subclass, reserves it and
 * stores it in searchResult for CropWorkState. Subclasses supply the crop type, stage mask and
 * growth step; the work countdown is the one field this class saves.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.game.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import java.io.IOException;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public abstract class CropWorkTask extends LaborAgent
{
    public static final ActivityDef GATHER_ACTION = ActivityType.GATHER.activity;
    public static final Schema FACTORY = new CropWorkTaskFactory(CropWorkTask.class);
    /**
     * Countdown of gather steps, set and decremented by CropWorkState and saved as a single byte.
     */
    byte workTimer;

    protected abstract byte currentNode();
    /**
     * Bit n set means growth stage n is wanted; -1 accepts every stage.
     */
    protected abstract int getTargetMask();
    protected abstract void tickGrowth();

    @Override
    public final void reset() {
        super.reset();
        // New workers start by finding an employer.
        setWorld(WorkerState2.FindingEmployer);
    }

    @Override
    public final State stateFromName(String s) {
        // Restores a saved state by enum name; Enum.valueOf throws IllegalArgumentException for an
        // unknown name.
        return WorkerState2.valueOf(s).behavior;
    }

    // free tile (bits 17-20) holding this crop (bits 9-12) at a wanted stage (bits 13-16)
    public final boolean isTargetAt(int loc)
    {
		final int tile = world.grid.getTile(loc);
        byte b = (byte)(tile >>> 17 & 0xf);
        if (b == 0)
        {
		b = (byte)(tile >>> 9 & 0xf);
			if (b == currentNode())
			{
				// Example: stage 3 with mask 0b1000 gives 8 & 8, a target; with mask 0b0100 it is
				// not.
				return (1 << (byte)(tile >>> 13 & 0xf) & getTargetMask()) != 0;
			}
        }
        return false;
    }

	// picks the first unlocked target in range, else the first locked one
	public final void seekTarget()
	{
		// Runs before the job check, which then decides whether to search at all.
		hasValidJob();
		if (job == null)
		{
			// Without an employer, no tile is recorded and nothing is reserved.
			searchResult = -268435457;
			return;
		}
		PathFinder pathFinder = world.grid.helper;
		byte cropType = currentNode();
		int targetMask = getTargetMask();
		final int loc = job.position;
		final short range = job.getType().capacity;
		assert cropType != 0;
		// Seeds the area search at the employer's position, limited to its capacity.
		pathFinder.grid.push(loc, 0, range);
		final TileMap tileMap = pathFinder.map;
		int found;
		search:
		{
			int firstLocked = -268435457;
			// With every stage wanted the stage test is dropped; otherwise both loops match the
			// same tiles in the order pop returns them.
			if (targetMask == -1)
			{
				while (true)
				{
					found = pathFinder.grid.pop();
					if (found == -268435457)
					{
						break;
					}
					final int tile = tileMap.getTile(found);
					if ((byte)(tile >>> 9 & 0xf) == cropType && (byte)(tile >>> 17 & 0xf) == 0)
					{
						// Tiles with lock bit 6 set are only kept as a fallback; the first
						// unlocked match ends the search.
						if (!tileMap.isLockedBit(found, 6))
						{
							break search;
						}
						if (firstLocked == -268435457)
						{
							firstLocked = found;
						}
					}
				}
			}
			else
			{
				while (true)
				{
					found = pathFinder.grid.pop();
					if (found == -268435457)
					{
						break;
					}
					final int tile = tileMap.getTile(found);
					if ((byte)(tile >>> 9 & 0xf) == cropType && (1 << (byte)(tile >>> 13 & 0xf) & targetMask) != 0
							&& (byte)(tile >>> 17 & 0xf) == 0)
					{
						if (!tileMap.isLockedBit(found, 6))
						{
							break search;
						}
						if (firstLocked == -268435457)
						{
							firstLocked = found;
						}
					}
				}
			}
			// With no unlocked match, fall back to the first locked one, or to no tile.
			found = firstLocked;
		}
		searchResult = found;
		// If nothing is found, a purchase is counted against the employer and nothing is reserved.
		if (searchResult == -268435457)
		{
			job.countPurchase();
			return;
		}
		reserve(searchResult);
	}

    @Override
    public void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        // Written after the superclass fields; read must take them in the same order.
        byte b = workTimer;
        writer.output.write(b);
    }

    @Override
    public void read(InputReader reader, int i) throws IOException
    {
        super.read(reader, i);
        workTimer = reader.input.readByte();
    }

    @Override
    public void writeReferences(OutputWriter writer) throws IOException
    {
        super.writeReferences(writer);
    }

    @Override
    public void readReferences(InputReader reader, int i) throws IOException
    {
        super.readReferences(reader, i);
    }
}
