/*
 * Carries a ViewNode reference after the MessageBase fields; TextPacketSender.sendReference fills
 * it under id 44, and accept delivers it to sendReference of a TextMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.model.ViewNode;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ReferencePacket extends MessageBase implements ObjectListener, Message
{
    public ViewNode reference;

    /**
     * Only TextMessageHandler listeners pass the cast; other types throw ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((TextMessageHandler) listener).sendReference(reference);
    }

    @Override
    public final short getTypeId()
    {
        // 0x2c is 44, matching TextRegistry.
        return 0x2c;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        // How the ViewNode is encoded is left to writeObject. read passes ViewNode.class and
        // casts the result.
        writer.writeObject(reference);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // If readObject returns something other than a ViewNode, the cast throws
        // ClassCastException.
        reference = (ViewNode) reader.readObject(ViewNode.class);
    }
}
