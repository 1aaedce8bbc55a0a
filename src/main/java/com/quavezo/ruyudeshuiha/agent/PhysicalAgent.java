/*
 * Extends Agent with a map position, a byte cell that indexes world.cells to find the owning
 * Player, and a progress counter that climbs toward limit. The view is used as a
 * BaseMessageHandler, which receives progress modes, pings and wake times. tryMove calls advance,
 * and a completed step reaches onSuspend, which by default deactivates the agent. deactivate
 * asserts active, so the agent must be active when it is called. On an error the agent is logged,
 * the client view is moved to its position, and the agent is deactivated if it is still active.
 */
package com.quavezo.ruyudeshuiha.agent;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.Keyed;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.player.Player;

import java.io.IOException;

import pka.android.bluetooth.BluetoothController;
import pka.android.util.Directions;
import app.buffer.TextSink;
import pka.io.Schema;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;
import pka.util.pool.NumberText;

public abstract class PhysicalAgent extends Agent implements Keyed,
        Slot {
    public static final Schema descriptor = new PhysicalAgentDescriptor(PhysicalAgent.class);

    // -268435457 marks "no position" (XY_NULL)
    public int position = -268435457;

    public byte cell;
    public boolean active;
    public byte progress;
    public byte limit;
    public short stepCount;

    /**
     * Casts the view made by createView, so subclasses must supply a BaseMessageHandler there.
     * getView below also goes through this cast.
     */
    public BaseMessageHandler getBoard() {
        return (BaseMessageHandler) super.getView();
    }

    @Override
    public ActivityMarker getView() {
        return this.getBoard();
    }

    /**
     * The position doubles as the Keyed key, so an agent with no position is keyed under the
     * no-position value.
     */
    @Override
    public final int getKey() {
        return position;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        this.getBoard().sendMode(progress);
    }

    @Override
    public void setWorld(Simulation world) {
        super.setWorld(world);
        // Attaching to a world marks the agent active, and both tryMove and deactivate depend on
        // that flag.
        this.active = true;
    }

    /**
     * Unlike deactivate, this only clears the flag: there is no player bookkeeping and no ping.
     */
    public void clearActive() {
        active = false;
    }

    public void deactivate() {
        assert active;
        this.active = false;
        Simulation world = this.world;
        // cell selects the owning Player. A null slot skips the player updates, but the ping below
        // is still sent.
        Player p = world.cells[this.cell];
        if (p != null) {
            // Only BinFirm agents touch the player: home is cleared only if it still points at
            // this agent, and the unit table is refreshed either way.
            if (this instanceof BinFirm) {
                if (p.home == this) p.home = null;
                p.unitTable.refresh();
            }
        }
        this.getBoard().sendPing();
    }

    @Override
    public String toString() {
        return Diagnostics.simpleName(this.getClass()) + "@" + this.cell + ":" + NumberText.toPaddedString(id) + ":" + Directions.formatPoint(position);
    }

    @Override
    public final void describe(TextSink sink) {
        sink.appendString(Diagnostics.simpleName(getClass()));
        sink.appendChar('@');
        sink.appendInt(cell);
        sink.appendChar(':');
        // The id goes through BluetoothController.writeInt with 3 as its last argument, and the
        // position follows in parentheses.
        BluetoothController.writeInt(sink, id, 3);
        sink.appendChar('(');
        Directions.writePoint(sink, position);
        sink.appendChar(')');
    }

    @Override
    protected final void writeLogPrefix(TextSink sink) {
        sink.appendInt(world.clock);
        int xy = position;
        // For a real position the clock is followed by " (point) :: ". For the no-position value
        // the clock is followed directly by "(XY_NULL) :: ", with no space between them.
        if (xy == -268435457) {
            sink.appendString("(XY_NULL) :: ");
        } else {
            sink.appendString(" (");
            Directions.writePoint(sink, xy);
            sink.appendString(") :: ");
        }
    }

    @Override
    public final void handleException(Throwable error, Object errorState) {
        logException("PhysicalAgent.onException: preDebugState=" + errorState, error);
        int xy = position;
        System.out.println("IsoDebug.pauseAndShow() " + Directions.formatPoint(xy));
        // The low 16 bits of position are passed as the first argument, and the high bits, shifted
        // down by 16, as the second.
        GameClient.instance.handler.objects.moveTo((short) xy, xy >> 16);
        GameClient.instance.handler.terrain.focusIndex = xy;
        // The active check is needed because deactivate asserts active.
        if (active) {
            deactivate();
        }
    }

    public void onStep(PhysicalAgent object) {
        // Counts calls in the short stepCount, which is saved with the agent.
        stepCount++;
    }

    /**
     * Returns false only when the agent is active and not yet at its limit,
     * but either no move lock is requested or the step does not complete.
     */
    public boolean tryMove(PhysicalAgent destObject, int timeExtent, boolean requireMoveLock) {
        boolean result = true;
        // An inactive agent, or one already at its limit, returns true with no side effects.
        if (active && !(progress == limit)) {
            world.cells[cell].onBegin(this, destObject);
            // With requireMoveLock false, advance is not called, so progress stays unchanged and
            // the result is false. Example: progress 2, limit 3, clock 100 and timeExtent 40 make
            // advance(1) reach 3, so the board gets wake time 140, onSuspend runs and the result
            // is true. With limit 4, progress would become 3 and the result would be false.
            if (requireMoveLock && advance(1)) {
                int wake = this.world.clock + timeExtent;
                BaseMessageHandler board = this.getBoard();
                board.sendValue(wake);
                this.onSuspend();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Subclasses can override this to suspend differently. The default deactivates the agent,
     * which also sends a ping.
     */
    protected void onSuspend() {
        this.deactivate();
    }

    public final boolean advance(int delta) {
        // The byte sum is clamped to limit once it reaches or passes it: progress 4, limit 5 and
        // delta 3 give 7, which is stored as 5 and returns true.
        this.progress += delta;
        boolean arrived;
        if (this.progress >= this.limit) {
            this.progress = this.limit;
            this.getBoard().sendMode(progress);
            arrived = true;
        } else {
            assert progress >= 0;
            // Both branches send the stored progress, so the board sees every change.
            this.getBoard().sendMode(progress);
            arrived = false;
        }
        return arrived;
    }

    public boolean isFixed() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    @Override
    public void write(OutputWriter writer) throws IOException {
        super.write(writer);
        // Fields are written in the order cell, active, position, progress, limit, stepCount after
        // Agent's fields, and read must mirror that order. write(int) stores only the low byte,
        // which matches the byte fields.
        writer.output.write(this.cell);
        writer.output.writeBoolean(this.active);
        writer.output.writeInt(this.position);
        writer.output.write(this.progress);
        writer.output.write(this.limit);
        writer.output.writeShort(this.stepCount);
    }

    @Override
    public void read(InputReader reader, int objectVersion) throws IOException {
        super.read(reader, objectVersion);
        this.cell = reader.input.readByte();
        this.active = reader.input.readBoolean();
        this.position = reader.input.readInt();
        this.progress = reader.input.readByte();
        this.limit = reader.input.readByte();
        this.stepCount = reader.input.readShort();
    }

    @Override
    public void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
    }

    @Override
    public void readReferences(InputReader reader, int objectVersion) throws IOException {
        super.readReferences(reader, objectVersion);
    }
}
