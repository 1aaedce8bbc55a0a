/*
 * Carries a short and a byte under type id 38 from ServerCommandSender.onPairField to a
 * StateMessageHandler. write emits code then kind, read restores them in that order, and accept
 * replays onPairField.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class PairFieldPacket implements ObjectListener, Message {

    public short code;
    public byte kind;

    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onPairField(code, kind);
    }

    @Override
    public final short getTypeId() {
        return 38;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // ShortBytePacket uses this same short-then-byte layout under id 49, so the type id is
        // what tells the two apart.
        short code = this.code;
        writer.output.writeShort(code);
        byte kind = this.kind;
        writer.output.write(kind);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.code = reader.input.readShort();
        this.kind = reader.input.readByte();
    }
}
