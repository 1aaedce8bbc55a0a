package pka.android.tcp;

import android.net.DhcpInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import pka.android.util.LoaderError;
import pka.android.lowlevel.DebugLog;

/** Thread that broadcasts our name and listens for the broadcasts of peers */
final
class DiscoverThread extends Thread
{
	/** socket to send and receive broadcasts */
	DatagramSocket     socket;
	
	/** owner to send events to */
	private TcpConnector owner;
	
	/** identity aka human readable connection name that we present */
	private byte[] payload;
	
	/** set to true to order thread shutdown */
	boolean stopped;

	/** Local IPv4 address, used to ignore our own broadcasts */
	private InetAddress localAddress;
	
	/** senders already reported as peers */
	private HashSet seenAddresses=new HashSet();
	
	/** Creates, binds UDP sockets, throws if not ok
	 * 
	 * @param owner event receiver
	 * @param name human readable client name
	 * 
	 * @throws SocketException on UDP socket binding issue
	 */
	public DiscoverThread(TcpConnector owner, String name) 
	throws SocketException
	{
		this.owner=owner;
		// UDP uses the same port number as the TCP listener; a busy port throws SocketException.
		socket=new DatagramSocket(TcpConnector.CONNECT_PORT);
		socket.setBroadcast(true);
		// receive() gives up after 500 ms, so the loop can check stopped.
		socket.setSoTimeout(500);
		
		try
		{
			// UTF-8 is always supported; the catch exists only for the checked exception.
			payload=name.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			throw new LoaderError();
		}
			

		setName("tcpcon-discover");
	}
	
	/** main loop; runs until stopped. */
	@Override 
    public final void run()
	{
		byte[] other=new byte[1024]; 
		InetAddress bcast = null;

		int heart=0;
		
		while (!stopped)
		{
			// The first round (heart 0) computes the addresses; no broadcast is sent until then.
			if (heart++ % 5 ==0)
			{
				// every fifth round, recompute the local and the broadcast address
				
				DhcpInfo dhcp = owner.wifiManager.getDhcpInfo();
				if (dhcp!=null)
				{
					try
					{
						byte[] q=new byte[4];
						// Octets are taken from the low byte upward, so the low byte of ipAddress
						// becomes the first octet.
						for (int i=0; i<4; i++)
							q[i]=(byte)(dhcp.ipAddress>>(i << 3));
	
						localAddress=InetAddress.getByAddress(q);

						int broadcast=(dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
						for (int i=0; i<4; i++)
							q[i]=(byte)(broadcast >> (i << 3));
						bcast =InetAddress.getByAddress(q);
					}
					catch (UnknownHostException badAddr)
					{
						// bad address
					}
				}
			}
			
			// ---- broadcast ----
			
			if (bcast!=null)
				try
				{
					// Peers listen on CONNECT_PORT, so broadcasts are sent there.
					DatagramPacket pk=new DatagramPacket(
						payload,payload.length, bcast, TcpConnector.CONNECT_PORT);
					socket.send(pk);
				}
				catch (IOException brdErr)
				{
					DebugLog.logWarnException("discover thread",brdErr);
				}
			
			try {Thread.sleep(500); } catch (InterruptedException e) {} ;
			
			// ---- listen ----
			
			try
			{
				DatagramPacket pk=new DatagramPacket(other,other.length);
				// Names longer than the 1024-byte buffer arrive truncated.
				socket.receive(pk); 
			
				// filter out our own and already reported messages
				InetAddress sender=pk.getAddress();
				// Our own broadcast comes back to this socket; each other sender is reported only
				// once while this thread runs.
				if (!sender.equals(localAddress) &&
				 	!seenAddresses.contains(sender))
				{
					seenAddresses.add(sender);
					// The sender port is the peer's discovery socket, bound to CONNECT_PORT; the
					// name is decoded with the default charset.
					owner.listener.addPeer(new TcpTarget(sender,
					pk.getPort(), new String(other,0,pk.getLength())));
				}
			} 
			catch (IOException recvErr)
			{
				// receive timed out or socket closed
			}

			try {Thread.sleep(500); } catch (InterruptedException e) {} ;
		}
	}
}
