/*
 * Carries two ints and a boolean under type id 54. GameCommandSender.onIntPairFlag stores its
 * value, value2 and flag in first, second and enabled. accept hands them back in that order to
 * onIntPairFlag on a MapCommandListener.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntPairFlagPacket implements ObjectListener, Message {

    public int first;
    public int second;
    public boolean enabled;

    @Override
    public final void accept(Object object) {
        ((MapCommandListener) object).onIntPairFlag(first, second, enabled);
    }

    @Override
    public final short getTypeId() {
        return 54;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {

        // Written as first, second, enabled through writeInt, writeInt and writeBoolean. read
        // mirrors the same calls in the same order.
        int first = this.first;
        writer.output.writeInt(first);
        int second = this.second;
        writer.output.writeInt(second);
        boolean enabled = this.enabled;
        writer.output.writeBoolean(enabled);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {

        this.first = reader.input.readInt();
        this.second = reader.input.readInt();
        this.enabled = reader.input.readBoolean();
    }
}
