/*
 * Carries one String title after the MessageBase fields; TextPacketSender.sendTitle fills it under
 * id 45, and accept delivers it to sendTitle of a TextMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class TitleStringPacket extends MessageBase implements ObjectListener, Message
{
    public String title;

    @Override
    public final void accept(Object listener)
    {
        ((TextMessageHandler) listener).sendTitle(title);
    }

    @Override
    public final short getTypeId()
    {
        // 0x2d is 45, matching TextRegistry.
        return 0x2d;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.writeString(title);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // readString must mirror writeString in write, and runs only after super.read has consumed
        // the base fields.
        title = reader.readString();
    }
}
