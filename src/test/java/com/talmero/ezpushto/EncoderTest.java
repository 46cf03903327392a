/*
 * Runs the Encoder screen the way a user reaches it. The box is paired and linked through SetUp,
 * GPS is switched on with a granted permission, and a second GPS tap opens Encoder. Tests then
 * move the box's counts and check the angles in GlobalVariable. They also cover the orientation
 * and offset dialogs, turning off, and restoring a saved alignment file. The alignment and model
 * state is reset before each test because GlobalVariable outlives a test.
 */
package com.talmero.ezpushto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStreamWriter;

/** Job 4: the Encoder screen, opened by SetUp's GPS button once the box is linked. */
@RunWith(RobolectricTestRunner.class)
public class EncoderTest extends Phone {

    ActivityController<SetUp> setUp;
    Encoder screen;
    ActivityController<Encoder> encoder;
    EncoderBox box;

    @Before
    public void linkTheBox() throws Exception {
        GlobalVariable.bluetooth_check = GlobalVariable.gps_check = GlobalVariable.fusion_mode = false;
        GlobalVariable.model_az = GlobalVariable.model_alt = GlobalVariable.check_load_alignment = true;
        GlobalVariable.pec_activate = false;
        GlobalVariable.zero_A = GlobalVariable.zero_H = 0;
        EncoderOffset.reset_alignment_data();
        // A last known fix, so GPS has a location as soon as the permission is granted.
        giveFix(25.03, 121.56);
        box = pairBox();
        setUp = Robolectric.buildActivity(SetUp.class).setup();
        chooseDevice(setUp.get(), R.id.Bluetooth_Btn);
        run(BlueToothServer.class);
        // The first GPS tap asks for the location permission, which is granted next; the later tap
        // in openEncoder opens Encoder.
        setUp.get().findViewById(R.id.Gps_Btn).performClick();
        grantLastRequest(setUp.get());
        letTimePass(200);
    }

    void openEncoder() {
        setUp.get().findViewById(R.id.Gps_Btn).performClick();
        // SetUp is paused and stopped, as it would be under Encoder, but not destroyed, so turning
        // off can still finish it.
        setUp.pause().stop();
        encoder = Robolectric.buildActivity(Encoder.class, shadowOf(setUp.get()).getNextStartedActivity()).setup().windowFocusChanged(true);
        screen = encoder.get();
    }

