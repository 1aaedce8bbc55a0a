package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteModePacket extends MessageBase implements ObjectListener, Message
{
    public byte value;

    @Override
    public final void accept(Object listener)
    {
        ((BaseMessageHandler) listener).sendMode(value);
    }

    @Override
    public final short getTypeId()
    {
        // 0x20 is 32, matching StatusRegistry and sendMode.
        return 0x20;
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
