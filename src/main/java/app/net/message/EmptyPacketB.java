/*
 * Sends a message with no payload under type id 61. write and read do nothing, so the type id
 * alone signals the event, and accept calls onEmptyB on a MapCommandListener.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class EmptyPacketB implements ObjectListener, Message {

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onEmptyB();
    }

    @Override
    public final short getTypeId() {
        return 61;
    }

    @Override
    public final void write(OutputWriter writer) {

    }

    @Override
    public final void read(InputReader reader, int version) {

    }
}
