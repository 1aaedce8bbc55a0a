/*
 * Carries a short and two bytes under type id 63 from GameCommandSender.onShortBytePair to a
 * MapCommandListener. accept calls onShortBytePair with the decoded fields.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ShortBytePairPacket implements ObjectListener, Message {

    public short code;
    public byte kind;
    public byte subKind;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onShortBytePair(code, kind, subKind);
    }

    @Override
    public final short getTypeId() {
        return 63;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // The wire order is code, kind, subKind. ShortBytePairPacketB (id 52) and
        // TripleFieldPacket (id 39) use the identical layout, so the type id is what routes each
        // one.
        short code = this.code;
        writer.output.writeShort(code);
        byte kind = this.kind;
        writer.output.write(kind);
        byte subKind = this.subKind;
        writer.output.write(subKind);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.code = reader.input.readShort();
        this.kind = reader.input.readByte();
        this.subKind = reader.input.readByte();
    }
}
