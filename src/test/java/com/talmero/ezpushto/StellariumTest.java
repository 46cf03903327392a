/*
 * Tests the LX200 link used by Stellarium, with StellariumDesktop playing the program on a paired
 * Bluetooth socket. Each test starts from main menu point 8 with catalogues loaded, the sky fixed
 * and bluetooth_check false, then chooses the SPP button and runs BlueToothServer2. The main test
 * checks RA and Dec answers, a target sync and the Send_Btn beep; the others cover a refused
 * connection and a reply sent while connecting.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

/** Job 15: Stellarium drives the app as an LX200 telescope over the second Bluetooth link. */
@RunWith(RobolectricTestRunner.class)
public class StellariumTest extends Phone {

    MainMenu menu;

    @Before
    public void menuWithTheSppButton() {
        loadCatalogues();
        fixSky();
        GlobalVariable.bluetooth_check = false;
        menu = Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
        MainMenuTest.touch(menu, 8);
    }

    /**
     * Reads the three number groups of a sexagesimal string, whatever the separators: "05:55:10"
     * gives 5 + 55/60 + 10/3600 = 5.9194, and "+07*24:25" gives 7.4069. Only a leading minus makes
     * the result negative, and fewer than three groups throw.
     */
    static double hours(String sexagesimal) {
        String[] p = sexagesimal.replaceAll("[^0-9]", " ").trim().split("\\s+");
        double value = Integer.parseInt(p[0]) + Integer.parseInt(p[1]) / 60.0 + Integer.parseInt(p[2]) / 3600.0;
        return sexagesimal.startsWith("-") ? -value : value;
    }

    long decBeeps() {
        long n = 0;
        // Counts played tones lasting exactly 100 ms; the test reads each one as a beep on a
        // declination request.
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) if (tone.duration().toMillis() == 100) n++;
        return n;
    }

    @Test
    public void answersWithThePointingAndSyncsOnTheTarget() throws Exception {
        StellariumDesktop desktop = new StellariumDesktop(pairDevice());
        chooseDevice(menu, R.id.spp_btn);
        run(BlueToothServer2.class);
        letTimePass(200);
        ActivityController<Stellarium> stellarium = Robolectric.buildActivity(Stellarium.class, shadowOf(menu).getNextStartedActivity()).setup();
        Stellarium screen = stellarium.get();
        orient(120, 40);
        letTimePass(1500);
        assertEquals("Az: 120.00\u00b0  Alt: 40.00\u00b0", screen.Send_Btn.getText().toString());

        desktop.send("#:GR#");
        letTimePass(300);
        String ra = desktop.answers();
        desktop.send("#:GD#");
        letTimePass(300);
        String dec = desktop.answers();
        assertTrue(ra + dec, ra.matches("\\d\\d:\\d\\d:\\d\\d#") && dec.matches("[+-]\\d\\d\\*\\d\\d:\\d\\d#"));
        double lat = Math.toRadians(25.03), az = Math.toRadians(120), alt = Math.toRadians(40);
        // This is the standard conversion from azimuth (measured from north) and altitude at
        // latitude 25.03 to declination d and hour angle ha. The expected RA in degrees is (100 -
        // ha + 360) % 360, compared with hours(ra) * 15.
        double d = Math.asin(Math.sin(lat) * Math.sin(alt) + Math.cos(lat) * Math.cos(alt) * Math.cos(az));
        double ha = Math.atan2(-Math.sin(az) * Math.cos(alt), Math.cos(lat) * Math.sin(alt) - Math.sin(lat) * Math.cos(alt) * Math.cos(az));
        assertEquals((100 - Math.toDegrees(ha) + 360) % 360, hours(ra) * 15, 0.1);
        assertEquals(Math.toDegrees(d), hours(dec), 0.1);

        desktop.send(":Sr 05:55:10#");
        letTimePass(300);
        // Each accepted set command answers "1"; the pattern "1+" allows more than one to have
        // arrived within the 300 ms.
        assertTrue(desktop.answers().matches("1+"));
        desktop.send(":Sd +07*24:25#");
        letTimePass(300);
        assertTrue(desktop.answers().matches("1+"));
        assertEquals("Target  RA = 05h 55m 10s", screen.REC_RA.getText().toString());
        assertEquals("Target  DEC = +07\u00b0 24' 25\u2033", screen.REC_DEC.getText().toString());
        letTimePass(1500);
        // 1500 ms after the sync, the global azimuth and altitude must match the target's horizon
        // position within 0.05.
        double[] target = horizon(Math.toRadians(hours("05:55:10") * 15), Math.toRadians(hours("+07*24:25")));
        assertEquals(target[0], GlobalVariable.azimuth, 0.05);
        assertEquals(target[1], GlobalVariable.altitude, 0.05);

        long beeps = decBeeps();
        // After the first Send_Btn click, a :GD brings no 100 ms tone; after the second, the next
        // :GD adds exactly one.
        screen.Send_Btn.performClick();
        desktop.send("#:GD#");
        letTimePass(300);
        assertEquals(beeps, decBeeps());
        screen.Send_Btn.performClick();
        desktop.send("#:GD#");
        letTimePass(300);
        assertEquals(beeps + 1, decBeeps());
        stellarium.pause().stop().destroy();
        assertCancelled(screen.stellarium_timer);
    }

    @Test
    public void aRefusedConnectionTurnsTheSppButtonOff() throws Exception {
        // The socket is closed before BlueToothServer2 connects, so no link is made, and the
        // menu's SPP button must then read OFF.
        pairDevice().close();
        chooseDevice(menu, R.id.spp_btn);
        run(BlueToothServer2.class);
        letTimePass(300);
        assertEquals("SPP BlueTooth OFF", menu.SPP_Btn.getText().toString());
    }

    @Test
    public void aReplyWhileConnectingIsDropped() throws Exception {
        BluetoothSocket socket = pairDevice();
        // blockConnect() holds the connection pending, so the "1" broadcast on
        // MainSendtoMyservice2 arrives while connecting. Once unblocked, the menu must still start
        // Stellarium.
        shadowOf(socket).blockConnect();
        chooseDevice(menu, R.id.spp_btn);
        run(BlueToothServer2.class);
        letTimePass(100);
        app().sendBroadcast(new Intent("MainSendtoMyservice2").putExtra("readMessage", "1".getBytes()));
        letTimePass(100);
        shadowOf(socket).unblockConnect();
        letTimePass(200);
        assertEquals(Stellarium.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
