/*
 * Carries one byte after the MessageBase fields; ActionSender.sendByteState fills it under id 25,
 * and accept passes it to sendByteState of an ActionMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteStatePacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    @Override
    public final void accept(Object listener)
    {
        ((ActionMessageHandler) listener).sendByteState(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x19 is 25, matching the ActionRegistry entry and the id in ActionSender.
        return 0x19;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        // The base fields are written first so that read, calling super.read before readByte,
        // finds this byte right after them.
        super.write(writer);
        writer.output.write(value);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Reads back the single byte that write wrote after the base fields.
        value = reader.input.readByte();
    }
}
