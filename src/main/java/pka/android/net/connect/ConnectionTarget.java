package pka.android.net.connect;

/**
 * A peer that a Connector listed and can connect to.
 */
public interface ConnectionTarget
{
	/**
	 * The name shown in the device list; may be null.
	 */
	String getName();
}