    @Test
    public void readsTheBoxSetsOrientationOffsetsOnAStarAndTurnsOff() throws Exception {
        openEncoder();
        // At 0.08789 degrees per count, 1024 counts read as about 90 degrees of azimuth and 512
        // counts as about 45 degrees of altitude.
        box.azimuth = 1024;
        box.altitude = 512;
        letTimePass(1500);
        assertEquals(90.0, GlobalVariable.azimuth, 0.05);
        assertEquals(45.0, GlobalVariable.altitude, 0.05);

        screen.findViewById(R.id.Orientation_Btn).performClick();
        // Confirming, then choosing the negative button, reverses the altitude encoder: model_alt
        // turns false and EN2 becomes 4096 - 512 = 3584.
        press(BUTTON_POSITIVE);
        press(BUTTON_NEGATIVE);
        letTimePass(300);
        assertFalse(GlobalVariable.model_alt);
        assertEquals(4096 - 512, GlobalVariable.EN2, 0);
        assertEquals("ENCODERS   ALT :  LEFT", ((Button) screen.findViewById(R.id.Orientation_Btn)).getText().toString());
        // lights records every light command in order; the box must have got 0x55 and, later,
        // 0x33.
        assertTrue(box.lights.toString(), box.lights.indexOf(0x55) >= 0 && box.lights.lastIndexOf(0x33) > box.lights.indexOf(0x55));

        screen.findViewById(R.id.Orientation_Btn).performClick();
        press(BUTTON_POSITIVE);
        // Two positive answers switch the altitude direction back, so 512 counts read 45 degrees
        // again.
        press(BUTTON_POSITIVE);
        letTimePass(1500);
        assertEquals(45.0, GlobalVariable.altitude, 0.05);
        // LAST and JD are pinned so that the offset dialog's star list is computed for a known
        // sky.
        GlobalVariable.LAST = 100.0;
        GlobalVariable.JD = 2461392.0;
        screen.findViewById(R.id.Offset_Btn).performClick();
        press(BUTTON_NEGATIVE);
        press(BUTTON_POSITIVE);
        // Item 1's text is read before clicking it, so its printed position can be compared with
        // the reading it sets.
        String item = shadowOf(dialog()).getItems()[1].toString();
        shadowOf(dialog()).clickOnItem(1);
        letTimePass(1500);
        // The list shows the star's azimuth (-180..180) and altitude in whole degrees.
        String[] listed = item.replaceAll("[^-0-9 ]", " ").trim().split("\\s+");
        // Adding 180, taking % 360 and subtracting 180 maps 0..360 into -180..180; for example,
        // 270 gives 450 % 360 - 180 = -90.
        assertEquals(Double.parseDouble(listed[0]), (GlobalVariable.azimuth + 180) % 360 - 180, 1.0);
        assertEquals(Double.parseDouble(listed[1]), GlobalVariable.altitude, 1.0);
        assertEquals(screen.Az_offset, GlobalVariable.azimuth, 0.5);
        assertEquals(screen.Alt_offset, GlobalVariable.altitude, 0.5);

        // Back brings up the turn-off dialog. Its negative button finishes SetUp after a delay and
        // stops BlueToothServer.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(BUTTON_NEGATIVE);
        letTimePass(1200);
        assertTrue(setUp.get().isFinishing());
        assertEquals(BlueToothServer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Destroying Encoder must cancel encoder_timer, which assertCancelled checks by trying to
        // schedule on it.
        encoder.pause().stop().destroy();
        assertCancelled(screen.encoder_timer);
    }

    @Test
    public void offersTheSavedAlignmentBackAndRestoresIt() throws Exception {
        // Four blocks of twelve lines follow, then model_az, model_alt, zero_A and zero_H. Blocks
        // 0 to 2 hold block*100 + i, and block 3 is all 0 except 2 at index 2.
        OutputStreamWriter file = new OutputStreamWriter(app().openFileOutput("StarsAlignmentData.txt", Context.MODE_PRIVATE));
        for (int block = 0; block < 4; block++) {
            for (int i = 0; i < 12; i++) file.append(Double.toString(block == 3 ? (i == 2 ? 2 : 0) : block * 100 + i)).append("\n");
        }
        file.append("1\n0\n12.5\n-3.25\n");
        file.close();
        openEncoder();
        assertEquals("RESTORE PREVIOUS ALIGNMENTS", shadowOf(dialog()).getTitle().toString());
        press(BUTTON_NEGATIVE);
        // Block 0 fills column 0 and block 1 fills column 1, so row 2 reads 2 and 102.
        assertEquals(2, GlobalVariable.align_azimuth[2][0], 0);
        assertEquals(102, GlobalVariable.align_azimuth[2][1], 0);
        // Block 2 holds 200 + i, so entry 5 reads 205; block 3 is the index list, with 2 at
        // position 2.
        assertEquals(205, GlobalVariable.align_altitude[5], 0);
        assertEquals(2, GlobalVariable.align_altitude_index[2], 0);
        // The trailing "1" and "0" lines set model_az true and model_alt false.
        assertTrue(GlobalVariable.model_az);
        assertFalse(GlobalVariable.model_alt);
        assertEquals(12.5, GlobalVariable.zero_A, 0);
        assertEquals(-3.25, GlobalVariable.zero_H, 0);

        screen.findViewById(R.id.Offset_Btn).performClick();
        // With the alignment restored, the offset button's positive answer goes to MainMenu.
        press(BUTTON_POSITIVE);
        assertEquals(MainMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
