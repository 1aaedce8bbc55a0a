/*
 * Carries one String after the MessageBase fields and delivers it to sendString of a
 * ValueMessageHandler on receipt.
 */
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

    /**
     * Only ValueMessageHandler listeners pass the cast; any other type throws ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ValueMessageHandler) listener).sendString(text);
    }

    @Override
    public final short getTypeId()
    {
        // 0xe is 14 in decimal, the id this class reports to the message layer.
        return 0xe;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        // How the string is encoded is left to OutputWriter. read must use the matching
        // readString.
        writer.writeString(text);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        // The string is read after super.read so it starts where write placed it.
        text = reader.readString();
    }
}
