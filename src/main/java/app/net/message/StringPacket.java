package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class StringPacket extends MessageBase implements ObjectListener, Message
{
    public String text;

    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).setText(text);
    }

    @Override
    public final short getTypeId()
    {
        // 0xe is 14.
        return 0xe;
    }

    @Override
    public final void writeTo(OutputWriter writer) throws IOException
    {
        super.writeTo(writer);
        // How the string is encoded is left to OutputWriter. readFrom must use the matching
        // readString.
        writer.writeString(text);
    }

    @Override
    public final void readFrom(InputReader reader, int payloadSize) throws IOException
    {
        super.readFrom(reader, payloadSize);
        text = reader.readString();
    }
}
