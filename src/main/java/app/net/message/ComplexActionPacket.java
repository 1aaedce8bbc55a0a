/*
 * Carries six values under type id 40: ServerCommandSender.onComplexAction fills the fields and
 * sends the message, write serializes them, read restores them on the receiving end, and accept
 * passes them as arguments to onComplexAction on a StateMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ComplexActionPacket implements ObjectListener, Message {

    public short code;
    public byte kind;
    public byte subKind;
    public int amount;
    public byte flag;
    public short extra;

    /**
     * accept casts its argument, so dispatching to anything other than a StateMessageHandler fails
     * the cast.
     */
    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onComplexAction(code, kind, subKind, amount, flag, extra);
    }

    @Override
    public final short getTypeId() {
        return 40;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // Fields go out in the order code, kind, subKind, amount, flag, extra, with no markers
        // between them. read must use the same order and the same widths, or every later field is
        // misaligned.
        short code = this.code;
        writer.output.writeShort(code);
        byte kind = this.kind;
        writer.output.write(kind);
        byte subKind = this.subKind;
        writer.output.write(subKind);
        int amount = this.amount;
        writer.output.writeInt(amount);
        byte flag = this.flag;
        writer.output.write(flag);
        short extra = this.extra;
        writer.output.writeShort(extra);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.code = reader.input.readShort();
        this.kind = reader.input.readByte();
        this.subKind = reader.input.readByte();
        this.amount = reader.input.readInt();
        this.flag = reader.input.readByte();
        this.extra = reader.input.readShort();
    }
}
