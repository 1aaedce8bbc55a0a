/*
 * Carries one short under type id 48 from GameCommandSender.onShortCommandB to a
 * MapCommandListener. write and read move just that short, and accept replays onShortCommandB with
 * it.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ShortCommandPacketB implements ObjectListener, Message {

    public short value;

    /**
     * accept casts its argument, so it works only when dispatched to a MapCommandListener.
     */
    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onShortCommandB(value);
    }

    @Override
    public final short getTypeId() {
        return 48;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        short value = this.value;
        writer.output.writeShort(value);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.value = reader.input.readShort();
    }
}
