/*
 * Adds no members; it joins OutgoingMessageFactory with the ActivityMarker interface as the base
 * for ShipStatusSender and PlayerPacketSender.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.engine.server.OutgoingMessageFactory;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

public class PacketSender extends OutgoingMessageFactory implements ActivityMarker
{
}
