package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.engine.resource.ResourceObject;
import java.io.IOException;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Timed worker that works 24 time units in mode 1. It then sets flag 6 on its tile and takes the
 * wood type as its carried commodity.
 */
public class PickupTask extends TimedWorker {
    /**
     * Resolved once, when the class initialises.
     */
    private static final byte loadType = ResourceObject.woodType.id;

    public static final Schema TYPE5 = new PickupTaskType(PickupTask.class);

    @Override
    protected final byte getWorkMode() {
        return 1;
    }

    @Override
    protected final int getWorkDuration() {
        return 24;
    }

    @Override
    protected final void onWorkDone() {
        world.map.setTileFlag(position, 6);
        setSkill(loadType);
    }

    @Override
    public final void writeHeader(OutputWriter writer) throws IOException {
        super.writeHeader(writer);
    }

    @Override
    public final void readHeader(InputReader reader, int version) throws IOException {
        super.readHeader(reader, version);
    }

    @Override
    public final void writeState(OutputWriter writer) throws IOException {
        super.writeState(writer);
    }

    @Override
    public final void readState(InputReader reader, int version) throws IOException {
        super.readState(reader, version);
    }
}
