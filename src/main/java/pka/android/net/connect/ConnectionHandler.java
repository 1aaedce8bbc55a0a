/*
 * Receives a connector's callbacks and turns them into changes on the multiplayer screen it wraps.
 * Discovered peers are appended to the screen's device list, and failures switch the menu to a
 * failure view. The first established connection resets the activity's game session and hands it
 * to the renderer as the new scene. Connector threads call these methods, so the screen state they
 * touch is shared with those threads.
 */
package pka.android.net.connect;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.GameSession;
import com.quavezo.ruyudeshuiha.MultiplayerScreen;

import pka.android.lowlevel.DebugLog;
import pka.android.trace.TraceLog;
import pka.android.render.BaseRenderer;

public final class ConnectionHandler
{
	public final MultiplayerScreen service; 
	
	public ConnectionHandler(final MultiplayerScreen multiplayerScreen)
	{
		this.service = multiplayerScreen; 
	}

	
	public final void addPeer(final ConnectionTarget device)
	{
		// Writes at discoveredCount and advances it, then reclamps the menu scroller so its offset
		// stays valid for the grown list.
		this.service.devices[this.service.discoveredCount++] = device;
		this.service.multiplayerMenu.scroller.refreshClamp();
	}
	
	public final void reportFailure(final ConnectionError where, final String message)
	{
		DebugLog.logWarn(where + " :: " + message);

		switch(where)
		{
		// Connect and accept failures show the failure text and set the timeout 2000 ms ahead; a
		// general failure shows the dialog and leaves timeoutAt unchanged.
		case CONNECT:
			this.service.multiplayerMenu.rootGroup.setContent(this.service.multiplayerMenu.failureText);
			this.service.timeoutAt = SystemClock.uptimeMillis() + 2000;  	
			break;
			
		case ACCEPT:
			this.service.multiplayerMenu.rootGroup.setContent(this.service.multiplayerMenu.failureText);
			this.service.timeoutAt = SystemClock.uptimeMillis() + 2000;  	
			break;
		
		case GENERAL:
			this.service.multiplayerMenu.rootGroup.setContent(this.service.multiplayerMenu.failureDialog);
			break;
		}
	}

	public final void onConnected(final Connection data)
	{
		// Only the first call takes effect; later ones are ignored while connected stays set.
		if(!this.service.connected)
		{
			this.service.connected = true;
			
			this.service.multiplayerMenu.rootGroup.setContent(this.service.multiplayerMenu.establishedText);

			final BaseRenderer renderer = MultiplayerScreen.getEngine(this.service);
			final GameSession session = this.service.activity.session;
			final int slot = this.service.pendingSlot;
			// reset the session for the new connection
			session.connection = data;
			session.savegameSlot = slot;
			session.started = false;
			session.ready = false;
			session.timeoutDeadline = 0L;
			session.loaded = false;
			session.gameOver = false;
			session.incompatible = false;
			renderer.setScene(session);

			TraceLog.instance.writeEventPair("MultiConnected", "type", this.service.useBluetooth ? "bt" : "wifi");
		}
	}

	
}
