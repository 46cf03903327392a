/*
 * Polls encoder hardware through broadcasts to a Bluetooth service and draws the telescope's
 * azimuth and altitude as a tilted-disc diagram. It also lets the user offset the encoders against
 * a chosen bright star. A Timer ticks every sys.DT2 ms and hands off to a main-thread Handler,
 * which requests data, broadcasts sys.send_data, runs EncoderOffset.sensing and redraws, while
 * MainReceiver writes incoming encoder counts into the shared GlobalVariable. Drawing waits until
 * onWindowFocusChanged has sized the bitmap. Offsetting chains dialogs: Confirm_OffsetNext,
 * ConfirmOffset, offset_method (which builds the star list), then encoder_offset_process; saved
 * alignments read in onCreate are offered for restore once the canvas exists.
 */
package com.talmero.ezpushto;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Encoder extends AppCompatActivity {

    // ----- system variables ------ //
    GlobalVariable sys = new GlobalVariable();
    ColorVariable clr = new ColorVariable();
    DrawData gra = new DrawData();

    /**
     * Created fresh in each onResume and unregistered in onPause, so it only receives while the
     * screen is in the foreground.
     */
    MainReceiver receiver;
    Button OffsetNext_Btn, EnOrientation_Btn;
    int ImgW = 0, ImgH=0;
    /**
     * align_num counts the usable leading entries of the offset-star arrays; EN1_status and
     * EN2_status hold the status fields of the last encoder message.
     */
    int align_num=0, EN1_status, EN2_status;

    /**
     * controlDraw stays false until the bitmap is allocated, gating both drawing in the handler
     * and the layout pass; readfile_status is true only when the alignment file had exactly
     * sys.AlignData_num lines.
     */
    boolean controlDraw=false, readfile_status=false;
    /**
     * rad converts degrees to radians by multiplication; dividing by it converts back.
     */
    double rad=0.017453292519943, pi=3.14159265358979;
    /**
     * Parallel slots 0..5 for the offset-star menu, RA and Dec in radians, fed straight to trig
     * functions.
     */
    double[] ra_offset = new double[6], dec_offset = new double[6];
    /**
     * Results of offset_star_position, in degrees.
     */
    double Az_offset=0.0, Alt_offset=0.0;
    double RA_offset, DEC_offset;
    String star_name="";
    /**
     * star_offset holds the menu labels and starname_offset the bare names; unused slots read
     * NONE.
     */
    String[] star_offset = new String[6], starname_offset = new String[6];
    ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);
    /**
     * nf gives one decimal for the live readouts, nf2 whole degrees for the star list.
     */
    DecimalFormat nf =new DecimalFormat("0.0"), nf2 =new DecimalFormat("0");

    /*  --------------   Canvas 	*/
    ImageView encoder_canvas;
    Bitmap  baseBitmap;
    Canvas  canvas;

    // ---------encoder data receiving time
    Timer encoder_timer = new Timer();
    /**
     * Runs on the Timer's background thread, so it only posts a message; all view and canvas work
     * happens in the handler.
     */
    private TimerTask system_time =new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what=1;
            handler.sendMessage(msg);
        }
    };

    /**
     * Bound to the thread that constructs the activity, the main thread, so each tick's work may
     * touch views.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);

            // Per tick: request encoder data, broadcast the current send_data bytes to the
            // service, then let EncoderOffset update from the latest readings before the redraw.
            BlueToothServer.ask_data();
            sendCommandToBTService(sys.send_data);		// read encoders data
            EncoderOffset.sensing();

            // update screen content
            if (controlDraw){ show_canvas(); }

            // The flag is cleared after one toast, so the warning shows once each time it is
            // raised.
            if (sys.mixed_pitch_warning){
                Toast.makeText(Encoder.this, "ALTITUDE IS NO MORE ENHANCED BY MOVING HANDSET", Toast.LENGTH_LONG).show();
                sys.mixed_pitch_warning=false;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Alignment data is loaded before the views are looked up, but the restore prompt is only
        // shown later, once the canvas is ready.
        setContentView(R.layout.en_coder);

        // reading data of stars alignment from saved data
        readfile(sys.AlignData);

        OffsetNext_Btn=(Button) findViewById(R.id.Offset_Btn);
        EnOrientation_Btn=(Button) findViewById(R.id.Orientation_Btn);
        encoder_canvas=(ImageView) findViewById(R.id.Encoder_View);

        OffsetNext_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Confirm_OffsetNext(); }
        });
        EnOrientation_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Confirm_Orientation(); }
        });

        //  --- encoder data read and canvas show update time task ---//
        encoder_timer.schedule(system_time, 0, sys.DT2);
    }


    /**
     * Layout sizes are only known once the window has focus, so the bitmap is built here; once
     * controlDraw is true the block is skipped on later focus changes, while a result of 10 px or
     * less leaves it false so the next focus change retries.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int[] location = new int[2];
        if (!controlDraw) {
            int ScreenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            EnOrientation_Btn.getLocationOnScreen(location);
            int ButtonSize = EnOrientation_Btn.getMeasuredHeight();

            // ----- get encoder canvas's width, height ------  //
            ImgW = encoder_canvas.getMeasuredWidth();
            // Canvas height is the screen space below the orientation button: screen height minus
            // the button's top edge minus its height, e.g. 1920 - 1500 - 120 = 300.
            ImgH = ScreenHeight-location[1]-ButtonSize;

            // ----- draw graphics -------//
            controlDraw =(ImgW>10) & (ImgH>10);

            if (controlDraw){
                // RGB_565 has no alpha; each frame repaints its background first.
                baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.RGB_565);
                canvas =  new Canvas(baseBitmap);
                Reset_DayNightMode();
                controlDraw=true;

                // Only offered when the file had the full line count and the shared flag still
                // asks for it; both answers of the restore dialog clear that flag.
                if (readfile_status & sys.check_load_alignment){ restore_previous_data(); }
            }

            // Text size and spacing are picked from the width; gra.enc_sp then positions every
            // label in show_canvas.
            if (ImgW > 900){ gra.text_format_large(); }else{ gra.text_format_small(); }
        }
    }


    //////////////////////////////////// main display ( AZ, alt encoders )   ////////////////////////////////////////

    public void show_canvas() {
        int xc=0, yc=0;

        double  c60=Math.sqrt(0.7975);
        int  tip_x=0, tip_y=0, b=0, c=0;

        int r=0, a=0;

        // The ellipse stands for a horizontal disc seen obliquely: r is the half-width and a =
        // 0.45 r the half-height, centred slightly below mid-canvas. With ImgW 1000: xc 500, r
        // 375, a 168.
        xc=ImgW/2;
        yc=(int) (ImgH/2+gra.enc_sp*2);
        r=(int) (0.75*xc);
        a=(int) (0.75*xc*0.45);


        // ---  canvas ---//
        Paint Vpaint = new Paint();
        Vpaint.setColor(Color.parseColor(clr.Enc_BK));
        // A filled circle of radius ImgW around the centre paints over the previous frame.
        canvas.drawCircle( xc,  yc, ImgW, Vpaint);


        // The frame is drawn before the arrows when altitude is non-negative and after them when
        // negative, so a below-horizon arrow appears behind the disc.
        if (sys.altitude >= 0.0){
            //     az,alt, encoder frame
            Vpaint.setColor(Color.parseColor(clr.Enc_EncFrame));
            Vpaint.setStrokeWidth(8);
            Vpaint.setStyle(Paint.Style.STROKE);
            RectF oval = new RectF(xc-r, yc-a, xc+r, yc+a);
            canvas.drawOval(oval , Vpaint);

            // 180 lines
            Vpaint.setStrokeWidth(1);
            canvas.drawLine(xc,yc-a,xc,yc+a,Vpaint);
            canvas.drawLine(xc-r,yc,xc+r,yc, Vpaint);
        }

//     -------------- compass -------------------------//

        double tmp = (sys.headings-90)*rad;
        // Angles are shifted by -90 so 0° points up: heading 0 gives cos(-90°)=0 and sin(-90°)=-1,
        // ending the line at (xc, yc-a); heading 90 ends at (xc+r, yc).
        b = (int) (Math.cos(tmp)*r+0.5);
        c = (int) (Math.sin(tmp)*a+0.5);
        Vpaint.setColor(Color.parseColor(clr.Enc_Compass));
        Vpaint.setStrokeWidth(15);
        canvas.drawLine(xc,yc,xc+b,yc+c, Vpaint);


        //-----  Shadow 1  on canvas (true azimuth)   ----------  //
        tmp = rad*(sys.azimuth-90);
        // Shadow 1 is the azimuth direction on the disc, shortened by cos(altitude); at altitude
        // 90 it shrinks to the centre.
        tip_x = (int) (r*Math.cos(tmp)*Math.cos(sys.altitude*rad)+0.5);
        tip_y = (int) (a*Math.sin(tmp)*Math.cos(sys.altitude*rad)+0.5);
        Vpaint.setColor(Color.parseColor(clr.Enc_Shadow1));
        Vpaint.setStrokeWidth(15);
        canvas.drawLine(xc,yc,xc+tip_x,yc+tip_y, Vpaint);


        //------  Shadow 2  -------------------//
        b = (int) (r*Math.cos(tmp)*Math.cos(sys.altitude*rad)+0.5);
        // b repeats tip_x; c keeps the disc projection of tip_y (0.45 r in place of a) and
        // subtracts sin(altitude)·r·c60, lifting the tip upward on screen for positive altitude.
        // Shadow 2 joins the disc point to that tip, and the thick arrow runs from the centre to
        // it.
        c = (int) (Math.sin(tmp)*r*Math.cos(sys.altitude*rad)*0.45-Math.sin(sys.altitude*rad)*r*c60+0.5);
        Vpaint.setColor(Color.parseColor(clr.Enc_Shadow2));
        Vpaint.setStrokeWidth(1);
        canvas.drawLine(xc+tip_x,yc+tip_y, xc+b, yc+c, Vpaint);

//  encoder arrow
        Vpaint.setColor(Color.parseColor(clr.Enc_EncFrame));
        Vpaint.setStrokeWidth(20);
        canvas.drawLine(xc,yc, xc+b, yc+c, Vpaint);
//  encoder arrow end


        if (sys.altitude < 0.0){
//     az,alt, encoder frame
            Vpaint.setColor(Color.parseColor(clr.Enc_EncFrame));
            Vpaint.setStrokeWidth(8);
            Vpaint.setStyle(Paint.Style.STROKE);
            RectF oval = new RectF(xc-r, yc-a, xc+r, yc+a);
            canvas.drawOval(oval , Vpaint);

            // 180 lines
            Vpaint.setStrokeWidth(1);
            canvas.drawLine(xc,yc-a,xc,yc+a,Vpaint);
            canvas.drawLine(xc-r,yc,xc+r,yc, Vpaint);
        }


        // Style returns to FILL for text; STROKE was set only inside the frame blocks.
        Vpaint.setColor(Color.parseColor(clr.Enc_Output));
        Vpaint.setStyle(Paint.Style.FILL);
        Vpaint.setTextSize(gra.enc_size);
        // Fixed labels mark the top and bottom of the ellipse; the readouts below sit at rows 4, 7
        // and 11 times enc_sp.
        canvas.drawText("0°", xc-gra.enc_sp, yc-a-20  , Vpaint);
        canvas.drawText("180°", xc-gra.enc_sp*2, yc+a+gra.enc_sp*2, Vpaint);


        canvas.drawText("Azimuth= "+nf.format(sys.azimuth)+"°", gra.enc_sp*3, gra.enc_sp*4, Vpaint);
        canvas.drawText("Altitude= "+nf.format(sys.altitude)+"°", gra.enc_sp*3, gra.enc_sp*7, Vpaint);


//----  True North Heading  -------//
        Vpaint.setColor(Color.parseColor(clr.Enc_Heading));
        canvas.drawText("True North Heading = "+nf.format(sys.headings)+"°",gra.enc_sp*3, gra.enc_sp*11, Vpaint);

        // The same bitmap is reused each frame; handing it to the ImageView again shows the new
        // content.
        encoder_canvas.setImageBitmap( baseBitmap );
    }
    ///////////////////////////////// end show canvas //////////////////////////////////////////


    //////////////////////////////// blue tooth receiving data   /////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
        // The filter listens for both the state and data broadcasts, though onReceive only acts on
        // SendMsg.
        receiver=new MainReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("BlueToothServer.BT.State");
        filter.addAction("BlueToothServer.SendMsg");

        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, its polling ends; no tick is left to beep after the release.
        encoder_timer.cancel();
        handler.removeCallbacksAndMessages(null);
        toneG.release();
    }
    /**
     * Parses the string extras of each SendMsg broadcast; every extra must be a numeric string.
     */
    public class MainReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("BlueToothServer.SendMsg")){
                Bundle bundle=intent.getExtras();

                EN1_status=Integer.parseInt(bundle.getString("ES1"));
                EN2_status=Integer.parseInt(bundle.getString("ES2"));

                sys.EN1= Double.parseDouble(bundle.getString("EN1"));
                sys.EN2= Double.parseDouble(bundle.getString("EN2"));
                // When model_az or model_alt is false the count is mirrored as 4096 minus the
                // reading, so 1000 becomes 3096.
                if (!sys.model_az){ sys.EN1=4096.0 - sys.EN1; }
                if (!sys.model_alt){ sys.EN2=4096.0 - sys.EN2; }
            }
        }
    }

    /**
     * Commands reach the Bluetooth service as a broadcast carrying the raw bytes under
     * readMessage, not as a direct call.
     */
    public void sendCommandToBTService(byte[] send){
        Intent intent=new Intent();
        intent.putExtra("readMessage", send);
        intent.setAction("MainSendtoMyservice");
        sendBroadcast(intent);
    }

