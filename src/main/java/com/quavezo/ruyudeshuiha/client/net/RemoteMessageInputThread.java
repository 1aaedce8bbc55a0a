/*
 * Reads messages from an input stream on a thread of its own and passes each one to a MessageSink.
 * start stores the stream and sink, then launches run, which wraps the stream and codec in an
 * InputReader. Each loop pass reads a short prototype id, has the MessageRegistry create the
 * message, lets the message read its body and writes it to the sink.
 */
package com.quavezo.ruyudeshuiha.client.net;

import android.util.Log;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.MessageSink;

import java.io.IOException;
import java.io.InputStream;

import pka.android.lowlevel.DebugLog;
import pka.io.stream.InputReader;
import pka.message.Message;

public final class RemoteMessageInputThread extends Object implements Runnable {
    public boolean running;
    private Thread thread;
    private InputStream input;
    private MessageSink listener;
    private pka.io.Codec connection;
    private MessageRegistry tileFactory;

    public RemoteMessageInputThread(MessageRegistry messageRegistry, pka.io.Codec codec) {
        super();
        tileFactory = messageRegistry;
        connection = codec;
    }

    public final void start(InputStream in, MessageSink sink) {
        input = in;
        listener = sink;
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        try {
            InputReader reader = new InputReader(this.connection, this.input);
            // Each message starts with its prototype id, followed by the message body
            while (!running) {
                short prototypeId = reader.input.readShort();
                Message message = (Message) tileFactory.createMessage(prototypeId);
                message.read(reader, 0);
                listener.write(message);
            }
            Log.d("sphdeb", "RemoteMessageInputThread.run(): regular stopped");
            return;
        } catch (IOException e) {
            DebugLog.logWarn("RemoteMessageInputThread.run(): " + e);
        } catch (Throwable e) {
            DebugLog.logErrorMessage("RemoteMessageInputThread.run()", e);
        }
        // Only the exception paths reach this, because the regular exit returns first, so the sink
        // is closed after a failure but not after a regular stop.
        this.listener.close();
    }
}
