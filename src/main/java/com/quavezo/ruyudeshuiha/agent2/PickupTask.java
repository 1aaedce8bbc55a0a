/*
 * Specialises CropWorkTask with a fixed node, target mask and growth step; its save and reference
 * methods only call the superclass, so it stores nothing beyond CropWorkTask.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import java.io.IOException;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Crop worker for crop type 1 at stages 3 and 4 (mask 24). It then sets its tile to stage 6 and takes the
 * wood type as its carried commodity.
 */
public class PickupTask extends CropWorkTask {
    /**
     * Read once when the class loads, so the wood id is the same for every instance.
     */
    private static final byte loadType = Commodities.woodType.id;

    public static final Schema TYPE = new PickupTaskType(PickupTask.class);

    @Override
    protected final byte currentNode() {
        return 1;
    }

    @Override
    protected final int getTargetMask() {
        // 24 is 1 << 3 | 1 << 4, one bit per matching stage.
        return 24;
    }

    @Override
    protected final void tickGrowth() {
        world.grid.setAge(position, 6);
        setSkill(loadType);
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {
        super.read(reader, version);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int version) throws IOException {
        super.readReferences(reader, version);
    }
}
