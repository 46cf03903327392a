/*
 * Runs the star alignment screen of a push-to mount: it draws a star map for the current pointing
 * and lets the user take a reference star as the encoder offset. onCreate wires the buttons and
 * the touch handler, applies precession once, then starts a timer that posts a message to the
 * handler every sys.DT ms. The handler does nothing until onWindowFocusChanged has sized the
 * bitmap and set controlDraw. After that, each tick requests sensor data over a broadcast, runs
 * EncoderOffset.sensing and SkyMap.CreateSkyMap, and redraws. MainReceiver writes incoming encoder
 * readings into sys between ticks. An offset takes two calls to ready_to_offset_encoder: the first
 * arms it and the second asks for confirmation.
 */
package com.talmero.ezpushto;

import android.app.Activity;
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
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class StarAlignment extends Activity {

	//Definitions===================================			
	Button SET_Btn;
	Button UndoNext_Btn;
	Button Offset_Btn;

	ImageView starmap_canvas;

	/**
	 * Cancelled both on the way back to the menu and in onDestroy.
	 */
	Timer alignment_timer = new Timer();
	/**
	 * Created once in onWindowFocusChanged and drawn into by show_map; it stays null until then,
	 * which is why the handler waits for controlDraw.
	 */
	Bitmap baseBitmap;	
	Canvas canvas;
	
	//Global Parameters Objects
	GlobalVariable sys = new GlobalVariable();
	/**
	 * Holds the pixel scale factors rx and ry and the star and constellation arrays that show_map
	 * draws.
	 */
	DrawData gra = new DrawData();	
	ColorVariable clr = new ColorVariable();

	MainReceiver receiver;
	/**
	 * Alarm stream at volume 75; released in onDestroy.
	 */
	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);
	
	int ImgW = 0, ImgH = 0;
	int EN1_status , EN2_status;
	/**
	 * Counts ticks while single-finger taps are disabled; it is also zeroed when an offset is
	 * armed.
	 */
	int counter = 0;

	boolean controlDraw = false;	
	/**
	 * Toggled every tick so the lock circle blinks; forced true while no offset is armed, so the
	 * circle then stays on.
	 */
	boolean flash = false;
	boolean run_check = true;
	
	double begin_time , end_time , duration , max_duration;
	/**
	 * Degrees to radians, π/180.
	 */
	double aspect_ratio = 0.0, rad = 0.017453292519943;
	double pointer_dis1 = 0.0 , pointer_dis2 = 0.0;
	/**
	 * zoom_ratio is the live value during a pinch; zoom_ratio_old is its value when the gesture
	 * began and is only committed on finger lift.
	 */
	double zoom_ratio = 1.0 , zoom_ratio_old=1.0;
	
	DecimalFormat nf = new DecimalFormat("0");
	DecimalFormat nf1 = new DecimalFormat("0.0");
	
	/**
	 * Runs on the timer thread, so it only posts a message; the views are touched in the handler
	 * on the UI thread.
	 */
	private TimerTask system_time = new TimerTask() {public void run() {Message message = new Message();message.what = 1;handler.sendMessage(message);}};
			
	String align_zone_inf;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_alignment);

		// Resets the drawing parameters and sets the alignment-mode flags before the FOV for this
		// screen is set.
		DrawData.reset_parameters();
		sys.multistars_alignment = true;
		sys.roaming_objects = false;
		
		FOVSettings.FOV_StarAlignment();

		//================Link Resource============
		SET_Btn = (Button) findViewById(R.id.tool_bar);
		UndoNext_Btn = (Button) findViewById(R.id.Undo_Next);
		starmap_canvas = (ImageView) findViewById(R.id.Star_View);
		Offset_Btn = (Button) findViewById(R.id.Calibration);
		
		SET_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				ConfirmSettings();
			}			
		});		

		UndoNext_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				ConfirmReset();
			}			
		});
		
		Offset_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				ready_to_offset_encoder();
			}			
		});
		
		starmap_canvas.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {				

				int pointerCount = event.getPointerCount();
				
				// A tap within 50 px of the star view's bottom arms or confirms the offset.
				// Clearing one_touch_check stops the move events of the same touch from firing it
				// again until the handler re-enables it.
				if(pointerCount == 1 & sys.one_touch_check){//----------------- ONE FINGER touch ---------------
				
					int y = (int)event.getY(0);		
					if(y>sys.starview_H-50){ready_to_offset_encoder();sys.one_touch_check = false;}					
				
				}else if(pointerCount == 2){//-------------------------  TWO FINGER touch ----------- 
					
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						
						int x1 = (int)event.getX(0); int y1 = (int)event.getY(0);		
						int x2 = (int)event.getX(1); int y2 = (int)event.getY(1);
						
						pointer_dis2 = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
						
						// pointer_dis1 is the finger gap taken on a non-move event, such as the
						// second finger going down. The square root damps the zoom: spreading from
						// 100 to 400 px gives a factor of 2, not 4.
						if(pointer_dis1 > 0){
							double zoom_factor=Math.sqrt(pointer_dis2/pointer_dis1);							
							zoom_ratio = (zoom_ratio_old)*zoom_factor;							
							ZoomInSkyMap();
							// Resets the slowest-tick record after a zoom.
							max_duration = 0;
							}
						}
						else{
							int x1 = (int)event.getX(0); int y1 = (int)event.getY(0);		
							int x2 = (int)event.getX(1); int y2 = (int)event.getY(1);			
							pointer_dis1 = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
						}
					
					sys.motion_detect = true;					
				}else{
					sys.motion_detect = false;
				}
				
				// ACTION_UP is the last finger lifting, so the pinch result becomes the base for
				// the next gesture.
				if(event.getAction() == MotionEvent.ACTION_UP){
					zoom_ratio_old = zoom_ratio;
				}
		
				return true;				
			}			
		});
		
		SkyMap.precession();//do precession transform sky map star coordinates
		
		// Ticks start at once, before layout; the handler ignores them until controlDraw is true.
		alignment_timer.schedule(system_time, 0, sys.DT);		
	}

	public void onWindowFocusChanged(boolean hasFocus){		
		super.onWindowFocusChanged(hasFocus);		
		int[] location = new int[2];		
		
		// Sizing runs only until it succeeds once; later focus changes skip it.
		if(!controlDraw){
			
			try {
	             // Blocks the UI thread for 400 ms before the views are measured.
	             Thread.sleep(400);
	        } catch (InterruptedException e) {
	        	Log.d("YourApplicationName", e.toString());
	        }			
		
			int display_height = getWindowManager().getDefaultDisplay().getHeight();
			Offset_Btn.getLocationOnScreen(location);
			int bottom_menu_h = Offset_Btn.getMeasuredHeight();

			ImgW = starmap_canvas.getWidth();
			// Height from the Offset button's bottom edge to the bottom of the display: a 1920 px
			// display with the button top at 200 and a height of 120 gives 1600.
			ImgH = display_height - location[1] - bottom_menu_h;
			sys.starview_H = ImgH;
			
			// If the view is not yet measured, controlDraw stays false and the next focus change
			// tries again.
			if(ImgW>10 & ImgH>10){

				sys.range_W=ImgW/2;
				sys.range_H=ImgH/2;
				
				baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.ARGB_8888);			
				canvas = new Canvas(baseBitmap); 	
				
				aspect_ratio = 1.0 * ImgH/ImgW;
								
				// With ImgW 1080 and FOV 60°, rx = 540/tan30° ≈ 935. For ImgH 1600, the aspect is
				// 1.481, FOV_H ≈ 81°, and ry = 800/tan40.5° ≈ 935, the same as rx.
				gra.rx = 0.5 * ImgW / (Math.tan(0.5*sys.FOV*rad)); //Scale factor in pixels/rad : with respect to horizontal field of view				
				// The vertical field has the same focal length: tan(FOV_H/2) = aspect × tan(FOV/2).
				sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;				
				gra.ry = 0.5 * ImgH / (Math.tan(0.5*sys.FOV_H*rad)); //FOV and FOV_H are representative of the sky plane.
							
				// Button colours are set before drawing is enabled.
				Reset_DayNightMode();				
				controlDraw = true;							
			}
		}
	}
	
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(controlDraw){

				BlueToothServer.ask_data();
				sendCommandToBTService(sys.send_data); // request sensor data

			//Do if one touch check disabled======
				if(!sys.one_touch_check){counter++;
					// Taps are re-enabled on the 11th tick after being disabled.
					if(counter>10){sys.one_touch_check = true;counter = 0;}
				}

				// A day/night change made elsewhere is applied here on the UI thread.
				if(sys.daynight_runtime_change){Reset_DayNightMode();sys.daynight_runtime_change = false;}
				
				// The timed span covers sensing, map building and drawing, but not the data
				// request.
				begin_time = System.currentTimeMillis();
							
				EncoderOffset.sensing();				
				SkyMap.CreateSkyMap();				
				show_map();
				
				if(flash){flash=false;}else{flash=true;}
				
				// With no offset armed, the lock circle is drawn on every tick.
				if(!sys.calibration_status)flash=true;
				Offset_Btn.setText(sys.lock_obj_name + "\n" + sys.lock_obj_coord);
				
				end_time = System.currentTimeMillis();
				
				duration = end_time-begin_time;			
				if(duration>max_duration)max_duration=duration;
				
				// With DT 100, a 120 ms tick calls decrease_frame_rate, a 40 ms tick calls
				// increase_frame_rate, and anything from 50 to 100 ms changes nothing.
				if(duration>sys.DT)decrease_frame_rate();
				else if(duration<sys.DT*0.5)increase_frame_rate();
				
				// The flag is cleared so the toast shows once per warning.
				if(sys.mixed_pitch_warning){				
					Toast.makeText(StarAlignment.this, "Handset's G-Sensor is Off Line !", Toast.LENGTH_LONG).show(); 
					sys.mixed_pitch_warning=false;
				}
				
			}				
		}		
	};
	
	/**
	 * Recomputes rx, FOV_H and ry after the FOV changes, because the projection scale depends on
	 * it.
	 */
	public void decrease_frame_rate(){
		FOVSettings.Decrease_FOV();
		gra.rx = 0.5 * ImgW / (Math.tan(0.5*sys.FOV*rad)); //Scale factor in pixels/rad : with respect to horizontal field of view				
		sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
		gra.ry = 0.5 * ImgH / (Math.tan(0.5*sys.FOV_H*rad)); //FOV and FOV_H are representative of the sky plane.
	}
	
	public void increase_frame_rate(){
		FOVSettings.Increase_FOV();
	}
	
	protected void onResume(){		
		super.onResume();
				
		// A new receiver is made on each resume and unregistered in onPause, so the two calls stay
		// paired.
		receiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		
     	filter.addAction("BlueToothServer.BT.State");
		filter.addAction("BlueToothServer.SendMsg");
		
		registerReceiver(receiver, filter);
	}
	
	protected void onPause(){		
		super.onPause();		
		unregisterReceiver(receiver);		
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen ends, its timer ends; no tick is left to beep after the release.
		alignment_timer.cancel();
		handler.removeCallbacksAndMessages(null);
		toneG.release();
	}
	public class MainReceiver extends BroadcastReceiver {		
		public void onReceive(Context context, Intent intent){			
			
			// Of the two registered actions, only SendMsg is handled here. A missing or
			// non-numeric extra makes the parse throw.
			if(intent.getAction().equals("BlueToothServer.SendMsg")){

				Bundle bundle = intent.getExtras();
				
				EN1_status = Integer.parseInt(bundle.getString("ES1"));
				EN2_status = Integer.parseInt(bundle.getString("ES2"));				
				sys.EN1 = Double.parseDouble(bundle.getString("EN1"));
				sys.EN2 = Double.parseDouble(bundle.getString("EN2"));
				
				// When a model flag is false, the reading is mirrored: 1000 becomes 3096.
				if(!sys.model_az){sys.EN1 = 4096.0 - sys.EN1;}				
				if(!sys.model_alt){sys.EN2 = 4096.0 - sys.EN2;}
				
			}			
	   	}		
	}
	

	/**
	 * Sends the bytes as the readMessage extra of a MainSendtoMyservice broadcast.
	 */
	public void sendCommandToBTService(byte[] command){
		Intent sendIntent = new Intent();		
	    sendIntent.putExtra("readMessage", command);
	    sendIntent.setAction("MainSendtoMyservice");
	    sendBroadcast(sendIntent);
	}
	

