/*
 * Carries one int under type id 36 from ServerCommandSender.onIntA to a StateMessageHandler. write
 * and read move just that int, and accept replays onIntA with it.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntPacketA implements ObjectListener, Message {

    public int value;

    /**
     * accept casts its argument, so it works only when dispatched to a StateMessageHandler.
     */
    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onIntA(value);
    }

    @Override
    public final short getTypeId() {
        return 36;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        int value = this.value;
        writer.output.writeInt(value);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.value = reader.input.readInt();
    }
}
