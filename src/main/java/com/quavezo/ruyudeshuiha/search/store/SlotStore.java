/*
 * Keeps numbered save slots as private files, each holding a small header record followed by the
 * gzip-compressed simulation graph. saveSlot serializes into a shared in-memory buffer, stamps a
 * header with a checksum over the compressed bytes, and writes header then payload. loadSlot and
 * handle both start by reading that header through readSlot; loadSlot then reads the rest of the
 * same stream as the simulation. The codec used for headers and payloads is filled once by the
 * static initializer, so every registered type is known before any slot is read or written.
 */
package com.quavezo.ruyudeshuiha.search.store;

import android.content.Context;

import com.quavezo.ruyudeshuiha.tiles.Record;
import com.quavezo.ruyudeshuiha.tiles.RecordHandler;
import com.quavezo.ruyudeshuiha.engine.Simulation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pka.android.lowlevel.DebugLog;
import pka.android.error.WrappedError;
import pka.android.input.GestureState;
import pka.io.Codec;
import app.serial.graph.GraphWriter;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.grid.GridPath;

public class SlotStore extends RecordHandler
{
    /**
     * Shared singleton; because of this, the one buffer below is shared by all callers and
     * serialize locks it.
     */
    public final static SlotStore INSTANCE = new SlotStore();

    /**
     * Must be set before any slot method runs; a null context fails with a NullPointerException on
     * the first file open.
     */
    public Context context;

    /**
     * Reused scratch space for compressed output, starting at 0x40000 (262144) bytes and growing
     * as needed.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream(0x40000);

    /**
     * Codec for both header records and simulation graphs; filled by the static block at the end
     * of the class.
     */
    public static final Codec serializers = new Codec((byte) 0);

    // Salt mixed into each slot's checksum.
    private static final byte[] MAGIC = { 0x00, 0x00, 0x00, 0x00 };



    /**
     * Fills records by index, so entry i always describes slot i and the array length decides how
     * many slots are probed.
     */
    @Override
    public final void handle(Record[] records)
    {
        for (int i = 0; i < records.length; ++i)
        {
            InputStream in = null;

            try
            {
                in = this.context.openFileInput(slotFileName(i));
                // Only the header is read; the compressed simulation after it is left unread
                // before the stream is closed.
                records[i] = SlotStore.readSlot(in);
            }
            catch (IOException ioex)
            {
                // A missing file or a header with the wrong version both leave the slot empty as
                // null; exceptions other than IOException propagate to the caller.
                records[i] = null;
            }
            finally
            {
                // Closing happens even after a failed read, and a failing close is ignored so the
                // next slot is still tried.
                if (in != null) try { in.close(); } catch (IOException ioex) {}
            }
        }
    }

    public final Simulation loadSlot(int slot)
    {
        try
        {
            // The header must be consumed first so the stream is positioned at the gzip data that
            // saveSlot wrote right after it.
            InputStream in = this.context.openFileInput(slotFileName(slot));

            // Read past the slot header; the compressed simulation follows it.
            SlotStore.readSlot(in);

            in = new GZIPInputStream(in);
            in = new BufferedInputStream(in);

            // Read uses the same codec that serialize wrote with, so a type missing from the
            // static registrations would fail here.
            Simulation sim = (Simulation) SlotStore.serializers.read(in, Simulation.class);
            sim.refresh();

            return sim;
        }
        catch (Throwable t)
        {
            // Any failure, including a version mismatch from readSlot, reaches the caller as a
            // WrappedError rather than a checked exception.
            throw new WrappedError(t);
        }
    }

