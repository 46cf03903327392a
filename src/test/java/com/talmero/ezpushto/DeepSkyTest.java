/*
 * Exercises DeepSky. A catalogue number typed into INPUT_num shows the object's azimuth and
 * altitude in a toast, and a long press on that field pushes to the object. DS_Type chooses the
 * catalogue the number is read in. The RA and DEC fields with Define_Btn push to typed
 * coordinates. type() taps a field first and then fills INPUT, which the screen reads for that
 * field.
 */
package com.talmero.ezpushto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: catalogue numbers and typed coordinates on the deep sky screen (main menu point 5). */
@RunWith(RobolectricTestRunner.class)
public class DeepSkyTest extends Phone {

    DeepSky screen;

    @Before
    public void open() {
        loadCatalogues();
        fixSky();
        // Also called inside a test to start again from a fresh screen.
        screen = Robolectric.buildActivity(DeepSky.class).setup().get();
    }

    void type(android.widget.Button field, String number) {
        field.performClick();
        screen.INPUT.setText(number);
    }

    String opened() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void catalogueNumbersShowWhereTheObjectIsAndPushToIt() throws Exception {
        type(screen.INPUT_num, "31");
        // The toast appears only after a pause following the typed number.
        letTimePass(3500);
        // MessierData is in Messier order from index 0, so row 30 is M31.
        double[] m31 = horizon(Double.parseDouble(GlobalVariable.MessierData[30][1]), Double.parseDouble(GlobalVariable.MessierData[30][2]));
        // Non-digits become spaces, so "M31  AZ = a ... H = h" splits into 31, the azimuth and the
        // altitude.
        String[] shown = ShadowToast.getTextOfLatestToast().replaceAll("[^0-9 ]", " ").trim().split("\\s+");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("M31  AZ = "));
        assertEquals(m31[0], Double.parseDouble(shown[1]), 1.0);
        assertEquals(m31[1], Double.parseDouble(shown[2]), 1.0);

        // 111 is not a Messier number, so MM keeps 31.
        type(screen.INPUT_num, "111");
        assertEquals("31", screen.MM);

        // Each DS_Type tap moves to the next catalogue: Herschel, then NGC, and the third tap
        // returns to Messier for the steps below.
        screen.DS_Type.performClick();
        type(screen.INPUT_num, "1");
        assertEquals("Herschel   1  /  NGC  40", screen.INPUT_num.getText().toString());
        screen.DS_Type.performClick();
        type(screen.INPUT_num, "7000");
        assertEquals("NGC   7000", screen.INPUT_num.getText().toString());
        screen.DS_Type.performClick();

        // Typed RA fields leave the catalogue field's tap and long press on the catalogue number.
        type(screen.RA1, "5");
        type(screen.INPUT_num, "42");
        type(screen.RA2, "30");
        // The long press still targets M42 even though RA fields were typed; MessierData row 41 is
        // M42.
        screen.INPUT_num.performLongClick();
        press(BUTTON_POSITIVE);
        assertEquals(PushTo.class.getName(), opened());
        assertTrue(GlobalVariable.obj_item == "10");
        assertEquals(GlobalVariable.MessierData[41][1], Double.toString(GlobalVariable.obj_RA));
        assertEquals("M42  Type: nebula", GlobalVariable.obj_name);
    }

    @Test
    public void typedCoordinatesArePushedAsJ2000OrOfDate() {
        // A field tapped within the pause after typing in another keeps its own value.
        type(screen.RA1, "5");
        screen.DEC2.performClick();
        assertEquals("30 '  ", screen.DEC2.getText().toString());
        type(screen.RA1, "5");
        type(screen.DEC1, "20");
        // SIGN makes the declination south, hence the negative expected DEC.
        screen.SIGN.performClick();
        screen.Define_Btn.performClick();
        press(BUTTON_POSITIVE);
        assertTrue(GlobalVariable.obj_item == "10");
        // The untouched minutes and seconds fields hold 30, so RA is 5h 30m 30s = 5.50833 h, times
        // 15 = 82.625 degrees, in radians.
        assertEquals(Math.toRadians(15 * (5 + 30 / 60.0 + 30 / 3600.0)), GlobalVariable.obj_RA, 1e-9);
        assertEquals(-Math.toRadians(20 + 30 / 60.0 + 30 / 3600.0), GlobalVariable.obj_DEC, 1e-9);

        open();
        screen.Define_Btn.performClick();
        // The negative button takes the other coordinate choice, marked by obj_item "11" instead
        // of "10".
        press(BUTTON_NEGATIVE);
        assertTrue(GlobalVariable.obj_item == "11");
        assertEquals(PushTo.class.getName(), opened());

        open();
        screen.BrightStar.performClick();
        press(BUTTON_POSITIVE);
        assertEquals(BrightStarList.class.getName(), opened());
    }
}