public void show_map(){
	
	// ImgW/2 is integer division, so the centre is a whole pixel.
	float W = ImgW/2, H = ImgH/2;				
	float fov_r = (int) (0.9 * W);
			
	Paint paint = new Paint();
	
	// Painting a circle of radius ImgW around the centre wipes the last frame: for 1080×1600 the
	// farthest corner lies 965 px away.
	paint.setColor(Color.parseColor(clr.align_BK)); canvas.drawCircle(W, H, ImgW, paint);
	
	// zone_angle must be an int for this assignment to compile, so the division truncates: azimuth
	// 350 with 30° zones gives 11, shown as zone 12. The cap keeps 360 in zone 12 as well.
	int zone_n = ((int)sys.azimuth/sys.zone_angle); if(zone_n>11)zone_n=11;
	
	paint.setColor(Color.parseColor(clr.align_text)); paint.setTextSize(gra.text_size);	
	canvas.drawText("FOV= " + nf.format(sys.FOV) + "°  x "+ nf.format(sys.FOV_H) + "°" + "  Offset Zone: " + nf.format(zone_n+1), gra.text_shift, gra.text_size, paint);	
	canvas.drawText(sys.tele_coord, gra.text_shift, 2*gra.text_size, paint);
	
	paint.setColor(Color.parseColor(clr.pushto_target));
	// While an offset is armed, sys.flicker alternates the ready text with the default label.
	if(sys.calibration_status & sys.flicker){
		canvas.drawText( sys.lock_obj_name + " is READY !",3*gra.text_shift,ImgH-gra.text_size+20,paint);
	}else{canvas.drawText("ENCODER OFFSET by " + sys.lock_obj_name,3*gra.text_shift,ImgH-gra.text_size+20,paint);}
	
	//Draw field of view guide lines
	paint.setColor(Color.parseColor(clr.align_fov)); paint.setStrokeWidth(3F); paint.setStyle(Paint.Style.STROKE);
	canvas.drawCircle(W, H, fov_r, paint);	
	canvas.drawLine(W-fov_r-10, H, W+fov_r+10, H, paint);
	canvas.drawLine(W, H-fov_r-10, W, H+fov_r+10, paint);
	
	//Draw constellation boundary lines
	paint.setColor(Color.parseColor(clr.align_cons));
	// Map coordinates are relative to the centre with y pointing up, hence H minus y.
	for(int j=0;j<gra.consmap_num;j++){				
		canvas.drawLine((int)(W+gra.cons_map[j][0]), (int)(H-gra.cons_map[j][1]), (int)(W+gra.cons_map[j][2]), (int)(H-gra.cons_map[j][3]), paint);			
	}
	
	paint.setTextSize(gra.star_text_size);
	
	int ix, iy;	
	if(sys.object_lock & flash){
	
		ix=(int)(W+sys.lock_x); iy=(int)(H-sys.lock_y);
		paint.setStrokeWidth(9F); paint.setColor(Color.parseColor(clr.align_lock)); paint.setStyle(Paint.Style.STROKE);
				
		canvas.drawCircle(ix, iy, gra.lock_circle, paint);			
	}
	
	
	//Draw Stars
	paint.setStyle(Paint.Style.FILL);
	for(int j=0;j<gra.starmap_num;j++){

		// Star rows are strings that are parsed on every frame: column 4 is the magnitude and
		// column 5 the name, which may be null.
		ix=(int)(W+Double.parseDouble(gra.starmap[j][0]));
		iy=(int)(H-Double.parseDouble(gra.starmap[j][1]));
		
		paint.setColor(Color.parseColor(clr.align_star));

		double mag = Double.parseDouble(gra.starmap[j][4]);
		
		// With star_catalog 6 and starsize_max 10, magnitude 1 gives (5/6)×10 → 8 px; magnitude 6
		// gives 0, which is clamped to 1.
		int  radii = (int) ((gra.star_catalog-mag)/gra.star_catalog*gra.starsize_max);
		if(radii<1)radii=1;
		canvas.drawCircle(ix,iy, radii, paint);
		
		if(mag < gra.mag_threshold){
			paint.setColor(Color.parseColor(clr.align_starname));
			if(gra.starmap[j][5] != null)canvas.drawText(gra.starmap[j][5], ix-gra.starname_shift_x, iy-gra.text_shift, paint);
		}					
	}
	
	starmap_canvas.setImageBitmap(baseBitmap);
	}