    public final boolean saveSlot(Simulation sim, int slot)
    {
        try
        {
            // Serialization comes first because the checksum below is computed over the compressed
            // bytes.
            byte[] data = serialize(sim);

            Record record = new Record();

            record.key = sim.seed;
            record.label = sim.name;
            record.enabled = sim.randomized;
            record.timestamp = System.currentTimeMillis();
            record.kind = sim.clock;

            CRC32 crc = new CRC32();

            // The salt goes in before the data, so the stored value depends on both in that order.
            crc.update(MAGIC);
            crc.update(data);

            // CRC32 yields a 32-bit value in a long; the cast keeps those bits, so a value such as
            // 0xFFFFFFFF is stored as -1.
            record.checksum = (int)crc.getValue();

            // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file for this slot.
            OutputStream out = this.context.openFileOutput(slotFileName(slot), 0);
            // Header comes first, matching the order in which loadSlot and handle read it back.
            record.write(new OutputWriter(SlotStore.serializers, out));

            // Sends the compressed payload after the header into the same file stream.
            GestureState.copy(new ByteArrayInputStream(data), out);

            out.close();
            return true;
        }
        catch (IOException ioex)
        {
            // Only IOException is logged and turned into false; other exceptions propagate.
            DebugLog.logException(ioex);
        }
        return false;
    }

    private byte[] serialize(Simulation sim) throws IOException
    {
        // Locks the shared buffer so two saves cannot interleave their bytes or reset each other's
        // output.
        synchronized (this.buffer)
        {
            this.buffer.reset();

            OutputStream zipped = new GZIPOutputStream(this.buffer);
            BufferedOutputStream buffered = new BufferedOutputStream(zipped);

            // The writer goes straight to the gzip stream; the buffered wrapper is only closed.
            OutputWriter writer = new OutputWriter(SlotStore.serializers, zipped);

            // Gives the writer a GraphWriter, the codec's handler for references within the object
            // graph.
            writer.refs = new GraphWriter(writer);
            writer.writeObject(sim);
            // The codec footer follows the simulation so the stream has a closing marker after the
            // object.
            writer.output.write(Codec.footer);
            writer.output.flush();

            buffered.close();
            // Closing the gzip stream finishes its compressed data and trailer; without it the
            // bytes taken below would be incomplete.
            zipped.close();

            // toByteArray returns a copy, so the result stays valid after the next save resets the
            // buffer.
            return this.buffer.toByteArray();
        }
    }

    private static Record readSlot(InputStream in) throws IOException
    {
        Record record = new Record();
        // Reads the header fields from the stream's current position, leaving the stream just past
        // the record.
        record.read(new InputReader(SlotStore.serializers, in), 0);

        // Reject files whose header lacks the expected version marker.
        if (record.version != 59415)
        {
            // No message is attached; callers treat this like any other read failure.
            throw new IOException();
        }

        return record;
    }

    /**
     * Name of the file that holds the given save slot.
     */
    public static String slotFileName(int slot)
    {
        // For example slot 3 maps to slot3.tropla.
        return "slot" + slot + ".tropla";
    }

