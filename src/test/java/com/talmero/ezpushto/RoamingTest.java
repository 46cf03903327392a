/*
 * Tests the Roaming sky map, which is reached from the main menu's third point. It locks the
 * catalogue object nearest the box's pointing, shows its name and magnitude, and hands it to
 * PushTo once the user confirms. Pinches change the field of view between FOV0 and FOVmin. A
 * second test steps the FOVSettings roaming presets down and back up, and checks that two range
 * markers return to their starting values.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 8: roaming the sky map from the main menu's point 3. */
@RunWith(RobolectricTestRunner.class)
public class RoamingTest extends Phone {

    @Test
    public void locksTheObjectNearestTheCentreZoomsAndPushesToIt() throws Exception {
        loadCatalogues();
        fixSky();
        EncoderBox box = linkBox();
        // Row 40 of MessierData is M41, with RA and Dec stored as text in radians.
        double ra = Double.parseDouble(GlobalVariable.MessierData[40][1]), dec = Double.parseDouble(GlobalVariable.MessierData[40][2]);
        point(box, ra, dec);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
        MainMenuTest.touch(menu, 3);
        // Roaming is built from the intent the menu started, so it receives whatever the menu
        // passed.
        ActivityController<Roaming> roaming = Robolectric.buildActivity(Roaming.class, shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true);
        Roaming screen = roaming.get();
        letTimePass(1500);
        // One focal length both ways, so the map is not stretched.
        assertEquals(DrawData.rx, DrawData.ry, 1e-6);

        // The label reads the name, two spaces, then "mag: " and the magnitude.
        assertTrue(screen.Obj_Name.getText().toString(), screen.Obj_Name.getText().toString().startsWith("M41  mag: 4.5"));
        assertEquals(ra, GlobalVariable.obj_RA, 0.01);
        assertEquals(dec, GlobalVariable.obj_DEC, 0.01);

        // Spreading the fingers from 100 to 400 halves FOV0. Spreading from 10 to 1000 would
        // narrow it far further, but it stops exactly at FOVmin.
        pinch(screen.starmap_canvas, 100, 400);
        assertEquals(GlobalVariable.FOV0 / 2, GlobalVariable.FOV, 1e-9);
        pinch(screen.starmap_canvas, 10, 1000);
        assertEquals(GlobalVariable.FOVmin, GlobalVariable.FOV, 1e-9);

        // Brought up from 10 degrees below, NGC 2811 comes into view alone, the first entry after the stars,
        // and is locked and named.
        double[] ngc2811 = horizon(2.4268, -0.2847);
        // Coming up from 10 degrees below makes the map pass over other sky; the lock is read only
        // after the final aim.
        pointAz(box, ngc2811[0], ngc2811[1] - 10);
        letTimePass(1500);
        pointAz(box, ngc2811[0], ngc2811[1]);
        letTimePass(1500);
        assertTrue(screen.Obj_Name.getText().toString(), screen.Obj_Name.getText().toString().startsWith("NGC 2811  mag: 11.45"));
        // The box returns to M41 before zooming out, so the final lock and the confirmed object
        // are M41 again.
        point(box, ra, dec);
        letTimePass(1500);
        // Pinching from 1000 to 10 widens the view back to exactly FOV0.
        pinch(screen.starmap_canvas, 1000, 10);
        assertEquals(GlobalVariable.FOV0, GlobalVariable.FOV, 1e-9);

        screen.Obj_Name.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the lock starts PushTo with obj_name set to the locked object.
        assertEquals(PushTo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GlobalVariable.obj_name.startsWith("M41"));
        roaming.pause().stop().destroy();
        // Destroying the screen must cancel roaming_timer.
        assertCancelled(screen.roaming_timer);
    }

    @Test
    public void slowFramesNarrowTheRangeMarkersAndFastOnesRestoreThem() {
        // Starting from the roaming presets, five steps down followed by five up must bring FOV3
        // back to about 20 and FOV9 to about 3.
        FOVSettings.FOV_Roaming();
        for (int i = 0; i < 5; i++) FOVSettings.Decrease_FOV();
        for (int i = 0; i < 5; i++) FOVSettings.Increase_FOV();
        assertEquals(20, GlobalVariable.FOV3, 0.3);
        assertEquals(3, GlobalVariable.FOV9, 0.1);
    }
}
