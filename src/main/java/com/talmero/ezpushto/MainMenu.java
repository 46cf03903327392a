/*
 * Shows a menu image whose touch regions are matched to destinations by finding the nearest scaled
 * hotspot, and starts a serial Bluetooth connection through a background service. When window
 * focus changes, the hotspot coordinates, which are set against a reference image, are scaled to
 * the view's real size, and touches are accepted only while img_check is set. A 250 ms timer posts
 * to a handler that re-arms img_check after three ticks, unless a connection attempt is pending.
 * Choosing a destination cancels the timer, starts that activity and finishes this one. A receiver
 * registered from onResume to onPause reacts to service state broadcasts, and confirming exit
 * saves alignment data to a private file.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainMenu extends Activity {

	GlobalVariable sys = new GlobalVariable();
	
	public String ConnectedDeviceName = null;
	
	Timer mainmenu_timer = new Timer();
		
	Button SPP_Btn;
	
	Intent intent;
	
	MainReceiver receiver;
	
	ImageView option_canvas;
	
	double ImgH, ImgW;
	
	/**
	 * Count of hotspots used by every loop below; it must not exceed the 10 rows of the coordinate
	 * arrays.
	 */
	int item_num = 10;	
	
    int img_counter = 0;	
	
	/**
	 * option_item holds (x, y) points measured on the W by H reference image, item holds the same
	 * points scaled to the view, and distance is scratch space for the latest touch.
	 */
	double option_item[][] = new double [10][2];		
	double item[][] = new double [10][2];
	double distance[] = new double [10];	
	
	/**
	 * Reference image size that the option_item coordinates are measured against.
	 */
	double W = 617;
	double H = 1091;	
	
	/**
	 * img_check gates touch handling: it is cleared after each accepted touch and while
	 * connecting, and set again by onWindowFocusChanged or the handler.
	 */
	boolean img_check = false;
	/**
	 * spp_bt is true while device selection or connection is pending, and keeps the handler
	 * holding img_check false.
	 */
	boolean spp_bt = false;
	/**
	 * Tracks which of two background colors the SPP button currently shows, so index 8 can toggle
	 * it.
	 */
	boolean spp_bt_show = false;
	
	DecimalFormat nf = new DecimalFormat("0.0");	
	
	private static final int REQUEST_CONNECT_DEVICE = 1;
	
	/**
	 * Beep generator on the alarm stream at volume 75 of 100; it is released in onDestroy.
	 */
	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);	
			
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.mainmenu);
					 	
		// Indices 0, 1, 8 and 9 share the top row at y 65, and 2 to 7 form a two-column grid below
		// it.
		option_item[0][0] = 98; option_item[0][1] = 65; 
		option_item[1][0] = 235; option_item[1][1] = 65;
	
		option_item[2][0] = 178; option_item[2][1] = 345;	
		option_item[3][0] = 440; option_item[3][1] = 345;
		option_item[4][0] = 178; option_item[4][1] = 570;	
		option_item[5][0] = 440; option_item[5][1] = 570;
		option_item[6][0] = 178; option_item[6][1] = 808;	
		option_item[7][0] = 440; option_item[7][1] = 808;
		option_item[8][0] = 372; option_item[8][1] = 65;
		option_item[9][0] = 512; option_item[9][1] = 65;
		
		option_canvas = (ImageView)findViewById(R.id.main_menu);
		
		SPP_Btn = (Button)findViewById(R.id.spp_btn);
		
		option_canvas.setOnTouchListener(new View.OnTouchListener() {				
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only single-finger ACTION_MOVE events act, so a tap with no movement does
				// nothing and the first move after arming counts as the selection.
				if (event.getPointerCount() == 1) {  
					if (img_check) {						
					   if(event.getAction() == MotionEvent.ACTION_MOVE) {
						  int x = (int)event.getX(0);
						  int y = (int)event.getY(0);
					      //=====================					  				      
					      for (int i=0; i<item_num; i++) {
							  // Euclidean distance; for example, a touch at (100, 70) against item
							  // 0 at (98, 65) at 1:1 scale gives sqrt(4 + 25), about 5.4.
							  distance[i] = Math.sqrt((x-item[i][0])*(x-item[i][0]) + (y-item[i][1])*(y-item[i][1]));	
					      }
					  					      
					      double min_distance = distance[0]; int nearest = 0; 
					      for (int i=1; i<item_num; i++) {
					    	  // Strict less-than means a tie keeps the lower index.
					    	  if(distance[i]<min_distance) {
					    		  min_distance = distance[i];
					    		  nearest = i;
					    	  }					    	
					      }
					      
						  // Disarming at once stops the rest of the same drag from firing again;
						  // the handler re-arms after about 750 ms.
						  img_check = false;	
						  img_counter = 0;
							
						  if (sys.beep) {
							 toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE, 250);  	  
						  }					    	
						  
					      if (nearest == 0) { //EXIT
							ConfirmExit();
							return false;

					      }
					      else if (nearest == 1) { //Settings
							  // Settings opens on top without cancelling the timer or finishing,
							  // so the menu is still live when the user returns.
							  startActivity(new Intent().setClass(MainMenu.this, Settings.class));

					    	  
					    	  return true;
					      }	
					      else if (nearest == 2) { //PEC
					    	  // The timer is cancelled before finish so no further ticks post to
					    	  // the handler; a cancelled java.util.Timer cannot be scheduled
					    	  // again.
					    	  mainmenu_timer.cancel();				         
	
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, PEC.class);                		
							  startActivity(intent);
							  finish();				        
					      }
					      else if (nearest == 3) { //Roaming
					    	  mainmenu_timer.cancel();
					         
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, Roaming.class);                		
							  startActivity(intent);
							  finish();	
					      }						          
					      else if (nearest == 4) { //Marathon
					    	  mainmenu_timer.cancel();
					         
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, Marathon.class);                		
							  startActivity(intent);
							  finish();	
					      }
					      else if (nearest == 5) { //Deep Sky
					    	  mainmenu_timer.cancel();
					         
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, DeepSky.class);                		
							  startActivity(intent);
							  finish();
					      }					      
					      else if (nearest == 6) { //Solar System
					    	  mainmenu_timer.cancel();				         
	
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, SolarSystem.class);                		
							  startActivity(intent);
							  finish();				        
					      }
					      else if (nearest == 7) { //Stellarium
					    	  mainmenu_timer.cancel();				         
	
							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, Stellarium.class);                		
							  startActivity(intent);
							  finish();				        
					      }
					      else if (nearest == 9) { //Star Alignment
					    	  mainmenu_timer.cancel();

							  Intent intent = new Intent();
							  intent.setClass(MainMenu.this, StarAlignment.class);
							  startActivity(intent);
							  finish();
					      }
					      else if (nearest == 8) { //Sppbt
					    	  // Index 8 only toggles the SPP button highlight; the connection
					    	  // itself is started by BtConnection2.
					    	  if (spp_bt_show) {
								   SPP_Btn.setBackgroundColor(Color.parseColor("#000000")); 
								   spp_bt_show = false;
					    	  }
					    	  else {
								   SPP_Btn.setBackgroundColor(Color.parseColor("#511917")); 
								   spp_bt_show = true;
					    	  }					    	  		    					         
					      }
					   }	
					}			
				}
				return true;
			}});
		
		// The first tick runs at once and then every 250 ms on the Timer thread; the task only
		// posts a message, so the flag changes happen on the main thread.
		mainmenu_timer.schedule(system_time, 0, 250);		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		
		// The sizes are read here because the view has no size before layout; a view 1234 wide
		// gives ww = 2, so item 0 lands at x 196.
		ImgW = option_canvas.getWidth();
		ImgH = option_canvas.getHeight();
		
		double ww = ImgW/W;
		double hh = ImgH/H;
		
		for (int i=0; i<item_num; i++) {
			item[i][0] = (option_item[i][0]) * ww;	item[i][1] = (option_item[i][1]) * hh;
		}
		
		// Touch is armed only once the scaled points exist.
		img_check = true;				
	}
	
	public void ConfirmExit() {
		
		AlertDialog.Builder dlgMsg;
		dlgMsg= new AlertDialog.Builder(MainMenu.this, R.style.AlertDialogCustom);
		
		dlgMsg.setTitle("TURN OFF   EZ PUSH TO");
		dlgMsg.setMessage("Confirm to TURN OFF ?");
		dlgMsg.setPositiveButton("TURN OFF", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {			
				// The flag is set and the alignment data written before the activity finishes.
				sys.turn_off_check = true;
				SaveStarsAlignmentData();		
				finish();
			}});
		
		dlgMsg.setNegativeButton("NO", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {				
			}})
		.show();			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {	
			
			ConfirmExit();
					
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}   		
		
	public void SaveStarsAlignmentData()
	{
		GlobalVariable V = new GlobalVariable();
		
		// AlignData holds four blocks of Align_star_num values (azimuth column 0, azimuth column
		// 1, altitude, altitude index); with 3 stars, the altitude index of star 2 sits at 3*3+2 =
		// 11.
		for (int j=0; j<V.Align_star_num; j++) {

			V.AlignData[j] = Double.toString(V.align_azimuth[j][0]);
			V.AlignData[V.Align_star_num+j] = Double.toString(V.align_azimuth[j][1]);
			V.AlignData[V.Align_star_num*2+j] = Double.toString(V.align_altitude[j]); //Stars Altitude
			V.AlignData[V.Align_star_num*3+j] = Double.toString(V.align_altitude_index[j]); //Stars Altitude degree index		
		}
		
		// The last four slots hold the azimuth model flag, the altitude model flag, zero_A and
		// zero_H, with the flags stored as "1" or "0".
		if(V.model_az) {
			V.AlignData[V.AlignData_num - 4] = "1";	//model_type
		}
		else {
			V.AlignData[V.AlignData_num - 4] = "0";	//model_type
		}
				
		if(V.model_alt) {
			V.AlignData[V.AlignData_num - 3] = "1";	//model_type_alt
		}
		else {
			V.AlignData[V.AlignData_num - 3] = "0";	//model_type_alt
		}

		V.AlignData[V.AlignData_num - 2] = Double.toString(V.zero_A);
		V.AlignData[V.AlignData_num - 1] = Double.toString(V.zero_H);

		OutputStreamWriter out = null;

		try 
		{	 		
			// Private mode replaces the whole file on each save.
			out = new OutputStreamWriter(openFileOutput("StarsAlignmentData.txt", MODE_PRIVATE));			
			// One value per line in array order, so whatever reads the file must use the same
			// order.
			for (int i=0; i<V.AlignData_num; i++) {
				out.append(V.AlignData[i] + "\n");
			}
			
			out.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		V.save_align_data =false;								
	}	
	
	public boolean BtConnection2(View v) {
				
		// Touch is disarmed and the connection marked pending so the handler will not re-arm it
		// while the device picker is showing.
		img_check = false;
		spp_bt=true;		//Show SPP bluetooth connecting
		
        //[1] Serial port bluetooth Connect --------------------------------------          
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        // The chosen device comes back through onActivityResult under REQUEST_CONNECT_DEVICE.
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
        
        return true;
    }
	
	@SuppressWarnings("deprecation")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);              
    	//--- [Request] ---------------------------------------------------------
    	switch (requestCode) {      
    		case REQUEST_CONNECT_DEVICE:  
    			// A cancelled device choice starts no service and lets the handler re-arm touch.
    			if (resultCode != Activity.RESULT_OK) spp_bt = false;
    			if (resultCode == Activity.RESULT_OK) {       
    				//[1] 取得被選擇藍芽名單的通訊地址 -----------------------------
    				String address = data.getExtras()
                            .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
    				
    				// The name is kept so the receiver can copy it once the service reports a
    				// connection.
    				ConnectedDeviceName = getString(R.string.title_connected_to) + 
							data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_NAME);    				
    				
    				//[2] Start & Send BT address to background service BlueToothServer2 ---	    
    				intent = new Intent(this,BlueToothServer2.class);
    				intent.putExtra("bt_address", address);            
    				startService(intent);
    			}
    			break;      
    	}                   	
  	}
	
	/**
	 * Sets the action bar title to the given text.
	 */
	private final void setStatus(CharSequence subTitle) {
		getActionBar().setTitle(subTitle);         
	}
	
	protected void onResume() {		
		super.onResume();
		//=== [A.廣播接收器建立與註冊] ==========================================
		//[1] Create BroadCast Receiver (廣播接收器) =============================
    	receiver = new MainReceiver();
		//[2] Create IntentFilter (意圖過濾器) ================
    	IntentFilter myFilter = new IntentFilter();
		//[3] Add the role of BroadCast (添加廣播的角色) ===================
    	myFilter.addAction("BlueToothServer2.BT.State");
    	myFilter.addAction("BlueToothServer2.SendMsg");
		// A new receiver is registered on each resume and unregistered in onPause, so state
		// broadcasts are handled only while the menu is in the foreground.
		this.registerReceiver(receiver, myFilter);
	}
	
	@Override 
	protected void onPause() {       
	 super.onPause();
	 this.unregisterReceiver(receiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the menu ends, its timer ends; no tick is left to beep after the release.
		mainmenu_timer.cancel();
		handler.removeCallbacksAndMessages(null);
		toneG.release();
	}
	
	// Sends a command to the background Bluetooth service
	public void sendCommandToBTService2(byte[] command) {
		// The command bytes travel under readMessage in a broadcast with action
		// MainSendtoMyservice.
		Intent sendIntent = new Intent();
		sendIntent.putExtra("readMessage", command);
		sendIntent.setAction("MainSendtoMyservice");
		sendBroadcast(sendIntent);
	}
	
	 //=== 藍芽連線接收器 =========================================================	   
	 public class MainReceiver extends BroadcastReceiver {		   
		 
	   @SuppressWarnings("deprecation")
	   public void onReceive(Context context, Intent intent)	{
	     // State broadcasts carry their text under "str": "BTconnect", "no connect", or the
	     // connecting title string.
	     if (intent.getAction().equals("BlueToothServer2.BT.State"))  { 
	    	       Bundle bundle = intent.getExtras();
	           String msg = bundle.getString("str");
	           		           
	           //===[1] 開始連線跟連線成功 ===============================
	           if (msg.equals("BTconnect")) { //連線成功
	        	   
	        	   // On success the device name is recorded, a beep sounds, and control jumps to
	        	   // Stellarium, finishing the menu; onDestroy then stops the timer.
	        	   sys.Laptop_BTConnectedDeviceName = ConnectedDeviceName;
	        	   Toast.makeText(MainMenu.this, "SPP Bluetooth is READY", Toast.LENGTH_LONG).show();	//draw connect succesful
	        		
	        	   if (sys.beep) {
	       				toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE, 350); 					
	       		   }
	        		
	        		SPP_Btn.setText("SPP BlueTooth ON");
	        		
					Intent stellariumIntent = new Intent();
					stellariumIntent.setClass(MainMenu.this, Stellarium.class);
					startActivity(stellariumIntent);
					finish();
					
	        	   	           	           
	           }
	           
	           if (msg.equals("no connect")) { //連線失敗
	        	   sys.Laptop_BTConnectedDeviceName =  getString(R.string.title_not_connected);
	        		   
	        		SPP_Btn.setText("SPP BlueTooth OFF");
	        		// Clearing spp_bt lets the handler re-arm touch after three ticks, and the
	        		// button goes back to black.
	        		spp_bt=false;
	        		SPP_Btn.setBackgroundColor(Color.parseColor("#000000"));
	        		
	        		if (sys.beep) {   						
	        				toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE, 350); 				
	        		}
	        		
	        	   Toast.makeText(MainMenu.this, "SPP Bluetooth is Not Available !", Toast.LENGTH_LONG).show();               
	           }
	        	   
	           if (msg.equals(getString(R.string.title_connecting))) {	
	        			   
	        		SPP_Btn.setText("SPP BlueTooth ....");
	           }
	     }
	     
	     if (intent.getAction().equals("BlueToothServer2.SendMsg")) {		    	 
	           intent.getExtras();
	     }	     	        
	   }
	}
	    
	    private TimerTask system_time = new TimerTask() {
	    	
	    	@Override     	
	    	public void run() {		    	    	
    		// The handler does not check what, so every tick is handled the same way.
    		Message message = new Message();             	
    		message.what = 1;	             
    		handler.sendMessage(message);
	    	}
	    };	    
	    
	    private Handler handler = new Handler() {
	    	// handle a message sent to the Handler	
	    	@Override
	    	public void handleMessage(Message msg) {		  
	    		super.handleMessage(msg);
	    		
	    		// While connecting, touch stays disarmed; otherwise img_counter counts ticks and
	    		// arms touch on the third (1, 2, 3 > 2), and it is reset to 0 on each accepted
	    		// touch.
	    		if (spp_bt) {
	    		  img_check = false;
	    		}
	    		else {
	    		  if (!img_check) {
	    		     img_counter = img_counter + 1;
			         if (img_counter>2) {				  
				        img_check = true;				
			         }
	        	  }
	    		}    			    			    		
	    	}
	    };			    	
	    
}
