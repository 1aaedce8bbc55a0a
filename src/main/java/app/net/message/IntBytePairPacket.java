/*
 * Carries an int and two bytes under type id 57 from GameCommandSender.onIntBytePair to a
 * MapCommandListener. accept calls onIntBytePair on that listener with the decoded fields.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntBytePairPacket implements ObjectListener, Message {

    public int value;
    public byte kind;
    public byte subKind;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onIntBytePair(value, kind, subKind);
    }

    @Override
    public final short getTypeId() {
        return 57;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // The wire order is value, kind, subKind, and write adds no markers between fields. read
        // must therefore consume the int and then both bytes in exactly this order.
        int value = this.value;
        writer.output.writeInt(value);
        byte kind = this.kind;
        writer.output.write(kind);
        byte subKind = this.subKind;
        writer.output.write(subKind);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.value = reader.input.readInt();
        this.kind = reader.input.readByte();
        this.subKind = reader.input.readByte();
    }
}
