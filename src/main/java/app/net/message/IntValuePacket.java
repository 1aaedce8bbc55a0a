/*
 * Carries one int after the MessageBase fields; ShipStatusSender.sendValue builds it under id 30,
 * and accept passes the int to sendValue of a BaseMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntValuePacket extends MessageBase implements ObjectListener, Message
{
    public int value;

    /**
     * Listeners that are not BaseMessageHandler instances make the cast throw ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((BaseMessageHandler) listener).sendValue(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x1e is 30, matching StatusRegistry and the id ShipStatusSender passes to createMessage.
        return 0x1e;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.writeInt(value);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Reads the int that write wrote after the base fields; keep both methods in step.
        value = reader.input.readInt();
    }
}
