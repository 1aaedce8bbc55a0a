package app.net.message;

import com.quavezo.ruyudeshuiha.model.ViewNode;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;

/**
 * Checks outputQueue, but builds packets with newMessage and sends them with post. When the queue
 * is null, the call is dropped.
 */
public final class TextPacketSender extends ControlSender implements TextMessageHandler
{
    @Override
    public final void sendReference(ViewNode entry)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            // Ids 43 to 45 must map to these classes in TextRegistry. Note that 44 is the
            // reference packet, not the name packet.
            ReferencePacket packet = (ReferencePacket)newMessage((short) 44);
            packet.reference = entry;
            post(packet);
        }
    }

    @Override
    public final void sendName(String name)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            NameStringPacket packet = (NameStringPacket)newMessage((short) 43);
            packet.name = name;
            post(packet);
        }
    }

    @Override
    public final void sendTitle(String title)
    {
        boolean pathInvalid = outputQueue == null;
        if(!(pathInvalid))
        {
            TitleStringPacket packet = (TitleStringPacket)newMessage((short) 45);
            packet.title = title;
            post(packet);
        }
    }
}
