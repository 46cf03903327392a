/*
 * Checks BrightStarList against the fixed sky. It should have one row per brightstars entry, with
 * text only in rows for stars above the horizon. Tapping Sirius and accepting the dialog should
 * open PushTo with Sirius set as the target in GlobalVariable.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the bright star list. */
@RunWith(RobolectricTestRunner.class)
public class BrightStarListTest extends Phone {

    @Test
    public void listsTheStarsAboveTheHorizonAndPushesToOne() {
        loadCatalogues();
        fixSky();
        BrightStarList screen = Robolectric.buildActivity(BrightStarList.class).setup().get();
        // 73 rows, one per brightstars entry in list order; the loop reads row i against entry i.
        assertEquals(73, screen.layout.getChildCount());
        for (int i = 0; i < 73; i++) {
            String text = ((TextView) ((TableRow) screen.layout.getChildAt(i)).getChildAt(0)).getText().toString();
            String[] star = GlobalVariable.brightstars[i];
            double alt = horizon(Double.parseDouble(star[1]), Double.parseDouble(star[2]))[1];
            // Stars within one degree of the horizon are skipped, since the app's altitude and
            // this unrefracted horizon() may differ there. A visible row reads like "1.  name
            // A=... H=...", numbered from 1.
            if (alt > 1) assertTrue(text, text.startsWith((i + 1) + ".  " + star[0] + "  A=") && text.contains(" H="));
            if (alt < -1) assertEquals("", text);
        }

        int sirius = 0;
        while (!GlobalVariable.brightstars[sirius][0].equals("Sirius")) sirius++;
        ((TableRow) screen.layout.getChildAt(sirius)).getChildAt(0).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PushTo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The target name joins the star's name and its magnitude.
        assertEquals("Sirius  M= -1.44", GlobalVariable.obj_name);
        // == compares references, so this holds only when the app stored the same "10" literal.
        assertTrue(GlobalVariable.obj_item == "10");
        assertEquals(Double.parseDouble(GlobalVariable.brightstars[sirius][1]), GlobalVariable.obj_RA, 0);
    }
}
