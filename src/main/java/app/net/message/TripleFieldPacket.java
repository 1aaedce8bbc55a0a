/*
 * Carries a short and two bytes under type id 39 from ServerCommandSender.onTripleField to a
 * StateMessageHandler. accept calls onTripleField with the decoded fields.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class TripleFieldPacket implements ObjectListener, Message {

    public short code;
    public byte kind;
    public byte subKind;

    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onTripleField(code, kind, subKind);
    }

    @Override
    public final short getTypeId() {
        return 39;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // The wire order is code, kind, subKind, the same layout ShortBytePairPacket and
        // ShortBytePairPacketB use. read must consume the fields in this order, because write adds
        // no markers between them.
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
