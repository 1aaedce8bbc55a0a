/*
 * Carries one short after the MessageBase fields; ActionSender.sendShortCommand fills it under id
 * 23, and accept passes it to sendShortCommand of an ActionMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ShortCommandPacket extends MessageBase implements ObjectListener, Message
{
    public short value;

    /**
     * A listener of any type other than ActionMessageHandler makes the cast throw
     * ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ActionMessageHandler) listener).sendShortCommand(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x17 is 23, the id ActionRegistry maps to this class.
        return 0x17;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.writeShort(value);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Must stay the read counterpart of writeShort in write, after the base fields.
        value = reader.input.readShort();
    }
}
