package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Job 3: the encoder box link from SetUp's Bluetooth button. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest extends Phone {

    SetUp screen;

    @Before
    public void start() {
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
        box.es2 = 7;
        chooseDevice(screen, R.id.Bluetooth_Btn);
        run(BlueToothServer.class);
        letTimePass(300);
        assertEquals("  BLUETOOTH ON  ", button());
        assertTrue(GlobalVariable.bluetooth_check);

        letTimePass(5500);
        assertFalse(GlobalVariable.fusion_mode);
        letTimePass(1500);
        assertTrue(GlobalVariable.fusion_mode);
    }

    @Test
    public void aBoxThatRefusesTheConnectionLeavesBluetoothOff() throws Exception {
        pairDevice().close();
        chooseDevice(screen, R.id.Bluetooth_Btn);
        run(BlueToothServer.class);
        letTimePass(300);
        assertEquals("  BLUETOOTH OFF  ", button());
        assertFalse(GlobalVariable.bluetooth_check);
    }
}
