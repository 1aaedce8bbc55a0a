/*
 * Carries two ints and a boolean after the MessageBase fields and delivers them, in field order,
 * to sendIntIntBoolean of a ValueMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntIntBooleanPacket extends MessageBase implements ObjectListener, Message
{
    public int first;

    public int second;

    public boolean enabled;

    /**
     * Only ValueMessageHandler listeners are accepted; other types throw ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).sendIntIntBoolean(first, second, enabled);
    }

    @Override
    public final short getTypeId()
    {
        // 0xd is 13 in decimal, the id this class reports to the message layer.
        return 0xd;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        // Base fields precede the payload; moving super.write after the ints would shift every
        // field read on the other side.
        super.write(writer);
        writer.output.writeInt(first);
        writer.output.writeInt(second);
        writer.output.writeBoolean(enabled);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // The order is first, second, enabled, after the base fields, exactly as write writes
        // them.
        first = reader.input.readInt();
        second = reader.input.readInt();
        enabled = reader.input.readBoolean();
    }
}
