/*
 * Builds the periodic error table on PEC by pushing the box to set azimuths and tapping the canvas
 * at each one. It then checks the table and its two saved copies, reloading on reopen, and that
 * Encoder applies the table once PEC is enabled. edit() opens the editing dialogs and picks four
 * points with the positive button or eight with the negative. tapAt() moves the box, waits for a
 * reading, then taps.
 */
package com.talmero.ezpushto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

/** Job 7: the periodic error correction table (main menu point 2). */
@RunWith(RobolectricTestRunner.class)
public class PECTest extends Phone {

    EncoderBox box;
    PEC screen;
    ActivityController<PEC> pec;

    @Before
    public void sky() throws Exception {
        loadCatalogues();
        fixSky();
        box = linkBox();
    }

    void open() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
        MainMenuTest.touch(menu, 2);
        pec = Robolectric.buildActivity(PEC.class, shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true);
        screen = pec.get();
    }

    void edit(int pointsButton) {
        screen.EditPec_Btn.performClick();
        press(BUTTON_POSITIVE);
        press(pointsButton);
    }

    void tapAt(double azimuth) throws Exception {
        pointAz(box, azimuth, 30);
        letTimePass(400);
        screen.pec_canvas.performClick();
    }

    @Test
    public void fourPointsBuildTheTableThatSensingApplies() throws Exception {
        open();
        screen.Enable_Pec.performClick();
        // Enabling with no table yet is refused with a toast, and pec_activate stays false.
        press(BUTTON_NEGATIVE);
        assertEquals("PEC is faulty without PEC Table !", ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalVariable.pec_activate);

        edit(BUTTON_POSITIVE);
        // The first tap fixes pec_zero at 3. The others record where 90, 180 and 270 past zero
        // were actually measured: 92, 180 and 265.
        for (double azimuth : new double[] {3, 95, 183, 268}) tapAt(azimuth);
        assertEquals("PEC TABLE is READY !", ShadowToast.getTextOfLatestToast());
        double zero = GlobalVariable.pec_zero;
        assertEquals(3, zero, 0.1);
        assertEquals(0, GlobalVariable.pec[0], 0);
        // 361 entries from 0 to 360, strictly rising.
        assertEquals(360, GlobalVariable.pec[360], 0);
        for (int i = 0; i < 360; i++) assertTrue(GlobalVariable.pec[i + 1] > GlobalVariable.pec[i]);
        // pec maps a measured angle past zero to the corrected one: pec[92] is about 90 for the
        // tap at 95.
        assertEquals(90, GlobalVariable.pec[(int) Math.round(95 - zero)], 1);
        assertEquals(180, GlobalVariable.pec[(int) Math.round(183 - zero)], 1);
        // The internal file and the copy in the external download folder both have 362 lines.
        assertEquals(362, lines(app().openFileInput("PEC_TABLE.txt")).size());
        File copy = new File(Environment.getExternalStorageDirectory(), "download/PEC_TABLE.txt");
        assertEquals(362, lines(new FileInputStream(copy)).size());

        screen.Enable_Pec.performClick();
        press(BUTTON_NEGATIVE);
        assertTrue(GlobalVariable.pec_activate);
        screen.findViewById(R.id.tool_bar).performClick();
        press(BUTTON_POSITIVE);
        Encoder encoder = Robolectric.buildActivity(Encoder.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        pointAz(box, 95, 30);
        letTimePass(1500);
        // With PEC on, the box at 95 reads zero + 90 = 93 degrees, because the measured 92 past
        // zero is corrected to 90.
        assertEquals(zero + 90, GlobalVariable.azimuth, 0.2);
        encoder.finish();
    }

    @Test
    public void reopeningReloadsTheTableAndEightPointsTakeEightTaps() throws Exception {
        open();
        edit(BUTTON_POSITIVE);
        for (double azimuth : new double[] {10, 100, 190, 280}) tapAt(azimuth);
        // Destroying PEC cancels pec_timer, and the next open reads the saved table back with zero
        // at 10.
        pec.pause().stop().destroy();
        assertCancelled(screen.pec_timer);
        open();
        assertEquals("Previous PEC TABLE is READY !", ShadowToast.getTextOfLatestToast());
        assertEquals(10, GlobalVariable.pec_zero, 0.1);

        edit(BUTTON_NEGATIVE);
        // Seven taps at 22, 63, 112, 153, 202, 243 and 292 (20 + 45k, alternately plus and minus
        // 2), leaving the prompt for the eighth point at 315.
        for (int k = 0; k < 7; k++) tapAt(20 + 45 * k + (k % 2 == 0 ? 2 : -2));
        assertEquals("PUSH TO  315\u00b0 , Click Screen When Ready", ShadowToast.getTextOfLatestToast());
        tapAt(20 + 315);
        assertEquals("PEC TABLE is READY !", ShadowToast.getTextOfLatestToast());
        // pec_zero is the first tap's azimuth, 22.
        assertEquals(22, GlobalVariable.pec_zero, 0.1);
    }
}
