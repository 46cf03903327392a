/*
 * Touches the menu picture's points through option_canvas and checks what each one does. Points 1
 * to 7 and 9 start screens, point 8 shows and hides the SPP button, and point 0 turns off after
 * saving the alignment file. touch() scales a point from option_item, given in a W x H picture, to
 * the view's actual size.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 5: the ten touch points of the main menu's picture. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends Phone {

    /**
     * Indexed by touch point; points 0 and 8 are null because they open no screen and are tested
     * separately.
     */
    static final Class<?>[] OPENS = {null, Settings.class, PEC.class, Roaming.class, Marathon.class, DeepSky.class,
            SolarSystem.class, Stellarium.class, null, StarAlignment.class};

    MainMenu open() {
        return Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
    }

    static void touch(MainMenu menu, int k) {
        moveOver(menu.option_canvas, menu.option_item[k][0], menu.option_item[k][1], menu.W, menu.H);
    }

    @Test
    public void eachPointOpensItsScreen() {
        for (int k = 1; k < 10; k++) {
            if (OPENS[k] == null) continue;
            // A fresh menu for each point, so getNextStartedActivity sees only that point's start.
            MainMenu menu = open();
            touch(menu, k);
            assertEquals("point " + k, OPENS[k].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pointEightShowsAndHidesTheSppButton() throws Exception {
        MainMenu menu = open();
        touch(menu, 8);
        // The first touch on point 8 shows SPP_Btn in this colour; the second touch turns it
        // black.
        assertEquals(Color.parseColor("#511917"), ((ColorDrawable) menu.SPP_Btn.getBackground()).getColor());
        // Backing out of the device list leaves the menu answering.
        menu.SPP_Btn.performClick();
        // Cancelling the device list with no data must leave the menu working, as the second touch
        // shows.
        shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        letTimePass(1000);
        touch(menu, 8);
        assertEquals(Color.BLACK, ((ColorDrawable) menu.SPP_Btn.getBackground()).getColor());
    }

    @Test
    public void turnOffSavesTheAlignmentAndEndsTheAppThroughSetUp() throws Exception {
        // SetUp is built first because turning off ends the app through it, as checked at the end.
        SetUp setUp = Robolectric.buildActivity(SetUp.class).setup().get();
        EncoderOffset.reset_alignment_data();
        GlobalVariable.align_azimuth[4][0] = 125.5;
        GlobalVariable.align_altitude_index[4] = 1;
        GlobalVariable.model_az = true;
        GlobalVariable.model_alt = false;
        GlobalVariable.zero_A = 7.25;
        MainMenu menu = open();
        touch(menu, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());

        List<String> lines = lines(app().openFileInput("StarsAlignmentData.txt"));
        // 52 lines: four blocks of 12, then model_az, model_alt, zero_A and zero_H.
        assertEquals(52, lines.size());
        assertEquals("125.5", lines.get(4));
        assertEquals("1.0", lines.get(36 + 4));
        assertEquals("1", lines.get(48));
        assertEquals("0", lines.get(49));
        assertEquals("7.25", lines.get(50));

        // SetUp finishes only after a delay of about a second.
        letTimePass(1100);
        assertTrue(setUp.isFinishing());
    }
}
