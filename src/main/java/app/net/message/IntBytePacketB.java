/*
 * Carries an int and a byte under type id 58. GameCommandSender.onIntByteB fills the fields, write
 * emits value then kind, read restores them in that order, and accept replays onIntByteB on a
 * MapCommandListener.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntBytePacketB implements ObjectListener, Message {

    public int value;
    public byte kind;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onIntByteB(value, kind);
    }

    @Override
    public final short getTypeId() {
        return 58;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // IntBytePacket uses this exact layout under id 64, so only the type id separates the two.
        int value = this.value;
        writer.output.writeInt(value);
        byte kind = this.kind;
        writer.output.write(kind);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.value = reader.input.readInt();
        this.kind = reader.input.readByte();
    }
}
