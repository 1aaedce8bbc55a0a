/*
 * Carries a byte value and an int count after the MessageBase fields and delivers them to
 * sendByteInt of a ValueMessageHandler. It shares its wire layout with ByteIntAltPacket, so only
 * the type id keeps the two from being confused.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteIntPacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    public int count;

    /**
     * The cast restricts listeners to ValueMessageHandler; other types throw ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).sendByteInt(value, count);
    }

    @Override
    public final short getTypeId()
    {
        // 0x14 is 20 in decimal; ByteIntAltPacket uses 19 for the same layout.
        return 0x14;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.write(value);
        writer.output.writeInt(count);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // Reads the fields in the order write wrote them: base fields, then the byte, then the
        // int. Change both methods together.
        value = reader.input.readByte();
        count = reader.input.readInt();
    }
}
