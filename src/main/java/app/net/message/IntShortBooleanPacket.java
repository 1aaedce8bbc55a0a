/*
 * Carries an int, a short and a boolean after the MessageBase fields.
 * ShipStatusSender.sendValueAndFlags fills them under id 31 from startValue, targetValue and
 * completed, and accept hands them back to sendValueAndFlags of a BaseMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntShortBooleanPacket extends MessageBase implements ObjectListener, Message
{
    public int first;

    public short second;

    public boolean enabled;

    @Override
    public final void accept(Object listener)
    {
        ((BaseMessageHandler) listener).sendValueAndFlags(first, second, enabled);
    }

    @Override
    public final short getTypeId()
    {
        // 0x1f is 31, the id StatusRegistry maps to this class.
        return 0x1f;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.writeInt(first);
        // second is written as a short, not an int, so read must use readShort to stay aligned
        // with enabled.
        writer.output.writeShort(second);
        writer.output.writeBoolean(enabled);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        first = reader.input.readInt();
        // The order is int, short, boolean, after the base fields, exactly as write writes them.
        second = reader.input.readShort();
        enabled = reader.input.readBoolean();
    }
}
