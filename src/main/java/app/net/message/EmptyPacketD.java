/*
 * Sends a message with no payload under type id 42. write and read do nothing, so the type id
 * alone signals the event, and accept calls onEmptyD on a StateMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class EmptyPacketD implements ObjectListener, Message {

    @Override
    public final void accept(Object object) {
        ((StateMessageHandler) object).onEmptyD();
    }

    @Override
    public final short getTypeId() {
        return 42;
    }

    @Override
    public final void write(OutputWriter writer) {

    }

    @Override
    public final void read(InputReader reader, int version) {

    }
}
