/*
 * Carries one short, held in the field code, under type id 41 from ServerCommandSender.onShortA to
 * a StateMessageHandler. write and read move just that short, and accept replays onShortA.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ShortPacketA implements ObjectListener, Message {

    public short code;

    /**
     * accept casts its argument, so it works only when dispatched to a StateMessageHandler.
     */
    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onShortA(code);
    }

    @Override
    public final short getTypeId() {
        return 41;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        short code = this.code;
        writer.output.writeShort(code);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.code = reader.input.readShort();
    }
}
