/*
 * Follows a Messier marathon. With the box on M41, CHECK stamps the time into marathon_list and
 * marathon.txt and marks marathon_cklist. A reopened Marathon reloads both from the file.
 * CheckList then clears one entry with a tap, or all entries with a long press. Index k of
 * marathon_list and marathon_cklist is Messier number k + 1.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 10: the Messier marathon record and its check list. */
@RunWith(RobolectricTestRunner.class)
public class MarathonTest extends Phone {

    @Test
    public void checkRecordsTheMessierObjectAndTheListDeletesIt() throws Exception {
        loadCatalogues();
        fixSky();
        EncoderBox box = linkBox();
        // point() turns M41's J2000 RA/Dec into box counts for the fixed sky.
        point(box, Double.parseDouble(GlobalVariable.MessierData[40][1]), Double.parseDouble(GlobalVariable.MessierData[40][2]));
        Marathon screen = Robolectric.buildActivity(Marathon.class).setup().windowFocusChanged(true).get();
        // Gives the screen's timer time to read the box's new counts before CHECK.
        letTimePass(1000);
        screen.Check_Btn.performClick();
        letTimePass(500);
        String date = GlobalVariable.marathon_list[40];
        assertTrue(date, date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // One line per Messier object, 110 in all.
        assertEquals(110, lines(app().openFileInput("marathon.txt")).size());
        assertEquals(1, DrawData.marathon_cklist[40]);
        assertEquals("M41", DrawData.marathon_map[0][2]);

        // A later CHECK, at M93, records its own time.
        point(box, Double.parseDouble(GlobalVariable.MessierData[92][1]), Double.parseDouble(GlobalVariable.MessierData[92][2]));
        letTimePass(1500);
        screen.Check_Btn.performClick();
        // 1.5 s have passed, so the seconds differ; the fixed-width stamp compares in time order
        // as text.
        assertTrue(GlobalVariable.marathon_list[92], GlobalVariable.marathon_list[92].compareTo(date) > 0);

        // The in-memory record is cleared so that only marathon.txt can restore it on create.
        DrawData.marathon_cklist[40] = 0;
        GlobalVariable.marathon_list[40] = "none";
        ActivityController<Marathon> reopened = Robolectric.buildActivity(Marathon.class).create();
        assertEquals(1, DrawData.marathon_cklist[40]);
        assertEquals(date, GlobalVariable.marathon_list[40]);
        reopened.destroy();
        assertCancelled(reopened.get().marathon_timer);

        CheckList list = Robolectric.buildActivity(CheckList.class).setup().get();
        // Id 42 is M41's number cell, and id 1 is the header row's.
        TextView number = (TextView) list.findViewById(42);
        assertEquals("M41", number.getText().toString());
        assertEquals(date, ((TextView) ((android.view.ViewGroup) number.getParent()).getChildAt(1)).getText().toString());
        number.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("none", GlobalVariable.marathon_list[40]);
        // menu is offset by one from marathon_list: M41 is menu[41] but marathon_list[40].
        assertEquals("", GlobalVariable.menu[41][1]);
        // The header row deletes nothing.
        AlertDialog shown = dialog();
        list.findViewById(1).performClick();
        // The same dialog still being the latest shows that the header tap opened none.
        assertSame(shown, dialog());

        GlobalVariable.marathon_list[3] = date;
        list = Robolectric.buildActivity(CheckList.class).setup().get();
        // A long press on the table clears every entry, after which each file line reads "none".
        list.layout.performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("none", GlobalVariable.marathon_list[3]);
        for (String line : lines(app().openFileInput("marathon.txt"))) assertEquals("none", line);
    }
}
