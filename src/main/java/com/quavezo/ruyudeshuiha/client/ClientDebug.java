/*
 * Its only state is the last inspected id, which previous and next move by one and pass back to
 * inspect. The other calls go straight through the GameClient singleton to the client's frame
 * state, queue and simulation.
 */
package com.quavezo.ruyudeshuiha.client;

import android.util.Log;

/**
 * The cheat keys' debug facility (GameController, cheat mode only). increase and decrease send the
 * player's or, in debug, the opponent's agent id the way Building.markQueued and unmarkQueued do;
 * inspect logs the simulation's state dump of one agent, and previous and next step to the agent
 * id before or after it, within the entity table.
 */
public final class ClientDebug
{
	/** Agent id last inspected, -1 before the first inspect. */
	private int inspected = -1;

	public final void increase(short id)
	{
		GameClient.instance.frameState.onShortE(id);
	}

	public final void decrease(short id)
	{
		GameClient.instance.frameState.onShortMessage(id);
	}

	/** Toggles the world's debug flag. */
	public final void toggle()
	{
		// XOR with true flips the flag on every call.
		GameClient.instance.simulation.debug ^= true;
	}

	public final void inspect(int id)
	{
		inspected = id;
		Log.d("sphdeb", "******** INSPECT " + id + " ********\n" + GameClient.instance.queue.describe(id));
	}

	public final void previous()
	{
		// Stops at id 0, and does nothing before the first inspect because inspected is then -1.
		if (inspected > 0)
			inspect(inspected - 1);
	}

	public final void next()
	{
		// Agent ids index the simulation's entity table.
		if (inspected < GameClient.instance.simulation.entities.length - 1)
			inspect(inspected + 1);
	}
}
