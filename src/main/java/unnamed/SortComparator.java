/*
 * Comparator whose ordering comes from the mode given at construction. Each mode casts both
 * arguments to one type (File, HomeItem, MediaFileInfo, Setting, BluetoothDevice, String[], Media
 * or UsageStats), so a mode must be used only on a list of that type, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.bluetooth.BluetoothDevice;

import com.elsano.tvos.MainActivity;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
	public final int mode;

	public SortComparator(int i) {
		this.mode = i;
	}

	@Override
	public final int compare(Object left, Object right) {
		switch (this.mode) {
			case 0:
				File f1 = (File) left;
				File f2 = (File) right;
				// Mode 0 puts the oldest lastModified first.
				return Long.compare(f1.lastModified(), f2.lastModified());
			case 1:
				HomeItem h1 = (HomeItem) left;
				HomeItem h2 = (HomeItem) right;
				// Mode 1 sorts HomeItem keys A to Z, ignoring case.
				return h1.key.compareToIgnoreCase(h2.key);
			case 2:
				MediaFileInfo m1 = (MediaFileInfo) left;
				MediaFileInfo m2 = (MediaFileInfo) right;
				// Mode 2 swaps the arguments so the largest size comes first.
				return Long.compare(m2.size, m1.size);
			case 3:
				File f3 = (File) left;
				File f4 = (File) right;
				// Mode 3 sorts file names Z to A, with case significant.
				return f4.getName().compareTo(f3.getName());
			case 4:
				Setting s1 = (Setting) left;
				Setting s2 = (Setting) right;
				int order1 = s1.order;
				int order2 = s2.order;
				if (order1 != order2) {
					if (order1 == 0 || order2 == 0) {
						throw null;
					}
					// higher order first
					return (order1 - order2) * -1;
				}
				// Settings with equal order fall back to their value, ignoring case.
				return s1.value.compareToIgnoreCase(s2.value);
			case 5:
            case 7:
				BluetoothDevice d1 = (BluetoothDevice) left;
				BluetoothDevice d2 = (BluetoothDevice) right;
				boolean conn1 = MainActivity.isDeviceConnected(d1);
				boolean conn2 = MainActivity.isDeviceConnected(d2);
				// Connected devices come first, then by name; String.valueOf turns a null name
				// into the text "null", which is compared like any other name.
				return conn1 != conn2 ? conn1 ? -1 : 1 : String.valueOf(d1.getName()).compareToIgnoreCase(String.valueOf(d2.getName()));
            case 6:
				BluetoothDevice d3 = (BluetoothDevice) left;
				BluetoothDevice d4 = (BluetoothDevice) right;
				boolean conn3 = MainActivity.isDeviceConnected(d3);
				boolean conn4 = MainActivity.isDeviceConnected(d4);
				// Mode 6 uses the same connected-first rule but sorts by getDeviceLabel instead of
				// getName.
				return conn3 != conn4 ? conn3 ? -1 : 1 : MainActivity.getDeviceLabel(d3).compareToIgnoreCase(MainActivity.getDeviceLabel(d4));
            case 8:
				String[] arr1 = (String[]) left;
				String[] arr2 = (String[]) right;
				// Mode 8 parses the third element as an int and puts larger numbers first;
				// non-numeric text throws NumberFormatException.
				return Integer.parseInt(arr2[2]) - Integer.parseInt(arr1[2]);
            case 9:
				Media m3 = (Media) left;
				Media m4 = (Media) right;
				// Mode 9 puts the newest publishedTime first.
				return Long.compare(m4.publishedTime, m3.publishedTime);
            default:
				UsageStats s3 = (UsageStats) left;
				UsageStats s4 = (UsageStats) right;
				// Every mode above 9 or below 0 lands here and sorts UsageStats most recently used
				// first.
				return Long.compare(s4.getLastTimeUsed(), s3.getLastTimeUsed());
		}
	}
}
