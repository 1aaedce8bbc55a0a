/*
 * Turns ActionMessageHandler calls into packets and queues them, adding ids 22 to 27 to the status
 * calls it inherits from ShipStatusSender. Each method follows one pattern: skip when outputQueue
 * is null, create the packet by its registry id, copy the arguments into its public fields, then
 * pass it to send3. The id given to createMessage must map to the class in the cast, as
 * ActionRegistry does, or the cast throws.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;

public final class ActionSender extends ShipStatusSender implements ActionMessageHandler
{
    @Override
    public final void sendAction(int launchKey, byte totalMissiles, ActivityDef target,
            byte unused1, byte unused2, byte unused3, byte unused4)
    {
        // With no outputQueue the call is dropped silently: no packet is created and nothing
        // reports the loss.
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ActionPacket packet = (ActionPacket)createMessage((short) 22);
            packet.key = launchKey;
            packet.level = totalMissiles;
            packet.target = target;
            // The four byte arguments travel unchanged into flagA to flagD in parameter order, so
            // accept on the receiving side passes them back in the same positions.
            packet.flagA = unused1;
            packet.flagB = unused2;
            packet.flagC = unused3;
            packet.flagD = unused4;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendShortCommand(short value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            // Id 23 must stay paired with ShortCommandPacket; changing only one side breaks the
            // cast.
            ShortCommandPacket packet = (ShortCommandPacket)createMessage((short) 23);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendByteCommand(byte value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ByteCommandPacket packet = (ByteCommandPacket)createMessage((short) 24);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendByteState(byte value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ByteStatePacket packet = (ByteStatePacket)createMessage((short) 25);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendShortState(short value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ShortStatePacket packet = (ShortStatePacket)createMessage((short) 26);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }

    @Override
    public final void sendByteFlag(byte value)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            ByteFlagPacket packet = (ByteFlagPacket)createMessage((short) 27);
            packet.value = value;
            outputQueue.send3(packet);
        }
    }
}
