/*
 * Carries an int key and four bytes with no MessageBase fields, so its payload holds only those
 * five values. DataSender.sendIntBytes fills it under id 35, and accept passes the fields, in the
 * same order, to sendIntBytes of a GroupMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntFourBytePacket implements ObjectListener, Message
{
    public int key;

    public byte flagA;

    public byte flagB;

    public byte flagC;

    public byte flagD;

    /**
     * A listener that is not a GroupMessageHandler makes the cast throw ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((GroupMessageHandler) listener).sendIntBytes(key,
                flagA, flagB, flagC, flagD);
    }

    @Override
    public final short getTypeId()
    {
        // 0x23 is 35, the id DataRegistry maps to this class.
        return 0x23;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        writer.output.writeInt(key);
        writer.output.write(flagA);
        writer.output.write(flagB);
        writer.output.write(flagC);
        writer.output.write(flagD);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        // The order key, then flagA to flagD, must match write exactly.
        key = reader.input.readInt();
        flagA = reader.input.readByte();
        flagB = reader.input.readByte();
        flagC = reader.input.readByte();
        flagD = reader.input.readByte();
    }
}
