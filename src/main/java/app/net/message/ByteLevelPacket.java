package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteLevelPacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    @Override
    public final void accept(Object listener)
    {
        ((BaseMessageHandler) listener).sendLevel(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x1d is 29, matching StatusRegistry and sendLevel.
        return 0x1d;
    }

    @Override
    public final void writeTo(OutputWriter writer) throws IOException
    {
        super.writeTo(writer);
        writer.output.write(value);
    }

    @Override
    public final void readFrom(InputReader reader, int payloadSize) throws IOException
    {
        super.readFrom(reader, payloadSize);
        // Reads back the single byte that writeTo wrote after the base fields.
        value = reader.input.readByte();
    }
}
