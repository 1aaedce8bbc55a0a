/*
 * Carries two ints and an int array, without MessageBase fields, and delivers them to setData of a
 * GroupMessageHandler; DataSender fills it under id 33.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntArrayPacket implements ObjectListener, Message
{
    public int first;

    public int second;

    public int[] values;

    @Override
    public final void accept(Object listener)
    {
        ((GroupMessageHandler) listener).setData(first, second, values);
    }

    @Override
    public final short getTypeId()
    {
        return 0x21;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        writer.output.writeInt(first);
        writer.output.writeInt(second);
        // The array's encoding, including how its length is recorded, is left to writeInts; read
        // must use readInts to match.
        writer.writeInts(values);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        first = reader.input.readInt();
        second = reader.input.readInt();
        // The current array is passed to readInts and replaced by what it returns.
        values = reader.readInts(values);
    }
}
