/*
 * Tests the PushTo screen, which is opened with an object already written into the GlobalVariable
 * fields, against a linked EncoderBox. The screen must report azimuth, altitude and radial error
 * for where the box points, and send light codes to the box. Before each test, sky() loads the
 * catalogues, fixes the sky and links a box. open() then stores the object's item, name, RA and
 * Dec in the shared globals before it builds the activity. The Jupiter test reaches PushTo through
 * Roaming instead, by building it from the intent Roaming started.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 9: pushing to an object chosen on another screen. */
@RunWith(RobolectricTestRunner.class)
public class PushToTest extends Phone {

    /**
     * Box the tests aim with pointAz and point; its lights list holds the codes sent to it, read
     * in order by index.
     */
    EncoderBox box;
    PushTo screen;
    /**
     * Kept so the test can run pause, stop and destroy at the end and then check the timer.
     */
    ActivityController<PushTo> pushTo;

    @Before
    public void sky() throws Exception {
        loadCatalogues();
        fixSky();
        box = linkBox();
    }

    /**
     * The globals are set before buildActivity, so they are already in place when setup() creates
     * the screen.
     */
    void open(String item, String name, double ra, double dec) {
        GlobalVariable.obj_item = item;
        GlobalVariable.obj_name = name;
        GlobalVariable.obj_RA = ra;
        GlobalVariable.obj_DEC = dec;
        pushTo = Robolectric.buildActivity(PushTo.class).setup().windowFocusChanged(true);
        screen = pushTo.get();
    }

    @Test
    public void aCatalogueObjectGuidesLightsTheBoxAndOffsets() throws Exception {
        // Row 40 of MessierData is M41; columns 1 and 2 hold RA and Dec as text in radians.
        open("10", "M41", Double.parseDouble(GlobalVariable.MessierData[40][1]), Double.parseDouble(GlobalVariable.MessierData[40][2]));
        letTimePass(300);
        // The screen has by now turned the object's RA/Dec into the azimuth and altitude the test
        // aims against.
        double az = GlobalVariable.obj_azimuth, alt = GlobalVariable.obj_altitude;
        // The errors carry the sign of box minus object: aiming 10 degrees lower in azimuth and 5
        // higher gives azimuthError -10 and altitudeError 5.
        pointAz(box, az - 10, alt + 5);
        letTimePass(1500);
        assertEquals(-10, screen.azimuthError, 0.2);
        assertEquals(5, screen.altitudeError, 0.2);
        // While the box is far off, no light code has been sent; the message shows any codes that
        // were.
        assertTrue(box.lights.toString(), box.lights.isEmpty());

        pointAz(box, az, alt);
        letTimePass(1500);
        assertTrue(screen.radialError < 0.5);
        // On target, 0x11 is the first code sent, and another second of waiting adds none, so
        // arriving sends it once rather than on every tick.
        int lightsOn = box.lights.size();
        assertTrue(lightsOn > 0);
        assertEquals(0x11, (int) box.lights.get(0));
        letTimePass(1000);
        assertEquals(lightsOn, box.lights.size());

        // Three degrees off in azimuth, the latest code becomes 0x55.
        pointAz(box, az + 3, alt);
        letTimePass(1000);
        assertEquals(0x55, (int) box.lights.get(box.lights.size() - 1));

        // Confirming an offset marks the 30-degree azimuth zone of the object: azimuth 75 gives
        // index 2, which the toast calls Zone 3.
        screen.ObjName.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        int zone = (int) GlobalVariable.obj_azimuth / 30;
        assertEquals(2, GlobalVariable.align_altitude_index[zone], 0);
        assertEquals("Zone " + (zone + 1) + "    were offset", ShadowToast.getTextOfLatestToast());
        // Destroying the screen must cancel pushto_timer.
        pushTo.pause().stop().destroy();
        assertCancelled(screen.pushto_timer);
    }

    @Test
    public void theErrorAcrossNorthIsTheShortTurn() throws Exception {
        // At Dec 89.5 degrees the object lies at an azimuth near the 0/360 seam.
        open("10", "NEAR THE POLE", 0, Math.toRadians(89.5));
        letTimePass(300);
        double az = GlobalVariable.obj_azimuth, alt = GlobalVariable.obj_altitude;
        // The 1.5-degree step goes toward the seam: 359.8 becomes 361.3 and 0.3 becomes -1.2. The
        // radial error must still be about 1.5, not about 358.5.
        pointAz(box, az + (az > 180 ? 1.5 : -1.5), alt);
        letTimePass(1500);
        assertEquals(1.5, screen.radialError, 0.2);
    }

    @Test
    public void jupiterLockedInRoamingIsPlacedFromAstronomy() throws Exception {
        // The box is aimed at the alpha/delta these calls leave, so Roaming opens with Jupiter at
        // its centre.
        Astronomy.jupiter_position();
        Astronomy.stars_position();
        point(box, GlobalVariable.alpha, GlobalVariable.delta);
        Roaming roaming = Robolectric.buildActivity(Roaming.class).setup().windowFocusChanged(true).get();
        letTimePass(1500);
        roaming.Obj_Name.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("JUPITER", GlobalVariable.obj_name);
        screen = Robolectric.buildActivity(PushTo.class, shadowOf(roaming).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        // A month later PushTo has moved it on, not kept the place Roaming saw.
        GlobalVariable.JD += 30;
        letTimePass(300);
        // Recomputing at the shifted date gives the position PushTo must now hold; obj_RA has to
        // match it to 1e-6.
        Astronomy.jupiter_position();
        Astronomy.stars_position();
        assertEquals(GlobalVariable.alpha, GlobalVariable.obj_RA, 1e-6);
        double az = GlobalVariable.obj_azimuth, alt = GlobalVariable.obj_altitude;
        // Jupiter must be above the horizon at the new date for the aiming checks to mean
        // anything.
        assertTrue(alt > 0);
        pointAz(box, az, alt + 2);
        letTimePass(1500);
        assertEquals(2, screen.altitudeError, 0.2);
        pointAz(box, az, alt);
        letTimePass(1500);
        assertTrue(screen.radialError < 0.5);
        // Only checks that 0x11 was sent at some point, because the first aim may have sent other
        // codes.
        assertTrue(box.lights.contains(0x11));
    }
}
