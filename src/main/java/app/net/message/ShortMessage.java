package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * Carries onShortMessage's short under id 47 to a MapCommandListener. accept hands it to a
 * MapCommandListener, so passing any other listener type fails the cast.
 */
public class ShortMessage implements ObjectListener, Message {

    public short value;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onShortMessage(value);
    }

    @Override
    public final short getTypeId() {
        return 47;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // One short each way. Read ignores version, so the layout is fixed.
        short value = this.value;
        writer.output.writeShort(value);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.value = reader.input.readShort();
    }
}
