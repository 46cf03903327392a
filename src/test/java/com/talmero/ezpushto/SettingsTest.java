/*
 * Tests the Settings screen's buttons. Each click changes a static setting in GlobalVariable or
 * DrawData and rewrites the button's own label. open() resets the coordinate type, frame rate,
 * asteroid flags and magnitude threshold before it builds the activity, because these are globals
 * that other tests change. For example, the first frame-rate label checked, Frame Rate Low,
 * assumes frame_rate starts at 0.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Phone {

    Settings screen;

    @Before
    public void open() {
        GlobalVariable.coord_type = false;
        GlobalVariable.frame_rate = 0;
        GlobalVariable.asteroid_list = false;
        GlobalVariable.asteroid_roaming = false;
        DrawData.mag_threshold = 4;
        screen = Robolectric.buildActivity(Settings.class).setup().get();
    }

    Button button(int id) {
        return (Button) screen.findViewById(id);
    }

    @Test
    public void buttonsChangeTheSettingsAndTheirLabels() {
        // The coordinate button toggles between RA/DEC and AZ/ALT on each click.
        button(R.id.data).performClick();
        assertTrue(GlobalVariable.coord_type);
        assertEquals("RA  /  DEC", button(R.id.data).getText().toString());
        button(R.id.data).performClick();
        assertEquals("AZ  /  ALT", button(R.id.data).getText().toString());

        // The frame rate cycles through three states: Low (DT0), then Medium (DT1), then DT2, then
        // back to Low.
        assertEquals("Frame Rate Low", button(R.id.shutoff).getText().toString());
        button(R.id.shutoff).performClick();
        assertEquals(GlobalVariable.DT1, GlobalVariable.DT);
        assertEquals("Frame Rate Medium", button(R.id.shutoff).getText().toString());
        button(R.id.shutoff).performClick();
        assertEquals(GlobalVariable.DT2, GlobalVariable.DT);
        button(R.id.shutoff).performClick();
        assertEquals(GlobalVariable.DT0, GlobalVariable.DT);
        assertEquals("Frame Rate Low", button(R.id.shutoff).getText().toString());

        // The threshold moves in steps of 0.25. It goes from 4 to 4.25, then two steps down to
        // 3.75, which the label shows as 3.8.
        button(R.id.more_starname).performClick();
        assertEquals(4.25, DrawData.mag_threshold, 1e-9);
        button(R.id.less_starname).performClick();
        button(R.id.less_starname).performClick();
        assertEquals("SHOW STAR NAMES ( M = 3.8 )", button(R.id.starname).getText().toString());
    }

    @Test
    public void asteroidsStayOffUntilAnAsteroidListExists() {
        // While asteroid_list is false, the toggle refuses to turn on.
        button(R.id.asteroid).performClick();
        assertFalse(GlobalVariable.asteroid_roaming);
        assertEquals("Asteroids  OFF", button(R.id.asteroid).getText().toString());
        GlobalVariable.asteroid_list = true;
        button(R.id.asteroid).performClick();
        assertTrue(GlobalVariable.asteroid_roaming);
        assertEquals("Asteroids  ON", button(R.id.asteroid).getText().toString());
    }

    @Test
    public void resetEncodersClearsTheAlignment() {
        // An alignment is seeded first. Confirming the reset dialog and idling the looper must
        // clear the count, the aztable flag and the zone index.
        GlobalVariable.align_num = 3;
        GlobalVariable.align_aztable = true;
        GlobalVariable.align_altitude_index[4] = 1;
        button(R.id.reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, GlobalVariable.align_num);
        assertFalse(GlobalVariable.align_aztable);
        assertEquals(0, GlobalVariable.align_altitude_index[4], 0);
    }
}
