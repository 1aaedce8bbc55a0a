package pka.android.tcp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;

import pka.android.bluetooth.GameActivity;
import pka.android.util.LoaderError;
import pka.android.net.connect.ConnectionHandler;
import pka.android.net.connect.ConnectionTarget;
import pka.android.net.connect.Connector;
import pka.android.lowlevel.DebugLog;

/** Your average "connect to client and exchange byte data" type connector. 
 * 
 * Listens for TCP connections, connects to peers on request and finds 
 * peers by UDP broadcasts.
 */
public
class TcpConnector implements Connector
{
	/** TCP and UDP port used for connections and discovery */
	static final int CONNECT_PORT = 8714;
	
	/** Activity used to reach the system services */
	private GameActivity    context;
	
	/** Wifi Manager service for wifi detection */
	WifiManager             wifiManager; 
	
	/** Receiver of events; non-null between listen() and stop() */
	ConnectionHandler       listener;

	/** Accept connections as a server, blocking on accept() call; 
	 * 
	 * null if not listening
	 */
	AcceptThread            serverThread;
	
	/** Connect to a server (aka a peer listening for connections). 
	 * 
	 * when this succeeds or fails, the connectThread variable is nulled  
	 */
	ConnectThread           connectThread;
	
	/** this thread broadcasts our name and reports peers that broadcast theirs */
	private DiscoverThread  discoverThread;
	
	/** True once a connection is established; further connections are 
	 * ignored */
	boolean connected = false;
	
	/** "attach" this connector to the active window */
	@Override
	public final void attach(GameActivity context)
	{
		// listen() reads the wifi service through this activity, so attach() must come before
		// listen().
		this.context=context;
	}

	/** Answers true if Wifi or the Wifi access point is currently enabled */
	private boolean isWifiApEnabled()
	{
		boolean apEnabled=false;
		// If plain wifi is on, the access point state is never queried.
		if (wifiManager.isWifiEnabled())
			apEnabled=true;
		else
		{
			// the access point state is only reachable by reflection
		    try 
		    {
		    	Integer total =
		        ((Integer) wifiManager.getClass().
		        getMethod("getWifiApState").invoke(wifiManager));
		    	apEnabled=total==3;  // 3: access point enabled
		    }
		    catch (Throwable e)
		    {
		    	// Any failure of the reflective call is logged and counts as access point off.
		    	DebugLog.logWarnException("ap",e);
		    }
		}
		return apEnabled;
	}

	@Override
	public final void listen(ConnectionHandler listener)
	{
		assert this.listener == null;
		assert listener!=null;
		
		// attempt starting wifi

		wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wifi is switched on only when neither wifi nor the access point is on.
		if (!isWifiApEnabled())
			wifiManager.setWifiEnabled(true);
		
		// Set before the threads start, because they report to this listener.
		this.listener=listener;
		connected=false;
		
		// The worker threads change serverThread, connectThread and connected under this same
		// lock.
		synchronized (this)
		{
			if (!connected)
			{
				// Threads still running from an earlier listen() are kept; a second bind of the
				// port would fail.
				if (serverThread==null)
					try 
					{
						serverThread = new AcceptThread(this);
						serverThread.start();
					} catch (IOException e)
					{
						// A failed bind becomes an unchecked LoaderError out of listen().
						throw new LoaderError();
					}
				if (discoverThread==null)
					try 
					{
						discoverThread = new DiscoverThread(this, Build.MODEL);
						discoverThread.start();
					} catch (IOException e)
					{
						throw new LoaderError();
					}
			}
		}
	}

	@Override
	public final void stop()
	{
		// Closing the sockets makes the threads' blocking calls fail; they find their field
		// already null and report nothing.
		assert this.listener != null;

		// stop thread for connecting/listening connections
		
		cancelConnect(); cancelAll(); listener=null; connected=false; 
	}
	
	@Override 
	public final void discover()
	{
		// does nothing in this implementation
	}
	
	@Override
	public final void connect(ConnectionTarget host)
	{
		synchronized (this)
		{
			// Any earlier attempt is cancelled first, so at most one ConnectThread exists; once
			// connected, no new attempt starts.
			cancelConnect();
			if (!connected)
			{
				// host must be a TcpTarget, otherwise the cast throws.
				connectThread = new ConnectThread(this,(TcpTarget)host);
				connectThread.start();
			}
		}
	}
	
	/** cancels a pending outgoing connection attempt */
	public final void cancelConnect()
	{
		synchronized (this)
		{
			if (connectThread!=null)
			{
				ConnectThread thread=connectThread;
				try
				{
					// Closing aborts a blocking connect(); the null field then tells the thread it
					// was cancelled, so it reports no failure.
					thread.socket.close();
				} catch (IOException e)
				{
				}
				connectThread=null;
			}
		}
	}
	
	// --- helpers ---
	
	/** stop listening for clients and discovering peers, though a connection 
	 * 
	 * attempt from our end may still be running */
	final void cancelAll()
	{
		synchronized (this)
		{
			if (serverThread!=null)
			{
				AcceptThread thread=serverThread;
				String message="cancel "+thread;
				try
				{
					thread.serverSocket.close();
				} catch (IOException e)
				{
				}
				serverThread=null;
			}
			if (discoverThread!=null)
			{
				DiscoverThread thread=discoverThread;
				// stopped ends the loop; closing the socket also ends a pending receive() before
				// its 500 ms timeout.
				thread.stopped=true;
				try
				{
					thread.socket.close();
				} catch (Exception e)
				{
				}
				discoverThread=null;
			}
		}
	}
}