/**
 * The first call arms the offset with the calibration star and starts the 5 Hz light flicker. The
 * next call, by tap or button, only opens the confirmation dialog.
 */
public void ready_to_offset_encoder(){
	
	if(!sys.calibration_status){
		Toast.makeText(this, sys.lock_obj_name + " is used to offset encoders", Toast.LENGTH_LONG).show();
		toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 100);
		sys.calibration_status  = true;
		
		// The calibration star becomes the locked target that the map marks.
		sys.lock_ra = sys.calstar_ra;
		sys.lock_dec = sys.calstar_dec;
		
		// Zeroes the tap re-enable count.
		counter = 0;
		BlueToothServer.light_flick5Hz();
		sendCommandToBTService(sys.send_data); // send flicker command
		
		Toast.makeText(this, "Click the star label or Bottom again to complete offset when ready", Toast.LENGTH_LONG).show();
	}else{
		ConfirmCalibration();
	}
}


/**
 * FOV = FOV0/zoom. With FOV0 60 and FOVmin 5, a zoom of 20 would give 3, so zoom is pinned to 12
 * and FOV to 5. A zoom of 0.5 would give 120, so it resets to 1.
 */
public void ZoomInSkyMap(){			
	
	sys.FOV = sys.FOV0/zoom_ratio;															
	if(sys.FOV<=sys.FOVmin){						
		zoom_ratio = (sys.FOV0/sys.FOVmin);
		zoom_ratio_old = zoom_ratio;
		sys.FOV = sys.FOVmin;						
	}else if(sys.FOV>sys.FOV0){
		zoom_ratio=1.0;
		zoom_ratio_old = zoom_ratio;
		sys.FOV = sys.FOV0;					
	}	
	
	gra.rx = 0.5 * ImgW / (Math.tan(0.5*sys.FOV*rad)); //Scale factor in pixels/rad : with respect to horizontal field of view				
	sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;										
	gra.ry = 0.5 * ImgH / (Math.tan(0.5*sys.FOV_H*rad)); //FOV and FOV_H are representative of the sky plane.
}	


