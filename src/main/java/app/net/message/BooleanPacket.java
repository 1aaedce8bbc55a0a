/*
 * Carries one boolean after the MessageBase fields and delivers it to a ValueMessageHandler's
 * sendFlag on receipt.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class BooleanPacket extends MessageBase implements ObjectListener, Message
{
    public boolean flag;

    /**
     * Casting the listener to ValueMessageHandler means only such handlers can receive this
     * packet; any other type throws ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).sendFlag(flag);
    }

    @Override
    public final short getTypeId()
    {
        // 0x15 is 21 in decimal, the id this class reports to the message layer.
        return 0x15;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.writeBoolean(flag);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Mirrors write: base fields first, then the single boolean. Otherwise every later read
        // shifts.
        flag = reader.input.readBoolean();
    }
}
