/*
 * An immutable record of a discovered TCP peer. host and port are package-private, so only
 * pka.android.tcp reads them, and outside code sees only the name.
 */
package pka.android.tcp;

import java.net.InetAddress;

import pka.android.net.connect.ConnectionTarget;

/**
 * A peer found by DiscoverThread: its address, its TCP port and the name it broadcast.
 */
public final class TcpTarget implements ConnectionTarget
{
	final InetAddress host;
	final int port;
	private final String name;

	public TcpTarget(InetAddress host, int port, String name)
	{
		this.host = host;
		this.port = port;
		this.name = name;
	}

	@Override
	public final String getName()
	{
		return this.name;
	}
}
