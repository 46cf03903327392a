/*
 * Drives the link between SetUp and the encoder box through BlueToothServer. Its state broadcasts
 * set SetUp's Bluetooth button and bluetooth_check, and its data broadcasts carry decoded encoder
 * frames. One group of tests goes through SetUp and starts the service that SetUp asked for with
 * run(). The other builds the service directly with startServer() and watches its broadcasts with
 * record().
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: the encoder box link from SetUp's Bluetooth button. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest extends Phone {

    SetUp screen;

    @Before
    public void start() {
        // GlobalVariable fields are static, so values from an earlier test would otherwise carry
        // into this one.
        GlobalVariable.bluetooth_check = false;
        GlobalVariable.fusion_mode = false;
        screen = Robolectric.buildActivity(SetUp.class).setup().get();
    }

    String button() {
        return ((TextView) screen.findViewById(R.id.Bluetooth_Btn)).getText().toString();
    }

    @Test
    public void theChosenBoxConnectsAndItsStatusSwitchesFusionMode() throws Exception {
        EncoderBox box = pairBox();
        // The es2 value set here is what, some seconds after the link comes up, turns fusion_mode
        // on below.
        box.es2 = 7;
        chooseDevice(screen, R.id.Bluetooth_Btn);
        run(BlueToothServer.class);
        // The connection has to report back through the main looper before SetUp changes the
        // button text.
        letTimePass(300);
        assertEquals("  BLUETOOTH ON  ", button());
        assertTrue(GlobalVariable.bluetooth_check);

        // fusion_mode is still off about 5.8 s after connecting (300 + 5500 ms) and on by about
        // 7.3 s, so the switch falls between the two.
        letTimePass(5500);
        assertFalse(GlobalVariable.fusion_mode);
        letTimePass(1500);
        assertTrue(GlobalVariable.fusion_mode);
    }

    @Test
    public void aBoxThatRefusesTheConnectionLeavesBluetoothOff() throws Exception {
        // The shared socket is closed before the service connects on it, so its connect fails.
        pairDevice().close();
        chooseDevice(screen, R.id.Bluetooth_Btn);
        run(BlueToothServer.class);
        letTimePass(300);
        assertEquals("  BLUETOOTH OFF  ", button());
        assertFalse(GlobalVariable.bluetooth_check);
    }

    /** The broadcasts of an action that a screen would get. */
    static List<Intent> record(String action) {
        final List<Intent> got = new ArrayList<Intent>();
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    static List<String> states(List<Intent> broadcasts) {
        List<String> states = new ArrayList<String>();
        // Each state broadcast carries its text under "str", for example "connecting..." and then
        // "BTconnect".
        for (Intent state : broadcasts) states.add(state.getStringExtra("str"));
        return states;
    }

    ServiceController<BlueToothServer> startServer() {
        // Starts the service with the paired device's address and startId 1, bypassing SetUp.
        return Robolectric.buildService(BlueToothServer.class, new Intent().putExtra("bt_address", "00:11:22:33:44:55")).create().startCommand(0, 1);
    }

    @Test
    public void whileConnectingACommandIsDroppedAndASecondStartAddsNoLinkOrReceiver() throws Exception {
        BluetoothSocket socket = pairDevice();
        EncoderBox box = new EncoderBox(socket);
        // Holding connect open keeps the service in its connecting state while the command and the
        // second start below arrive.
        shadowOf(socket).blockConnect();
        List<Intent> states = record("BlueToothServer.BT.State");
        ServiceController<BlueToothServer> server = startServer();
        letTimePass(100);
        BlueToothServer.light_on();
        screen.sendCommandToBTService(GlobalVariable.send_data);
        // A second start of the same service, with startId 2, arrives while the first connect is
        // still pending.
        server.startCommand(0, 2);
        shadowOf(socket).unblockConnect();
        letTimePass(200);
        // Exactly one connecting state and one connected state show that the second start did not
        // connect again.
        assertEquals(Arrays.asList("connecting...", "BTconnect"), states(states));

        screen.sendCommandToBTService(GlobalVariable.send_data);
        letTimePass(200);
        // One entry, from the command sent after the link came up. The command sent while
        // connecting was dropped, and a second receiver would have passed the later one on twice.
        assertEquals(Arrays.asList(17), box.lights);
    }

    @Test
    public void aFrameIsReadWholeAndTheEndOfTheStreamEndsTheLink() throws Exception {
        BluetoothSocket socket = pairDevice();
        List<Intent> data = record("BlueToothServer.SendMsg");
        List<Intent> states = record("BlueToothServer.BT.State");
        startServer();
        letTimePass(100);
        // Bytes written to the feeder are what the service reads from the socket's input stream.
        OutputStream box = shadowOf(socket).getInputStreamFeeder();
        // Only half a frame, so nothing may be broadcast until the rest arrives.
        box.write(new byte[] {1, 2, 3});
        box.flush();
        letTimePass(100);
        box.write(new byte[] {4, 5, 6});
        box.flush();
        letTimePass(100);
        // Six bytes make one frame and one broadcast. Little-endian pairs give EN2 = 1 + 2*256 =
        // 513 and EN1 = 3 + 4*256 = 1027, then ES1 = 5 and ES2 = 6.
        assertEquals(1, data.size());
        assertEquals(Arrays.asList("513", "1027", "5", "6"), Arrays.asList(data.get(0).getStringExtra("EN2"),
                data.get(0).getStringExtra("EN1"), data.get(0).getStringExtra("ES1"), data.get(0).getStringExtra("ES2")));

        // Closing the feeder ends the stream: no further data broadcast, and the state list ends
        // with "no connect".
        box.close();
        letTimePass(200);
        assertEquals(1, data.size());
        assertEquals(Arrays.asList("connecting...", "BTconnect", "no connect"), states(states));
    }
}
