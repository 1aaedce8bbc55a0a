/*
 * Implements PacketWriter with every method left empty, so any packet written through it is
 * dropped and nothing is emitted. It can be passed wherever a PacketWriter is required but no
 * output should result.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import pka.util.buffer.ShortRingBuffer;

public class NoOpListener implements PacketWriter {

    @Override
    public void writeFourBytes(short type, byte first, byte second, byte third, byte fourth) {

    }

    /**
     * writeObject is final, so subclasses can override every other method here but not this one.
     */
    @Override
    public final void writeObject(short type, ShortRingBuffer buffer) {
    }

    @Override
    public void writeShortAndByte(short type, byte first, short value, byte last) {

    }

    @Override
    public void writeTripleBytes(short type, byte first, byte second, byte third) {

    }

    @Override
    public void writeThreeBytes(short type, byte first, byte second, byte third) {

    }

    @Override
    public void writeShortValue(short type, byte cmd, short value) {

    }

    @Override
    public void writeBytes(short type, byte header, byte[] data) {

    }
}
