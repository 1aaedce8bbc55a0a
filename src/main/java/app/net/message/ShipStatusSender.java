/*
 * Turns BaseMessageHandler calls into packets with ids 28 to 32 and queues them through
 * outputQueue.send3; ActionSender extends it to add ids 22 to 27. Each method returns without
 * effect when outputQueue is null. Otherwise it creates the packet whose registry id matches the
 * cast, copies its arguments into the fields and sends it.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;

public class ShipStatusSender extends PacketSender implements BaseMessageHandler
{
    @Override
    public final void sendPing()
    {
        // A null outputQueue drops the ping silently; callers get no signal that nothing was sent.
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            PingPacket packet = (PingPacket)createMessage((short) 28);
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void startFlash(byte level)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ByteLevelPacket packet = (ByteLevelPacket)createMessage((short) 29);
            packet.value = level;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendValue(int value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            IntValuePacket packet = (IntValuePacket)createMessage((short) 30);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendValueAndFlags(int startValue, short targetValue, boolean completed)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            IntShortBooleanPacket packet = (IntShortBooleanPacket)createMessage((short) 31);
            // The parameters are renamed here: startValue goes to first, targetValue to second and
            // completed to enabled.
            packet.first = startValue;
            packet.second = targetValue;
            packet.enabled = completed;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendMode(byte mode)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ByteModePacket packet = (ByteModePacket)createMessage((short) 32);
            packet.value = mode;
            outputQueue.send3(packet);
        }
    }
}
