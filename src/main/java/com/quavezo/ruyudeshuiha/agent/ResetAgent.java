/*
 * Periodic agent that, on each wakeup, resets the counters of every Player in world.cells, calls
 * onEmptyD on the world's indexPool and schedules its own next wakeup with an interval of 25000.
 * It adds no saved fields, so its serialization methods only delegate to Agent.
 */
package com.quavezo.ruyudeshuiha.agent;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.player.Player;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Not frequent maintenance work
 */
public class ResetAgent extends Agent
{
    public static final Schema descriptor = new ResetAgentDescriptor(ResetAgent.class);

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int objectVersion) throws IOException
    {
        super.read(reader, objectVersion);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException
    {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int objectVersion) throws IOException
    {
        super.readReferences(reader, objectVersion);
    }

    @Override
    public final void onWakeup(int time, int repeatInterval)
    {
        Simulation world = this.world;

        // Reset counters
        for (Player player : world.cells)
        {
            // world.cells can hold null slots, and these are skipped.
            if (player != null)
            {
                player.counters.resetAll();
            }
        }
        world.indexPool.onEmptyD();

        // Reschedule
        int interval = 25000;
        // The next wakeup is requested from inside the handler, with a fixed 25000 rather than the
        // repeatInterval argument.
        this.scheduleWakeup(interval);
    }
}
