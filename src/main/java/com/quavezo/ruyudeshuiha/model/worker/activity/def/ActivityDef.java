/*
 * Describes one worker activity: a six-entry slot table, a kind, a use limit (maxCount), a
 * follow-up id, and the name and id that ActivityType assigns. The static initializer precomputes
 * two tables over 16 headings. CHAIN_TABLE lists the headings passed when turning from one heading
 * to another, and ROTATION_TABLE lists all 16 headings starting from each one. lookup reads a slot
 * while the count is under the limit, and getFrames turns a slot value into a chain of headings.
 * Serialization writes only the id; reading goes through SERIALIZER, which returns the shared
 * definition for that id.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;
import java.lang.reflect.Array;

public class ActivityDef implements ActivityMarker, Serializable2 {
    /**
     * Set when assertions are disabled; in that case the constructor accepts slot arrays of any
     * length.
     */
    private static boolean assertionsDisabled = (!ActivityDef.class.desiredAssertionStatus());
    /**
     * Shared array instances: every definition built from DEFAULT_LIMITS or DEFAULT_ORDER holds
     * the same array, so writing into one changes them all.
     */
    public static byte[] DEFAULT_LIMITS = new byte[]{7, 7, 7, 7, 7, 7};
    public static byte[] DEFAULT_ORDER = new byte[]{3, 0, 1, 2, 3, 3};
    public static final byte[][][] CHAIN_TABLE;
    public static final byte[][] ROTATION_TABLE;
    public static final Schema SERIALIZER;
    public byte kind;
    public String name;
    public byte next;
    /**
     * Stays -1 until an ActivityType constant assigns its ordinal; write emits this byte.
     */
    public byte id;
    /**
     * lookup returns -1 once the count reaches this value.
     */
    byte maxCount;
    private byte[] slots;

    static {
        // For each pair of the 16 headings, the headings passed when turning the shorter way.
        int[] dimensions = {16, 16};
        // Creates a 16 by 16 grid of byte-array references; the loops below fill each cell.
        byte[][][] chains = (byte[][][]) Array.newInstance(byte[].class, dimensions);
        for (byte from = 0; from < 16; from++) {
            for (byte to = 0; to < 16; to++) {
                byte[] chain;
                if (from == to) {
                    // Turning to the current heading yields a one-element chain, so no chain is
                    // ever empty.
                    chain = new byte[]{to};
                } else {
                    // Counts clockwise steps. For example, from 2 to 5 the distance is 3 and the
                    // chain is 3, 4, 5. From 2 to 14 the distance is 12, so the else branch walks
                    // the other way and gives 1, 0, 15, 14. A distance of exactly 8 also takes the
                    // decreasing branch.
                    int distance = (to - from + 16) % 16;
                    if (distance < 8) {
                        chain = new byte[distance];
                        for (int k = 0; k < distance; k++) {
                            chain[k] = (byte) ((from + k + 1) % 16);
                        }
                    } else {
                        chain = new byte[16 - distance];
                        for (int k = 0; k < 16 - distance; k++) {
                            chain[k] = (byte) ((from - k + 16 - 1) % 16);
                        }
                    }
                }
                chains[from][to] = chain;
            }
        }
        CHAIN_TABLE = chains;
        byte[][] rotations = new byte[16][];
        for (byte start = 0; start < 16; start++) {
            // Row start holds start, start + 1, and so on, wrapping at 16; for example, row 14
            // begins 14, 15, 0, 1.
            byte[] row = rotations[start] = new byte[16];
            for (int k = 0; k < 16; k++) {
                row[k] = (byte) ((start + k) % 16);
            }
        }
        ROTATION_TABLE = rotations;
        SERIALIZER = new ActivityDefSerializer(ActivityDef.class);
    }

    public ActivityDef(byte kind, byte maxCount, byte next, byte[] slots) {
        this.id = (byte) -1;
        this.maxCount = (byte) 4;
        this.next = (byte) -1;
        this.kind = (byte) 0;
        // With assertions enabled, a slot array that is not six long throws AssertionError.
        if (assertionsDisabled || slots.length == 6) {
            this.slots = slots;
            this.kind = kind;
            this.maxCount = maxCount;
            this.next = next;
            return;
        }
        throw new AssertionError("Array len=" + slots.length);
    }

    public ActivityDef(byte[] slots) {
        this((byte) 0, (byte) 4, (byte) -1, slots);
    }

    public final byte lookup(int slot, int count) {
        // Returns -1 when the count has reached maxCount or the slot lies past the table;
        // otherwise it returns the stored slot value.
        return (count >= this.maxCount || slot >= this.slots.length) ? (byte) -1 : this.slots[slot];
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Chooses a target heading and returns the turn chain from the current heading to it. A
     * heading of 16 or more is treated as no heading, and the target's one-element chain is
     * returned.
     */
    public byte[] getFrames(byte slotValue, byte heading, byte rotation) {
        int target;
        if (slotValue == (byte) 8) {
            // Slot value 8 aims at (rotation × 4 + 10) mod 16; for example, rotation 1 gives 14.
            target = (byte) (((rotation << 2) + 10) % 16);
        } else if (slotValue >= (byte) 4) {
            // Slot values from 4 upward, other than 8, keep the current heading, or use 0 when
            // there is none.
            target = heading < (byte) 16 ? heading : 0;
        } else {
            // Slot values 0 to 3 map to every fourth heading; for example, 3 gives 12.
            target = slotValue << 2;
        }
        if (heading >= (byte) 16) {
            return CHAIN_TABLE[target][target];
        }
        return CHAIN_TABLE[heading][target];
    }

    @Override
    public void write(OutputWriter objectOutput) throws IOException {
        // Writes only the id, so reading it back depends on ActivityType keeping the same constant
        // order.
        objectOutput.output.write(this.id);
    }

    @Override
    public void read(InputReader objectInput, int i) {
        // Instances are never read in place; SERIALIZER returns the shared definition instead.
        throw new IllegalAccessError();
    }
}
