/*
 * Stands in for Wi-Fi and Bluetooth state under Robolectric from system properties. apply() sets
 * the Wi-Fi connection and DHCP info and the Bluetooth paired and in-range devices once. frame(),
 * called after every frame, watches whether the program has started discovery and plays the scan's
 * start, found and finished broadcasts. Only scanStart changes after apply(), so the order is
 * apply first, then frame() repeatedly.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The start's radio settings, the part of the phone and its surroundings that Robolectric's Wi-Fi
 * and Bluetooth services leave out. Without a setting nothing changes.
 * <ul>
 * <li>wifi.ip=A.B.C.D[/PREFIX] (prefix 24 when left out): the address and netmask that the Wi-Fi
 * service reports (connection and DHCP info), as on a phone joined to a network. The two-player run
 * (src/tools/two-players.sh) gives each start its network namespace's address, so that the
 * program's UDP broadcast discovery and port 8714 work as they are.</li>
 * <li>bluetooth.bonded=ADDR[=NAME],... and bluetooth.found=ADDR[=NAME],...: Bluetooth is on, the
 * first devices are paired with the phone, and the others are in range: when the program starts a
 * scan, the host reports it started, each of them found, and after two seconds finished (or when
 * the program cancels it), as Android's broadcasts do. A name defaults to the address.</li>
 * </ul>
 */
final class Radios {
	/**
	 * How long a reported scan lasts before frame() ends it itself.
	 */
	private static final long SCAN_MS = 2000;

	private final Activity activity;
	private final PrintStream out;
	/**
	 * May be null, in which case no Bluetooth setting is applied and frame() does nothing.
	 */
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Devices reported as found by every scan. When empty, frame() never reports a scan, even if
	 * the program starts one.
	 */
	private final List<BluetoothDevice> inRange = new ArrayList<BluetoothDevice>();
	/** uptime at which the scan in progress was reported started, 0 while none is */
	private long scanStart;

	private Radios(Activity activity, PrintStream out) {
		this.activity = activity;
		this.out = out;
	}

	/** Applies the settings to the activity's services; frame() then plays the host's part. */
	static Radios apply(Activity activity, PrintStream out) {
		Radios radios = new Radios(activity, out);
		String wifi = System.getProperty("wifi.ip");
		if (wifi != null && !wifi.isEmpty())
			radios.wifi(wifi);
		String bonded = System.getProperty("bluetooth.bonded", ""), found = System.getProperty("bluetooth.found", "");
		// Bluetooth is switched on only when at least one list is set.
		if ((!bonded.isEmpty() || !found.isEmpty()) && radios.adapter != null) {
			shadowOf(radios.adapter).setEnabled(true);
			Set<BluetoothDevice> paired = new HashSet<BluetoothDevice>(radios.devices(bonded, BluetoothDevice.BOND_BONDED));
			shadowOf(radios.adapter).setBondedDevices(paired);
			radios.inRange.addAll(radios.devices(found, BluetoothDevice.BOND_NONE));
			out.println("bluetooth on, paired: " + bonded + ", in range: " + found);
		}
		return radios;
	}

	private void wifi(String setting) {
		// A missing prefix defaults to 24; a prefix that is not a number throws
		// NumberFormatException.
		String[] parts = setting.split("/");
		InetAddress address;
		try {
			address = InetAddress.getByName(parts[0]);
		} catch (UnknownHostException e) {
			// The address is parsed with InetAddress.getByName, so a host name would be looked up.
			throw new IllegalArgumentException("wifi.ip: " + setting);
		}
		int prefix = parts.length > 1 ? Integer.parseInt(parts[1]) : 24;
		WifiManager manager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		ShadowWifiManager shadow = shadowOf(manager);
		manager.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(address);
		shadow.setConnectionInfo(info);
		// DhcpInfo keeps its addresses as ints whose lowest byte is the first octet
		DhcpInfo dhcp = new DhcpInfo();
		byte[] b = address.getAddress();
		dhcp.ipAddress = (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
		// Builds the mask high bit first, then reverses it into the same byte order. Prefix 24
		// gives 0xFFFFFF00, reversed to 0x00FFFFFF. Prefix 0 is special-cased because Java masks
		// shift counts, so -1 << 32 would stay -1.
		dhcp.netmask = Integer.reverseBytes(prefix == 0 ? 0 : -1 << (32 - prefix));
		shadow.setDhcpInfo(dhcp);
		out.println("wifi: " + address.getHostAddress() + "/" + prefix);
	}

	/**
	 * Blank entries are skipped. Addresses are upper-cased before getRemoteDevice, and a name
	 * defaults to the address as written.
	 */
	private List<BluetoothDevice> devices(String setting, int bondState) {
		List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		for (String entry : setting.split(",")) {
			if (entry.trim().isEmpty())
				continue;
			String[] parts = entry.trim().split("=", 2);
			BluetoothDevice device = adapter.getRemoteDevice(parts[0].toUpperCase());
			shadowOf(device).setName(parts.length > 1 ? parts[1] : parts[0]);
			shadowOf(device).setBondState(bondState);
			devices.add(device);
		}
		return devices;
	}

	/** After each frame: reports a scan that the program started, and its end. */
	void frame() {
		// Without in-range devices no scan is ever reported, so a program that starts one sees no
		// broadcasts.
		if (adapter == null || inRange.isEmpty())
			return;
		// The first frame that finds discovery running reports start and every device at once.
		// Using at least 1 keeps 0 meaning "no scan".
		if (scanStart == 0 && adapter.isDiscovering()) {
			scanStart = Math.max(1, SystemClock.uptimeMillis());
			activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
			for (BluetoothDevice device : inRange)
				activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
			out.println("bluetooth: scan started, " + inRange.size() + " found");
		} else if (scanStart != 0 && (!adapter.isDiscovering() || SystemClock.uptimeMillis() > scanStart + SCAN_MS)) {
			scanStart = 0;
			adapter.cancelDiscovery();
			activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			out.println("bluetooth: scan finished");
		}
	}
}