    /**
     * Runs once when the class is first loaded, before any slot method can use the codec.
     */
    static
    {
        Codec ser = SlotStore.serializers;

        ser.register(com.quavezo.ruyudeshuiha.client.ClientSettings.settingsFactory);
        ser.register(com.quavezo.ruyudeshuiha.model.worker.activity.def.CraftActivityDef.SERIALIZER2);
        ser.register(com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef.SERIALIZER);
        ser.register(com.quavezo.ruyudeshuiha.game.commodity.CommodityStock.factory);
        ser.register(com.quavezo.ruyudeshuiha.map.tile.TileGrid.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.map.tile.TileMap.TYPE2);
        ser.register(com.quavezo.ruyudeshuiha.counters.TrafficCounters.FACTORY);

        ser.register(Simulation.classType);

        ser.register(com.quavezo.ruyudeshuiha.agent.Agent.descriptor);
        ser.register(com.quavezo.ruyudeshuiha.agent.ScanAgent.descriptor);
        ser.register(com.quavezo.ruyudeshuiha.agent.PhysicalAgent.descriptor);
        ser.register(com.quavezo.ruyudeshuiha.agent.ResetAgent.descriptor);
        ser.register(com.quavezo.ruyudeshuiha.agent.state.TimedAgent.descriptor);

        ser.register(com.quavezo.ruyudeshuiha.agent2.JobAgent.TYPE_JOB);
        ser.register(com.quavezo.ruyudeshuiha.agent2.CropGrowTask.FACTORY);
        ser.register(com.quavezo.ruyudeshuiha.agent2.FarmerJob.FACTORY);
        ser.register(com.quavezo.ruyudeshuiha.agent2.CropWorkTask.FACTORY);
        ser.register(com.quavezo.ruyudeshuiha.agent2.Worker.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.agent2.LaborAgent.TYPE_LABOR);
        ser.register(com.quavezo.ruyudeshuiha.sim.entity.agent.Agent.serializer);
        ser.register(com.quavezo.ruyudeshuiha.agent2.WorkTask.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.agent2.PickupTask.TYPE);

        ser.register(com.quavezo.ruyudeshuiha.player.VillageScreen.factory);
        ser.register(com.quavezo.ruyudeshuiha.player.Player.typeKey);

        ser.register(com.quavezo.ruyudeshuiha.ai.RoadPlanner.descriptor);
        ser.register(com.quavezo.ruyudeshuiha.ai.CityPlanner.TYPE);

        ser.register(com.quavezo.ruyudeshuiha.ai.attack.AttackRoad.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.ai.attack.AttackRoadSet.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.ai.attack.AttackTask.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.ai.attack.AttackSet.TYPE);

        ser.register(com.quavezo.ruyudeshuiha.buildfirm.Planner.SCHEMA);

        ser.register(com.quavezo.ruyudeshuiha.search.candidate.Candidate.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.search.candidate.CompositeCandidate.TYPE);

        ser.register(com.quavezo.ruyudeshuiha.building.Building.descriptor4);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Depot.descriptor6);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Stockpile.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Workshop.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.StorageBuilding.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.ConstructionSite.type);

        ser.register(com.quavezo.ruyudeshuiha.building.structure.Producer.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Carrier.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Mine.type);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.BinFirm.SCHEMA);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Granary.type);

        ser.register(com.quavezo.ruyudeshuiha.building.structure.Pager.TYPE16);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.SlotScheduler.TYPE17);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.CounterNode.TYPE18);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Machine.descriptor7);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.SlotCounter.TYPE22);
        ser.register(com.quavezo.ruyudeshuiha.building.structure.Storage.descriptor5);

        ser.register(com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation.TYPE13);
        ser.register(com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim.TYPE14);
        ser.register(com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order.TYPE15);

        ser.register(com.quavezo.ruyudeshuiha.market.book.StrictOrderBook.TYPE19);
        ser.register(com.quavezo.ruyudeshuiha.market.book.Quote.TYPE12);
        ser.register(com.quavezo.ruyudeshuiha.market.book.DemandBook.TYPE20);
        ser.register(com.quavezo.ruyudeshuiha.market.book.OrderBook.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.market.book.Listable.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.market.book.Offer.TYPE3);

        ser.register(com.quavezo.ruyudeshuiha.tilemap.ExtendedTile.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.tilemap.TileMap.TYPE21);
        ser.register(com.quavezo.ruyudeshuiha.tilemap.TrafficSimulation.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.traffic.TrafficEdge.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.traffic.TrafficNode.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.traffic.TrafficPartition.TYPE);
        ser.register(com.quavezo.ruyudeshuiha.traffic.TrafficSystem.TYPE);

        ser.register(com.quavezo.ruyudeshuiha.tutorial.TutorialController.factory);
        // Record.SERIALIZER is also registered so the codec can handle the header records
        // themselves.
        ser.register(Record.SERIALIZER);

        ser.register(pka.util.pool.IntBlock.type);
        ser.register(pka.util.pool.ShortTable.type);
        ser.register(pka.util.buffer.ShortRingBuffer.factory);
        ser.register(GridPath.factory);
    }
}
