/*
 * Tests the SetUp screen. It covers the catalogues loaded at start, the clock broadcast from
 * TimeServer, the DST and night-display dialogs, and leaving the screen. It also covers the GPS
 * fix that yields position, Julian day, sidereal time and the dark-sky window. Before each test,
 * reset() pins the default zone to UTC and clears the static GPS and Bluetooth flags, because
 * these are shared with other tests. The locate() helper gives a fix, broadcasts a local time,
 * then taps GPS and grants the permission, in that order.
 */
package com.talmero.ezpushto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SetUpTest extends Phone {

    SetUp screen;

    @Before
    public void reset() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        GlobalVariable.gps_check = false;
        GlobalVariable.bluetooth_check = false;
    }

    /** The zone stays UTC for the tests that follow. */
    @After
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    void start() {
        // Built without window focus; the tests here only read and tap views.
        screen = Robolectric.buildActivity(SetUp.class).setup().get();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The broadcast carries the time string in the TimeMessage extra. Idling the main looper
     * delivers it before the next step reads any state.
     */
    void clock(String time) {
        Intent tick = new Intent("TimeServer.sendTime").putExtra("TimeMessage", time);
        app().sendBroadcast(tick);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startUpLoadsTheCataloguesAndShowsTheClock() throws Exception {
        start();
        // Catalogue rows sit at number minus one: M31 is at row 30 with RA 0.1863 and Dec 0.7202
        // radians, and NGC7000 is at row 6999.
        assertEquals("M31", GlobalVariable.MessierData[30][0]);
        assertEquals(0.1863, Double.parseDouble(GlobalVariable.MessierData[30][1]), 1e-3);
        assertEquals(0.7202, Double.parseDouble(GlobalVariable.MessierData[30][2]), 1e-3);
        assertEquals("NGC7000", GlobalVariable.NgcData[6999][0]);
        assertEquals("40", GlobalVariable.HerschelData[0][0]);
        // DS01 ends at its first null row, and entry 1599 of ds01_index must equal that row count.
        int ds01Rows = 0;
        while (SkymapVariable.DS01[ds01Rows][0] != null) ds01Rows++;
        assertEquals(ds01Rows, SkymapVariable.ds01_index[1599]);

        // TimeServer is started here so that its clock fills the date fields read below.
        run(TimeServer.class);
        letTimePass(1200);
        Calendar now = Calendar.getInstance();
        assertTrue(text(R.id.Time_Text).startsWith("CURRENT TIME"));
        assertEquals(now.get(Calendar.YEAR), GlobalVariable.year);
        assertEquals(now.get(Calendar.MONTH) + 1, GlobalVariable.mon);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), GlobalVariable.dd);
        // local_time is in decimal hours, so 14:30 is 14.5; the check allows 0.05 h, which is 3
        // minutes.
        assertEquals(now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) / 60.0, GlobalVariable.local_time, 0.05);
    }

    @Test
    public void theClockServiceRunsOneThreadAndEndsItWhenDestroyed() throws Exception {
        // Two start commands are sent. The second must replace the first one's thread, so only one
        // clock thread is alive afterwards, and destroy then ends that one too.
        ServiceController<TimeServer> clock = Robolectric.buildService(TimeServer.class).create().startCommand(0, 1);
        Thread first = clock.get().timeThread;
        clock.startCommand(0, 2);
        Thread second = clock.get().timeThread;
        letTimePass(700);
        assertFalse(first.isAlive());
        assertTrue(second.isAlive());
        clock.destroy();
        letTimePass(700);
        assertFalse(second.isAlive());
    }

    @Test
    public void dstAndNightLightDialogs() {
        start();
        // Confirming DST sets utc to 1.0 hour; declining sets it back to 0.
        screen.findViewById(R.id.UTC_Text).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1.0, GlobalVariable.utc, 0);
        assertTrue(text(R.id.UTC_Text).contains("DST ON"));
        screen.findViewById(R.id.UTC_Text).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0.0, GlobalVariable.utc, 0);

        screen.findViewById(R.id.Display_Mode).performClick();
        // Declining the display dialog turns night mode on, with a #2E0505 background. Confirming
        // it goes back to #004D6B, and the button label then contains TURN OFF.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(GlobalVariable.day_night_display);
        int night = ((ColorDrawable) screen.findViewById(R.id.layout_set_up).getBackground()).getColor();
        assertEquals(Color.parseColor("#2E0505"), night);
        screen.findViewById(R.id.Display_Mode).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.parseColor("#004D6B"), ((ColorDrawable) screen.findViewById(R.id.layout_set_up).getBackground()).getColor());
        assertTrue(text(R.id.Display_Mode).contains("TURN OFF"));

        // Confirming on the toolbar finishes the screen and stops BlueToothServer.
        screen.findViewById(R.id.tool_bar).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(BlueToothServer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    /** The phone set to a zone, GPS giving a fix, the clock at a local time; GPS tapped and allowed. */
    void locate(String zone, double latitude, double longitude, String time) throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The permission starts denied, so tapping GPS has to request it; grantLastRequest then
        // answers that request.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        giveFix(latitude, longitude);
        start();
        clock(time);
        screen.findViewById(R.id.Gps_Btn).performClick();
        grantLastRequest(screen);
        letTimePass(1100);
    }

    /** A time shown as "h : mm", in minutes. */
    static int minutes(String hour, String minute) {
        // For example, "9" and "28" give 568.
        return Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
    }

    @Test
    public void locationGivesPositionJulianDayAndSiderealTime() throws Exception {
        // Kolkata is half an hour off a whole zone: 17:30 there is 12:00 UT.
        locate("Asia/Kolkata", 22.57, 88.36, "2000-01-01 17:30:00");

        // 88.36 degrees is 88° 21.6' and 22.57 is 22° 34.2'; the label shows whole minutes.
        assertTrue(text(R.id.Location_Label), text(R.id.Location_Label).contains("E 88° 21' "));
        assertTrue(text(R.id.Location_Label).contains("N 22° 34' "));
        assertTrue(text(R.id.UTC_Text), text(R.id.UTC_Text).contains("TIME ZONE : 5.5"));
        // JD 2451545.0 is 2000-01-01 12:00 UT, the moment the Kolkata clock time maps to.
        assertEquals(2451545.0, GlobalVariable.JD, 1e-4);
        // Mean sidereal time at Greenwich at J2000.0 is 280.4606 degrees; plus the east longitude.
        assertEquals(280.4606 + 88.36 - 360, GlobalVariable.LAST, 0.05);
        assertTrue(text(R.id.LAST_Label).startsWith("JD :  2451545.0"));
        assertTrue(text(R.id.SunTime).startsWith("STARGAZING WINDOW"));
        // After a fix, the button offers to move on, and a second tap starts Encoder.
        assertEquals("GPS  ON  /  NEXT", text(R.id.Gps_Btn));

        screen.findViewById(R.id.Gps_Btn).performClick();
        assertEquals(Encoder.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Sydney (UTC+10) on DST: the sun is 15 degrees down from about 21:28 to 04:16 by the clock.
        GlobalVariable.gps_check = false;
        locate("Australia/Sydney", -33.87, 151.21, "2026-12-17 21:00:00");
        // Turning DST on and waiting recomputes the window. Both ends are read in 12-hour form and
        // must fall within 6 minutes of 568 minutes (9:28 PM) and 256 minutes (4:16 AM).
        screen.findViewById(R.id.UTC_Text).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        letTimePass(1100);
        Matcher window = Pattern.compile("(\\d+) : (\\d+) PM  ~  (\\d+) : (\\d+) AM").matcher(text(R.id.SunTime));
        assertTrue(text(R.id.SunTime), window.find());
        assertEquals(9 * 60 + 28, minutes(window.group(1), window.group(2)), 6);
        assertEquals(4 * 60 + 16, minutes(window.group(3), window.group(4)), 6);
    }

    @Test
    public void withoutAFixTheButtonSaysSo() {
        start();
        // With no fix given, granting the permission leaves gps_check false, and the button says
        // so.
        screen.findViewById(R.id.Gps_Btn).performClick();
        grantLastRequest(screen);
        assertFalse(GlobalVariable.gps_check);
        assertEquals(" Location is not detected ", text(R.id.Gps_Btn));

        // GPS off at start: no location client, and the allowed lookup says the same.
        LocationManager gps = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off at start the button reads NO GPS SERVICE, and granting the
        // permission afterwards still finds no location.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertEquals(" NO GPS SERVICE  ", text(R.id.Gps_Btn));
        screen.findViewById(R.id.Gps_Btn).performClick();
        grantLastRequest(screen);
        assertEquals(" Location is not detected ", text(R.id.Gps_Btn));
    }
}
