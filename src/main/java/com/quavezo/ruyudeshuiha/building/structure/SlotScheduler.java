/*
 * A Machine holding six per-slot byte counters that are mirrored into the world timer while the
 * machine is locked. syncHistory picks the next slot with a positive counter, round-robin from the
 * current one, and consumes one unit of it. getData then asks the owning player to create a piece
 * for that slot at the first direction that can be bumped and is not locked on this tile. The
 * counters and the current slot are saved in that order.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.RobotSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.map.tile.Direction;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class SlotScheduler extends Machine {
    public static final Schema TYPE17 = new SlotSchedulerFactory(SlotScheduler.class);
    /**
     * Six counters, indexed 0 to 5. computeBinPosition sets a counter and syncHistory takes one
     * unit from it.
     */
    private byte[] slots = new byte[6];
    /**
     * -1 means no slot is chosen. syncOutbound reports this value, and syncHistory replaces it on
     * each call.
     */
    private byte current = -1;

    @Override
    public final IngredientSite notifyStaff() {
        // Both this method and getType cast the site table entry to RobotSite, so this typeIndex
        // must refer to a RobotSite entry or a ClassCastException follows.
        return (RobotSite)Sites.ALL_SITES[this.typeIndex];
    }

    @Override
    public final Site getType() {
        return (RobotSite)Sites.ALL_SITES[this.typeIndex];
    }

    @Override
    public final void lock() {
        super.lock();
        for (byte i = 0; i < 6; i++)
            syncSlot(i);
    }

    private void syncSlot(byte index) {
        // Changes reach the timer only while locked; lock() resends all six.
        if (this.locked)
            this.world.timer.writeShortValue(this.id, index, (short) slots[index]);
    }

    public final void computeBinPosition(byte index, byte value) {
        // There is no range check, so an index outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        slots[index] = value;
        syncSlot(index);
    }

    @Override
    public final byte syncOutbound() {
        return this.current;
    }

    @Override
    protected final boolean syncHistory() {
        byte index = -1;
        // The scan starts one past current and wraps around. With current -1, i = 1 checks slot 0
        // first; with current 4 the order is 5, 0, 1, 2, 3, 4. If no counter is positive, current
        // becomes -1 and the method returns false.
        for (byte i = 1; i <= 6; i++) {
            final byte out = (byte)((current + i) % 6);
            if (slots[out] > 0) {
                slots[out]--;
                syncSlot(out);
                index = out;
                break;
            }
        }

        this.current = index;
        return this.current != -1;
    }

    @Override
    protected final boolean getData() {
        final int position = this.position;
        byte pickAt = -1;
        // Directions 0 to 3 are tried in order. The first one that canBump accepts and whose bit
        // is clear in the tile's lockMask, or any bumpable direction when the tile is null, is
        // chosen.
        for (byte i = 0; i < 4; i++) {
            if (this.world.grid.canBump(position, Direction.toBitMask(i))) {
                // The same tile is looked up on every pass: the row comes from the upper 16 bits
                // of position and the column from the low 16 bits read as a short.
                final ExtendedTile tile = this.world.grid.tiles3[this.world.grid.width * (position >> 16) + (short) position];
                if (tile == null || (tile.lockMask & (1 << i)) == 0) {
                    pickAt = i;
                    break;
                }
            }
        }

        if (pickAt != -1) {
            // Passes current, the slot chosen by the most recent syncHistory call.
            this.world.cells[this.cell].createPiece(this.current, this.position, pickAt, null);
            return true;
        } else return false;
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
        // All six slot bytes are written, then current. read fills the existing six-byte array in
        // the same order.
        writer.writeBytes(slots);
        writer.output.write(current);
    }

    @Override
    public final void read(InputReader reader, int schemaVersion) throws IOException {
        super.read(reader, schemaVersion);
        reader.readBytes(slots);
        current = reader.input.readByte();
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int schemaVersion) throws IOException {
        super.readReferences(reader, schemaVersion);
    }
}
