/*
 * Carries one String after the MessageBase fields; TextPacketSender.sendName fills it under id 43,
 * and accept delivers it to sendName of a TextMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class NameStringPacket extends MessageBase implements ObjectListener, Message
{
    public String name;

    @Override
    public final void accept(Object listener)
    {
        ((TextMessageHandler) listener).sendName(name);
    }

    @Override
    public final short getTypeId()
    {
        // 0x2b is 43, matching TextRegistry.
        return 0x2b;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.writeString(name);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // readString must mirror writeString in write; how the text is encoded is up to the reader
        // and writer.
        name = reader.readString();
    }
}
