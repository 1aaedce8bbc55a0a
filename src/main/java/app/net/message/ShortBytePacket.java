/*
 * Carries a short and a byte under type id 49 from GameCommandSender.onShortByte to a
 * MapCommandListener. write emits code then kind, read restores them in that order, and accept
 * replays onShortByte.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ShortBytePacket implements ObjectListener, Message {

    public short code;
    public byte kind;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onShortByte(code, kind);
    }

    @Override
    public final short getTypeId() {
        return 49;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // PairFieldPacket uses this same short-then-byte layout under id 38, so only the type id
        // tells the two apart.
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
