package com.quavezo.ruyudeshuiha.remote.message;

import java.io.IOException;

import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;

/**
 * Base message that holds a short id, which write and read handle as a single short. Subclasses
 * that add fields must write and read them in the same order after this id. toString shows the id.
 */
public abstract class MessageBase implements Message
{
public short id;

@Override
public String toString()
{
    return "" + this.id;
}

@Override
public void write(OutputWriter writer) throws IOException
{
    short id = this.id;
    writer.output.writeShort(id);
}

@Override
public void read(InputReader reader, int schemaId) throws IOException
{
    this.id = reader.input.readShort();
}
}
