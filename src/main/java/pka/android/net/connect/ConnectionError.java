/*
 * Has no fields or methods, so callers compare the constants by identity or in a switch.
 */
package pka.android.net.connect;

/**
 * Where a connection attempt failed: our outgoing connect, the incoming accept, or anything else.
 */
public enum ConnectionError
{
	CONNECT, ACCEPT, GENERAL
}
