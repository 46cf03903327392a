/*
 * Checks the multi-star alignment screen from main menu point 9 against a simulated encoder box.
 * pointAt() aims the box at a named bright star, and offset() clicks Offset_Btn twice and
 * confirms, which sets lock_az and the altitude index of the 30-degree zone lock_az / 30. The
 * first test also covers a refused repeat of the first star's zone, Undo, and timer cancellation
 * on destroy. The second test calls EncoderOffset.offset_encoders() once per zone without any
 * screen.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 16: multi-star alignment, opened from the main menu's point 9. */
@RunWith(RobolectricTestRunner.class)
public class StarAlignmentTest extends Phone {

    StarAlignment screen;
    EncoderBox box;

    /**
     * Every brightstars row whose name matches is passed to point() with its columns 1 and 2. An
     * unknown name points nowhere, and 1500 ms are let pass either way.
     */
    void pointAt(String star) throws Exception {
        for (String[] row : GlobalVariable.brightstars) {
            if (row[0].equals(star)) point(box, Double.parseDouble(row[1]), Double.parseDouble(row[2]));
        }
        letTimePass(1500);
    }

    void offset() throws Exception {
        screen.Offset_Btn.performClick();
        letTimePass(300);
        screen.Offset_Btn.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void locksTheNearestBrightStarAndOffsetsItsZone() throws Exception {
        Robolectric.buildActivity(SetUp.class).create();
        fixSky();
        box = linkBox();
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
        MainMenuTest.touch(menu, 9);
        ActivityController<StarAlignment> alignment = Robolectric.buildActivity(StarAlignment.class, shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true);
        screen = alignment.get();

        pointAt("Sirius");
        assertTrue(screen.Offset_Btn.getText().toString(), screen.Offset_Btn.getText().toString().startsWith("Sirius  mag: -1.44"));
        offset();
        // Zones run 0..11 here but from 1 in the toasts: Sirius lands in zone 5, reported below as
        // Zone 6, and Procyon's zone 4 is reported as Zone 5.
        int first = (int) GlobalVariable.lock_az / 30;
        assertEquals(5, first);
        assertEquals(2, GlobalVariable.align_altitude_index[first], 0);

        pointAt("Procyon");
        assertTrue(screen.Offset_Btn.getText().toString().startsWith("Procyon"));
        offset();
        int second = (int) GlobalVariable.lock_az / 30;
        assertEquals(4, second);
        assertEquals(1, GlobalVariable.align_altitude_index[second], 0);
        assertEquals("Zone 5  6    were offset", ShadowToast.getTextOfLatestToast());

        pointAt("Sirius");
        offset();
        assertEquals("Zone 6 is reserved for 1st Star already", ShadowToast.getTextOfLatestToast());

        ((Button) screen.findViewById(R.id.Undo_Next)).performClick();
        // A confirmed Undo clears both zones, so the next offset, with Sirius still aimed at, is
        // accepted and reported on its own.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, GlobalVariable.align_altitude_index[first], 0);
        assertEquals(0, GlobalVariable.align_altitude_index[second], 0);
        offset();
        assertEquals("Zone 6    were offset", ShadowToast.getTextOfLatestToast());
        alignment.pause().stop().destroy();
        assertCancelled(screen.alignment_timer);
    }

    @Test
    public void starsInEveryZoneBuildTheTable() {
        fixSky();
        for (int zone = 0; zone < 12; zone++) {
            // Zone 0 gets lock_az 10 and zone 11 gets 340; org_azimuth is one degree lower, and
            // both altitudes are 40.
            GlobalVariable.lock_az = zone * 30 + 10;
            GlobalVariable.lock_alt = GlobalVariable.org_altitude = 40;
            GlobalVariable.org_azimuth = GlobalVariable.lock_az - 1;
            EncoderOffset.offset_encoders();
        }
        assertEquals(12, GlobalVariable.align_num);
        assertEquals(1, GlobalVariable.offset_table[100][0], 1e-9);
    }
}
