/*
 * Opens IamHere from a tap on SetUp's location label and samples a pixel beside the marker every
 * 10 ms, expecting to see it both white and black. It then checks that Back opens MainMenu and
 * that destroying the screen cancels iamhere_timer. Native graphics mode makes getPixel return the
 * colours actually drawn.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** Job 17: the world map with the blinking marker, opened by a tap on SetUp's location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IamHereTest extends Phone {

    @Test
    public void theMarkerBlinksAndBackOpensTheMenu() throws Exception {
        SetUp setUp = Robolectric.buildActivity(SetUp.class).setup().get();
        setUp.findViewById(R.id.Location_Label).performClick();
        IamHere screen = Robolectric.buildActivity(IamHere.class, shadowOf(setUp).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();

        // x1 and y1 are scaled by ratio_x and ratio_y into bitmap pixels, and the sampled pixel is
        // 40 to the right of that point.
        int x = (int) (screen.x1 * screen.ratio_x) + 40, y = (int) (screen.y1 * screen.ratio_y);
        Set<Integer> colours = new HashSet<Integer>();
        // 100 samples 10 ms apart span about a second, over which both blink colours must appear.
        for (int tick = 0; tick < 100; tick++) {
            letTimePass(10);
            colours.add(screen.baseBitmap.getPixel(x, y));
        }
        assertTrue(colours.contains(Color.WHITE));
        assertTrue(colours.contains(Color.BLACK));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Ended another way, as by a rotation, the screen still ends its timer.
        ActivityController<IamHere> again = Robolectric.buildActivity(IamHere.class).setup();
        again.pause().stop().destroy();
        assertCancelled(again.get().iamhere_timer);
    }
}
