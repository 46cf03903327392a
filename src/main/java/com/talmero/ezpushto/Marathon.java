/*
 * An Android screen for a Messier marathon. A timer posts a message to a UI-thread handler every
 * sys.DT ms. Once onWindowFocusChanged has sized the bitmap, each tick calls
 * BlueToothServer.ask_data, broadcasts sys.send_data, rebuilds the sky map and redraws a circular
 * finder view with stars, constellation lines and blinking Messier markers. The check button tests
 * the current pointing against each Messier position inside a small cone and timestamps matches in
 * sys.marathon_list, which is saved to and reloaded from a private text file with one line per
 * object. Pinch gestures set the field of view, and incoming broadcasts update the encoder
 * readings in the shared sys object.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Marathon extends Activity {

	Button SET_Btn, Check_Btn;
	ImageView marathon_canvas;
	Bitmap baseBitmap;
	Canvas canvas;
	/**
	 * Fires system_time; it is cancelled in onDestroy and when MENU is chosen in ConfirmSettings.
	 */
	Timer marathon_timer = new Timer();
	GlobalVariable sys = new GlobalVariable();
	DrawData gra = new DrawData();
	ColorVariable clr=new ColorVariable();
	MainReceiver receiver;
	int ImgW = 0;
	int ImgH = 0;
	int counter = 0;
	int EN1_status, EN2_status;
	int found_num;

	/**
	 * Set by readfile_marathon: true only when the save file was opened and read without an
	 * IOException.
	 */
	boolean readfile_status = false;
	/**
	 * Stays false until onWindowFocusChanged measures a drawing area larger than 10x10 px, and the
	 * handler skips all work until then, so show_map never runs before canvas exists.
	 */
	boolean controlDraw = false;
	/**
	 * Toggled every tick so Messier markers blink; once counter passes 100 it is forced off, and
	 * the check button resets counter to 0, so blinking resumes for about 100 ticks after each
	 * check.
	 */
	boolean flash = false;
	boolean run_check = true;

	/**
	 * Milliseconds one tick spent sensing, building and drawing the map, compared against sys.DT
	 * to tune the frame rate.
	 */
	double aspect_ratio = 0, end_time, begin_time, duration = 100;
	/**
	 * Diameter in degrees of the cone check_messier accepts; half of it is used as the cone's
	 * half-angle.
	 */
	double obj_check_range = 2;
	/**
	 * Degrees-to-radians factor, π/180.
	 */
	double rad = 0.017453292519943;
	/**
	 * pointer_dis1 is the finger spread at a non-move two-pointer event, pointer_dis2 the spread
	 * during a move; zoom_ratio_old holds the zoom committed at the last ACTION_UP.
	 */
	double pointer_dis1 = 0, pointer_dis2 = 0, zoom_ratio = 1, zoom_ratio_old = 1, FOV_check = 12;
	String marathon_status = "";
	DecimalFormat nf = new DecimalFormat("0");
	DecimalFormat nf1 = new DecimalFormat("0.0");
	Calendar c = Calendar.getInstance();
	/**
	 * A formatted stamp is 19 characters, enough to pass the length > 5 test used on reload, while
	 * the default "none" (4 characters) fails it.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String strDate = sdf.format(c.getTime());


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mara_thon);


		DrawData.reset_parameters();

		sys.marathon=true;
		sys.roaming_objects=false;		
		FOVSettings.FOV_Marathon();


		SET_Btn = (Button) findViewById(R.id.tool_bar);
		Check_Btn = (Button) findViewById(R.id.Messier_Check);
		marathon_canvas = (ImageView) findViewById(R.id.Marathon_View);


		// marathon object check
		sys.menu[0][0] = "NUMBER";sys.menu[0][1] = "STATUS";

		// Row 0 of menu is the header, so object i uses row i+1; every entry starts as "none", so
		// a missing save file leaves all objects unchecked.
		for (int i = 0; i < sys.Messier_num; i++) {
			gra.marathon_cklist[i] = 0;
			sys.menu[i+1][0] = "M" + String.valueOf(i+1);
			sys.marathon_list[i] = "none";
		}

		// read file from memory, marathon_list
		readfile_marathon(sys.marathon_list);

		// re-load from save file
		if (readfile_status) {
			for (int i = 0; i < sys.Messier_num; i++) {
				// Only entries longer than five characters count as recorded timestamps; others
				// get a blank status.
				if (sys.marathon_list[i].length() > 5) {
					gra.marathon_cklist[i] = 1;
					sys.menu[i+1][1] = sys.marathon_list[i];
				}else{
					sys.menu[i+1][1] = "";	
				}
			}
		}


		SET_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ConfirmSettings();
			}

		});

		Check_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				counter = 0;
				check_messier();
			}

		});

		marathon_canvas.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent ev) {
				// A single touch within the bottom 50 px of the star view opens the check list;
				// one_touch_check is cleared first, so later single touches are ignored while it
				// stays false.
				if (ev.getPointerCount()==1 & sys.one_touch_check){
					int x = (int) ev.getX(0), y = (int) ev.getY(0);
					if(y>sys.starview_H-50){
						sys.one_touch_check=false;
						startActivity(new Intent().setClass(Marathon.this,	CheckList.class));	
					}					
				}else if (ev.getPointerCount()==2) {
					if (ev.getAction() == MotionEvent.ACTION_MOVE) {							
						int x1 = (int) ev.getX(0);
						int y1 = (int) ev.getY(0);
						int x2 = (int) ev.getX(1);
						int y2 = (int) ev.getY(1);
						// The zoom step is the square root of the spread ratio, which damps the
						// gesture: spreading from 200 px to 800 px gives ratio 2, not 4.
						pointer_dis2 = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
						if (pointer_dis1 > 0) {
							double ratio = Math.sqrt(pointer_dis2 / pointer_dis1);
							zoom_ratio = zoom_ratio_old * ratio;
							ZoomInSkyMap();
						}
					} else {
						// Any non-move two-pointer event, such as the second finger landing,
						// resets the baseline spread.
						int x1 = (int) ev.getX(0);
						int y1 = (int) ev.getY(0);
						int x2 = (int) ev.getX(1);
						int y2 = (int) ev.getY(1);
						pointer_dis1 = Math.sqrt((x2 - x1)* (x2 - x1) + (y2 - y1) * (y2 - y1));
					}
					sys.zoom_detect=true;
				}else{
					sys.zoom_detect=false;
				}
				// On release, the current zoom becomes the base that the next pinch multiplies.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					zoom_ratio_old = zoom_ratio;
				}
				return true;
			}
		});


		// =========== loading message ===========
		SkyMap.precession();
		Toast toast = Toast.makeText(Marathon.this, "BACK Key to List Your Messier Records",	Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 500);
		toast.show();
		// Starts at once with period sys.DT; ticks before controlDraw is set do nothing.
		marathon_timer.schedule(system_time, 0, sys.DT);
	}



	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int buttHeight = 0;
		int[] buttPos = new int[2];
		if (controlDraw == false) {

			try {
				Thread.sleep(400);// short delay before measuring the views
			} catch (InterruptedException e) {
				Log.d("YourApplicationName", e.toString());
			}
			Display dis = getWindowManager().getDefaultDisplay();
			ImgH = dis.getHeight();
			Check_Btn.getLocationOnScreen(buttPos);
			buttHeight = Check_Btn.getMeasuredHeight();
			ImgW = marathon_canvas.getWidth();
			// Drawing height is the space below the check button: a 1920 px screen with the button
			// at y 200 and 120 px tall gives ImgH 1600.
			ImgH = ImgH - buttPos[1] - buttHeight;
			sys.starview_H=ImgH;
			if (ImgW > 10 & ImgH > 10) {

				sys.range_W=ImgW/2;
				sys.range_H=ImgH/2;
				baseBitmap = Bitmap.createBitmap(ImgW, ImgH,Bitmap.Config.ARGB_8888);
				canvas = new Canvas(baseBitmap);
				aspect_ratio = ImgH * 1.0 / ImgW;
				// rx is the focal length in pixels, half width over tan of half the FOV: 1080 px
				// wide with FOV 12° gives 540/tan 6° ≈ 5138.
				gra.rx = 0.5 * ImgW / Math.tan(0.5 * sys.FOV * rad);
				// The vertical FOV has the same focal length: tan(FOV_H/2) = aspect × tan(FOV/2).
				sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
				gra.ry = 0.5 * ImgH / Math.tan(0.5 * sys.FOV_H * rad);
				Reset_DayNightMode();	

				controlDraw = true;
			}
		}
	}


	private TimerTask system_time = new TimerTask() {
		public void run() {
			// The TimerTask runs on the timer's thread, so it only posts a message and the drawing
			// happens in the handler on the thread that created the activity.
			Message message = new Message();

			message.what = 1;
			handler.sendMessage(message);			
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (controlDraw) {
				BlueToothServer.ask_data();
				sendCommandToBTService(sys.send_data);
				
				if (sys.daynight_runtime_change) {
					Reset_DayNightMode();				
					sys.daynight_runtime_change =false;
				}				

				// Timing starts after the Bluetooth send, so duration covers sensing, map building
				// and drawing only.
				begin_time =System.currentTimeMillis();
				EncoderOffset.sensing();
				SkyMap.CreateSkyMap();
				show_map();

				if (flash) {
					flash = false;
				} else {
					flash = true;
				}
				
				if (counter > 100) {
					flash = false;
				}
				counter++;
				
				// measure the runtime; if too slow, adjust
				end_time = System.currentTimeMillis();
				duration = end_time - begin_time;
				// With DT 100 ms, a 130 ms tick calls decrease_frame_rate, a 40 ms tick calls
				// increase_frame_rate, and a 70 ms tick changes nothing.
				if (duration > sys.DT) {
					decrease_frame_rate();
				} else if (duration < 0.5 * sys.DT) {
					increase_frame_rate();
				}	
			}
		}
	};

	public void decrease_frame_rate() {
		// Decrease_FOV may change sys.FOV, so the pixel scales are recomputed with the same
		// formulas used in onWindowFocusChanged.
		FOVSettings.Decrease_FOV();
		gra.rx = 0.5 * ImgW / Math.tan(0.5 * sys.FOV * rad);
		sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
		gra.ry = 0.5 * ImgH / Math.tan(0.5 * sys.FOV_H * rad);
	}

	public void increase_frame_rate() {
		FOVSettings.Increase_FOV();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so encoder updates arrive only while the
		// screen is in the foreground; each resume creates a new receiver.
		receiver = new MainReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("BlueToothServer.BT.State");
		filter.addAction("BlueToothServer.SendMsg");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		marathon_timer.cancel();
	}

	public void sendCommandToBTService(byte[] btBuf) {// Main call Myservice

		// The bytes travel under the extra "readMessage" with action "MainSendtoMyservice",
		// reaching any receiver registered for that action.
		Intent intent = new Intent();
		intent.putExtra("readMessage", btBuf);
		intent.setAction("MainSendtoMyservice");
		this.sendBroadcast(intent);
	}




	public void show_map() {
		// The finder centre sits one text line below the middle, and R leaves a text_size margin
		// from the side edges.
		float post_x = ImgW / 2, post_y = ImgH / 2 + gra.text_size;
		int R = (int) post_x - gra.text_size;

		final Paint paint = new Paint();
		paint.setColor(Color.parseColor(clr.mara_BK));
		// A filled circle of radius ImgW paints the background over the previous frame.
		canvas.drawCircle(post_x, post_y, ImgW,	paint);

		paint.setColor(Color.parseColor(clr.mara_text));		
		paint.setTextSize(gra.text_size);
		canvas.drawText("FOV= " + nf1.format(sys.FOV) + "° x " + nf1.format(sys.FOV_H) + "°",
				gra.text_shift * 3, gra.text_size, paint);
		canvas.drawText(sys.tele_coord, gra.text_shift * 3, gra.text_size	* 2 + 20, paint);
		canvas.drawText("Center : " + sys.obj_name, gra.text_shift * 3, gra.text_size * 3 + 40, paint);


		paint.setColor(Color.parseColor(clr.pushto_target));
		if (sys.flicker) {
			canvas.drawText("SHOW MESSIER MARATHON RECORD", gra.text_shift * 3, ImgH - gra.text_size + 20, paint);
		}


		paint.setTextSize(gra.star_text_size);

		paint.setColor(Color.parseColor(clr.mara_fov));
		paint.setStrokeWidth(4);
		canvas.drawLine(post_x - R, post_y, post_x + R, post_y, paint);
		canvas.drawLine(post_x, post_y - R, post_x, post_y + R, paint);

		paint.setColor(Color.parseColor(clr.mara_fov));
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(post_x, post_y, R, paint);


		paint.setColor(Color.parseColor(clr.mara_cons));
		paint.setStrokeWidth(2);
		for (int i = 0; i < gra.consmap_num; i++) {
			// Each cons_map row holds two endpoints as offsets from the centre; y is subtracted
			// because screen y grows downward.
			canvas.drawLine((int) (post_x + gra.cons_map[i][0]), (int) (post_y - gra.cons_map[i][1]), (int) (post_x + gra.cons_map[i][2]),	(int) (post_y - gra.cons_map[i][3]), paint);
		}


		paint.setStyle(Paint.Style.FILL);// 实心
		for (int i = 0; i < gra.starmap_num; i++) {
			int starmap_x = (int) (post_x + (Double.parseDouble(gra.starmap[i][0])));
			int starmap_y = (int) (post_y - (Double.parseDouble(gra.starmap[i][1])));
			paint.setColor(Color.parseColor(clr.mara_star));
			// Radius falls linearly with magnitude and is clamped to at least 1: with star_catalog
			// 6 and starsize_max 12, magnitude 3 gives 6 px.
			int st = (int) ((gra.star_catalog - (Double.parseDouble(gra.starmap[i][4]))) / gra.star_catalog * gra.starsize_max);
			if (st < 1) {
				st = 1;
			}
			canvas.drawCircle(starmap_x, starmap_y,st, paint);

			// Names are drawn only for stars brighter than mag_threshold that have a name entry.
			if ((Double.parseDouble(gra.starmap[i][4]))< gra.mag_threshold) {
				paint.setColor(Color.parseColor(clr.mara_starname));
				if (gra.starmap[i][5] != null) {
					canvas.drawText(gra.starmap[i][5],starmap_x - 15,starmap_y - 15, paint);
				}
			}
		}



		paint.setTextSize(gra.star_text_size);		
		paint.setStrokeWidth(5);

		paint.setColor(Color.parseColor(clr.mara_obj));

		// Markers appear only on flash ticks; column 2 is the label drawn two lock_circle radii
		// below the circle.
		if (gra.marathon_map_num > 0 & flash) {
			for (int i = 0; i < gra.marathon_map_num; i++) {
				int x = (int) (post_x + (Double.parseDouble(gra.marathon_map[i][0])));
				int y = (int) (post_y - (Double.parseDouble(gra.marathon_map[i][1])));
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(x, y,gra.lock_circle, paint);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(gra.marathon_map[i][2], x, y + 2 * gra.lock_circle, paint);
			}
		}
		marathon_canvas.setImageBitmap(baseBitmap);
	}


	public void ZoomInSkyMap() {
		// FOV is the base FOV divided by the zoom: FOV0 60° with zoom 4 gives 15°. With FOVmin 5°
		// and zoom 20 it would be 3°, so it is clamped to 5° and zoom reset to 12, and the next
		// pinch starts from the limit.
		sys.FOV = sys.FOV0 / zoom_ratio;
		if (sys.FOV <= sys.FOVmin) {
			zoom_ratio = sys.FOV0 / sys.FOVmin;
			zoom_ratio_old = zoom_ratio;
			sys.FOV = sys.FOVmin;
		} else if (sys.FOV > sys.FOV0) {
			zoom_ratio = 1;
			zoom_ratio_old = 1;
			sys.FOV = sys.FOV0;
		}

		gra.rx = 0.5 * ImgW / Math.tan(0.5 * sys.FOV * rad);
		sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
		gra.ry = 0.5 * ImgH / Math.tan(0.5 * sys.FOV_H * rad);
	}




	public void check_messier() {
		double[] v2 = new double[3], v1 = new double[3];
		double ra1 = 0, dec1 = 0;
		// Unit vector of the current pointing, from current_ra and current_dec in radians.
		double x0 = Math.cos(sys.current_ra) * Math.cos(sys.current_dec);
		double y0 = Math.sin(sys.current_ra) * Math.cos(sys.current_dec);
		double z0 = Math.sin(sys.current_dec);
		double cone_angle = 0.5 * obj_check_range * rad;
		marathon_status = "";
		found_num = 0;

		for (int i = 0; i < sys.Messier_num; i++) {
			// The catalog RA and Dec go straight into cos and sin, so they are read as radians;
			// the unit vector is then rotated by the 3x3 matrix sys.P.
			ra1 = Double.parseDouble(sys.MessierData[i][1]);
			dec1 = Double.parseDouble(sys.MessierData[i][2]);
			v2[0] = Math.cos(dec1) * Math.cos(ra1);
			v2[1] = Math.cos(dec1) * Math.sin(ra1);
			v2[2] = Math.sin(dec1);
			v1[0] = sys.P[0][0] * v2[0] + sys.P[0][1] * v2[1] + sys.P[0][2]	* v2[2];
			v1[1] = sys.P[1][0] * v2[0] + sys.P[1][1] * v2[1] + sys.P[1][2]	* v2[2];
			v1[2] = sys.P[2][0] * v2[0] + sys.P[2][1] * v2[1] + sys.P[2][2]	* v2[2];
			// Back to spherical angles; atan plus quadrant corrections puts theta1 in [0, 2π):
			// adding π when r < 0, or 2π when r ≥ 0 and theta < 0, before the unit vector is
			// rebuilt.
			double phi = Math.asin(v1[2]);
			double theta = v1[1] / Math.cos(phi);
			double r = v1[0] / Math.cos(phi);
			double theta1 = Math.atan(theta / r);
			if (r >= 0){
				if (theta < 0) {
					theta1 += 2 * Math.PI;
				}
			} else {
				theta1 += Math.PI;
			}
			double x1 = Math.cos(theta1) * Math.cos(phi);
			double y1 = Math.sin(theta1) * Math.cos(phi);
			double z1 = Math.sin(phi);
			// A dot product above cos(half-angle) means the object is within that angle of the
			// pointing; obj_check_range 2 gives a 1° cone, cos ≈ 0.99985.
			if (x1 * x0 + y1 * y0 + z1 * z0 > Math.cos(cone_angle)) {
				// Each object inside the cone gets the current time, overwriting any earlier
				// record for it.
				marathon_status = marathon_status + "  M" + String.valueOf(i + 1);
				strDate = sdf.format(Calendar.getInstance().getTime());
				sys.marathon_list[i] =strDate;
				sys.menu[i+1][1] =strDate;
				gra.marathon_cklist[i] = 1;
				found_num++;
			}
		}

		// The file is rewritten only when at least one object matched.
		if (found_num > 0) {
			// save the records
			marathon_status = marathon_status + "  successfully found";
			Save_marathon();
		} else {
			marathon_status = "No Messier Object Found";
		}
		Toast.makeText(Marathon.this, marathon_status, Toast.LENGTH_LONG).show();
	}


	public void ConfirmSettings() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("BACK TO  MENU / SETTINGS");
		builder.setMessage("MENU OR SETTINGS ?");
		builder.setPositiveButton("SETTINGS",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent().setClass(Marathon.this,Settings.class));
			}
		});
		builder.setNegativeButton("MENU",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// MENU cancels the timer before finishing; SETTINGS leaves this activity and its
				// timer running.
				marathon_timer.cancel();
				startActivity(new Intent().setClass(Marathon.this,	MainMenu.class));
				finish();
			}
		});
		builder.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the check list instead of leaving; the repeat-count test ignores auto-repeats
		// from a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
			startActivity(new Intent().setClass(Marathon.this, CheckList.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BlueToothServer.SendMsg")) {
				Bundle extras = intent.getExtras();
				
				// All extras arrive as strings: ES1 and ES2 are parsed into local status fields,
				// EN1 and EN2 into shared sys values.
				EN1_status = Integer.parseInt(extras.getString("ES1"));
				EN2_status = Integer.parseInt(extras.getString("ES2"));
				sys.EN1 = Double.parseDouble(extras.getString("EN1"));
				sys.EN2 = Double.parseDouble(extras.getString("EN2"));				
				
				// When the model flag is false the reading is mirrored within 4096 counts, so 1000
				// becomes 3096.
				if (!sys.model_az) {
					sys.EN1 = 4096.0 - sys.EN1;
				}	
				if (!sys.model_alt) {
					sys.EN2 = 4096.0 - sys.EN2;
				}
			}
		}
	}
	
	
	public void Save_marathon() {
		try {
			// MODE_PRIVATE replaces the file; lines are written in index order to match
			// readfile_marathon, which fills the array from index 0.
			OutputStreamWriter out = new OutputStreamWriter(openFileOutput("marathon.txt",
					Activity.MODE_PRIVATE));		
			for (int i = 0; i < sys.Messier_num; i++) {
				out.append(sys.marathon_list[i] + "\n");
			}
			out.close();		
			
			
		} catch (Exception e) {
			// Write failures are only printed; the in-memory records stay as they are.
			e.printStackTrace();
		}
	}

	public void readfile_marathon(String[] b) {
		try {			
			FileInputStream inputStream = this.openFileInput("marathon.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			int i = 0;
			// Lines fill b in order from index 0; a missing file raises FileNotFoundException, an
			// IOException, so readfile_status stays false and the defaults remain.
			while ((line = reader.readLine()) != null) {
				b[i] = line;
				i = i + 1;
			}
			reader.close();
			readfile_status = true;
		} catch (IOException e) {
			e.printStackTrace();
			readfile_status = false;
		}
	}




	public void Reset_DayNightMode(){		
		// Colours come from ColorVariable; called at setup and again whenever
		// sys.daynight_runtime_change is set.
		Check_Btn.setBackgroundColor(Color.parseColor(clr.mara_check));
		Check_Btn.setTextColor(Color.parseColor(clr.mara_text));		
	}

}
