/*
 * Checks how Connector dispatches by URL scheme and how its stream helpers behave. setUp puts a
 * fresh MIDPDevice into the static DeviceManager.device before each test.
 */
package com.a.a.connection;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.meteoroid.core.DeviceManager;
import org.meteoroid.plugin.device.MIDPDevice;

public class ConnectorTest {

    @Before
    public void setUp() {
        DeviceManager.device = new MIDPDevice();
    }

    @Test
    public void opensSmsThroughTheDeviceAndRefusesOtherSchemes() throws Exception {
        assertTrue(Connector.openConnectionWithMode("sms://10086", Connector.WRITE) instanceof com.a.a.q.c);
        // A scheme other than sms, here http, throws com.a.a.c.c.
        assertThrows(com.a.a.c.c.class, () -> Connector.openConnection("http://host/", Connector.READ, false));
    }

    @Test
    public void streamHelpersRejectAConnectionThatIsNoStream() {
        // An sms connection is no stream connection, so the helpers fail with ClassCastException
        // instead of opening a stream.
        assertThrows(ClassCastException.class, () -> Connector.openInputStream("sms://10086"));
        assertThrows(ClassCastException.class, () -> Connector.openDataOutputStream("sms://10086"));
    }
}
