/*
 * Turns GroupMessageHandler calls into packets with ids 33 to 35 and hands them to owner.send3.
 * Unlike the other senders here, it checks nothing for null before building and sending.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.engine.server.ServerHandle;
import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;

public final class DataSender extends ServerHandle implements GroupMessageHandler
{
    @Override
    public final void setData(int startIndex, int pair, int[] buffer)
    {
        IntArrayPacket packet = (IntArrayPacket)messages.createMessage((short) 33);
        packet.first = startIndex;
        packet.second = pair;
        // The packet keeps the caller's array itself rather than a copy, so the caller should not
        // change buffer while the packet may still be written.
        packet.values = buffer;
        owner.send3(packet);
    }

    @Override
    public final void sendIntPair(int first, int second)
    {
        IntPairPacket packet = (IntPairPacket)messages.createMessage((short) 34);
        packet.first = first;
        packet.second = second;
        owner.send3(packet);
    }

    @Override
    public final void sendIntBytes(int key, byte flagA, byte flagB, byte flagC, byte flagD)
    {
        IntFourBytePacket packet = (IntFourBytePacket)messages.createMessage((short) 35);
        packet.key = key;
        packet.flagA = flagA;
        packet.flagB = flagB;
        packet.flagC = flagC;
        packet.flagD = flagD;
        owner.send3(packet);
    }
}
