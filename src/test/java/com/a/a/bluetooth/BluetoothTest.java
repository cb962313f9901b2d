/*
 * Checks the Bluetooth layer under Robolectric: a RemoteDevice built from an address or found for
 * a connection, ServiceRecordImpl's attribute answers, and BluetoothUuid's dash grouping. The peer
 * test writes the static DeviceManager.device. Any test that runs later sees that device.
 */
package com.a.a.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    @Test
    public void remoteDeviceFromAnAddressGoesThroughTheAdapter() {
        assertEquals(ADDRESS, new RemoteDevice(ADDRESS).getBluetoothAddress());
    }

    @Test
    public void remoteDeviceOfAConnectionFollowsTheDevicePeers() {
        MIDPDevice device = new MIDPDevice();
        DeviceManager.device = device;
        // A fresh MIDPDevice has neither peer set, so the lookup for a null connection answers
        // null.
        assertNull(RemoteDevice.getRemoteDevice(null));

        device.fallbackBluetoothPeer = new RemoteDevice(ADDRESS);
        assertEquals(ADDRESS, RemoteDevice.getRemoteDevice(null).getBluetoothAddress());
        // Once bluetoothPeer is set, it is answered ahead of fallbackBluetoothPeer, even though
        // the fallback stays set.
        device.bluetoothPeer = new RemoteDevice("66:77:88:99:AA:BB");
        assertEquals("66:77:88:99:AA:BB", RemoteDevice.getRemoteDevice(null).getBluetoothAddress());
    }

    @Test
    public void serviceRecordAnswersTheNameFromTheDeviceAndAStoredValueFirst() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Peer");
        ServiceRecordImpl record = new ServiceRecordImpl(device, "btspp://x");

        // With nothing stored, attribute 0x0100 answers the Android device's name (here the
        // shadow's "Peer") and attribute 7 answers the number 32.
        assertEquals("Peer", record.getAttributeValue(0x0100).value);
        assertEquals(32, record.getAttributeValue(7).value);

        DataElement stored = new DataElement("Mine", device);
        // A stored element then wins over the device name. The same object comes back, since
        // DataElement keeps Object's identity equals.
        record.setAttributeValue(0x0100, stored);
        assertEquals(stored, record.getAttributeValue(0x0100));
    }

    @Test
    public void uuidOf32DigitsIsGroupedEightFourFourFourTwelve() {
        // The 32 hex digits come back split 8-4-4-4-12 by dashes.
        assertEquals("01234567-89ab-cdef-0123-456789abcdef",
                new BluetoothUuid("0123456789abcdef0123456789abcdef", true).formattedUuid);
    }
}
