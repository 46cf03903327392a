/*
 * Calibrates azimuth readings from a position encoder against reference points the user pushes the
 * mount to, and shows the live pointer on a circular dial. A timer posts a tick every sys.DT2 ms,
 * and once the plot has been measured each tick broadcasts sys.send_data, turns the latest encoder
 * count stored by MainReceiver into an azimuth, applies the correction table and redraws. Editing
 * goes through two dialogs that clear the eight markers and choose 4 or 8 points. After that, each
 * tap on the plot records the current azimuth until every marker is set. The finished table lives
 * in sys.pec, is written to private storage with a copy in external storage, and is read back on
 * the next start.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PEC extends Activity{
	
	/**
	 * ImgW and ImgH stay 0 until onWindowFocusChanged measures the plot, and they size both the
	 * bitmap and the dial geometry.
	 */
	int EN1_status,EN2_status,ImgW=0,ImgH=0;
	double azimuth_pec;
	
	Timer pec_timer;
	Bitmap baseBitmap;
	Canvas canvas;
	Button Reset_Btn,EditPec_Btn,Enable_Pec;
	ImageView pec_canvas;
	GlobalVariable sys = new GlobalVariable();
	ColorVariable clr = new ColorVariable(); 
	DrawData gra = new DrawData(); 
	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75); 
	
	/**
	 * offset_index 2 means collection mode, which enables plot taps, the blinking ring and the
	 * relative angle text. pec_item is the next marker slot to fill.
	 */
	int offset_index=1,pec_item=0;
	/**
	 * One flag per 45° marker: 0 means not yet collected and 1 means collected. Their product
	 * tells when collection is complete.
	 */
	int[] pec_index = new int[8];
	boolean controlDraw=false,readfile_status = false,blinker=false,pec_table_ready=false;
	/**
	 * Eight collected offsets from pec_zero in degrees, plus slot 8, which closes the circle for
	 * the last table segment.
	 */
	double[] pec_angle = new double[9];
	/**
	 * rad converts degrees to radians (pi/180) for the sin/cos placement of markers and pointer.
	 */
	double rad=0.017453292519943,pi=3.14159265358979;
	boolean points_4 = true;
	String msg = "PEC Enhances System AZ Accuracy !";
	
	MainReceiver receiver; 
	/**
	 * nf formats displayed angles to one decimal place. nf2 formats the whole-degree target in the
	 * "PUSH TO" prompt.
	 */
	DecimalFormat nf = new DecimalFormat("0.0");   
	DecimalFormat nf2 = new DecimalFormat("0"); 	  
 	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_c);
		
		pec_timer=new Timer();
		// Correction starts disabled on every entry to this screen, even when a saved table loads,
		// until the user enables it.
		sys.pec_activate = false;
 
		readfile(sys.pecdata);
		
		// readfile sets readfile_status only when exactly 362 lines were read: 361 table entries
		// followed by pec_zero.
		if(readfile_status){
			pec_table_ready=true;
			for(int i=0;i<361;i++) sys.pec[i] = Double.parseDouble(sys.pecdata[i]); 
			sys.pec_zero = Double.parseDouble(sys.pecdata[361]);  
			Toast.makeText(PEC.this, "Previous PEC TABLE is READY !", Toast.LENGTH_LONG).show();
		}
		else {
			// With no usable file, the markers start uncollected at their nominal 0°, 45°, … 315°
			// angles.
			offset_index=1;
			for(int i=0;i<8;i++){
				pec_index[i]=0;
				pec_angle[i]=45*i;
			}
		}
		
		Reset_Btn = (Button)findViewById(R.id.tool_bar);
		EditPec_Btn = (Button)findViewById(R.id.Edit_Pec);
		Enable_Pec = (Button)findViewById(R.id.Enable_Pec);

		pec_canvas = (ImageView)findViewById(R.id.Pec_Plot);
		    

		Reset_Btn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {  
				ConfirmExit();
			}
		});
		
		
		EditPec_Btn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				ConfirmPEC();
			}
		});
		

		pec_canvas.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(offset_index==2)PEC_DataCollect();
			}
		});
		
		Enable_Pec.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {  
				pec_activation();
			}
		});

 		
		// Ticks start at once, but handler ignores them until controlDraw is set.
		pec_timer.schedule(system_time, 0, sys.DT2);  	 
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once: controlDraw stays true after a successful measurement, so later focus changes
		// skip this.
		if(!controlDraw){
			int[] screenLocation = new int[2]; 
			try { 
				// The 400 ms pause runs on the UI thread and blocks it while the layout settles
				// before the views are measured.
				Thread.sleep(400); 
			} catch (InterruptedException e) {
				Log.d("YourApplicationName", e.toString()); 
			}

			Display display = getWindowManager().getDefaultDisplay();
			int window_height = display.getHeight();   	        	    
			EditPec_Btn.getLocationOnScreen(screenLocation);
			int pec_btn_height = EditPec_Btn.getMeasuredHeight();    

			    	    
			ImgW = pec_canvas.getWidth();
			// The plot height is the window space below the edit button: the window height minus
			// the button's top y and its height.
			ImgH = (window_height-screenLocation[1]-pec_btn_height);  

			// Measurements of 10 px or less are treated as a layout that isn't ready. Drawing
			// stays off and the next focus change tries again.
			if(ImgW>10 & ImgH>10){ 
				sys.range_W = ImgW/2;
				sys.range_H = ImgH/2;

				baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.ARGB_8888); 	  
				canvas = new Canvas(baseBitmap);
				Reset_DayNightMode();	    
				controlDraw = true;  
			} 
		} 
	}
	 
	 
	protected void onResume() { 
		super.onResume(); 
		// The receiver lives only between onResume and onPause, so encoder values update only
		// while the screen is in the foreground.
		receiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BlueToothServer.BT.State");
        filter.addAction("BlueToothServer.SendMsg");  
        registerReceiver(receiver, filter); 
	}
	
	protected void onPause() { 
		super.onPause();    	 
		unregisterReceiver(receiver); 
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen ends, its timer ends; no tick is left to beep after the release.
		pec_timer.cancel();
		handler.removeCallbacksAndMessages(null);
		toneG.release();
	}
	  
	public class MainReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) { 
			// Only SendMsg is handled. The BT.State action is registered but falls through.
			if(intent.getAction().equals("BlueToothServer.SendMsg"))
			{   
				Bundle bundle = intent.getExtras();
				if(bundle == null) return;

				//receive position encoders data
				int es1, es2;
				double en1, en2;
				try {
					es1=Integer.parseInt(bundle.getString("ES1"));
					es2=Integer.parseInt(bundle.getString("ES2"));
					en1=Double.parseDouble(bundle.getString("EN1")); 
					en2=Double.parseDouble(bundle.getString("EN2"));
				} catch (NumberFormatException e) {
					// A missing or unparsable field drops the whole message, so the previous
					// encoder values stay in use.
					return;
				} catch (NullPointerException e) {
					return;
				}
				if(Double.isNaN(en1) || Double.isInfinite(en1) || Double.isNaN(en2) || Double.isInfinite(en2)) return;
				EN1_status=es1;
				EN2_status=es2;
				sys.EN1=en1; 
				sys.EN2=en2;
				 
				//reverse encoders data when the model flag is not set
				if(!sys.model_az)sys.EN1=(4096 - sys.EN1);       
				if(!sys.model_alt)sys.EN2=(4096 - sys.EN2);  
			} 
		}	
	}
		
	
	
	// time-driven calculation before GUI Plot 	    
    private TimerTask system_time=new TimerTask(){
		// Runs on the timer's own thread, so it only hands a message to handler instead of
		// touching views.
		public void run(){
			Message message = new Message();      
			message.what = 1;      
			handler.sendMessage(message); 	
		}
	};
 
    private Handler handler = new Handler(){	//runs each timer tick on the UI thread
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if(controlDraw){ 
				// Each tick first requests fresh encoder data, then broadcasts sys.send_data, so
				// values arrive through MainReceiver between ticks.
				BlueToothServer.ask_data(); 
				sendCommandToBTService(sys.send_data);
				// A colour scheme change flagged elsewhere is applied to the buttons on the next
				// tick and the flag is cleared.
				if(sys.daynight_runtime_change){ 
					Reset_DayNightMode();  
					sys.daynight_runtime_change=false;
				} 
				encoders();
				show_canvas();
			}
		}
	};
	

	/**
	 * Broadcasts the bytes under action "MainSendtoMyservice" with extra "readMessage" for the
	 * receiving service.
	 */
	public void sendCommandToBTService(byte[] mmsg){
		Intent intent = new Intent(); 
		intent.putExtra("readMessage", mmsg);
		intent.setAction("MainSendtoMyservice");
		sendBroadcast(intent);
	} 

 
 	public void encoders(){  
		// 0.08789 ≈ 360/4096, so a count of 2048 gives about 180.0°.
		sys.azimuth = sys.EN1 *0.08789; // = (EN1 *360)/4096;

		// The offset from pec_zero is wrapped into [0,360). For example, azimuth 10 with pec_zero
		// 350 gives -340 % 360 = -340, and adding 360 makes 20.
		double pec_index_float = (sys.azimuth - sys.pec_zero) % 360;
		if(pec_index_float<0) pec_index_float += 360;
		// A NaN azimuth or pec_zero fails both comparisons and falls back to offset 0, so it never
		// reaches the array index.
		if(!(pec_index_float>=0 && pec_index_float<360)) pec_index_float = 0;
		int pec_index = (int)pec_index_float;
		// Interpolates linearly between the two table entries around the offset, then adds
		// pec_zero back. With an identity table, offset 20.4 and pec_zero 350 give 20.4+350 =
		// 370.4, which becomes 10.4 after the wrap below.
		azimuth_pec = sys.pec[pec_index]+(pec_index_float-pec_index)*(sys.pec[pec_index+1]-sys.pec[pec_index])+sys.pec_zero;		
		if(azimuth_pec>360)azimuth_pec -= 360;
 	}
  

    
    public void show_canvas(){
    	
    	// The dial centre sits in the middle of the bitmap, moved down by enc_sp. Its radius
    	// leaves a pec_sp margin from the side edges.
    	float x0 = ImgW/2,y0 = ImgH/2+gra.enc_sp;
    	float rounds = x0 - gra.pec_sp;
    	Paint paint=new Paint();
		
    	paint.setColor(Color.parseColor(clr.pec_BK)); 
 		// Repaints the background each tick so the previous pointer and ring are covered.
 		canvas.drawCircle(x0, y0, ImgW, paint);  

// 	----------------PEC BACKGROUND--------------- 	
 	    paint.setColor(Color.parseColor(clr.pec_frame)); 
	    paint.setStrokeWidth(8); 
		paint.setStyle(Paint.Style.STROKE); 
 		canvas.drawCircle(x0, y0, rounds, paint);   
 		
 		
 		paint.setStrokeWidth(3);  
    	for(int i=0;i<8;i++){ 
    		if(pec_index[i]==0)paint.setColor(Color.parseColor(clr.pec_mark1)); 
			else paint.setColor(Color.parseColor(clr.pec_mark2));  
			
    		paint.setStyle(Paint.Style.FILL); 
    		// Positions run clockwise from the top: x = sin and y goes up by cos. Marker i=2 (90°)
    		// lands at (x0+rounds, y0).
    		canvas.drawCircle((int)(rounds*Math.sin(45*i*rad))+x0, y0-(int)(rounds*Math.cos(45*i*rad)), gra.pec_sp3, paint);    		    
    	} 
    	
    	
    	paint.setColor(Color.parseColor(clr.pec_text)); 
 		paint.setStyle(Paint.Style.FILL); 		
 		
 		paint.setStrokeWidth(gra.pec_sp4); 
 		// The pointer shows the raw azimuth relative to pec_zero, so it reads 0 at the first
 		// collected point.
 		canvas.drawCircle((int)(rounds*Math.sin((sys.azimuth-sys.pec_zero)*rad))+x0, y0-(int)(rounds*Math.cos((sys.azimuth-sys.pec_zero)*rad)), gra.pec_sp2, paint); 
 		canvas.drawLine(x0, y0, x0+(int)((rounds-gra.pec_sp2)*Math.sin((sys.azimuth-sys.pec_zero)*rad)), y0-(int)((rounds-gra.pec_sp2)*Math.cos((sys.azimuth-sys.pec_zero)*rad)), paint); 
 		
 		if(offset_index==2){
 			// Toggles the colour on each tick, so the ring around the next target marker blinks at
 			// half the tick rate.
 			if(blinker){
 				paint.setColor(Color.parseColor(clr.pec_mark2));
 				blinker=false;
 			}
 			else {
 				paint.setColor(Color.parseColor(clr.pec_text));
 				blinker=true;
 			}
 			paint.setStyle(Paint.Style.STROKE);	
 			paint.setStrokeWidth(gra.pec_sp4);
 			canvas.drawCircle((int)(rounds*Math.sin(pec_item*45*rad))+x0, y0-(int)(rounds*Math.cos(pec_item*45*rad)), gra.pec_sp2*2, paint);
 		}
 			 
 		
 		paint.setColor(Color.parseColor(clr.pec_center)); 
 		paint.setStyle(Paint.Style.FILL); 
 		paint.setStrokeWidth(3);   
 		canvas.drawCircle(x0, y0, gra.enc_sp, paint);
  
 		
 		paint.setColor(Color.parseColor(clr.pec_text)); 
 		paint.setStyle(Paint.Style.FILL);
  
 		paint.setTextSize(gra.pec_text);  
 		if(offset_index==2) {
 			// A single +360 wraps small negative differences, e.g. 5 − 350 = −345 becomes 15.
 			double angle = sys.azimuth-sys.pec_zero;
 			if(angle<0) angle += 360;
 			canvas.drawText("Angle= "+nf.format(angle)+'\u00B0', gra.enc_sp*3, gra.enc_sp*5, paint); 		
 		} else {
 			canvas.drawText("Azimuth= "+nf.format(sys.azimuth)+'\u00B0', gra.enc_sp*3, gra.enc_sp*5, paint);
 		}
 		
 		// The corrected value is shown only while correction is enabled. It comes from the latest
 		// encoders() call on this tick.
 		if(sys.pec_activate){
 			paint.setColor(Color.parseColor(clr.pec_mark2));
			canvas.drawText("AZ = "+nf.format(sys.azimuth)+'\u00B0'+"   AZ(PEC) = "+nf.format(azimuth_pec)+'\u00B0', gra.enc_sp*3, gra.enc_sp*10, paint);
 		}
		 
   	    pec_canvas.setImageBitmap(baseBitmap); 
    	     
  	 
    	
 	}
    
    public void PEC_DataCollect(){
    	
    	// A running product of all eight flags. It stays positive only when every marker is set.
    	int point_check=1;
        
    // all points already collected
    if(pec_item>=8) return;
         
//   -----4 points----- 
    if(pec_item==0) sys.pec_zero = sys.azimuth;  
    // In 4-point mode, each tap records the even slot, marks the odd slot after it too, and
    // advances by two, so four taps at 0°, 90°, 180° and 270° fill all eight flags.
    if(points_4){
 		pec_index[pec_item]=1;
 		pec_index[pec_item+1]=1;   
  		 
 		pec_angle[pec_item] = sys.azimuth-sys.pec_zero;
 		if(pec_angle[pec_item]<0)pec_angle[pec_item] += 360;
 		pec_item +=2;
 		 
		for(int i=0;i<8;i++){
			point_check *=pec_index[i];
		}
		if(point_check>0){
 			// Each odd slot gets the average of the even-slot angles on either side of it in the
 			// array. Slot 7 pairs slot 6 with slot 0.
 			pec_angle[1] = (pec_angle[0]+pec_angle[2])*0.5;
 			pec_angle[3] = (pec_angle[2]+pec_angle[4])*0.5;
 			pec_angle[5] = (pec_angle[4]+pec_angle[6])*0.5;
 			pec_angle[7] = (pec_angle[6]+pec_angle[0])*0.5;  
		} 
    }else{ 
        // In 8-point mode, each tap fills one slot, so eight taps are needed before the product
        // turns positive.
        pec_index[pec_item]=1; 
		pec_angle[pec_item] = sys.azimuth-sys.pec_zero; 
		if(pec_angle[pec_item]<0)pec_angle[pec_item] += 360; 
		pec_item +=1; 
 		 
		for(int i=0;i<8;i++){
			point_check *=pec_index[i];
		} 
    }
    
    // check points finished
    
	if(point_check>0){
		
		pec_table_ready=true;
		// Slot 8 is slot 0 plus one full turn, giving the last segment an end point.
		pec_angle[8] = pec_angle[0]+360;
		
		for(int i=0;i<=360;i++){		
 			// In both modes the table uses only the even slots: each raw degree i maps linearly so
 			// that a measured even-slot angle becomes exactly 90°, 180° or 270°. For example, with
 			// pec_angle[2]=88, i=44 gives 44·90/88 = 45.
 			if(i<=pec_angle[2])sys.pec[i] = i*90/pec_angle[2];  
			else if(i<=pec_angle[4])sys.pec[i] =  90+(i-pec_angle[2])*90/(pec_angle[4]-pec_angle[2]); 
			else if(i<=pec_angle[6])sys.pec[i] =  180+(i-pec_angle[4])*90/(pec_angle[6]-pec_angle[4]); 
 			else sys.pec[i] =  270+(i-pec_angle[6])*90/(pec_angle[8]-pec_angle[6]); 
  		} 
		// Pins the last entry so interpolation at offset 359.x ends at a full turn.
		sys.pec[360] =  360; 
		   	  
		
		// Serialises 361 entries plus pec_zero as 362 text lines, the exact count readfile
		// requires.
		for(int i=0;i<361;i++) sys.pecdata[i] = Double.toString(sys.pec[i]);
		sys.pecdata[361] = Double.toString(sys.pec_zero); 
  		try {
   			// Private mode overwrites the previous table; the external copy is written only if
   			// this write succeeds.
   			OutputStreamWriter os = new OutputStreamWriter(openFileOutput("PEC_TABLE.txt", MODE_PRIVATE)); 
 			for(int i=0;i<362;i++) os.append(sys.pecdata[i]+"\n"); 
 			os.close();
   			// A failure in either write is only logged; the in-memory table and the ready state
   			// stay as set.
   			output_pec_data();
 	
		} catch (Exception e) {
 			e.printStackTrace();
		} 
 		toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,300); 
  		Toast.makeText(PEC.this, "PEC TABLE is READY !", Toast.LENGTH_LONG).show(); 
  		
	} else{
 		toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,100);
		// pec_item has already advanced, so the prompt names the next target, e.g. 90° after the
		// first tap in 4-point mode.
		Toast.makeText(PEC.this, "PUSH TO  " + nf2.format(pec_item*45)+'\u00B0' + " , Click Screen When Ready", Toast.LENGTH_LONG).show(); 
	}
	}
	

 	public void output_pec_data()
  	{
		// Writes the same 362 lines to the download folder of external storage. An existing file
		// there is replaced.
		File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download");

		sd.mkdirs();
		
 		File file = new File(sd, "PEC_TABLE.txt"); 
 		
  		try {
  		
			Writer os = new OutputStreamWriter(new FileOutputStream(file)); 
			for(int i=0;i<362;i++)os.write(sys.pecdata[i]+"\n");
 			os.close();		
  		} catch (Exception e) {
 			e.printStackTrace();
 		} 
 
  		
  	}
      
   public void pec_activation(){
	   AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("ACTIVATE PEC");
		builder.setMessage("CONTINUE ACTIVATION ?"); 
		// The positive button disables correction and the negative button enables it, so the
		// labels, not the button roles, say which is which.
		builder.setPositiveButton("DISABLE  PEC", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
 		    	sys.pec_activate = false;
 		    	Enable_Pec.setText("ENABLE  PE - CORRECTION");
  		    	Toast.makeText(PEC.this, "PEC is Disabled.", Toast.LENGTH_LONG).show(); 
 		  	}  
		});
		builder.setNegativeButton("ENABLE  PEC", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
 		    	// Enabling needs a table, either loaded at start or just collected. Otherwise the
 		    	// flag stays off.
 		    	if(pec_table_ready){
 		    		sys.pec_activate = true;
 		    		Enable_Pec.setText("DISABLE  PE - CORRECTION");
	 		    	Toast.makeText(PEC.this, "PEC is Enabled.", Toast.LENGTH_LONG).show(); 
 		    	} else { 
	 		    	Toast.makeText(PEC.this, "PEC is faulty without PEC Table !", Toast.LENGTH_LONG).show(); 
 		    	}
 		  	}  
		});   
		builder.show();  
   }
	    
 	public void ConfirmPEC(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("EDIT PEC TABLE");
		builder.setMessage("CONTINUE to EDIT PEC TABLE ?"); 
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
				// Confirming clears all markers and angles before the point count is chosen.
				// Declining leaves the current table and state untouched.
				pec_item=0;
				for(int i=0;i<8;i++){  
					pec_index[i]=0;
					pec_angle[i]=45*i;
				}    
 		         ConfirmPECPOINTS();
 		  	}  
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
 		  	}  
		});
		builder.show();
 	}
	 
	 
 	public void ConfirmPECPOINTS(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("PEC POINTS");
		builder.setMessage("4 POINTS (90\u00B0) / 8 POINTS (45\u00B0) ?"); 
		builder.setPositiveButton("4 POINTS", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) { 
 		    	points_4=true;	 
 		    	// Either choice enters collection mode. The first tap then sets the zero point.
 		    	offset_index=2;
 				toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,sys.DT2);
 				msg = "PUSH TO  0\u00B0 , Click Screen When Ready";
 				Toast.makeText(PEC.this,  msg, Toast.LENGTH_LONG).show();
 		  	}  
		});
		builder.setNegativeButton("8 POINTS", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) { 
 		    	points_4=false;
 		    	offset_index=2;
 				toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_INCALL_LITE,sys.DT2);
 				msg = "PUSH TO  0\u00B0 , Click Screen When Ready";
 				Toast.makeText(PEC.this,  msg, Toast.LENGTH_LONG).show();
 		  	}  
		});
		builder.show();
 	}
 	
	public void ConfirmExit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
		builder.setTitle("ENCODERS SETTINGS");
		builder.setMessage("CONTINUE  ?"); 
		builder.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
 		    	// The timer is stopped before switching screens, so no tick redraws after finish.
 		    	// onDestroy cancels it again, which has no further effect.
 		    	pec_timer.cancel(); 
 		    	Intent next = new Intent();
				next.setClass(PEC.this, Encoder.class);
				startActivity(next);
 		    	
 				PEC.this.finish();  
 		  	}  
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
 		    public void onClick(DialogInterface dialog, int whichButton) {
 		  	}  
		});
		builder.show();
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// A first back press opens the exit dialog instead of closing. Returning true consumes the
 		// key.
 		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
 			ConfirmExit();	
			return true;
 		}
 		else return super.onKeyDown(keyCode, event);    	  
	}
	
 	public void readfile(String[] data){  
 		try { 
			FileInputStream fis = openFileInput("PEC_TABLE.txt"); 
 			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr); 
  			String line; 
			int i=0;
    		// Stores each line in order into the caller's array.
    		while ((line = br.readLine()) != null) {
			    data[i]=line;
			    i++;
   			}	
    		br.close();
    		// Any line count other than 362 leaves readfile_status false, so a short file is
    		// ignored.
    		if(i==362)readfile_status=true;  
    		
     	}catch (IOException e) {
  			e.printStackTrace();
   			// A missing file ends up here and is treated as having no saved table.
   			readfile_status=false;
		}
	}

	
	/**
	 * Also called from the tick handler when the scheme changes at runtime.
	 */
	public void Reset_DayNightMode(){		//apply current color scheme to buttons
		
		this.EditPec_Btn.setBackgroundColor(Color.parseColor(clr.pec_edit)); 
	    this.EditPec_Btn.setTextColor(Color.parseColor(clr.pec_text)); 
	    this.Enable_Pec.setBackgroundColor(Color.parseColor(clr.pec_enable));  
	    this.Enable_Pec.setTextColor(Color.parseColor(clr.pec_text)); 
 	}
	 

}