/**
 * After a confirmed reset, the offset is left unarmed.
 */
public void ConfirmReset(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
	builder.setTitle("RESET STAR ALIGNMENTS");
	builder.setMessage("Confirm to RESET ?");

	builder.setPositiveButton("RESET", new DialogInterface.OnClickListener() {					
		public void onClick(DialogInterface dialog, int which) {
			EncoderOffset.reset_alignment_data();
			sys.calibration_status  = false;
		}
	});
	
	builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {				
		}
	});
	builder.show();
}


public void ConfirmSettings(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
	builder.setTitle("BACK TO  MENU / SETTINGS");
	builder.setMessage("MENU OR SETTINGS ?");

	builder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {					
		public void onClick(DialogInterface dialog, int which) {
			// Settings opens on top of this activity, so its timer keeps ticking.
			startActivity(new Intent().setClass(StarAlignment.this, Settings.class));
		}
	});
		
	builder.setNegativeButton("MENU", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
				
			// The timer is stopped here on the way back to the menu, because this activity
			// finishes, and at onDestroy. Opening settings leaves it running.
			alignment_timer.cancel();
			startActivity(new Intent().setClass(StarAlignment.this, MainMenu.class));
			finish();
			
		}
	});		
	builder.show();
	}


public void ConfirmCalibration(){
	AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
	builder.setTitle("ENCODERS OFFSET");
	builder.setMessage("Confirm OFFSET ?");

	builder.setPositiveButton("OFFSET", new DialogInterface.OnClickListener() {					
		public void onClick(DialogInterface dialog, int which) {
			
			// Sensing runs again right before the offset, so the offset uses the current encoder
			// readings.
			sys.pitch_offset_check = false;
			
			EncoderOffset.sensing();
			
			EncoderOffset.offset_encoders();
			
			// Whether it succeeds or is refused, the offset is disarmed and the next tap arms it
			// again.
			sys.calibration_status = false;
			
			
			if(!sys.offset_warning){
				
				if(Math.abs(sys.lock_alt)<10)Toast.makeText(StarAlignment.this, "Warning ! Object's altitude less than 10°", Toast.LENGTH_LONG).show();				
				
				align_zone_inf="Zone " ;
				// Lists, numbered from 1, each zone whose align_altitude_index is at least 1.
				for(int j=0;j<sys.Align_star_num;j++)if(sys.align_altitude_index[j]>=1){ 
					align_zone_inf = align_zone_inf + Integer.toString(j+1) + "  "; 
				}
				align_zone_inf = align_zone_inf + "  were offset";
				Toast.makeText(StarAlignment.this, align_zone_inf, Toast.LENGTH_LONG).show();
								
				toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE, 150);
				// Sets the flag that asks for the alignment data to be saved.
				sys.save_align_data = true;
			}else Toast.makeText(StarAlignment.this, sys.offset_warning_msg, Toast.LENGTH_LONG).show();				
		}
	});
		
	builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {					
			// Declining also disarms the offset.
			sys.calibration_status = false;
		}
	});
	
	builder.show();
	}


public boolean onKeyDown(int keyCode, KeyEvent event) {  // Back key opens the settings screen
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

		startActivity(new Intent().setClass(StarAlignment.this, Settings.class));
		return true;
	}			
	return super.onKeyDown(keyCode, event);
	}


/**
 * Called at first sizing and whenever the day/night flag changes; the colours come from clr.
 */
public void Reset_DayNightMode(){
	UndoNext_Btn.setBackgroundColor(Color.parseColor(clr.align_undo));
	UndoNext_Btn.setTextColor(Color.parseColor(clr.align_text));
		
	Offset_Btn.setBackgroundColor(Color.parseColor(clr.align_offset));
	Offset_Btn.setTextColor(Color.parseColor(clr.align_text));
}

}
