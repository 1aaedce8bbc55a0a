/*
 * Carries one byte after the MessageBase fields; ActionSender.sendByteFlag sends it under id 27,
 * and accept delivers it to sendByteFlag of an ActionMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteFlagPacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    /**
     * The listener must be an ActionMessageHandler or the cast throws ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ActionMessageHandler) listener).sendByteFlag(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x1b is 27, matching ActionRegistry and the id ActionSender passes to createMessage.
        return 0x1b;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.write(value);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Mirrors write: base fields, then one byte.
        value = reader.input.readByte();
    }
}
