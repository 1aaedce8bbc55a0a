/*
 * Carries a byte and an int after the MessageBase fields and hands both, in that order, to a
 * ValueMessageHandler's sendByteIntAlt. Its layout is the same as ByteIntPacket's; only the type
 * id and the handler method differ.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteIntAltPacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    public int count;

    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).sendByteIntAlt(value, count);
    }

    @Override
    public final short getTypeId()
    {
        // 0x13 is 19, one below ByteIntPacket's 0x14, which is what tells the two identically laid
        // out packets apart.
        return 0x13;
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
        // The read order must match write: base fields first, then the byte, then the int.
        value = reader.input.readByte();
        count = reader.input.readInt();
    }
}
