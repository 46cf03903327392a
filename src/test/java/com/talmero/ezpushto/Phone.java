package com.talmero.ezpushto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/** The phone's part in tests: what Android and the user do around the app. Test classes extend it. */
public class Phone {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the service of that type that the app asked for (Robolectric only records startService). */
    static <T extends Service> T run(Class<T> type) {
        for (Intent intent : shadowOf(app()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** GPS on, with a last known fix. */
    static void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The user grants the permission the activity asked for last. */
    static void grantLastRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** Bluetooth on with one paired device; Robolectric gives every device the same socket, which this returns. */
    static BluetoothSocket pairDevice() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("EZ PUSH TO BOX");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** The paired encoder box, answering on that socket. */
    static EncoderBox pairBox() throws Exception {
        return new EncoderBox(pairDevice());
    }

    /** The box linked as SetUp links it: BlueToothServer run with the chosen address, bluetooth_check set on "BTconnect". */
    static EncoderBox linkBox() throws Exception {
        EncoderBox box = pairBox();
        Robolectric.buildService(BlueToothServer.class, new Intent().putExtra("bt_address", "00:11:22:33:44:55")).create().startCommand(0, 1);
        GlobalVariable.bluetooth_check = true;
        letTimePass(100);
        return box;
    }

    /** The place and time SetUp would have set, fixed: latitude 25.03 N, LAST 100 degrees, 2026-12-17. */
    static void fixSky() {
        GlobalVariable.latitude = 25.03;
        GlobalVariable.P1 = 25.03 * Math.PI / 180;
        GlobalVariable.LAST = 100.0;
        GlobalVariable.JD = 2461392.0;
        GlobalVariable.zero_A = GlobalVariable.zero_H = 0;
        GlobalVariable.model_az = GlobalVariable.model_alt = true;
        GlobalVariable.pec_activate = GlobalVariable.fusion_mode = GlobalVariable.coord_type = false;
        GlobalVariable.one_touch_check = true;
        GlobalVariable.gps_check = GlobalVariable.ngc_visible = GlobalVariable.asteroid_roaming = false;
        GlobalVariable.DT = GlobalVariable.DT1;
        GlobalVariable.EN1 = GlobalVariable.EN2 = 0;
        GlobalVariable.Dis = 1E20;
        EncoderOffset.reset_alignment_data();
    }

    /** The catalogues as SetUp loads them at start (its clock stopped, so the fixed sky stays). */
    static void loadCatalogues() {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Robolectric.buildActivity(SetUp.class).create().get().system_timer.cancel();
    }

    /** The phone's orientation sensor reports a heading and a pitch (degrees), as the phone lies on the tube. */
    static void orient(float heading, float pitch) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {heading, -pitch, 0}).build());
    }

    /** Azimuth from north and altitude (degrees) of J2000 RA/Dec (radians) at the fixed place and time, unrefracted. */
    static double[] horizon(double ra, double dec) {
        double lat = Math.toRadians(GlobalVariable.latitude), ha = Math.toRadians(GlobalVariable.LAST) - ra;
        double alt = Math.asin(Math.sin(lat) * Math.sin(dec) + Math.cos(lat) * Math.cos(dec) * Math.cos(ha));
        double az = Math.atan2(Math.sin(ha), Math.cos(ha) * Math.sin(lat) - Math.tan(dec) * Math.cos(lat)) + Math.PI;
        return new double[] {Math.toDegrees(az), Math.toDegrees(alt)};
    }

    /** The user pushes the telescope to J2000 RA/Dec (radians). */
    static void point(EncoderBox box, double ra, double dec) {
        double[] at = horizon(ra, dec);
        pointAz(box, at[0], at[1]);
    }

    /** The user pushes the telescope to an azimuth and altitude (degrees). */
    static void pointAz(EncoderBox box, double az, double alt) {
        box.azimuth = (int) Math.round(((az + GlobalVariable.zero_A + 360) % 360) / 0.08789);
        box.altitude = (int) Math.round((alt + GlobalVariable.zero_H) / 0.08789);
    }

    /** Two fingers put down d1 pixels apart near the top of the view, spread to d2, then lifted. */
    static void pinch(View view, float d1, float d2) {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[0].y = at[1].y = 10;
        for (float d : new float[] {d1, d2}) {
            at[1].x = 10 + d;
            int action = d == d1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The user taps a screen's Bluetooth button and picks the paired device from DeviceListActivity. */
    static void chooseDevice(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        ((ListView) list.findViewById(R.id.paired_devices)).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Lets real time pass for the app's timers, then runs what they posted. */
    static void letTimePass(int millis) throws InterruptedException {
        // Small steps, so that each timer tick is run before the next one is posted.
        for (int t = 0; t < millis; t += 10) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Screens end their timers, and TimeServer its clock, only when destroyed, which most tests leave undone;
     * they would go on ticking into the next test's main looper: each test ends them.
     */
    @After
    @SuppressWarnings("deprecation")
    public void stopTimers() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimeServer.TimeThread || thread.getClass().getName().equals("java.util.TimerThread")) thread.stop();
        }
    }

    /** A finger moving over point (x, y) of a refW x refH picture that fills the view. */
    static void moveOver(View view, double x, double y, double refW, double refH) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                (float) (x * view.getWidth() / refW), (float) (y * view.getHeight() / refH), 0));
    }

    /** The lines of a file the app wrote. */
    static List<String> lines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader file = new BufferedReader(new InputStreamReader(in));
        for (String line; (line = file.readLine()) != null; ) lines.add(line);
        file.close();
        return lines;
    }

    /** A cancelled timer takes no more tasks. */
    static void assertCancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException cancelled) {
            return;
        }
        throw new AssertionError("the timer still runs");
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the dialog on screen (DialogInterface.BUTTON_POSITIVE, ...). */
    static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
