package pka.android.net.connect;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.GameSession;
import com.quavezo.ruyudeshuiha.MultiplayerScreen;

import pka.android.lowlevel.DebugLog;
import pka.android.trace.TraceLog;
import pka.android.render.BaseRenderer;

/**
 * Forwards connector callbacks to MultiplayerScreen. Calls come from accept and connect threads
 * and from the broadcast receiver.
 */
public final class ConnectionHandler
{
	public final MultiplayerScreen service; 
	
	public ConnectionHandler(final MultiplayerScreen multiplayerScreen)
	{
		this.service = multiplayerScreen; 
	}

	
	public final void addPeer(final ConnectionTarget device)
	{
		// Appends to a fixed array, so a full array throws ArrayIndexOutOfBoundsException. The
		// same device can be added repeatedly, since each listen and discover re-adds bonded
		// devices.
		this.service.devices[this.service.discoveredCount++] = device;
		// The list grew, so the scroll range changed.
		this.service.multiplayerMenu.scrollView.refreshClamp();
	}
	
	public final void reportFailure(final ConnectionError where, final String message)
	{
		DebugLog.logWarn(where + " :: " + message);

		switch(where)
		{
		case CONNECT:
			this.service.multiplayerMenu.pages.show(this.service.multiplayerMenu.connectFailedPage);
			// Connect and accept failures show the failure page and set a timeout 2000 ms ahead.
			// GENERAL sets no timeout.
			this.service.timeoutAt = SystemClock.uptimeMillis() + 2000;  	
			break;
			
		case ACCEPT:
			this.service.multiplayerMenu.pages.show(this.service.multiplayerMenu.connectFailedPage);
			this.service.timeoutAt = SystemClock.uptimeMillis() + 2000;  	
			break;
		
		case GENERAL:
			this.service.multiplayerMenu.pages.show(this.service.multiplayerMenu.generalErrorPage);
			break;
		}
	}

	public final void onConnected(final Connection data)
	{
		// While service.connected is set, further calls do nothing.
		if(!this.service.connected)
		{
			this.service.connected = true;
			
			this.service.multiplayerMenu.pages.show(this.service.multiplayerMenu.connectedPage);

			final BaseRenderer renderer = MultiplayerScreen.getEngine(this.service);
			final GameSession session = this.service.game.session;
			final int slot = this.service.pendingSlot;
			// reset the session for the new connection
			session.connection = data;
			session.localSlot = slot;
			session.started = false;
			session.remoteStarted = false;
			session.lastSyncTime = 0L;
			session.paused = false;
			session.finished = false;
			session.aborted = false;
			renderer.setScene(session);

			TraceLog.instance.writeEventPair("MultiConnected", "type", this.service.useBluetooth ? "bt" : "wifi");
		}
	}

	
}
