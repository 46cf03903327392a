/*
 * Runs the start-up screen that gathers what the later sky calculations need: the local clock from
 * a TimeServer broadcast, the time zone and DST choice, a GPS fix, phone orientation, a Bluetooth
 * link, and catalogue tables loaded from assets into the shared holders sys and map. A Timer fires
 * once a second and posts to a main-thread Handler. On the first tick that has both a clock time
 * and a location, the Handler computes the Julian day, LAST and the dark-sky window, and from then
 * on it advances JD and LAST by one second per tick. The same tick blinks two labels, polls the
 * Bluetooth box while a fusion check is pending, and closes the screen when sys.turn_off_check is
 * set. A location reaches startLocationUpdates through onConnected or the permission result; that
 * method fills the sys coordinates, and then the GPS button leads on to Encoder.
 */
package com.talmero.ezpushto;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;


public class SetUp extends Activity implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Registered in onResume and unregistered in onPause, so Bluetooth state and status broadcasts
     * are only seen while this screen is in the foreground.
     */
    MainReceiver receiver;
    Intent intent;
    public String ConnectedDeviceName=null;
    private static final String TAG = "SetUp";
    private static final int REQUEST_CONNECT_DEVICE = 1;

    Button SET_Btn;
    Button BT_Btn;
    Button GPS_Btn;
    TextView DST_Btn;
    TextView Display_mode;
    TextView view_tm;
    TextView view_last;
    TextView view_location;
    TextView view_suntime;
    Timer system_timer=new Timer();
    Calendar ctime = Calendar.getInstance();
    String str_LAST;
    String str_longitude;
    String str_latitude;
    String dawn;
    String dusk;
    /**
     * Shared holders: the rest of the program reads the time, location, catalogue and mode values
     * that this screen writes into sys and map.
     */
    GlobalVariable sys=new GlobalVariable();
    ColorVariable clr=new ColorVariable();
    SkymapVariable map =new SkymapVariable();
    /**
     * Either 0 or 1. It is added as whole hours to the zone offset, to the sunrise time and to the
     * sunset time.
     */
    int dst = 0;
    /**
     * Last "ES2" value received from the Bluetooth service. It is compared against 6 on each tick
     * while check_model is set.
     */
    int EN2_status=0;
    /**
     * Counts the ticks on which EN2_status was above 6 during the current fusion check. It is
     * reset only when a new Bluetooth connection arrives, so the qualifying ticks need not be
     * consecutive.
     */
    int check_model_count = 0;
    double Gx=0;
    double Gy= 0;
    double Gz= 0;

    boolean gps_enabled=false;
    /**
     * Set once the zone and DST values are ready in onCreate. It is one of the three conditions
     * for the first JD/LAST computation.
     */
    boolean time_check=false;
    /**
     * While true, the next tick with GPS and time ready recomputes JD, LAST and the sun times from
     * the clock; the DST dialog sets it again to force that recompute. While false, the tick only
     * advances the running values.
     */
    boolean update_time=true;
    /**
     * Set when the GPS button finds the fine-location permission already granted. It lets
     * onConnected start location reading even when its own permission check fails.
     */
    boolean gps_permission=false;
    /**
     * True from a Bluetooth connect until fusion mode is confirmed. While it is set, each tick
     * asks the box for its status.
     */
    boolean check_model=false;
    String warning="";
    /**
     * Created together with the activity, at three quarters of full alarm volume, and released in
     * onDestroy. Any tone after the release would fail, which is why the timer and handler are
     * stopped first.
     */
    ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME*3/4);
    DecimalFormat nf=new DecimalFormat("0.000000");
    DecimalFormat nf1=new DecimalFormat("0");
    DecimalFormat nf2=new DecimalFormat("00");

    /**
     * Action of the time broadcast. The code expects it to carry a "TimeMessage" string with six
     * fields.
     */
    static final String MY_ACTION = "TimeServer.sendTime";
    /**
     * Row count of the last successful readAsset call. Every call overwrites it, so each *_num
     * field must be copied right after its own file is read.
     */
    static int data_num;

    SensorManager aSensorManager;
    Sensor aSensor;
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;

    /**
     * Builds everything in a fixed order. The catalogue is loaded synchronously before the views
     * are bound. The API client is created only if GPS is on, time tracking starts before the 1 s
     * timer, and the timer is scheduled last so its first tick finds the views and listeners in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up);

        ColorVariable.SetDayColorDisplay();
        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,200);

        // getRealSize reports the full physical height, including areas such as system bars, and
        // it is stored for other screens to use.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        sys.screen_height=size.y;

        // Runs on the main thread. The screen is not shown until every asset file has been read.
        load_star_catalog();

        SET_Btn=(Button)findViewById(R.id.tool_bar);
        BT_Btn=(Button)findViewById(R.id.Bluetooth_Btn);
        BT_Btn.setText("BLUETOOTH  OFF");
        view_tm=(TextView)findViewById(R.id.Time_Text);
        view_location=(TextView)findViewById(R.id.Location_Label);
        view_last=(TextView)findViewById(R.id.LAST_Label);
        view_suntime=(TextView)findViewById(R.id.SunTime);
        view_location.setOnClickListener(new Button.OnClickListener()
                                {public void onClick(View view) {startActivity(new Intent(SetUp.this, IamHere.class));}} );
        SET_Btn.setOnClickListener(new Button.OnClickListener()
                                {public void onClick(View view) {ConfirmExit();}} );

         // to get location
        GPS_Btn=(Button)findViewById(R.id.Gps_Btn);
        mLocationManager=(LocationManager) getSystemService(LOCATION_SERVICE);
        // A failure here is only logged, so gps_enabled stays false and the screen falls back to
        // the "NO GPS SERVICE" path.
        try {
            gps_enabled=mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch(Exception ex) {ex.printStackTrace();}


        // The API client exists only when GPS was on at start. Every later use in onStart,
        // onStop and startLocationUpdates therefore guards against null.
        if (gps_enabled==true) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        } else {
            GPS_Btn.setText(" NO GPS SERVICE  ");
            Toast toast =Toast.makeText(SetUp.this,"Please Turn On GPS to Access Your Location !", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 600);
            toast.show();
        }

        // Has two roles. Once a fix exists, it moves on to Encoder and warns, without stopping, if
        // Bluetooth is not connected. Before a fix, it handles the runtime location permission.
        GPS_Btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {

                if (sys.gps_check==true) {
                    if (sys.bluetooth_check!=true) {
                        Toast toast = Toast.makeText(SetUp.this, "AZ / ALT ENCODERS  are FAULTY", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 600);
                        toast.show();
                        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_AUTOREDIAL_LITE,400);
                    }
                    Intent intent= new Intent();
                    intent.setClass(SetUp.this, Encoder.class);
                    startActivity(intent);
                } else {
                    // Runtime permission requests exist only above API 22. On older devices this
                    // branch does nothing, and the fix must come from onConnected.
                    if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                        if (ContextCompat.checkSelfPermission(SetUp.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                            ActivityCompat.requestPermissions(SetUp.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CONNECT_DEVICE);
                        } else {
                            gps_permission=true;
                        }
                    }
                }

            }});

        DST_Btn=(TextView)findViewById(R.id.UTC_Text);
        DST_Btn.setOnClickListener(new Button.OnClickListener()
                                 {public void onClick(View view) {ConfirmDST();}} );
        Display_mode=(TextView)findViewById(R.id.Display_Mode);
        Display_mode.setOnClickListener(new Button.OnClickListener()
        {public void onClick(View view) {ConfirmDisplayMode();}} );

        /* to get current time and day light saving time */
        startService(new Intent(this, TimeServer.class));
        // Kept in a field so that onDestroy can unregister this same instance.
        setupReceiver = new SetupReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MY_ACTION);
        registerReceiver(setupReceiver, intentFilter);

        Date t=new Date();
        // getRawOffset is in milliseconds and excludes DST, so the result is whole or fractional
        // hours. For example, 19800000 ms gives 5.5.
        sys.time_zone=TimeZone.getDefault().getRawOffset()/3600000.0;
        if (TimeZone.getDefault().inDaylightTime(t)==true) {
            dst=1;
        } else {
            dst=0;
        }

        Toast toast =Toast.makeText(SetUp.this,"Please Confirm  Daylight Saving Time (DST) and  Time Zone Again !", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 600);
        toast.show();


        // Despite its name, sys.utc holds the local offset from UT in hours. The tick later
        // computes UT as local_time minus this value.
        sys.utc=sys.time_zone +dst;
        if (dst<0.01) {
            DST_Btn.setText("TIME ZONE : "+Double.toString(sys.time_zone)+"     DST OFF");
        } else {
            DST_Btn.setText("TIME ZONE : "+Double.toString(sys.time_zone)+"     DST ON");
        }

        DST_Btn.append(System.getProperty("line.separator"));
        DST_Btn.append("UTC :  "+ Double.toString(sys.utc));

        // Only the zone and DST values are ready at this point. The clock fields come from the
        // first broadcast, so the first computed LAST depends on a broadcast having arrived before
        // the GPS fix.
        time_check=true;


        /* connect absolute sensor */
        aSensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
        // The orientation sensor reports azimuth and pitch in degrees directly. SENSOR_DELAY_GAME
        // gives a fast update rate for pointing.
        aSensor=aSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        aSensorManager.registerListener(mySensorEventListener,aSensor,SensorManager.SENSOR_DELAY_GAME);

        /* execute SetUp system_time routine  */
        system_timer.schedule(system_time,0, 1000);

    }

    /**
     * Parses the broadcast time into sys fields. local_time becomes decimal hours; for example,
     * 21:30:36 gives 21 + 0.5 + 0.01 = 21.51. A string with fewer than six fields throws an index
     * error, and a field that is not a number throws NumberFormatException.
     */
    private void SetTextViewValue(String inputTime){
        String[] data = handleCalendar(inputTime);
        String year = data[0];
        String month = data[1];
        String day = data[2];
        String hour = data[3];
        String minute = data[4];
        String second = data[5];

        sys.year=Integer.parseInt(year);
        sys.mon=Integer.parseInt(month);
        sys.dd=Integer.parseInt(day);
        sys.local_time=Double.parseDouble(hour)+
                       Double.parseDouble(minute)*1.0/60.0+
                       Double.parseDouble(second)*1.0/3600.0;
        view_tm.setText("CURRENT TIME");
        view_tm.append(System.getProperty("line.separator"));
        view_tm.append(year+" / "+month+" / "+day+"   "+hour+" : "+minute+" : "+second);
    }

    /**
     * Turns '-' and ' ' into ':' so that one split yields year, month, day, hour, minute and
     * second in that order. Any mix of the three separators is accepted.
     */
    private String[] handleCalendar(String input){
        input = input.replace('-',':');
        input = input.replace(' ',':');
        return input.split(":");
    }

    private SetupReceiver setupReceiver;
    /**
     * Receives TimeServer's broadcasts for as long as the activity exists. It stays registered
     * until onDestroy, so the clock text keeps updating in the background.
     */
    private class SetupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            if(intent.getAction().equals(MY_ACTION)) {
                SetTextViewValue(intent.getStringExtra("TimeMessage"));
            }
        }
    }

    /**
     * Shares request code 1 with the device-list activity; the permission callback and the
     * activity-result callback keep the two apart. Only the first result is checked, because a
     * single permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==REQUEST_CONNECT_DEVICE){ // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                startLocationUpdates();
            } else {
                 GPS_Btn.setText(" GPS Location Unavailable  ");
            }
        }
    }

    /**
     * Called by the API client after connect in onStart. When permission is missing, it goes on
     * only if the GPS button already saw the permission granted.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConnected (Bundle dataBundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (gps_permission==true) {startLocationUpdates();}
            return;
        } else {
            startLocationUpdates();
        }

        // Fetches the location again after startLocationUpdates, which already handled a non-null
        // fix. A null result triggers one more attempt, and then a short warning tone.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation==null) {startLocationUpdates();}
        if (mLocation==null) {
            Toast.makeText(this, "Location not Detected", Toast.LENGTH_SHORT).show();
            toneG.startTone(ToneGenerator.TONE_CDMA_ABBR_INTERCEPT,25);
        }


    }

    /**
     * Uses only the last known fused location. If none exists, the user is told to let another app
     * obtain a fix first, and sys.gps_check stays false, so the GPS button keeps asking for
     * permission.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(2000) //Update location every 2 seconds
                .setFastestInterval(2000);
        if (ActivityCompat.checkSelfPermission(SetUp.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }

        // The client is null when GPS was off at start. In that case the method goes straight to
        // the "not detected" branch.
        mLocation = mGoogleApiClient == null ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(mLocation!=null){
            sys.longitude=mLocation.getLongitude();
            sys.latitude=mLocation.getLatitude();
            // Multiplying by π/180 stores latitude and longitude in radians as P1 and P2,
            // alongside the degree values.
            sys.P1=sys.latitude*0.017453292519943;
            sys.P2=sys.longitude*0.017453292519943;
            sys.gps_check=true;
            toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,150);

            GPS_Btn.setText("GPS  ON  /  NEXT");
            // Writes degrees, minutes and seconds from the absolute value, with the hemisphere
            // letter in front. For example, 121.5 gives "E 121° 30' 00″", and -33.25 gives "S 33°
            // 15' 00″". A value of exactly 0 takes the W or S letter.
            str_longitude="";
            double temp=sys.longitude;
            if (sys.longitude>0) {str_longitude="E ";}else{str_longitude="W ";temp=sys.longitude*-1.0;}
            int degrees=(int)temp;
            // Each cast truncates toward zero, which is why the absolute value is taken first.
            int minutes=(int)((temp-degrees)*60);
            int seconds=(int)((temp*3600-degrees*3600-minutes*60));
            str_longitude=str_longitude+nf2.format(degrees)+"° "+nf2.format(minutes)+"' "+nf2.format(seconds)+"″";

            str_latitude="";
            temp=sys.latitude;
            if (sys.latitude>0) {str_latitude="N ";}else{str_latitude="S ";temp=sys.latitude*-1.0;}
            degrees=(int)temp;
            minutes=(int)((temp-degrees)*60);
            seconds=(int)((temp*3600-degrees*3600-minutes*60));
            str_latitude=str_latitude+nf2.format(degrees)+"° "+nf2.format(minutes)+"' "+nf2.format(seconds)+"″";
            view_location.setText("GPS LOCATION");
            view_location.append(System.getProperty("line.separator"));
            view_location.append("Longitude :  "+str_longitude);
            view_location.append(System.getProperty("line.separator"));
            view_location.append("Latitude :  "+str_latitude);

        } else {
            GPS_Btn.setText(" Location is not detected ");
            Toast toast =Toast.makeText(SetUp.this,"Location is not detected now.  Run Google Maps to Update Your Location First !", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 600);
            toast.show();
        }
    }

    /**
     * Asks the client to connect again. The next onConnected runs the location steps once more.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection Suspended");
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(TAG, "Connection failed. Error: " + connectionResult.getErrorCode());
    }

    /**
     * Connects on every start, and disconnects in onStop. Each return to the screen therefore runs
     * onConnected and refreshes the fix.
     */
    @Override
    protected void onStart() {
    	super.onStart();
    	if (mGoogleApiClient != null) {
        	mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }
    @Override
    public void onProviderEnabled(String provider) {
    }
    @Override
    public void onProviderDisabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            Toast.makeText(getApplicationContext(), "GPS is OFF", Toast.LENGTH_LONG).show();
        }
        Log.i("lm_disabled", provider);
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Opens the device picker. The address chosen there comes back through onActivityResult under
     * the same request code.
     */
    public boolean BtConnection(View view) {
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        return true;
    }

    /**
     * On RESULT_OK, it hands the chosen address to BlueToothServer as "bt_address". The connection
     * result later arrives as a "BlueToothServer.BT.State" broadcast to MainReceiver.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONNECT_DEVICE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is used without a null check, so the code relies on the picker always
                // returning extras with RESULT_OK.
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                this.ConnectedDeviceName=getString(R.string.title_connected_to)+data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);
                intent =new Intent(this,BlueToothServer.class);
                intent.putExtra("bt_address",address);
                startService(intent);
            }
        }


    }

    private final void setStatus(CharSequence subTitle) {
        final ActionBar actionBar = this.getActionBar();
        actionBar.setTitle(subTitle);
    }

    /**
     * A new receiver is made on each resume, matching the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        receiver = new MainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BlueToothServer.BT.State");
        intentFilter.addAction("BlueToothServer.SendMsg");
        registerReceiver(receiver, intentFilter);

    }

    /**
     * Unregistering here pairs with onResume. Without it, the next resume would register a second
     * receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clock and its receiver end with this screen; no tick is left to beep after the release.
        system_timer.cancel();
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(setupReceiver);
        stopService(new Intent(this, TimeServer.class));
        toneG.release();
    }

    /**
     * Reacts to the Bluetooth service. A "BTconnect" state marks Bluetooth ready and starts a
     * fusion check with the count reset. Status messages supply the ES2 value that the tick
     * examines.
     */
    public class MainReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("BlueToothServer.BT.State")){
                    Bundle bundle = intent.getExtras();
                    // The same "str" value is compared three times. Only a matching string changes
                    // the button text, and any other value leaves it as it is.
                    if (bundle.getString("str").equals("BTconnect")){
                            BT_Btn.setText("  BLUETOOTH ON  ");
                            sys.bluetooth_check=true;
                            toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,250);
                            check_model=true;
                            check_model_count=0;
                    }
                    if (bundle.getString("str").equals("no connect")){
                            BT_Btn.setText("  BLUETOOTH OFF  ");
                    }
                    if (bundle.getString("str").equals(getString(R.string.title_connecting))){
                            BT_Btn.setText("  BLUETOOTH ...  ");
                    }

            }

            if (intent.getAction().equals("BlueToothServer.SendMsg")){

                Bundle bundle = intent.getExtras();
                // Integer.parseInt throws on a missing or non-numeric "ES2" value.
                EN2_status=Integer.parseInt(bundle.getString("ES2"));


            }


        }
    }

    /**
     * Sends the bytes by broadcast to whichever component listens for "MainSendtoMyservice", under
     * the extra "readMessage".
     */
    public void  sendCommandToBTService(byte []readMsg) {
        Intent intent=new Intent();
        intent.putExtra("readMessage", readMsg);
        intent.setAction("MainSendtoMyservice");
        sendBroadcast(intent);
    }

    /**
     * Runs on the Timer thread, so it only posts a message. All view and sys work happens in the
     * Handler on the main thread.
     */
    private TimerTask system_time=new TimerTask(){
        public void run() {
               Message message = new Message();
                    message.what = 1;//message what sign
                    handler.sendMessage(message);//send message

                }
    };
    /**
     * Created on the main thread during activity construction, so handleMessage runs there once
     * per second.
     */
    private Handler handler=new Handler() {
        public void handleMessage(Message msg) {//msg received message
            super.handleMessage(msg);

            // Swaps the two label colours on each tick, so the labels blink with a two-second
            // cycle.
            if (sys.flicker==true) {
                sys.flicker=false;
                DST_Btn.setTextColor(Color.parseColor(clr.SetUp_time));
                Display_mode.setTextColor(Color.parseColor(clr.SetUp_daynight));
            } else {
                sys.flicker=true;
                DST_Btn.setTextColor(Color.parseColor(clr.SetUp_alert));
                Display_mode.setTextColor(Color.parseColor(clr.SetUp_alert));
            }

            // Runs once, on the first tick with update_time, a GPS fix and the zone set. JD must
            // come before LAST, because LAST reads sys.JD.
            if (update_time==true && sys.gps_check==true && time_check==true) {
                // Converts local time to UT. A result below 0 or above 24 is allowed, because
                // julian_day adds it linearly to the day.
                sys.UT=sys.local_time-sys.utc;
                julian_day();
                LAST();
                suntime();
                update_time=false;
            }

            // Advances by one second per tick instead of recomputing. 0.004178075° is 360 ×
            // 1.00273790935 / 86400, the sidereal angle gained in one solar second.
            if (update_time==false) {
                sys.JD=sys.JD+(1.0/86400);
                sys.LAST=sys.LAST+0.004178075;
                sys.LAST=sys.LAST%360;
                // Converts degrees to hours and splits them. For example, LAST 280.46° gives
                // 18.6973 h, which shows as "18 h 41 m 50 s".
                double allTime = sys.LAST / 15;
                double hours = Math.floor(allTime);
                double mins = Math.floor((allTime - hours) * 60);
                double secs = Math.floor((allTime * 3600) - (hours * 3600) - (mins * 60));
                str_LAST = nf1.format(hours) + " h  "+nf1.format(mins) +" m  "+ nf1.format(secs)+" s";

                view_last.setText("JD :  "+nf.format(sys.JD));
                view_last.append(System.getProperty("line.separator"));
                view_last.append("LAST : " + str_LAST);

            }


            // sys.turn_off_check is written outside this class. When it is seen, the timer, sensor
            // and Bluetooth service stop, the sys flags are reset and the screen closes.
            if (sys.turn_off_check==true) {
                    sys.turn_off_check=false;
                    system_timer.cancel();
                    sys.bluetooth_check = false;
                    sys.gps_check=false;
                    sys.fusion_mode=false;
                    sys.pitch_offset_check=false;
                    aSensorManager.unregisterListener(mySensorEventListener);
                    Intent intent = new Intent(SetUp.this, BlueToothServer.class);
                    stopService(intent);
                    finish();
            }


            // While the fusion check runs, the linked box is asked for its status each tick.
            if (check_model==true) {BlueToothServer.ask_data(); sendCommandToBTService(sys.send_data);}

            // Fusion mode needs more than five ticks with EN2_status above 6. Ticks 1 to 5 show
            // the "DETECTED" toast, and the 6th switches modes and ends the check.
            if (check_model==true && (EN2_status>6)) {
                check_model_count++;
                if (check_model_count>5) {
                    sys.fusion_mode=true;
                    check_model=false;
                    warning="EZ PUSH TO is switched to FUSION MODE";
                    toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,150);
                } else {
                    warning="EZ PUSH TO - FUSION MODE is DETECTED";
                    toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,75);
                }
                Toast toast =Toast.makeText(SetUp.this,warning, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 600);
                toast.show();
            }

        }
    };

    /**
     * Keeps sys.headings and sys.pitch current for the other screens.
     */
    public SensorEventListener mySensorEventListener =new SensorEventListener() {
        public void onAccuracyChanged(Sensor s, int accuracy) {}
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    sys.headings = event.values[0];
                    // The pitch sign is flipped, and sys.pitch is measured from sys.pitch_zero,
                    // which comes from elsewhere.
                    sys.pitch0 = (event.values[1] * -1);
                    sys.pitch = sys.pitch0-sys.pitch_zero;
            }

        }};

    /**
     * Gives the Julian day from the sys date and UT. For example, year 2000, month 1, day 1, UT 12
     * gives mm 13, yy 1999, A 19, B -13, then 730134 + 428 + 1.5 + 1720994.5 - 13 = 2451545.0.
     */
    public void  julian_day() {
        // The day gets UT as a fraction, so a UT such as -5 h correctly lands on the previous
        // calendar day.
        double dec_part=sys.dd+(sys.UT/24.0);
        double yy=sys.year; double mm=sys.mon;
        // January and February count as months 13 and 14 of the year before, which keeps the month
        // term linear.
        if (sys.mon<3) {
            mm=sys.mon+12;
            yy=sys.year-1;
        }
        double A=Math.floor(yy/100.0);
        double B=2-A+Math.floor(A/4);
        sys.JD=Math.floor(yy*365.25)+Math.floor((mm+1)*30.6001)+dec_part+1720994.5+B;
    }

    /**
     * Computes sidereal time in hours: a base value at 0h UT on JD theta0, plus the sidereal rate
     * times UT, plus small correction terms. It then converts to degrees and adds east-positive
     * longitude. At JD 2451545.0 with UT 12, theta is about 18.6974 h, or 280.46°, before
     * longitude.
     */
    public void LAST(){
        double T=sys.JD-2451545.0;
        // theta0 is the JD at 0h UT of the same day, and T0 counts days from that instant to
        // 2451545.0.
        double theta0=sys.JD-(sys.UT/24.0);
        double T0=theta0-2451545.0;
        double theta=6.697374558+0.06570982441908*T0+1.00273790935*sys.UT;
        theta+=0.000026*(T/36525.0)*(T/36525.0);
        //nutation
        double delta_phi=-0.000319*Math.sin((125.04-0.052954*T)*0.017453292519943)-0.000024*Math.sin((280.47+0.98565*T)*0.017453292519943*2.0);
        theta+=delta_phi;
        // The % keeps the value below 360 but keeps the sign of a negative input.
        sys.LAST=theta*15+sys.longitude;
        sys.LAST=sys.LAST%360;
    }

    /**
     * Works out the evening and morning times when the sun is 15° below the horizon, since cos
     * 105° equals sin(-15°). sys.delta is read right after Astronomy.sun_position() and is used as
     * an angle in radians.
     */
    public void suntime(){
        Astronomy.sun_position();
        double H=Math.cos(105.0*0.017453292519943)-Math.sin(sys.delta)*Math.sin(sys.latitude*0.017453292519943);
        H=H/(Math.cos(sys.latitude*0.017453292519943)*Math.cos(sys.delta));
        double d_Hour;
        double d_Min;
        // Outside [-1, 1] the sun never crosses that depth. Above 1, it stays below all day
        // ("Polar Night"); below -1, it never gets that low ("Polar Day").
        if (Math.abs(H)<=1) {
            H=Math.acos(H)/(15.0*0.017453292519943);
            // The result is referenced to the meridian of the time zone (time_zone*15 degrees):
            // each degree of longitude difference shifts it by 4 minutes. For example, longitude
            // 121.5 in zone 8 gives an offset of -0.1 h.
            double ST=H/1.00274542605615+12.0+(sys.time_zone*15-sys.longitude)/15.0;
            // Subtracting twice the half-arc from ST, then adding 24, gives the morning time. For
            // example, with a half-arc of 7 h and no zone shift, ST is 19, sunrise is 29, which
            // wraps to 5, and the text is "5 : 00 AM".
            double sunrise=ST+24-2.0*(H/1.00274542605615);
            if (sunrise>24){sunrise=sunrise-24.0;}
            sunrise=sunrise+dst;
            d_Hour=(int)sunrise;
            sunrise=sunrise-d_Hour;
            d_Min=sunrise*60.0;
            dawn=nf1.format((int)d_Hour)+" : "+nf2.format((int)d_Min)+" AM";

            // The evening time is ST minus 12, labelled PM. In the example above, that is "7 : 00
            // PM".
            double sunset=ST+dst-12.0;
            d_Hour=(int)sunset;
            sunset=sunset-d_Hour;
            d_Min=sunset*60.0;
            dusk=nf1.format((int)d_Hour)+" : "+nf2.format((int)d_Min)+" PM";
            view_suntime.setText("STARGAZING WINDOW");
            view_suntime.append(System.getProperty("line.separator"));
            view_suntime.append(dusk+"  ~  "+dawn);
        } else {
            if (H>1) {
                view_suntime.setText("STARGAZING WINDOW");
                view_suntime.append(System.getProperty("line.separator"));
                view_suntime.append("Location is in Polar Night");
            } else {
                view_suntime.setText("STARGAZING WINDOW");
                view_suntime.append(System.getProperty("line.separator"));
                view_suntime.append("Location is in Polar Day");
            }
        }
    }

    /**
     * The back key opens the turn-off dialog instead of leaving the screen at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            ConfirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * YES stops the timer, the sensor and the Bluetooth service and then finishes. NO leaves
     * everything running.
     */
    public void ConfirmExit() {
        AlertDialog.Builder ad=new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        ad.setTitle("TURN OFF  EZ PUSH TO");
        ad.setMessage("Confirm to TURN OFF ?");

        ad.setPositiveButton("YES",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                   // Unlike the tick's turn-off branch, this path does not reset the sys
                   // Bluetooth, GPS or fusion flags.
                   sys.turn_off_check=false;
                    system_timer.cancel();
                    aSensorManager.unregisterListener(mySensorEventListener);
                    Intent intent= new Intent(SetUp.this,BlueToothServer.class);
                    stopService(intent);
                    finish();
            }
        });

        ad.setNegativeButton("NO",   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int i) {

            }
        });
        ad.show();
    }

    /**
     * Either choice rewrites the offset and the label, then sets update_time so the next tick
     * recomputes JD, LAST and the sun times from the clock.
     */
    public void ConfirmDST() {
        AlertDialog.Builder ad=new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        ad.setTitle("DAYLIGHT SAVING TIME");
        ad.setMessage("DAYLIGHT SAVING TIME (DST)  OFF / ON ?");

        ad.setPositiveButton("ON",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dst=1;
                sys.utc=sys.time_zone +dst;
                DST_Btn.setText("Time Zone : "+Double.toString(sys.time_zone)+"     DST ON");
                DST_Btn.append(System.getProperty("line.separator"));
                DST_Btn.append("UTC :  "+ Double.toString(sys.utc));
                update_time=true;

            }
        });

        ad.setNegativeButton("OFF",   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int i) {
                dst=0;
                sys.utc=sys.time_zone +dst;
                DST_Btn.setText("Time Zone : "+Double.toString(sys.time_zone)+"     DST OFF");
                DST_Btn.append(System.getProperty("line.separator"));
                DST_Btn.append("UTC :  "+ Double.toString(sys.utc));
                update_time=true;

            }
        });
        ad.show();
    }

    /**
     * Positive "TURN OFF" selects the day palette and negative "TURN ON" selects the night
     * palette. Each then repaints every view.
     */
    public void ConfirmDisplayMode() {
        AlertDialog.Builder ad=new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        ad.setTitle("NIGHT LIGHT SETTING");
        ad.setMessage("ON ( NIGHT MODE ) / OFF ( DAY MODE ) ?");

        ad.setPositiveButton("TURN OFF",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                    sys.day_night_display=false;
                    ColorVariable.SetDayColorDisplay();
                    Display_mode.setText("NIGHT LIGHT SETTING");
                    Display_mode.append(System.getProperty("line.separator"));
                    Display_mode.append("STATUS: TURN OFF");
                    Reset_DayNightMode();
            }
        });

        ad.setNegativeButton("TURN ON",   new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int i) {
                   sys.day_night_display=true;
                   ColorVariable.SetNightColorDisplay();
                   Display_mode.setText("NIGHT LIGHT SETTING");
                   Display_mode.append(System.getProperty("line.separator"));
                   Display_mode.append("STATUS: TURN ON");
                   Reset_DayNightMode();
            }
        });
        ad.show();
    }

    /**
     * Applies the clr colour strings to every view and to the layout background, right after a
     * ColorVariable palette call. Color.parseColor throws on a malformed string.
     */
    public void Reset_DayNightMode() {
        BT_Btn.setBackgroundColor(Color.parseColor(clr.BT_Clr));
        BT_Btn.setTextColor(Color.parseColor(clr.SetUp_text));
        GPS_Btn.setBackgroundColor(Color.parseColor(clr.GPS_Clr));
        GPS_Btn.setTextColor(Color.parseColor(clr.SetUp_text));
        view_tm.setTextColor(Color.parseColor(clr.SetUp_time));
        DST_Btn.setTextColor(Color.parseColor(clr.SetUp_time));
        view_last.setTextColor(Color.parseColor(clr.SetUp_time));
        view_location.setTextColor(Color.parseColor(clr.SetUp_location));
        Display_mode.setTextColor(Color.parseColor(clr.SetUp_daynight));
        view_suntime.setTextColor(Color.parseColor(clr.SetUp_suntime));
        findViewById(R.id.layout_set_up).setBackgroundColor(Color.parseColor(clr.SetUp_BK));
    }

    /**
     * Reads a big5-encoded asset line by line, splitting each line on tabs into
     * store[row][column]. store must have at least as many rows and columns as the file, or an
     * index error is thrown. On IOException, data_num keeps its previous value.
     */
    public static void readAsset(String fname, Activity act, String [][] store) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(act.getAssets().open(fname), "big5"));
            String string = "";
            int j=0;
            // Empty lines still count as a row, because split returns one empty field for them.
            while((string=br.readLine()) != null){
                String array[] = string.split("\t");
                for(int i=0;i<array.length;i++){
                    store[j][i] = array[i];
                }
                j++;
            }
            br.close();
            data_num=j;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the map and sys tables from asset files and then builds the index arrays. DS_index.txt
     * must supply 1600 rows of 11 numbers, and Lines.txt must supply at least map.con_lines rows
     * of 2, or parseDouble fails on the unfilled null entries.
     */
    public void load_star_catalog(){
        String[][] ds_index=new String[1600][11];
        String[][] conline_index=new String[680][2];

        readAsset("DS01.txt",SetUp.this,map.DS01);
        readAsset("DS02.txt",SetUp.this,map.DS02);
        readAsset("DS03.txt",SetUp.this,map.DS03);
        readAsset("DS04.txt",SetUp.this,map.DS04);
        readAsset("DS05.txt",SetUp.this,map.DS05);
        readAsset("DS06.txt",SetUp.this,map.DS06);
        readAsset("DS07.txt",SetUp.this,map.DS07);
        readAsset("DS08.txt",SetUp.this,map.DS08);
        readAsset("DS09.txt",SetUp.this,map.DS09);
        readAsset("Constellation.txt",SetUp.this,map.constellation);
        readAsset("BrightStars.txt",SetUp.this,sys.brightstars);
        readAsset("BrightStars_mag.txt",SetUp.this,sys.brightstars_mag);
        readAsset("DS_index.txt",SetUp.this,ds_index);
        readAsset("Lines.txt",SetUp.this,conline_index);
        readAsset("DPS.txt",SetUp.this,map.DPS);
        readAsset("REC.txt",SetUp.this,map.REC);
        readAsset("Herschel400.txt",SetUp.this,sys.HerschelData);
        readAsset("DBStars.txt",SetUp.this,map.DBStars);
        // Must follow the DBStars read directly, since the next readAsset overwrites data_num. The
        // same applies to the Messier and Ngc counts.
        map.DBStars_num=data_num;
        readAsset("Messier.txt",SetUp.this,sys.MessierData);
        map.MessierData_num=data_num;
        readAsset("Ngc.txt",SetUp.this,sys.NgcData);
        map.NgcData_num=data_num;

        // Parsing as double and then casting to int accepts values written as "12" or "12.0".
        for (int i=0;i<1600;i++) {
            map.ds01_index[i]= (int) Double.parseDouble(ds_index[i][0]);
            map.ds02_index[i]= (int) Double.parseDouble(ds_index[i][1]);
            map.ds03_index[i]= (int) Double.parseDouble(ds_index[i][2]);
            map.ds04_index[i]= (int) Double.parseDouble(ds_index[i][3]);
            map.ds05_index[i]= (int) Double.parseDouble(ds_index[i][4]);
            map.ds06_index[i]= (int) Double.parseDouble(ds_index[i][5]);
            map.ds07_index[i]= (int) Double.parseDouble(ds_index[i][6]);
            map.ds08_index[i]= (int) Double.parseDouble(ds_index[i][7]);
            map.ds09_index[i]= (int) Double.parseDouble(ds_index[i][8]);
            map.dps_index[i]= (int) Double.parseDouble(ds_index[i][9]);
            map.rec_index[i]= (int) Double.parseDouble(ds_index[i][10]);
        }

        for (int i=0;i<map.con_lines;i++) {
            map.lines1_index[i]= (int) Double.parseDouble(conline_index[i][0]);
            map.lines2_index[i]= (int) Double.parseDouble(conline_index[i][1]);
        }

        // Splits the sphere into a 40 × 40 grid: 9° steps in azimuth and 4.5° steps in altitude.
        // DSBK stores a unit vector (x, y, z) at the centre of each cell, at index i × 40 + j.
        final double delta_AZ=2*Math.PI/40.0;
        final double delta_ALT=Math.PI/40.0;
        double az;
        double alt;
        for (int i=0;i<40;i++) {
            for (int j=0;j<40;j++) {
                az=(i*delta_AZ)+(delta_AZ/2);
                // Centres start half a step in from each edge. For example, cell (0, 0) lies at
                // azimuth 4.5° and altitude 2.25° - 90° = -87.75°, so the poles themselves are
                // never sampled.
                alt=(j*delta_ALT)+(delta_ALT/2)-(Math.PI/2.0);
                map.DSBK[i*40+j][0]=Math.cos(az)*Math.cos(alt);
                map.DSBK[i*40+j][1]=Math.sin(az)*Math.cos(alt);
                map.DSBK[i*40+j][2]=Math.sin(alt);
            }
        }

    }


}
