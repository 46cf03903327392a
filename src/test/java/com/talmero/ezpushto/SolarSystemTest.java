/*
 * Drives the solar-system screen from main menu point 6. touched() opens it from a fresh menu and
 * moves over one solar_item point, and opened() confirms the dialog and names the next activity.
 * Point 4 gives a Jupiter push-to title built from GlobalVariable A and H, point 3 Saturn, points
 * 9 and 10 SmallBodies, and point 11 the menu.
 */
package com.talmero.ezpushto;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the solar system picture (main menu point 6). */
@RunWith(RobolectricTestRunner.class)
public class SolarSystemTest extends Phone {

    @Before
    public void sky() {
        fixSky();
    }

    /**
     * Each call builds a new menu and screen. solar_item[point] gives the x and y that are passed
     * along with the screen's W and H.
     */
    SolarSystem touched(int point) {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().windowFocusChanged(true).get();
        MainMenuTest.touch(menu, 6);
        SolarSystem screen = Robolectric.buildActivity(SolarSystem.class, shadowOf(menu).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
        moveOver(screen.planets_canvas, screen.solar_item[point][0], screen.solar_item[point][1], screen.W, screen.H);
        return screen;
    }

    String opened(SolarSystem screen) {
        press(BUTTON_POSITIVE);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aPlanetIsComputedAndPushedTo() {
        SolarSystem screen = touched(4);
        // The dialog takes the focus while the finger still moves: no second dialog.
        screen.onWindowFocusChanged(false);
        // Point 3 is Saturn, yet obj_item below stays "4" and the title still reads Jupiter.
        moveOver(screen.planets_canvas, screen.solar_item[3][0], screen.solar_item[3][1], screen.W, screen.H);
        assertTrue(GlobalVariable.obj_item == "4");
        // Dividing by 0.017453292519943 (pi/180) turns the radians in A and H into degrees,
        // formatted with the screen's own nf as in the title.
        double az = GlobalVariable.A / 0.017453292519943, alt = GlobalVariable.H / 0.017453292519943;
        assertTrue(alt > 0);
        assertEquals("PUSH TO JUPITER\nAZ = " + screen.nf.format(az) + "\u00b0  ALT = " + screen.nf.format(alt) + "\u00b0",
                shadowOf(dialog()).getTitle().toString());
        assertEquals(PushTo.class.getName(), opened(screen));

        screen = touched(3);
        assertTrue(shadowOf(dialog()).getTitle().toString().startsWith("PUSH TO SATURN\n"));
    }

    @Test
    public void smallBodiesAndTheClosePoint() {
        SolarSystem screen = touched(9);
        assertEquals(SmallBodies.class.getName(), opened(screen));
        // Points 9 and 10 both open SmallBodies; only GlobalVariable.comets tells them apart,
        // false here and true after point 10.
        assertFalse(GlobalVariable.comets);
        screen = touched(10);
        assertEquals(SmallBodies.class.getName(), opened(screen));
        assertTrue(GlobalVariable.comets);
        screen = touched(11);
        assertEquals("GO BACK TO MENU", shadowOf(dialog()).getTitle().toString());
        assertEquals(MainMenu.class.getName(), opened(screen));
    }
}