//t ---------------------------------------[ offset to star position ]-------------------------------------------------------//

    public void offset_star_position(){			// get alpha, delta  with given j2000 coor.

        // Converts the chosen star's J2000 RA/Dec (radians) to date by precession, then to
        // horizontal coordinates at sys.LAST and sys.latitude, leaving degrees in Az_offset and
        // Alt_offset; sys.alpha and sys.delta are overwritten with the precessed values.
        double[][] M = new double[3][3];
        double[] x1 = new double[3], x2 = new double[3];
        double T, zeta, theta, Z, HA, H, A, B;

        sys.alpha = RA_offset;
        sys.delta = DEC_offset;
        // T: julian centuries since J2000.0
        T = (sys.JD-2451545.0)/36525.0;

        // precession angles (arc seconds to radians)
        zeta = (rad/3600)*(2306.2181*T + 0.30188*T*T +0.017998*Math.pow(T, 3.0));
        theta = (rad/3600)*(2004.31090*T-0.42665*T*T- 0.041833*Math.pow(T, 3.0));
        Z = (rad/3600)*(2306.2181*T + 1.09468*T*T + 0.018203*Math.pow(T, 3.0));
        M[0][0] = Math.cos(zeta)*Math.cos(theta)*Math.cos(Z)-Math.sin(zeta)*Math.sin(Z);
        M[0][1] = -Math.sin(zeta)*Math.cos(theta)*Math.cos(Z)-Math.cos(zeta)*Math.sin(Z);
        M[0][2] = -Math.sin(theta)*Math.cos(Z);
        M[1][0] = Math.cos(zeta)*Math.cos(theta)*Math.sin(Z)+Math.sin(zeta)*Math.cos(Z);
        M[1][1] = -Math.sin(zeta)*Math.cos(theta)*Math.sin(Z)+Math.cos(zeta)*Math.cos(Z);
        M[1][2] = -Math.sin(theta)*Math.sin(Z);
        M[2][0] = Math.cos(zeta)*Math.sin(theta);
        M[2][1] = -Math.sin(zeta)*Math.sin(theta);
        M[2][2] = Math.cos(theta);

        // Unit vector of the J2000 position, rotated by M into the equator of date.
        x1[0] = Math.cos(sys.delta) *Math.cos(sys.alpha);
        x1[1] = Math.cos(sys.delta) *Math.sin(sys.alpha);
        x1[2] = Math.sin(sys.delta);
// precession: modify alpha, delta
        x2[0] = M[0][0]*x1[0]+M[0][1]*x1[1]+M[0][2]*x1[2];
        x2[1] = M[1][0]*x1[0]+M[1][1]*x1[1]+M[1][2]*x1[2];
        x2[2] = M[2][0]*x1[0]+M[2][1]*x1[1]+M[2][2]*x1[2];
        sys.delta = Math.asin(x2[2]);
        // cos(delta) cancels in the ratio; atan alone spans only ±90°, so the branches below put
        // alpha in 0..2π: x2[0] < 0 adds π, x2[0] ≥ 0 with x2[1] < 0 adds 2π.
        sys.alpha = Math.atan((x2[1]/Math.cos(sys.delta)) /(x2[0]/Math.cos(sys.delta)));
// correcting the quadrant
        if (x2[0] >= 0.0 ){
            if (x2[1] < 0.0)   sys.alpha += 2*pi;
        }else{
            sys.alpha += pi;
        }
        //---------  offset target position compute ---------------  //
        HA = rad*sys.LAST - sys.alpha;
        // H is altitude in radians, using hour angle HA = local sidereal time (degrees, converted)
        // minus alpha.
        H = Math.asin(Math.sin(sys.latitude*rad)*Math.sin(sys.delta)
                + Math.cos(sys.latitude*rad)*Math.cos(sys.delta)*Math.cos(HA));
        A = Math.sin(HA)*Math.cos(sys.delta)/Math.cos(H);
        B = (Math.sin(sys.latitude*rad)*Math.cos(sys.delta)*Math.cos(HA)
                - Math.cos(sys.latitude*rad)*Math.sin(sys.delta))/Math.cos(H);

        // Same quadrant fix as for alpha, giving A in 0..2π.
        A = Math.atan(A / B );
        if (B >=0) {
            if (A < 0) A += pi*2.0;
        }else{
            A += pi;
        }

        // Adding π and wrapping turns A around, e.g. π/2 becomes 3π/2, so Az_offset is 270 and
        // always in 0..360. The altitude then gets an added term in arcminutes, divided by 60 into
        // degrees and multiplied by rad, before the sum returns to degrees.
        Az_offset = ((A + pi) % (2*pi) ) /rad;
// refraction
        Alt_offset = (H+(1.02/(Math.tan(10.3*rad/((H/rad)+5.11)+H))/60.0)*rad)/rad;
    }

    /**
     * YES resets all alignment data through EncoderOffset and goes straight to the altitude-side
     * dialog; NO leaves everything unchanged.
     */
    public void Confirm_Orientation(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("ENCODER  ORIENTATION  SETTING");
        builder.setMessage( "RESET PREVIOUS ALIGNMENTS WHEN  YES ");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BlueToothServer.light_flick5Hz();
                sendCommandToBTService(sys.send_data);
                EncoderOffset.reset_alignment_data();
                Confirm_mount_alt_type();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }



    /**
     * Order matters: alignment is reset, the star's horizontal position computed, then zero_A set
     * as pec_azimuth minus that azimuth, e.g. 100 - 30 = 70. Locking and the pitch-check reset run
     * only when sys.bluetooth_check is set; otherwise no toast appears.
     */
    public void encoder_offset_process(){
        EncoderOffset.reset_alignment_data();
        offset_star_position();
        sys.zero_A = sys.pec_azimuth-Az_offset;

        if (sys.bluetooth_check){
            sys.lock_az = Az_offset ;
            sys.lock_alt = Alt_offset ;
            EncoderOffset.offset_encoders();
            sys.pitch_offset_check = true;
            sys.mixed_pitch_check_count=0;
            Toast.makeText(Encoder.this, "ENCODERS OFFSET COMPLETED", Toast.LENGTH_LONG).show();
        }
    }

    public void brightest_star_list() {	// up to 6 offset stars with altitude between 20 and 70 degrees

        int j, k=0;
        double ra, dec, HA, X, Y, az, alt;

        // Every slot starts as NONE so the six-row menu always has labels; k is the next free
        // slot.
        for (j=0; j<6; j++){ star_offset[j]="NONE"; starname_offset[j]="NONE"; }

        // ---- polaris offered first above latitude 20 ---- //
        if (sys.latitude>20.0){  k=1;
            star_offset[0] = "POLARIS   AZ:  0°   ALT: "+nf2.format(sys.latitude)+"°";
            // Polaris takes slot 0 when latitude exceeds 20, so at most five catalogue stars
            // follow; its fixed coordinates are in radians like the catalogue's.
            ra_offset[0]=0.66240365;	    dec_offset[0]=1.5579523;
            starname_offset[0] = "POLARIS";
        }

        // Catalogue rows hold name, RA and Dec (radians) as strings; each row is converted to
        // altitude and azimuth for the current sidereal time, using the shared sys.H and sys.A as
        // scratch.
        for (j=0; j<73; j++) {
            ra=Double.parseDouble(sys.brightstars_mag[j][1]);
            dec=Double.parseDouble(sys.brightstars_mag[j][2]);
            HA = rad*sys.LAST - ra;
            sys.H = Math.asin(Math.sin(sys.latitude*rad)*Math.sin(dec)
                    + Math.cos(sys.latitude*rad)*Math.cos(dec)*Math.cos(HA));

            Y = Math.sin(HA)*Math.cos(dec)/Math.cos(sys.H);
            X = (Math.sin(sys.latitude*rad)*Math.cos(dec)*Math.cos(HA)
                    - Math.cos(sys.latitude*rad)*Math.sin(dec))/Math.cos(sys.H);
            sys.A = Math.atan(Y/X);

            if (X >= 0.0){
                if (Y < 0.0) sys.A+= pi*2.0;
            }else{
                sys.A+= pi;
            }
            // Unlike offset_star_position, azimuth here is folded into -π..π, so a listed AZ can
            // be negative: 120° becomes 300° after adding π, then -60°.
            sys.A= (sys.A + pi) % (2*pi);
            if (sys.A > pi)  sys.A -= pi*2.0;

            az = sys.A/rad;	alt = sys.H/rad;
            if ((alt >20.0) && (alt <70.0)){
                star_offset[k] = sys.brightstars_mag[j][0]+"   AZ: "+nf2.format(az)+"°   ALT: "+nf2.format(alt)+"°";
                ra_offset[k]=Double.parseDouble(sys.brightstars_mag[j][1]);
                dec_offset[k]=Double.parseDouble(sys.brightstars_mag[j][2]);
                starname_offset[k]=sys.brightstars_mag[j][0];
                k=k+1;
            }
            // align_num follows k on every pass, and the break at k = 6 keeps writes inside the
            // six-slot arrays.
            align_num=k;
            if (k>5) break;
        }
    }

    ///////////  altitude encoder orientation  ////////////
    public void Confirm_mount_alt_type(){
        // Either button stores the side in sys.model_alt, which MainReceiver uses to mirror the
        // altitude count, relabels the button, beeps and broadcasts sys.send_data after
        // light_flick1Hz.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("ALTITUDE  ENCODER  ORIENTATION  SETUP");
        builder.setMessage( "LEFT SIDE / RIGHT SIDE (DEFAULT)");
        builder.setPositiveButton("RIGHT SIDE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sys.model_alt = true;
                EnOrientation_Btn.setText("ENCODERS   ALT : RIGHT");
                toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,100);
                BlueToothServer.light_flick1Hz();
                sendCommandToBTService(sys.send_data);
            }
        });
        builder.setNegativeButton("LEFT SIDE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sys.model_alt = false;
                EnOrientation_Btn.setText("ENCODERS   ALT :  LEFT");
                toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,100);
                BlueToothServer.light_flick1Hz();
                sendCommandToBTService(sys.send_data);
            }
        });
        builder.show();
    }

    ///////////////////// Exit action when press key back   //////////////////
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed and turned into the exit dialog; held repeats
        // and other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Confirm_Exit();
            return true;
        }
        return super .onKeyDown(keyCode, event);
    }

    public void Confirm_Exit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("TURN OFF / CONTINUE");
        builder.setMessage( "CONFIRM TO CONTINUE ?");
        // CONTINUE stops polling and returns to MainMenu; TURN OFF only raises sys.turn_off_check
        // and closes.
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                encoder_timer.cancel();
                controlDraw=false;
                Intent intent =new Intent();	intent.setClass(Encoder.this, MainMenu.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("TURN OFF", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                sys.turn_off_check=true;
                finish();
            }

        });
        builder.show();
    }

