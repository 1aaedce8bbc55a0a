/*
 * Adds no members; it only extends PacketSender and restates ActivityMarker.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

public final class PlayerPacketSender extends PacketSender implements ActivityMarker
{
}
