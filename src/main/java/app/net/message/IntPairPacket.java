/*
 * Carries two ints to sendIntPair of a GroupMessageHandler; DataSender.sendIntPair fills it under
 * id 34, and the receiving end restores first, then second.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * Does not extend MessageBase, so write and read carry only the two ints and no base fields.
 */
public class IntPairPacket implements ObjectListener, Message
{
    public int first;

    public int second;

    @Override
    public final void accept(Object listener)
    {
        ((GroupMessageHandler) listener).sendIntPair(first, second);
    }

    @Override
    public final short getTypeId()
    {
        // 0x22 is 34, matching DataRegistry and the id DataSender passes to createMessage.
        return 0x22;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        writer.output.writeInt(first);
        writer.output.writeInt(second);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        // read must take first, then second, the order write used; swapping them swaps the values
        // delivered.
        first = reader.input.readInt();
        second = reader.input.readInt();
    }
}
