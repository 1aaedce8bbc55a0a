/*
 * A staffed bin that, on each active wakeup after the superclass runs, first rates nearby opposing
 * units into a warning level when rankFlag is set. It then sends its first energetic reserved
 * worker toward the nearest tile holding an opposing worker, and marks itself pending when the
 * inputs cannot be satisfied. Steps onto the bin and moves off it redirect that same worker toward
 * the moving site. Credits are handed out by takeCredits and restocked ten at a time from consumed
 * inputs, and onResult clears the pending mark.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.android.util.Directions;

import java.io.IOException;

public class Pager extends BinFirm {

    public static final Schema TYPE16 = new PagerFactory(Pager.class);
    /**
     * A single static filter is shared by every Pager. Its ownerIndex is overwritten before each
     * search, so any search must set it first.
     */
    private static final ValidPageFilter filter = new ValidPageFilter();
    /**
     * Stored and saved as a byte; takeCredits adds 10 per successful restock and subtracts what it
     * hands out.
     */
    private byte credits;
    /**
     * Set when canSatisfy fails during a staffed wakeup, cleared in onResult, and persisted by
     * write and read.
     */
    private boolean pending;

    @Override
    public final void onWakeup(int now, int elapsed) {
        super.onWakeup(now, elapsed);
        if (!active)
            return;
        // rankFlag is set to true by the initializer at the end of this class.
        if (rankFlag) {
            final UnitList enemies = world.cells[cell].opponent().unitTable;

            // Rate the threat from nearby opposing units
            final int myPosition = position;
            final byte baseType = Sites.BASE.index;
            final byte guardType = Sites.GUARD.index;
            int warCount = 0;
            byte warMode = 0;
            // A BASE-type unit within Manhattan distance 25 ends the scan with mode 3. A GUARD
            // unit adds 3 and any other unit adds 1. Example: one guard gives warCount 3, so mode
            // 2; two ordinary units give 2, so mode 1.
            for (int i = 0; i < enemies.count; i++) {
                final BinFirm other = enemies.items[i];
                if (Directions.manhattanDistance(myPosition, other.position) <= 25) {
                    if (other.typeIndex == baseType) {
                        warMode = 3;
                        break;
                    } else if (other.typeIndex == guardType) {
                        warCount += 3;
                    } else warCount++;
                }
            }

            if (warMode == 0) {
                if (warCount >= 3) warMode = 2;
                else if (warCount > 0) warMode = 1;
            }

            // Update warning level
            switch (warMode) {
                // Modes 0 and 1 both give level 0, so one or two ordinary units raise nothing.
                // Level 1 needs a warCount of at least 3, and level 2 needs a base nearby.
                case 0:
                    setLevel((byte) 0);
                    break;
                case 1:
                    setLevel((byte) 0);
                    break;
                case 2:
                    setLevel((byte) 1);
                    break;
                case 3:
                    setLevel((byte) 2);
                    break;
            }
        }

        // Staff locally
        final Worker staffer = findWorker();
        if (staffer != null) {
            final TileMap world = this.world.grid;
            final int myPosition = this.position;
            // The owner is set to this player's side so that only tiles with workers from other
            // sides match.
            filter.ownerIndex = this.world.cells[cell].side;
            final int found = world.findNearest(myPosition, filter);
            // Only a result different from this constant is decoded into a tile and used.
            if (found != -268435457) {
                // The upper 16 bits give the row and the low 16 bits, read as a short, give the
                // column. Example: found = (3 << 16) | 5 with width 40 gives index 125.
                final ExtendedTile tile = world.tiles3[world.width * (found >> 16) + (short) found];
                final byte mySide = this.world.cells[cell].side;
                Agent target;
                // The sub-tiles are checked in order 0 to 3, and the first Worker whose side
                // differs from ours is taken, the same side test the filter applied.
                if (tile.subTile0 instanceof Worker && tile.subTile0.cell != mySide)
                    target = tile.subTile0;
                else if (tile.subTile1 instanceof Worker && tile.subTile1.cell != mySide)
                    target = tile.subTile1;
                else if (tile.subTile2 instanceof Worker && tile.subTile2.cell != mySide)
                    target = tile.subTile2;
                else if (tile.subTile3 instanceof Worker && tile.subTile3.cell != mySide)
                    target = tile.subTile3;
                else target = null;
                assert target != null; // Must exist
                staffer.assignTarget(target);
            }

            // Are there any ammunitions available?
            if (!canSatisfy(Commodities.ids))
                pending = true;
        }
    }

    @Override
    public final void onStep(PhysicalAgent site) {
        // onStep retargets after the superclass step, while tryMove retargets before
        // super.tryMove, so the worker is redirected even when the move fails.
        super.onStep(site);
        propagate(site);
    }

    @Override
    public final boolean tryMove(PhysicalAgent site, int direction, boolean stroll) {
        propagate(site);
        return super.tryMove(site, direction, stroll);
    }

    private void propagate(PhysicalAgent site) {
        final Worker staffer = findWorker();
        if (staffer != null)
            staffer.assignTarget(site);
    }

    private Worker findWorker() {
        // Takes the first reservation, in staffBins order, whose agent has energy for work. Every
        // non-null agent is cast to Worker, so a reserved agent of another type would throw
        // ClassCastException.
        for (Order reservation : staffBins) {
            if (reservation.agent != null) {
                final Worker agent = (Worker) reservation.agent;
                if (agent.hasEnergyForWork()) return agent;
            }
        }
        return null;
    }

    /**
     * A restock is tried only when credits fall short. Example: with credits 4 and demand 6, a
     * successful consumeInputs raises credits to 14, hands out 6 and leaves 8; if it fails, 4 are
     * handed out and 0 remain. A demand of 0 returns 0.
     */
    public final int takeCredits(int demand) {
        // Try auto restock
        if (credits < demand && consumeInputs(Commodities.ids)) credits += 10;

        // Satisfy request
        final int available = Math.min(demand, credits);
        credits -= available;
        return available;
    }

    @Override
    public final void onResult(Reservation reservation) {
        super.onResult(reservation);
        // Clearing pending here lets a later wakeup set it again if the inputs are still missing.
        pending = false;
    }

    /**
     * Uses the same test as findWorker but counts every matching reservation instead of stopping
     * at the first.
     */
    public final int countActiveWorkers() {
        int result = 0;
        for (Order reservation : staffBins)
            if (reservation.agent != null && ((Worker) reservation.agent).hasEnergyForWork())
                result++;
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
        // Pending is written before credits, matching the order read uses.
        writer.output.writeBoolean(pending);
        writer.output.write(credits);
    }

    @Override
    public final void read(InputReader reader, int schemaVersion) throws IOException {
        super.read(reader, schemaVersion);
        pending = reader.input.readBoolean();
        credits = reader.input.readByte();
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int schemaVersion) throws IOException {
        super.readReferences(reader, schemaVersion);
    }

    { // Constructor
        // An instance initializer runs for every constructor, including the no-argument one
        // PagerFactory.create uses.
        this.rankFlag = true;
    }
}
