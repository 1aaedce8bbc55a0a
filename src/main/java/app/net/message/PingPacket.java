/*
 * Carries no fields of its own: write and read handle only the MessageBase fields, and accept
 * calls sendPing on a BaseMessageHandler. ShipStatusSender.sendPing creates it under id 28.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class PingPacket extends MessageBase implements ObjectListener, Message
{
    @Override
    public final void accept(Object listener)
    {
        ((BaseMessageHandler) listener).sendPing();
    }

    @Override
    public final short getTypeId()
    {
        // 0x1c is 28, the id StatusRegistry maps to this class.
        return 0x1c;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
    }
}
