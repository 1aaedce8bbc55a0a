/*
 * Holds the per-cell state that only some map cells need, on top of the inherited player
 * occupancy: a lock bitmask, a building, a road node that is not saved, and four agent slots.
 * Agents enter through park and leave through remove. Both send slot 5 to the building and slots 0
 * to 4 to the agent fields. lock and unlock mark slots and sides with bits in lockMask. TileMap
 * takes these objects from a pool, stores the cell position in flags, and gives them back once
 * every field is empty again, so reset has to clear each field that emptiness check reads.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy;
import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;

import java.io.IOException;

import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class ExtendedTile extends PlayerOccupancy {
	/**
	 * Read once so checks can be skipped when assertions are off; TileMap also reads it when
	 * checking pooled tiles.
	 */
	static final boolean assertionsOff = !ExtendedTile.class
			.desiredAssertionStatus();

	public static final Schema TYPE = new ExtendedTileType(ExtendedTile.class);
	/**
	 * Transient, so write skips it and it is null after loading until set again.
	 */
	public transient TrafficNode roadNode;
	/**
	 * Bits 0 to 3 pair with agent slots 0 to 3: with assertions on, lock throws if such a bit is
	 * requested while its slot is occupied. getNeighbourMask reads these bits as locked sides.
	 */
	public byte lockMask;
	public Building building;
	/**
	 * Agent slots 0 to 3; index 4 in getSubTile and setSubTile reads and writes slot 0.
	 */
	public Agent subTile0;
	public Agent subTile1;
	public Agent subTile2;
	public Agent subTile3;

	@Override
	public final void reset() {
		// Clears every field of this class that TileMap.releaseIfEmpty checks, so a tile returned
		// to the pool starts empty.
		super.reset();
		this.lockMask = (byte) 0;
		this.roadNode = null;
		this.building = null;
		this.subTile0 = null;
		this.subTile1 = null;
		this.subTile2 = null;
		this.subTile3 = null;
	}

	/**
	 * Counts occupied agent slots 0 to 3, giving 0 to 4; the building is not counted.
	 */
	public final int countPlayers() {
		int i = 0;
		if (this.subTile0 != null) {
			i = 0 + 1;
		}
		if (this.subTile1 != null) {
			i += 1;
		}
		if (this.subTile2 != null) {
			i += 1;
		}
		if (this.subTile3 != null) {
			i += 1;
		}
		return i;
	}

	/**
	 * Slot 5 means the building: the result is building.accepts(agent), or false when there is no
	 * building. Any other slot succeeds only if it is empty, so an occupied slot returns false and
	 * the agent already there stays. Indices outside 0 to 5 throw from getSubTile.
	 */
	public final boolean park(int subTile, Agent agent) {
		boolean result = false;
		if (subTile == 5) {
			if (this.building != null) {
				if (!assertionsOff && this.building == null) {
					throw new AssertionError(
							"Try to park on tile without building, xy="
									+ Directions.formatPoint(this.flags));
				}
				result = this.building.accepts(agent);
			}
		} else if (getSubTile(subTile) == null) {
			setSubTile(subTile, agent);
			result = true;
		}
		return result;
	}

	/**
	 * Undoes park. -1 does nothing and 5 hands the agent to building.deliver. Any other index
	 * clears that slot after checking, with assertions on, that the stored agent is the one being
	 * removed.
	 */
	public final void remove(int subTile, Agent agent) {
		switch (subTile) {
		case -1:
			return;

		case 5:
			this.building.deliver(agent);
			return;

		default:
			if (!assertionsOff && getSubTile(subTile) != agent) {
				throw new AssertionError("Try to remove: " + agent
						+ " on subtile " + subTile + " with: "
						+ getSubTile(subTile));
			}
			setSubTile(subTile, null);
			return;
		}
	}

	/**
	 * Index 4 returns slot 0, and anything outside 0 to 4 throws IllegalArgumentException.
	 */
	public final Agent getSubTile(int subTile) {
		switch (subTile) {
		case 0:
			return this.subTile0;

		case 1:
			return this.subTile1;

		case 2:
			return this.subTile2;

		case 3:
			return this.subTile3;

		case 4:
			return this.subTile0;

		default:
			throw new IllegalArgumentException("subTile=" + subTile);
		}
	}

	private void setSubTile(int subTile, Agent agent) {
		switch (subTile) {
		case 0:
			this.subTile0 = agent;
			return;

		case 1:
			this.subTile1 = agent;
			return;

		case 2:
			this.subTile2 = agent;
			return;

		case 3:
			this.subTile3 = agent;
			return;

		case 4:
			this.subTile0 = agent;
			return;

		default:
			throw new IllegalArgumentException("subTile=" + subTile);
		}
	}

	/**
	 * Mask 0 always succeeds. Mask 32 succeeds only when the building is the agent's job, which
	 * requires the agent to be a LaborAgent. Any other mask succeeds only if none of its bits is
	 * already locked, and then ORs into lockMask; a partial overlap fails and sets no bit. For
	 * example, with lockMask 0b0001 the mask 0b0011 returns false, while 0b0010 gives 0b0011.
	 */
	public final boolean lock(int mask, Agent agent) {
		boolean result = true;
		int i;
		boolean assertionsDisabled;

		if (mask == 0) {
			result = true;
		} else if (mask == 32) {
			result = this.building != null
					&& this.building == ((LaborAgent) agent).job;
		} else {
			assertionsDisabled = assertionsOff;
			if ((assertionsDisabled) || ((mask & -128) == 0)) {
				if ((this.lockMask & mask) == 0) {
					// Only the four slot bits are checked against occupancy.
					for (i = 0; i < 4; i++) {
						assertionsDisabled = assertionsOff;
						if (!(assertionsDisabled) && ((1 << i) & mask) != 0
								&& getSubTile(i) != null) {
							throw new AssertionError("Not locked but occupied");
						}
					}
					this.lockMask = ((byte) (this.lockMask | mask));
				} else {
					result = false;
				}
			} else {
				throw new AssertionError("Illegal mask " + mask);
			}
		}

		return result;
	}

	/**
	 * Clears the given bits; 32 does nothing because lock never stores it. With assertions on,
	 * every bit must already be set: unlocking 0b0001 from 0b0101 leaves 0b0100, but unlocking
	 * 0b0010 throws.
	 */
	public final void unlock(int mask) {
		boolean assertionsDisabled;
		if (mask == 32) {
			return;
		}
		assertionsDisabled = assertionsOff;
		if ((assertionsDisabled) || ((~this.lockMask & mask) == 0)) {
			this.lockMask = ((byte) (this.lockMask & (mask ^ 0xFFFFFFFF)));
		} else {
			throw new AssertionError("Unlock of not locked bits: lockMask="
					+ this.lockMask + ", arg=" + mask);
		}
	}

	/**
	 * True only when a road node exists and belongs to the given player.
	 */
	public final boolean matchesRoadType(byte player) {
		if (this.roadNode == null || this.roadNode.player != player) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String toString() {
		return "EXTTILE::" + Directions.formatPoint(this.flags);
	}

	/**
	 * Sends the position from flags, both player values, the claimant, and the road owner (0 when
	 * there is no road node). A tile whose flags still hold the sentinel -268435457 fails the
	 * assertion.
	 */
	public final void render(GroupMessageHandler renderer) {
		if (renderer != null) {
			if (assertionsOff || this.flags != -268435457) {
				renderer.sendIntBytes(this.flags, this.player1, this.player2, claimant,
						this.roadNode == null ? (byte) 0 : this.roadNode.player);
			} else {
				throw new AssertionError();
			}
		}
	}

	/**
	 * Field order here must match read exactly; roadNode is not written.
	 */
	@Override
	public final void write(OutputWriter out) throws IOException {
		super.write(out);
		// Written as a single byte so that readByte in read matches it.
		out.output.write(this.lockMask);
		out.refs.writeObject(this.building);
		out.refs.writeObject(this.subTile0);
		out.refs.writeObject(this.subTile1);
		out.refs.writeObject(this.subTile2);
		out.refs.writeObject(this.subTile3);
	}

	@Override
	public final void read(InputReader in, int dataVersion)
			throws IOException {
		// Inherited fields come first, as in write; roadNode is left as it was.
		super.read(in, dataVersion);
		this.lockMask = in.input.readByte();
		this.building = ((Building) in.refs.readObject(Building.class));
		this.subTile0 = ((Agent) in.refs.readObject(Agent.class));
		this.subTile1 = ((Agent) in.refs.readObject(Agent.class));
		this.subTile2 = ((Agent) in.refs.readObject(Agent.class));
		this.subTile3 = ((Agent) in.refs.readObject(Agent.class));
	}
}
