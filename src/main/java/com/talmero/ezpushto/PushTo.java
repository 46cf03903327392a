/*
 * Runs the push-to guidance screen, which draws a sky map and shows how far the telescope pointing
 * is from the chosen object. A java.util.Timer fires every sys.DT ms and posts a message to a
 * main-thread Handler. Each tick asks for new data and works out the object's position. It then
 * compares that position with sys.azimuth/sys.altitude and redraws a bitmap shown in
 * starmap_pushto. MainReceiver writes encoder readings into the shared sys object while the
 * activity is resumed. Nothing is drawn until onWindowFocusChanged has sized the bitmap and set
 * controlDraw, even though onCreate already starts the timer.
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
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PushTo extends Activity{
	/**
	 * Cancelled in the MENU dialog branch and in onDestroy; a cancelled java.util.Timer cannot be
	 * rescheduled, so ticking cannot resume on this instance.
	 */
	Timer pushto_timer = new Timer();
	GlobalVariable sys = new GlobalVariable();
	DrawData draw = new DrawData();
	ColorVariable colors = new ColorVariable();
	Bitmap baseBitmap;
	Canvas canvas;
	int ImgW=0,ImgH=0;
	/**
	 * target_status becomes 1 only on a flash frame whose radial error is 0.5° or less; it is
	 * reset to 0 only on flash frames. pre_target_status keeps the previous frame's value, so the
	 * light commands in show_map go out only when the status changes.
	 */
	int target_status=0, pre_target_status=0;
	/**
	 * controlDraw stays false until the bitmap exists, and the handler does nothing while it is
	 * false; flash flips on every drawn tick.
	 */
	boolean controlDraw=false, flash=false, run_check=true;
	MainReceiver receiver;
	/**
	 * rad is π/180, which turns degrees into radians when multiplied; begin_time and end_time time
	 * one tick in milliseconds.
	 */
	double begin_time, end_time, aspect_ratio=0.0, rad=0.017453292519943;
	/**
	 * pointer_dis1 is the finger gap when a two-finger gesture starts, and pointer_dis2 is the
	 * current gap; zoom_ratio_old is the zoom in effect when the gesture began.
	 */
	double duration=100.0, pointer_dis1=0.0, pointer_dis2=0.0, zoom_ratio=1.0, zoom_ratio_old=1.0;
	/**
	 * out_x is the azimuth error wrapped to the shorter turn and out_y the altitude error, both in
	 * degrees; they set the on-map direction labels.
	 */
	double radialError=0.0, azimuthError, altitudeError, out_x, out_y;
	Button SET_Btn, ObjName;
	ImageView starmap_pushto;
	int EN1_status, EN2_status;
	/**
	 * nf prints whole degrees and nf1 prints one decimal place.
	 */
	DecimalFormat nf = new DecimalFormat("0");
	DecimalFormat nf1 = new DecimalFormat("0.0");
	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);
	String obj_coordinate, align_zone_inf;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_to);
		DrawData.reset_parameters();						//initial local parameters
		sys.pushto=true;
		sys.roaming_objects=true;
		FOVSettings.FOV_PushTo();

		SET_Btn = (Button)findViewById(R.id.tool_bar);
		ObjName =(Button)findViewById(R.id.Object);
		starmap_pushto =(ImageView)findViewById(R.id.Star_Map);
		SET_Btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ConfirmSettings();
			}
		});

		ObjName.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				ConfirmCalibration();
			}
		});

		starmap_pushto.setOnTouchListener(new ImageView.OnTouchListener(){
	        public boolean onTouch(View v, MotionEvent event)
	        {
	        	int pointerCount=event.getPointerCount();
	        	// A one-finger touch acts only while sys.one_touch_check is true. It is cleared
	        	// when the touch opens the dialog, and every dialog outcome sets it back, so a
	        	// held touch cannot stack dialogs.
	        	if (pointerCount==1 & sys.one_touch_check) {
	        		int x=(int)event.getX(0);
	        		int y=(int)event.getY(0);
	        		// sys.starview_H is set to the map height in onWindowFocusChanged, so this
	        		// matches touches within 50 px of the map's bottom edge.
	        		if (y>sys.starview_H-50 ){				// touch near the bottom edge of the map
	        			ConfirmCalibration();
	        			sys.one_touch_check=false;
	        		}
	        	}else if (pointerCount==2) {		// pinch zoom
	        		if (event.getAction()==MotionEvent.ACTION_MOVE){
	        			int x1= (int)event.getX(0);
	        			int y1= (int)event.getY(0);
	        			int x2= (int)event.getX(1);
	        			int y2= (int)event.getY(1);
	        			pointer_dis2=Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) );
	        			// pointer_dis1 starts at 0.0, so a move event is ignored until a non-move
	        			// two-finger event has recorded a starting gap; this also avoids dividing
	        			// by zero.
	        			if (pointer_dis1 > 0.0) {
	        				// The square root damps the zoom. Fingers spreading to twice their
	        				// starting gap give √2 ≈ 1.414, so a zoom of 1.0 becomes 1.414 and
	        				// ZoomInSkyMap divides FOV0 by it.
	        				double ratio=Math.sqrt(pointer_dis2/pointer_dis1);
	        				zoom_ratio=zoom_ratio_old * ratio;
	        				ZoomInSkyMap();
	        			}
	        		}else{
	        			// Any two-pointer event that is not a move, such as the second finger
	        			// landing, resets the starting gap for the gesture.
	        			int x1= (int)event.getX(0);
	        			int y1= (int)event.getY(0);
	        			int x2= (int)event.getX(1);
	        			int y2= (int)event.getY(1);
	        			pointer_dis1=Math.sqrt( (x2-x1)*(x2-x1) + (y2-y1)*(y2-y1) );
	        		}
	        		sys.zoom_detect=true;
	        	}
	        	else sys.zoom_detect=false;
	        	// When the last finger lifts, the current zoom becomes the base for the next
	        	// gesture, so successive pinches multiply.
	        	if (event.getAction()==MotionEvent.ACTION_UP){
	        		zoom_ratio_old=zoom_ratio;
	        	}
	        	// Consuming every event keeps the later MOVE and UP events coming to this
	        	// listener.
	        	return true;
	        }
		});

		// solar_system leaves sys.alpha/sys.delta holding the Moon's values. For item "10", the
		// stored object coordinates are therefore loaded into alpha/delta before
		// Astronomy.precession_correction and copied back once, here rather than on each tick.
		solar_system();
		SkyMap.precession();
		if (sys.obj_item=="10"){
			sys.alpha=sys.obj_RA;
			sys.delta=sys.obj_DEC;
			Astronomy.precession_correction();
			sys.obj_RA=sys.alpha;
			sys.obj_DEC=sys.delta;
		}
		// The first tick fires at once, then every sys.DT ms. The task runs on the timer's own
		// thread, so it only posts a message and leaves all view work to the handler.
		pushto_timer.schedule(system_time, 0, sys.DT);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		// Runs on each focus change until a usable bitmap exists, then never again for this
		// activity instance.
		if ( !controlDraw ){
					try {Thread.sleep(400);
					} catch (InterruptedException e) {
						Log.d("YourApplicationName", e.toString());
					}

					Display display = getWindowManager().getDefaultDisplay();
					int height = display.getHeight();

					ObjName.getLocationOnScreen(location);
					int button_height = ObjName.getMeasuredHeight();
					ImgW = starmap_pushto.getWidth();
					// The map height is the space below ObjName down to the screen bottom. For
					// example, a 2000 px screen with the button top at 300 and its height 100
					// leaves 1600 px.
					ImgH = height -location[1] -button_height;
					sys.starview_H=ImgH;
					// If either side is 10 px or less, controlDraw stays false, ticks draw
					// nothing, and the next focus change tries again.
					if ((ImgW > 10) & (ImgH > 10)){
						sys.range_W = ImgW/2;
						sys.range_H = ImgH/2;
						baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.ARGB_8888);
						canvas = new Canvas(baseBitmap);
						aspect_ratio = ImgH*1.0/ImgW;

						// For example, a 1000 px wide map at a 60° FOV gives 500 / tan 30° ≈ 866.
						draw.rx=0.5*ImgW/Math.tan(0.5*sys.FOV*rad);
						// The vertical field has the same focal length: tan(FOV_H/2) = H/W × tan(FOV/2).
						// For example, 60° on a 1000 × 1500 map gives about 82°.
						sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
						// Substituting FOV_H from the line above makes ry equal rx up to rounding,
						// so the two axes are scaled alike.
						draw.ry=0.5*ImgH/Math.tan(0.5*sys.FOV_H*rad);

						Reset_DayNightMode();

						controlDraw=true;
					}
		}
	}

	/**
	 * Called when a tick overran sys.DT. After FOVSettings.Decrease_FOV it recomputes rx, FOV_H
	 * and ry with the same formulas as the first layout.
	 */
	public void decrease_frame_rate() {
		FOVSettings.Decrease_FOV();
		draw.rx=0.5*ImgW/Math.tan(0.5*sys.FOV*rad);
		sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
		draw.ry=0.5*ImgH/Math.tan(0.5*sys.FOV_H*rad);
	}

	public void increase_frame_rate() {
		FOVSettings.Increase_FOV();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and unregistered in onPause, so encoder
		// readings reach sys only while this screen is in the foreground.
		receiver = new MainReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("BlueToothServer.BT.State");
		filter.addAction("BlueToothServer.SendMsg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the receiver is registered as not exported, so only broadcasts sent from
			// within the app reach it.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen ends, its timer ends; no tick is left to beep after the release.
		pushto_timer.cancel();
		// After the timer stops, dropping messages already posted keeps a queued tick from
		// running. The tone generator is released only after that.
		handler.removeCallbacksAndMessages(null);
		toneG.release();
	}

	private TimerTask system_time = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, which is
	 * the main thread, so handleMessage may touch views and the canvas.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			super.handleMessage(msg);
			// Tick order matters. The object position must exist before Horizontal_Transfer, the
			// errors before show_map draws labels and the target circle, and the timing must span
			// all of the work.
			if ( controlDraw ) {
				// The request goes out each tick; replies arrive asynchronously through
				// MainReceiver, which may update sys.EN1/EN2 between ticks.
				BlueToothServer.ask_data();
				sendCommandToBTService(sys.send_data);
				if (sys.daynight_runtime_change) {
					Reset_DayNightMode();
					sys.daynight_runtime_change=false;
				}
				begin_time=System.currentTimeMillis();
				// "0" uses the Sun's position directly, "1" to "9" compute a body and copy
				// sys.alpha/sys.delta into obj_RA/obj_DEC, and any other item uses the stored
				// obj_RA/obj_DEC with sys.Dis set to 1.0E30.
				if (sys.obj_item=="0") {
					Astronomy.sun_position();
				} else if (sys.obj_item=="1") {
					Astronomy.mercury_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="2") {
					Astronomy.venus_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				}else if (sys.obj_item=="3") {
					Astronomy.mars_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="4"){
					Astronomy.jupiter_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="5"){
					Astronomy.saturn_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="6"){
					Astronomy.uranus_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="7"){
					Astronomy.neptune_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="8"){
					Astronomy.pluto_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else if (sys.obj_item=="9"){
					Astronomy.moon_position();
					Astronomy.stars_position();
					sys.obj_RA=sys.alpha;
					sys.obj_DEC=sys.delta;
				} else {
					sys.Dis=1.0E30;
					sys.alpha=sys.obj_RA;
					sys.delta=sys.obj_DEC;
				}

				Astronomy.Horizontal_Transfer();
				ObjName.setText(sys.obj_name);
				sys.obj_azimuth=sys.A/rad;
				sys.obj_altitude=sys.H/rad;

				// sys.coord_type picks which of the two display routines runs; the text then read
				// from sys.coordinate becomes the OBJ line in show_map.
				if (sys.coord_type) SkyMap.data_display1();
				else SkyMap.data_display2();
				obj_coordinate=sys.coordinate;
				EncoderOffset.sensing ();
				// Both errors are sys.azimuth/sys.altitude, read after EncoderOffset.sensing,
				// minus the object's azimuth/altitude, in degrees.
				azimuthError = sys.azimuth-sys.obj_azimuth;
				altitudeError = sys.altitude-sys.obj_altitude;
				out_x = azimuthError;
				out_y = altitudeError;
				// The azimuth error is wrapped into −180..180 for the display and the radial error,
				// so both take the shorter turn. For example, 350 becomes −10.
				if (azimuthError>180.0) out_x=azimuthError-360.0;
				else if (azimuthError<-180.0) out_x=azimuthError+360.0;
				// The radial error is a plain planar distance, so a wrapped azimuth error of 3 and
				// an altitude error of 4 give 5. It selects the target circle size and status in
				// show_map.
				radialError = Math.sqrt(out_x*out_x + altitudeError*altitudeError);

				SkyMap.CreateSkyMap();
				show_map();

				// Alternating each tick makes flash-only drawings, namely the target circle and
				// the solar-object symbols, blink at half the tick rate.
				if (flash) flash=false;
				else flash=true;

				end_time=System.currentTimeMillis();
				duration=end_time - begin_time;
				// The FOV adapts to the tick cost. With DT = 100 ms, a 120 ms tick calls
				// decrease_frame_rate, a 40 ms tick calls increase_frame_rate, and anything from
				// 50 to 100 ms changes nothing.
				if (duration > sys.DT) {
					decrease_frame_rate();
				} else if (duration < sys.DT*0.5) {
					increase_frame_rate();
				}
				// The flag is cleared after the toast, so each raised warning is shown once.
				if (sys.mixed_pitch_warning) {
					String str = "Handset's G-Sensor is Off Line !";
					Toast.makeText(PushTo.this, str, Toast.LENGTH_LONG).show();
					sys.mixed_pitch_warning=false;
				}
			}
		}
	};	
	
	
	public void show_map(){

		int pos_x = ImgW/2;
		int pos_y = ImgH/2;
		float posx = pos_x;
		// The map centre sits at the bitmap centre, shifted down by draw.text_shift3; every map
		// offset below is measured from it, with y negated because screen y grows downward.
		float posy = pos_y + draw.text_shift3;
        int star_text_size = draw.star_text_size;
        Paint paint = new Paint();
		paint.setColor(Color.parseColor(colors.pushto_BK));
		// Fills a disc of radius ImgW around the centre with the background colour, painting over
		// the previous frame.
		canvas.drawCircle(posx, posy, ImgW, paint);

	    if (flash) {
		    target_status=0;
	    	paint.setColor(Color.parseColor(colors.pushto_target1));
			int target_circle_tmp;
	    	// The circle shrinks continuously as the error falls: 3×obj_circle above 12°, then 3×
	    	// to 2× between 12° and 4°, then 2× to 0.2× between 4° and 0.5°. For example, with
	    	// obj_circle 50, an 8° error gives 50 × 2.5 = 125 px and a 2.25° error gives 50 × 1.1
	    	// = 55 px.
	    	if (radialError>12.0) {
	    		target_circle_tmp = 3*draw.obj_circle;
	    	}
	    	else if (radialError>4.0) {
		    	paint.setColor(Color.parseColor(colors.pushto_target));
	    		target_circle_tmp =(int) (draw.obj_circle * (2.0+(radialError-4.0)/8.0) );
	    	}
	    	else if (radialError>0.5) {
		    	paint.setColor(Color.parseColor(colors.pushto_target2));
	    		target_circle_tmp =(int) (draw.obj_circle * (0.2+1.8*(radialError-0.5)/3.5) );
	    	}
	    	else {
	    		target_circle_tmp=(int)(0.2*draw.obj_circle);
		    	paint.setColor(Color.parseColor(colors.pushto_target2));
		    	target_status=1;
	    	}
	    	// The circle is offset from the centre by sys.lock_x/sys.lock_y instead of being drawn
	    	// at the centre.
	    	int px=(int) (posx+sys.lock_x);
	    	int py=(int) (posy-sys.lock_y);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(px, py, target_circle_tmp, paint);
	    }
	    // A rise to status 1 broadcasts the light-on command and a fall broadcasts the 5 Hz
	    // flicker command; equal statuses send nothing.
	    if (target_status>pre_target_status){
            BlueToothServer.light_on();
            sendCommandToBTService(sys.send_data);
	    }
	    if (target_status<pre_target_status){
            BlueToothServer.light_flick5Hz();
            sendCommandToBTService(sys.send_data);
	    }
	    pre_target_status=target_status;
	    
		paint.setColor(Color.parseColor(colors.pushto_fov));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		// Fixed reticle: a ring of radius 2×target_circle−20 and a cross whose arms reach
		// 2×target_circle from the centre.
		canvas.drawCircle(posx, posy, draw.target_circle*2-20, paint);

		canvas.drawLine(posx-draw.target_circle*2, posy, posx+draw.target_circle*2, posy, paint);
		canvas.drawLine(posx, posy-draw.target_circle*2, posx, posy+draw.target_circle*2, paint);

		paint.setColor(Color.parseColor(colors.pushto_cons));
	    paint.setStrokeWidth(2);
    	// Each cons_map row holds x1, y1, x2, y2 offsets from the centre for one line segment.
    	for (int i=0;i<draw.consmap_num;i++){
    		canvas.drawLine((int)(posx+draw.cons_map[i][0]), (int)(posy-draw.cons_map[i][1]), (int)(posx+draw.cons_map[i][2]), (int)(posy-draw.cons_map[i][3]), paint);
    	}
	    paint.setTextSize(draw.star_text_size);
	    paint.setStyle(Paint.Style.FILL);
	    int deepsky_size=sys.deepsky_size;	//Nebula symbol size
		boolean name_outline=true;													// whether show object name, carried over between objects
    	for (int i=0;i<draw.starmap_num;i++){
			// starmap rows are strings: columns 0 and 1 are x/y offsets, 4 is the magnitude, 5 an
			// optional name and 6 a type code from "0" to "6".
			int px=(int) (posx+Double.parseDouble(draw.starmap[i][0]));
			int py=(int) (posy-Double.parseDouble(draw.starmap[i][1]));
			
			int offset=draw.text_shift4;
			
			paint.setColor(Color.parseColor(colors.pushto_star));
			if (draw.starmap[i][6]=="0"){												// different colors for different objects
		    	paint.setColor(Color.parseColor(colors.pushto_star));
				double mm=Double.parseDouble(draw.starmap[i][4]);
				// Brighter stars get larger dots. With star_catalog 6, magnitude 1.5 and
				// starsize_max 8, the size is 4.5/6 × 8 = 6 px; a magnitude at or beyond
				// star_catalog drops to the 1 px floor.
				int psize=(int) ((draw.star_catalog-mm)/draw.star_catalog*draw.starsize_max);
				if (psize<1) psize=1;
				canvas.drawCircle(px, py, psize, paint);

				// Only stars brighter than mag_threshold, meaning a smaller magnitude, get a name.
				if (mm<draw.mag_threshold) {
			    	paint.setColor(Color.parseColor(colors.pushto_starname));		
					if (draw.starmap[i][5]!=null) canvas.drawText(draw.starmap[i][5], px-star_text_size, py-star_text_size, paint);
				}
			}else {
				// Types "1", "3", "5" and "6" draw a 24×16 px oval, while "2" and "4" draw a
				// circle of sys.deepsky_size. Types "5" and "4" are always named and "2" never;
				// "1" and "6" are named only when FOV < FOVmin+5, and "3" only when FOV <
				// FOVmin+1.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				
			    if (draw.starmap[i][6]=="1") {
			    	paint.setColor(Color.parseColor(colors.roaming_Herschel));
					if (sys.FOV < sys.FOVmin+5) name_outline=true;							// designed parameter FOV limits for displaying for this object
					else name_outline=false;
					RectF oval1 = new RectF(px-12,py-8,px+12,py+8);
		        	canvas.drawOval(oval1, paint);
				}else if (draw.starmap[i][6]=="2") {										// DS stars
					paint.setColor(Color.parseColor(colors.roaming_DStar));
					canvas.drawCircle(px, py, deepsky_size, paint);
					name_outline=false;
				}else if (draw.starmap[i][6]=="3") {										// NGC objects
			    	paint.setColor(Color.parseColor(colors.roaming_Ngc));
					if (sys.FOV < sys.FOVmin+1) name_outline=true;
					else name_outline=false;
					RectF oval1 = new RectF(px-12,py-8,px+12,py+8);
		        	canvas.drawOval(oval1, paint);
				}else if (draw.starmap[i][6]=="4" & flash) {										// Solar Ojbects
			    	paint.setColor(Color.parseColor(colors.roaming_Solar));
					canvas.drawCircle(px, py, deepsky_size, paint);
					name_outline=true;
				}else if (draw.starmap[i][6]=="5"){
			    	paint.setColor(Color.parseColor(colors.roaming_Messier));
			    	RectF oval1 = new RectF(px-12,py-8,px+12,py+8);
		        	canvas.drawOval(oval1, paint);
					name_outline=true;
				}else if (draw.starmap[i][6]=="6"){
			    	paint.setColor(Color.parseColor(colors.roaming_Asteroid));
					if (sys.FOV < sys.FOVmin+5) name_outline=true;
					else name_outline=false;
		        	RectF oval1 = new RectF(px-12,py-8,px+12,py+8);
		        	canvas.drawOval(oval1, paint);	
				}
				if (draw.starmap[i][5]!=null & name_outline){
			    	paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.parseColor(colors.roaming_ObjName));
	    			canvas.drawText(draw.starmap[i][5], px-offset, py+2*draw.text_shift, paint);
				}
			}
    	}
    	paint.setColor(Color.parseColor(colors.pushto_dir));
    	paint.setTextSize(2*draw.text_size);
    	paint.setStyle(Paint.Style.FILL);
    	int dis_x=draw.text_size;
    	// A positive out_x is written at the left edge and a negative one near the right edge, as
    	// a magnitude without sign; errors within ±1° get no label. dis_x widens with the digit
    	// count, so −25 is drawn starting 4×text_size from the right edge.
    	if (out_x < -99.9) dis_x=5*draw.text_size;
    	else if (out_x < -9.9) dis_x=4*draw.text_size;
    	else if (out_x < -1.0) dis_x=3*draw.text_size;
    	if (out_x > 1.0) canvas.drawText(nf.format(out_x)+"°",dis_x,posy+draw.star_text_size,paint);
    	else if (out_x < -1.0) canvas.drawText(nf.format(-1.0*out_x)+"°",ImgW-dis_x,posy+draw.star_text_size,paint);

    	// A positive out_y is written near the bottom and a negative one near the top; dis_y
    	// shifts the text left by a width that grows with the digit count, so the label sits near
    	// the centre line.
    	int dis_y=(int)(0.5*draw.text_size);
    	if (Math.abs(out_y) > 99.9) dis_y=2*draw.text_size;
    	else if (Math.abs(out_y) > 9.9) dis_y=draw.text_size;
        if (out_y > 1.0) canvas.drawText(nf.format(out_y)+"°", posx-dis_y, ImgH-4*draw.text_size, paint);
        else if (out_y < -1.0) canvas.drawText(nf.format(-1.0*out_y)+"°", posx-dis_y, 6*draw.text_size, paint);

		
		paint.setColor(Color.parseColor(colors.pushto_text));
    	paint.setStyle(Paint.Style.FILL);
    	paint.setTextSize(draw.text_size);
    	// The three header lines show the telescope coordinates, the object coordinates, and the
    	// horizontal × vertical field, with FOV in whole degrees and FOV_H to one decimal.
    	canvas.drawText(sys.tele_coord, draw.text_shift3, draw.text_size+20, paint);
    	canvas.drawText("OBJ: "+obj_coordinate, draw.text_shift3, 2*draw.text_size+30, paint);

    	canvas.drawText("FOV= "+nf.format(sys.FOV)+"°  x "+nf1.format(sys.FOV_H)+"°", draw.text_shift3, 3*draw.text_size+40, paint);
		paint.setColor(Color.parseColor(colors.pushto_target));
		if (sys.flicker) {
			canvas.drawText("ENCODER OFFSET by "+sys.obj_name, 2*draw.text_shift, ImgH-(draw.text_size-20), paint);
		}

		// The same bitmap is set on every frame so the ImageView shows the newly drawn canvas.
		starmap_pushto.setImageBitmap(baseBitmap);
    }	
	
	/**
	 * Fills rows 0 to 9 of draw.solarsystem, from the Sun through the Moon. Each row holds the
	 * name, alpha, delta, the unit vector (cosδ·cosα, cosδ·sinα, sinδ) and sin(Dis), all as
	 * strings; for α = δ = 0 the vector is (1, 0, 0).
	 */
	public void solar_system(){
	    Astronomy.sun_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[0][0]="SUN";
		draw.solarsystem[0][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[0][2]=String.valueOf(sys.delta);
		draw.solarsystem[0][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[0][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[0][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[0][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.mercury_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[1][0]="MERCURY";
		draw.solarsystem[1][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[1][2]=String.valueOf(sys.delta);
		draw.solarsystem[1][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[1][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[1][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[1][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.venus_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[2][0]="VENUS";
		draw.solarsystem[2][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[2][2]=String.valueOf(sys.delta);
		draw.solarsystem[2][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[2][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[2][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[2][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.mars_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[3][0]="MARS";
		draw.solarsystem[3][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[3][2]=String.valueOf(sys.delta);
		draw.solarsystem[3][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[3][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[3][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[3][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.jupiter_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[4][0]="JUPITER";
		draw.solarsystem[4][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[4][2]=String.valueOf(sys.delta);
		draw.solarsystem[4][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[4][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[4][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[4][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.saturn_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[5][0]="SATURN";
		draw.solarsystem[5][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[5][2]=String.valueOf(sys.delta);
		draw.solarsystem[5][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[5][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[5][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[5][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.uranus_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[6][0]="URANUS";
		draw.solarsystem[6][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[6][2]=String.valueOf(sys.delta);
		draw.solarsystem[6][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[6][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[6][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[6][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.neptune_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[7][0]="NEPTUNE";
		draw.solarsystem[7][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[7][2]=String.valueOf(sys.delta);
		draw.solarsystem[7][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[7][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[7][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[7][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.pluto_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[8][0]="PLUTO";
		draw.solarsystem[8][1]=String.valueOf(sys.alpha);	
		draw.solarsystem[8][2]=String.valueOf(sys.delta);
		draw.solarsystem[8][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[8][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[8][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[8][6]=String.valueOf(Math.sin(sys.Dis));	
		Astronomy.moon_position();
		Astronomy.Horizontal_Transfer();
		draw.solarsystem[9][0]="MOON";
		draw.solarsystem[9][1]=String.valueOf(sys.alpha);
		draw.solarsystem[9][2]=String.valueOf(sys.delta);
		draw.solarsystem[9][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));	
		draw.solarsystem[9][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));	
		draw.solarsystem[9][5]=String.valueOf(Math.sin(sys.delta));	
		draw.solarsystem[9][6]=String.valueOf(Math.sin(sys.Dis));	
	}

	public void ZoomInSkyMap(){
		// FOV is FOV0 divided by the zoom and clamped to [FOVmin, FOV0]. At a clamp, both zoom
		// values reset to the limit so the next pinch starts from it. For example, with FOV0 60
		// and FOVmin 5 the zoom caps at 12, and a zoom of 0.8 (75°) resets to 1.0.
		sys.FOV=sys.FOV0/zoom_ratio;
		if (sys.FOV<=sys.FOVmin){
			zoom_ratio=sys.FOV0/sys.FOVmin;
			zoom_ratio_old=zoom_ratio;
			sys.FOV=sys.FOVmin;
		}else if (sys.FOV>sys.FOV0){
			zoom_ratio=1.0;
			zoom_ratio_old=zoom_ratio;
			sys.FOV=sys.FOV0;
		}
		draw.rx=0.5*ImgW/Math.tan(0.5*sys.FOV*rad);
		sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
		draw.ry=0.5*ImgH/Math.tan(0.5*sys.FOV_H*rad);
	}


  	///////  Comm functions //////
    public void sendCommandToBTService(byte[] command_byte) {
        // The byte array travels under the "readMessage" extra of a "MainSendtoMyservice"
        // broadcast.
        Intent intent = new Intent();
        intent.putExtra("readMessage",  command_byte);
        intent.setAction("MainSendtoMyservice");
        PushTo.this.sendBroadcast(intent);
    }

	// Custom receiver within class
	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            // Only "BlueToothServer.SendMsg" is handled; the registered "BlueToothServer.BT.State"
            // action is ignored here. A missing or non-numeric ES1, ES2, EN1 or EN2 extra makes
            // the parse calls throw.
            if (intent.getAction().equals("BlueToothServer.SendMsg")) {
                Bundle bundle = intent.getExtras();
                EN1_status=Integer.parseInt((bundle.getString("ES1")));
                EN2_status=Integer.parseInt((bundle.getString("ES2")));
                sys.EN1=Double.parseDouble(bundle.getString("EN1"));
                sys.EN2=Double.parseDouble(bundle.getString("EN2"));
                // Axes with model_az or model_alt false are mirrored, so a raw 1000 becomes 3096
                // and the count direction reverses.
                if (!sys.model_az) sys.EN1=4096.0-sys.EN1;
                if (!sys.model_alt) sys.EN2=4096.0-sys.EN2;
            }
		}
	}

	public void ConfirmSettings() {
		// SETTINGS opens Settings on top of this screen, which stays alive. MENU opens MainMenu
		// and finishes this screen.
		AlertDialog.Builder alertClose = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		alertClose.setTitle("BACK TO  MENU / SETTINGS");
		alertClose.setMessage("MENU OR SETTINGS ?");
		alertClose.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface v, int i) {
				Intent intent = new Intent();
		    	intent.setClass(PushTo.this, Settings.class);
		    	PushTo.this.startActivity(intent);
			}
		});
		alertClose.setNegativeButton("MENU", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		        // The timer is cancelled here, where the activity finishes, or at onDestroy. Opening
		        // Settings leaves it running.
		        pushto_timer.cancel();
		        Intent intent = new Intent();
		    	intent.setClass(PushTo.this, MainMenu.class);
		    	PushTo.this.startActivity(intent);
		    	finish();
			}
		});
		alertClose.show();
	}

	public void ConfirmCalibration() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("ENCODERS OFFSET");
		builder.setMessage("Confirm OFFSET ?");
		builder.setPositiveButton("OFFSET", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				// The current object's azimuth and altitude are locked in before sensing and
				// offsetting. sys.offset_warning is read only after EncoderOffset.offset_encoders
				// has run.
				sys.lock_az=sys.obj_azimuth;
				sys.lock_alt = sys.obj_altitude;
				sys.pitch_offset_check=false;
				EncoderOffset.sensing ();
				EncoderOffset.offset_encoders();
				if (!sys.offset_warning) {
					// Math.abs means objects below −10° altitude also trigger the warning.
					if (Math.abs(sys.obj_altitude)<10.0) {
						String str = "Warning ! Object's altitude less than 10\u00b0";
						Toast.makeText(PushTo.this, str, Toast.LENGTH_SHORT).show();
					}
					align_zone_inf="Zone ";
					// Zones are numbered from 1 and listed when their align_altitude_index is 1 or
					// more. For example, indices [1, 0, 2] produce "Zone 1  3    were offset".
					for (int i=0;i<sys.Align_star_num;i++) {
						if (sys.align_altitude_index[i] >=1){
							align_zone_inf=align_zone_inf+Integer.toString(i+1)+"  ";
						}
					}					
					align_zone_inf=align_zone_inf+"  were offset";
					Toast.makeText(PushTo.this, align_zone_inf, Toast.LENGTH_LONG).show();

					if (sys.beep) PushTo.this.toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE, 150);
					sys.save_align_data=true;
					sys.one_touch_check=true;
				}else {
					Toast.makeText(PushTo.this, sys.offset_warning_msg, Toast.LENGTH_LONG).show();
					sys.one_touch_check=true;
				}
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both refusing and cancelling clear calibration_status and re-enable one-touch,
				// so a dialog opened by touch never leaves the map unresponsive.
				sys.calibration_status=false;
				sys.one_touch_check=true;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				sys.calibration_status=false;
				sys.one_touch_check=true;
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The first Back press opens Settings and consumes the key, so Back does not finish this
		// screen; repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			Intent intent = new Intent();
			intent.setClass(PushTo.this, Settings.class);
			PushTo.this.startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Recolours the object button from the current colour set; called at first layout and whenever
	 * sys.daynight_runtime_change is raised.
	 */
	public void Reset_DayNightMode(){
		ObjName.setBackgroundColor(Color.parseColor(colors.pushto_obj));
		ObjName.setTextColor(Color.parseColor(colors.align_text));
	}
}
