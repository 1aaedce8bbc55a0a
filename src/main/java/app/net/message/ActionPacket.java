/*
 * Carries an int key, a byte level, an ActivityDef target and four bytes between peers. The sender
 * fills the public fields, write serializes them after the MessageBase fields, read restores them
 * in the same order on the other side, and accept hands all seven to an ActionMessageHandler's
 * sendAction.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ActionPacket extends MessageBase implements ObjectListener, Message
{
    public int key;

    public byte level;

    public ActivityDef target;

    public byte flagA;

    public byte flagB;

    public byte flagC;

    public byte flagD;

    /**
     * The listener must be an ActionMessageHandler; any other object makes the cast throw
     * ClassCastException.
     */
    @Override
    public final void accept(Object listener)
    {
        ((ActionMessageHandler) listener).sendAction(key, level,
                target, flagA, flagB, flagC, flagD);
    }

    @Override
    public final short getTypeId()
    {
        // 0x16 is 22, the id ActionRegistry maps to this class and ActionSender passes to
        // createMessage.
        return 0x16;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
        writer.output.writeInt(key);
        writer.output.write(level);
        // The target goes through the writer's object encoding rather than raw byte writes, so its
        // size on the wire depends on writeObject.
        writer.writeObject(target);
        writer.output.write(flagA);
        writer.output.write(flagB);
        writer.output.write(flagC);
        writer.output.write(flagD);
    }

    @Override
    public final void read(InputReader reader, int payloadSize) throws IOException
    {
        super.read(reader, payloadSize);
        key = reader.input.readInt();
        level = reader.input.readByte();
        // The read order mirrors write field for field. readObject is given ActivityDef.class
        // and its result is cast to that type.
        target = (ActivityDef) reader.readObject(ActivityDef.class);
        flagA = reader.input.readByte();
        flagB = reader.input.readByte();
        flagC = reader.input.readByte();
        flagD = reader.input.readByte();
    }
}
