/*
 * Farmer worker that starts in the Deciding state, plants and harvests around a Mine's farm site,
 * and restores its state by FarmerState name. It saves no fields of its own.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.building.structure.Mine;
import com.quavezo.ruyudeshuiha.agent.state.State;
import java.io.IOException;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class FarmerJob extends LaborAgent
{
    /**
     * SowingState and HarvestingState keep returning these activities until the step does its
     * work.
     */
    public static final ActivityDef SOW_ACTION = ActivityType.SOW.activity;
    public static final ActivityDef HARVEST_ACTION = ActivityType.HARVEST.activity;
    public static final Schema FACTORY = new FarmerJobFactory(FarmerJob.class);

    @Override
    public final void reset() {
        super.reset();
        setWorld(FarmerState.Deciding);
    }

    @Override
    public final State stateFromName(String cls) {
        return FarmerState.valueOf(cls).behavior;
    }

    public final byte currentNode() {
        // Crop type of the employer's farm site, or -1 when the employer is not a Mine;
        // SowingState plants nothing on -1.
        return job instanceof Mine ? ((Mine)job).getFarmSite().resource : -1;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int i) throws IOException {
        super.read(reader, i);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int i) throws IOException {
        super.readReferences(reader, i);
    }
}
