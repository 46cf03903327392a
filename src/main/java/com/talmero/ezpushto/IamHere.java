/*
 * Shows a circle marker that blinks between black and white at a fixed point on an image view. A
 * timer ticks every 400 ms and posts a message to a main-thread handler, which draws onto a
 * bitmap. Drawing starts only once window focus has sized the bitmap, and the back key stops
 * drawing, frees the bitmap and returns to the main menu.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class IamHere extends Activity {
	GlobalVariable sys=new GlobalVariable();
	
	int ImgW = 0, ImgH = 0;
	double ratio_x, ratio_y;
	Bitmap baseBitmap;
	Canvas canvas;
	
	Timer iamhere_timer = new Timer();
	
	int X=0, Y=0;
	
	ImageView worldmap_canvas;
	
	boolean controlDraw=false, flash=false;
	/**
	 * Marker position in a 450x900 reference frame; on a 900x1800 view the ratios are 2, placing
	 * the circle at (600,420).
	 */
	double x1=300,y1=210,
	       W=450, H=900;
	String clr1="#000000", clr2="#ffffff";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.iamhere);
		
		worldmap_canvas=(ImageView) findViewById(R.id.messier);
		
		iamhere_timer.schedule(system_time, 0, 400);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		ImgW=worldmap_canvas.getWidth();
		ImgH=worldmap_canvas.getHeight();
		
		// W and H are doubles, so this is floating-point division rather than integer division.
		ratio_x=ImgW/W;
		ratio_y=ImgH/H;
		
		baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(baseBitmap);
		// Until this flag is set, the handler ignores ticks, because the canvas does not exist
		// yet.
		controlDraw=true;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Clearing the flag first means any tick still queued on the main thread skips the
			// recycled bitmap.
			controlDraw=false;
			iamhere_timer.cancel();
			baseBitmap.recycle();
            baseBitmap = null;
			startActivity(new Intent().setClass(IamHere.this, MainMenu.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iamhere_timer.cancel();
	}
	
	//=========Marker blink timer (every 400 ms)==================================
	private TimerTask system_time = new TimerTask() {
		@Override
		public void run() {
			// The timer runs on its own thread, so it hands off to the handler to draw and update
			// the view.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(controlDraw){
				X=(int)(x1*ratio_x);
				Y=(int)(y1*ratio_y);
			
				Paint paint=new Paint();
				// The colour flips on each tick, so each colour shows for 400 ms.
				if(flash){
					flash=false;
					paint.setColor(Color.parseColor(clr1));
				}
				else{
					flash=true;
					paint.setColor(Color.parseColor(clr2));
				}
			
				paint.setStrokeWidth(3);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(X, Y, 40, paint);
						
				worldmap_canvas.setImageBitmap(baseBitmap);
			
			}
			
		}
	};
	

	
}
