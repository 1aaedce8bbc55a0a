/*
 * Carries one int under type id 55 from GameCommandSender.onIntCommand to a MapCommandListener.
 * write and read move just that int, and accept replays onIntCommand with it.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntCommandPacket implements ObjectListener, Message {

    public int value;

    /**
     * accept casts its argument, so it works only when dispatched to a MapCommandListener.
     */
    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onIntCommand(value);
    }

    @Override
    public final short getTypeId() {
        return 55;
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
