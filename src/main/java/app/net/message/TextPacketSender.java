/*
 * Turns TextMessageHandler calls into packets with ids 43 to 45, carrying a ViewNode reference, a
 * name and a title. Each method builds the packet whose registry id matches the cast, as
 * TextRegistry lists, fills its one field and hands it to send.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.model.ViewNode;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;

/**
 * Checks sender, but builds packets with createMessage and sends them with send. When the sender
 * is null, the call is dropped.
 */
public final class TextPacketSender extends ControlSender implements TextMessageHandler
{
    @Override
    public final void sendReference(ViewNode entry)
    {
        boolean pathInvalid = sender == null;
        if(!(pathInvalid))
        {
            // Id 44 must keep mapping to ReferencePacket, or the cast throws ClassCastException.
            ReferencePacket packet = (ReferencePacket)createMessage((short) 44);
            packet.reference = entry;
            send(packet);
        }
    }

    @Override
    public final void sendName(String name)
    {
        boolean pathInvalid = sender == null;
        if(!(pathInvalid))
        {
            NameStringPacket packet = (NameStringPacket)createMessage((short) 43);
            packet.name = name;
            send(packet);
        }
    }

    @Override
    public final void sendTitle(String title)
    {
        boolean pathInvalid = sender == null;
        if(!(pathInvalid))
        {
            // 45 is the TextRegistry id for TitleStringPacket.
            TitleStringPacket packet = (TitleStringPacket)createMessage((short) 45);
            packet.title = title;
            send(packet);
        }
    }
}
