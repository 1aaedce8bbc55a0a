/*
 * Carries a GridPath under type id 53 to MapCommandListener.onGridPath. Unlike the packets with
 * primitive fields, it hands serialization to the writer's writeObject and the reader's
 * readObject.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;
import pka.util.ai.search.grid.GridPath;

public class GridPathPacket implements ObjectListener, Message {

    /**
     * Allocated up front so GameCommandSender can copyFrom into it. read replaces this reference
     * with the object that readObject returns.
     */
    public GridPath path = new GridPath(100);

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onGridPath(path);
    }

    @Override
    public final short getTypeId() {
        return 53;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        writer.writeObject(this.path);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.path = (GridPath) reader.readObject(GridPath.class);
    }
}
