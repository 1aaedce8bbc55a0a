/*
 * Frames each message as its short type id followed by the message's own write output. Both go
 * through an OutputWriter built on the codec. open must be called before any write. The
 * no-argument constructor leaves the codec null. IOExceptions are caught, and the first one sets
 * hasError and is logged. close only sets the same flag and logs. isConnected returns hasError as
 * it stands.
 */
package com.quavezo.ruyudeshuiha.remote;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import pka.io.Codec;
import pka.io.stream.OutputWriter;
import pka.message.Message;

public final class RemoteMessageOutput implements MessageSink
{
/**
 * Nothing in the class ever resets this flag once it is set.
 */
public boolean hasError;
private OutputWriter output;
private Codec serializer;

public RemoteMessageOutput()
{
    super();
}

public RemoteMessageOutput(Codec codec)
{
    super();
    this.serializer = codec;
}

/**
 * Decodes one object of the given type from a gzip stream with the codec. It then closes both the
 * gzip wrapper and the underlying stream, so the caller cannot reuse that stream.
 */
public static Object readCompressed(Codec codec, InputStream stream, Class type) throws IOException
{
    GZIPInputStream gzipStream = new GZIPInputStream(stream);
    Object result = codec.read(gzipStream, type);
    gzipStream.close();
    stream.close();
    return result;
}

public final void open(OutputStream stream) throws IOException
{
    // Each call replaces the writer. Writing before the first call throws NullPointerException,
    // which is not caught because only IOException is.
    this.output = new OutputWriter(this.serializer, stream);
}

@Override
public final boolean isConnected()
{
    return this.hasError;
}

@Override
public final void write(Message message)
{

    writeMessage(message);
}

public final void writeMessage(Message message)
{
    try
    {
        OutputWriter writer = this.output;
        short typeId = message.getTypeId();
        // The type id goes out before the body, so every message on the stream starts with its id.
        writer.output.writeShort(typeId);

        message.write(this.output);
    }

    catch (IOException exception)
    {
        // only the first failure is logged
        if (!this.hasError)
        {
            Log.d("sphdeb", "RemoteMessageOutput", exception);
            this.hasError = true;
            Log.d("sphdeb", "******************** RemoteMessageOutput onError *************************");
        }
    }
}

@Override
public final void close()
{
    // Leaves the writer and stream untouched. It only marks the error state and logs.
    this.hasError = true;
    Log.d("sphdeb", "******************** RemoteMessageOutput onError *************************");
}
}
