/*
 * Base for scheduled simulation agents: it holds the owning Simulation, a short id and a
 * CircularByteBuffer of state, builds log lines in one static StringSink, and saves id and state
 * after the DiscreteEvent fields. Each log line is built by describe and then writeLogPrefix, and
 * subclasses override both to change how a line starts. Saving and loading work only if write and
 * read handle the same fields in the same order.
 */
package com.quavezo.ruyudeshuiha.agent;

import android.util.Log;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.engine.server.OutgoingMessageFactory;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;

import java.io.IOException;

import pka.android.events.DiscreteEvent;
import pka.android.lowlevel.DebugLog;
import app.buffer.CircularByteBuffer;
import app.buffer.StringSink;
import app.buffer.TextSink;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;

public abstract class Agent extends DiscreteEvent implements ResultCallback
{
    public static final Schema descriptor = new AgentDescriptor(Agent.class);
    public transient Simulation world;
    public short id;
    public CircularByteBuffer state;

    /**
     * This initializer runs inside Agent's constructor, before any subclass field initializers, so
     * an overriding createView must not depend on subclass fields.
     */
    public transient ActivityMarker view = this.createView();

    protected transient boolean locked = false;

    public void setWorld(Simulation world)
    {
        this.world = world;
    }

    public void attach(Simulation world)
    {
        this.world = world;
    }

    /**
     * The base returns null. Subclasses that use copyStateTo must return an OutgoingMessageFactory
     * here, because copyStateTo casts view to that type and writes its fields.
     */
    public ActivityMarker createView()
    {
        return null;
    }

    public ActivityMarker getView()
    {
        return view;
    }

    public void copyStateTo(StateMessageHandler consumer, ServerContext server)
    {
        // Fills the view's message with this agent's id as sequence id and points it at the server
        // owner's message table and output queue.
        OutgoingMessageFactory message = (OutgoingMessageFactory) view;
        message.sequenceId = id;
        message.messageTable = server.owner.messages;
        message.outputQueue = server.owner;
    }

    public void onUpdate()
    {
    }

    public final void unlock()
    {
        locked = false;
    }

    public void lock()
    {
        locked = true;
    }

    @Override
    public void describe(TextSink sink)
    {
        // Writes "[id:ClassName]", so id 7 on a ScanAgent gives "[7:ScanAgent]".
        sink.appendChar('[');
        sink.appendInt(id);
        sink.appendChar(':');
        sink.appendString(Diagnostics.simpleName(getClass()));
        sink.appendChar(']');
    }

    /**
     * Every agent shares this one sink, and each log call clears and refills it, so a line must be
     * fully built and turned into a string before the next log call starts.
     */
    private static final StringSink sink = new StringSink();

    // Starts a new log line in the shared sink: description, then prefix
    private void beginLogLine()
    {
        sink.builder.setLength(0);
        describe(sink);
        sink.builder.append(' ');
        writeLogPrefix(sink);
    }

    /**
     * With clock 1200 this adds "1200 :: ", so a full line reads "[7:ScanAgent] 1200 :: message".
     */
    protected void writeLogPrefix(TextSink sink)
    {
        sink.appendInt(world.clock);
        sink.appendString(" :: ");
    }

    public final void log(String message)
    {
        CircularByteBuffer buffer = state;
        beginLogLine();
        sink.builder.append(message);
        DebugLog.logWarn(sink.toString());
    }

    public final void logException(String message, Throwable error)
    {
        // The error's text and its Android stack trace go after the caller's message, separated
        // from it by a blank line.
        message = message + "\n\n" + error.toString() + "\n" + Log.getStackTraceString(error);
        CircularByteBuffer buffer = state;
        beginLogLine();
        // describeState is appended before the message, which puts the state dump between the
        // prefix and the error text.
        sink.appendString(describeState());
        sink.appendString(message);
        DebugLog.logErrorText(sink.toString());
    }

    public final String describeState()
    {
        // Returns null when there is no state. Otherwise it wraps the buffer's text between a
        // header built from toString and an end marker.
        return state == null ? null : "**** AGENT: " + this + "  *****\n" + state.toString() + "\n*END LOG*";
    }

    @Override
    public void handleException(Throwable error, Object errorState)
    {
        logException("Agent.onException: preDebugState=" + errorState, error);
    }

    @Override
    public void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        // The id is written as a short and state as a CircularByteBuffer instance after the
        // superclass fields, and read below takes them back in this same order.
        writer.output.writeShort(this.id);
        writer.writeInstance(this.state, CircularByteBuffer.class);
    }

    @Override
    public void read(InputReader reader, int objectVersion) throws IOException
    {
        super.read(reader, objectVersion);
        this.id = reader.input.readShort();
        this.state = (CircularByteBuffer) reader.readWithSchema(CircularByteBuffer.TYPE);
    }

    @Override
    public void writeReferences(OutputWriter writer) throws IOException
    {
        super.writeReferences(writer);
    }

    @Override
    public void readReferences(InputReader reader, int objectVersion) throws IOException
    {
        super.readReferences(reader, objectVersion);
    }
}