///////////////////////////////////  offset menu buttons  //////////////////////////////////////////
    public void Confirm_OffsetNext(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("ENCODERS OFFSET / NEXT");
        builder.setMessage( "OFFSET /  NEXT ?");
        // NEXT stops polling and moves to MainMenu; OFFSET asks for one more confirmation before
        // the star list.
        builder.setPositiveButton("NEXT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                encoder_timer.cancel();
                Intent intent =new Intent();	intent.setClass(Encoder.this, MainMenu.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("OFFSET", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ConfirmOffset();
            }
        });
        builder.show();
    }

    public void ConfirmOffset(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("ENCODERS OFFSET");
        builder.setMessage( "CONTINUE TO OFFSET ?");
        builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                offset_method();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    public void offset_method() {
        // The list is rebuilt on each call, so positions match the current sidereal time.
        brightest_star_list();
        AlertDialog.Builder b = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        b.setTitle("Encoders offset With :");

        b.setItems(star_offset, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // case 0 and default share one branch; rows at or past align_num are NONE
                // placeholders and only set star_name.
                switch (which) {
                    case 0:
                    default:
                        star_name=starname_offset[which];
                        if (which<align_num) {
                            RA_offset=ra_offset[which];
                            DEC_offset=dec_offset[which];
                            encoder_offset_process();
                        }
                }
            }
        });
        b.create().show();
    }

    ////////////////////////////////////////////   Restore_previous )   ////////////////////////////////////////////
    public void  restore_previous_data(){
        // The positive button is labelled NO: it clears alignments and sets zero_A and zero_H 45°
        // below the current pec readings. The negative button, RESTORE, loads the saved values.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("RESTORE PREVIOUS ALIGNMENTS");
        builder.setMessage( "CONFIRM TO RESTORE ENCODERS OFFSET ?");
        builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                EncoderOffset.reset_alignment_data();
                sys.check_load_alignment = false;
                sys.zero_A = sys.pec_azimuth - 45.0;
                sys.zero_H = sys.pec_altitude - 45.0;
            }
        });

        builder.setNegativeButton("RESTORE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // AlignData holds four blocks of Align_star_num values (azimuth pair, altitude,
                // altitude index) then four trailing entries: az flag, alt flag, zero_A, zero_H.
                // With 3 stars the blocks start at 0, 3, 6 and 9.
                for (int i=0; i< sys.Align_star_num; i++){
                    sys.align_azimuth[i][0]=Double.parseDouble(sys.AlignData[i]);
                    sys.align_azimuth[i][1]=Double.parseDouble(sys.AlignData[i+sys.Align_star_num]);
                    sys.align_altitude[i]=Double.parseDouble(sys.AlignData[i+sys.Align_star_num*2]);
                    sys.align_altitude_index[i]=Double.parseDouble(sys.AlignData[i+sys.Align_star_num*3]);
                }
//  encoder orientation flags

                if (sys.AlignData[sys.AlignData_num-4].equals("1")) sys.model_az = true;
                else sys.model_az = false;
                if (sys.AlignData[sys.AlignData_num-3].equals("1")){
                    sys.model_alt = true;
                    EnOrientation_Btn.setText("ENCODERS   ALT : RIGHT");
                }else{
                    sys.model_alt = false;
                    EnOrientation_Btn.setText("ENCODERS   ALT :  LEFT");
                }
                sys.zero_A=Double.parseDouble(sys.AlignData[sys.AlignData_num-2]);
                sys.zero_H=Double.parseDouble(sys.AlignData[sys.AlignData_num-1]);
                // calculate aligning table

                EncoderOffset.GenerateAlignmentTable();
                // The table is generated only after every input, flags and zero points included,
                // is in place.
                toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,150);
                sys.check_load_alignment = false;
            }
        });
        builder.show();
    }

//////////////////////////////////  read data from alignment file  //////////////////////////
    public void readfile(String[] ReadData) {
        // Fills one array slot per line from the app's private file; a missing file lands in the
        // catch and leaves readfile_status false.
        try {
            String temp;
            int i = 0;
            FileInputStream in = openFileInput("StarsAlignmentData.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((temp = reader.readLine()) != null) {
                ReadData[i] = temp;
                i++;
            }
            reader.close();
            // Only an exact count of sys.AlignData_num lines marks the data usable for restore.
            if (i== sys.AlignData_num) readfile_status=true;
        } catch (IOException e) {
            e.printStackTrace();
            readfile_status=false;
        }
    }

    //////////////////////////////////////  menu button colors reset  /////////////////////////////////

    public void Reset_DayNightMode()
    {
        // Colours are hex strings from ColorVariable, parsed on each call.
        OffsetNext_Btn.setBackgroundColor(Color.parseColor(clr.Enc_Offset_BK));
        OffsetNext_Btn.setTextColor(Color.parseColor(clr.Enc_Text));
        EnOrientation_Btn.setBackgroundColor(Color.parseColor(clr.Enc_Orientation));
        EnOrientation_Btn.setTextColor(Color.parseColor(clr.Enc_Text));
    }
}
