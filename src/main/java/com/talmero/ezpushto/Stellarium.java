/*
 * Links a telescope mount's encoder readings to a peer on a second Bluetooth broadcast channel,
 * showing the current pointing and taking in new targets. A 100 ms Timer posts to a main-thread
 * Handler. On each tick the Handler sends the first-channel request and converts the current
 * altitude and azimuth to RA and Dec. It then scans the last four text fragments from the second
 * channel for RA and Dec targets and for R, D and M requests. MainReceiver fills the shared sys
 * state and the fragment window. An RA target must arrive before a Dec target for the pair to be
 * turned into horizontal offsets in sys.
 */
package com.talmero.ezpushto;

import static java.lang.Math.*;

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
import android.view.View;
import android.widget.Button;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Stellarium extends Activity {
	
	
	/**
	 * Stellarium_Btn opens the MENU/SETTINGS dialog. Send_Btn shows the current pointing, toggles
	 * the request beep when tapped and blinks on each D request. The REC_ buttons only display the
	 * last received target.
	 */
	Button Stellarium_Btn,Send_Btn,REC_RA,REC_DEC,REC_AH;

	Timer stellarium_timer = new Timer();
	GlobalVariable sys=new GlobalVariable();
	
	/**
	 * Two instances of the same receiver class; onResume registers receiver2 for all four
	 * Bluetooth actions.
	 */
	MainReceiver receiver,receiver2;
	
	String my_ra,my_dec;

	/**
	 * Rolling window of the last four second-channel fragments, with str0 the newest and str3 the
	 * oldest. It is cleared only after a Dec target is parsed, so a message split across up to
	 * four broadcasts can still be matched whole.
	 */
	String str3="",str2="",str1="",str0="";

	String str_new,str_ra,str_dec;
	

	/**
	 * Scratch result of the index searches in the handler, reset to -1 before each search.
	 */
	int matchIndex = -1,pendingIndex = -1;
	
	/**
	 * An RA target sets offset and Horizontal_Transfer clears it, so a Dec target is converted
	 * only if an RA target arrived since the last conversion. flash alternates the Send_Btn
	 * colour, and sound gates the D request beep.
	 */
	boolean detect=false,flash=true,sound=true,offset=false;
	
	/**
	 * rad is π/180 and turns degrees into radians; dividing by it goes back. For example, 82.5° ×
	 * rad ≈ 1.4399 rad.
	 */
	double rad=0.017453292519943,pi=Math.PI;
	DecimalFormat nf1 = new DecimalFormat("0.00");

	/**
	 * The louder generator sounds for a received target and the quieter one below for each D
	 * request; onDestroy releases both.
	 */
	ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);//0 ~ 100
	ToneGenerator toneG2 = new ToneGenerator(AudioManager.STREAM_ALARM, 20);//0 ~ 100

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.stellarium);
		
		Stellarium_Btn=(Button)this.findViewById(R.id.tool_bar);
		Send_Btn=(Button)this.findViewById(R.id.send);
		REC_RA=(Button)this.findViewById(R.id.rec_ra);
		REC_DEC=(Button)this.findViewById(R.id.rec_dec);	
		REC_AH=(Button)this.findViewById(R.id.rec_ah);
		
		Stellarium_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  ConfirmSettings();
            }
      });
				
		Send_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each tap flips whether D requests beep through toneG2; target beeps are not
            	// affected.
            	if (sound) {sound=false;}
                else {sound=true;}
            }
      });
		
		// The first tick runs at once, then every 100 ms. The TimerTask runs on the Timer's own
		// thread, so it only posts to handler, which updates the views.
		stellarium_timer.schedule(system_time, 0, 100);	//更新時間
		
	}

	protected void onResume() {

		super.onResume();
		
		// A new receiver is made on each resume, matching the unregister in onPause.
		receiver = new MainReceiver();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("BlueToothServer.BT.State");
		filter.addAction("BlueToothServer.SendMsg");
		registerReceiver(receiver, filter);
		
		super.onResume();
		
		// The filter already holds the two first-channel actions, so receiver2 is registered with
		// all four.
		receiver2 = new MainReceiver();
		
		filter.addAction("BlueToothServer2.BT.State");
		filter.addAction("BlueToothServer2.SendMsg");
		registerReceiver(receiver2, filter);

	}


	protected void onPause() {

		super.onPause();

		// Both receivers registered in onResume are unregistered here, so neither stays registered
		// while the screen is paused.
		unregisterReceiver(receiver);
		
		super.onPause();
		
		unregisterReceiver(receiver2);
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the screen ends, its timer ends; no tick is left to beep after the release.
		stellarium_timer.cancel();
		handler.removeCallbacksAndMessages(null);
		toneG.release();
		toneG2.release();
	}
	
	/**
	 * Broadcasts raw bytes under the "readMessage" extra to the first-channel action; the handler
	 * calls it on every tick with sys.send_data.
	 */
	public void sendCommandToBTService(byte[] reply1) {

	    Intent intent = new Intent();
	    intent.putExtra("readMessage", reply1);
	    intent.setAction("MainSendtoMyservice");
	    sendBroadcast(intent);

	}
	
	/**
	 * First-channel broadcasts carry two encoder counts. Second-channel broadcasts carry a text
	 * fragment, which is pushed into the four-slot window.
	 */
	public class MainReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("BlueToothServer.SendMsg")) {
		
	            Bundle bundle = intent.getExtras();
	            String en1 = bundle != null ? bundle.getString("EN1") : null;
	            String en2 = bundle != null ? bundle.getString("EN2") : null;
	            // Both values must parse before either is stored. A missing or bad extra keeps the
	            // previous counts, and the parseDouble calls below cannot throw.
	            if (!isNumber(en1) || !isNumber(en2)) {
	            	return;
	            }
	            
	            sys.EN1 = Double.parseDouble(en1);
	            sys.EN2 = Double.parseDouble(en2);
	            
	            // When a model flag is false the count is mirrored within 4096, which reverses its
	            // direction: a reading of 1000 becomes 3096.
	            if (sys.model_az == false) {sys.EN1 = 4096-sys.EN1;}
	            if (sys.model_alt == false) {sys.EN2 = 4096-sys.EN2;}
	            
	          }
			if (intent.getAction().equals("BlueToothServer2.SendMsg")) {
				
					Bundle bundle = intent.getExtras();
					
					String ms = bundle != null ? bundle.getString("MS") : null;
					// A missing MS extra becomes an empty string, so the handler's indexOf calls
					// on sys.SS1 always have a string.
					sys.SS1 = ms != null ? ms : "";
					// The oldest fragment drops out and str0 takes the newest.
					str3=str2;
					str2=str1;
					str1=str0;
					str0=sys.SS1;

				}
			
		}
	}
	
	/**
	 * Same encoder handling as MainReceiver but without the second-channel branch; only
	 * MainReceiver is registered in this class.
	 */
	public class MainReceiver1 extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("BlueToothServer.SendMsg")) {
		
	            Bundle bundle = intent.getExtras();
	            String en1 = bundle != null ? bundle.getString("EN1") : null;
	            String en2 = bundle != null ? bundle.getString("EN2") : null;
	            if (!isNumber(en1) || !isNumber(en2)) {
	            	return;
	            }
	            
	            sys.EN1 = Double.parseDouble(en1);
	            sys.EN2 = Double.parseDouble(en2);
	            
	            if (sys.model_az == false) {sys.EN1 = 4096-sys.EN1;}
	            if (sys.model_alt == false) {sys.EN2 = 4096-sys.EN2;}
	            
	          }
			
		}
	}
	
	/**
	 * Same as sendCommandToBTService but on the second channel's action, which carries the replies
	 * and the RA and Dec answers.
	 */
	public void sendCommandToBTService2(byte[] reply) {

	    Intent intent2 = new Intent();
	    intent2.putExtra("readMessage", reply);
	    intent2.setAction("MainSendtoMyservice2");
	    sendBroadcast(intent2);

	}
	
	/**
	 * Runs on the Timer thread; message 1 asks the handler to run one tick on the main thread.
	 */
	private TimerTask system_time = new TimerTask() {	//更新時間
	       
		public void run() {
	           Message message = new Message();
	           message.what = 1;
	           handler.sendMessage(message);
	       	}
	};
	   
	/**
	 * Created while the activity is built on the main thread, so it uses the main looper and
	 * handleMessage may update views.
	 */
	private Handler handler = new Handler() {				//在此開始呼叫function
		
		public void handleMessage(Message message) {
			
		       super.handleMessage(message);
		       BlueToothServer.ask_data();
		       sendCommandToBTService(sys.send_data);
		       EncoderOffset.sensing();
		       
		       AH_to_RADEC();
		       
		    	// coord_type chooses between the RA/Dec text from AH_to_RADEC and azimuth and
		    	// altitude shown with two decimals.
		    	if (sys.coord_type==true) {
		    		Send_Btn.setText(my_ra + "  " + my_dec); 
		    	}else {
		    		Send_Btn.setText("Az: " + nf1.format(sys.azimuth) +"\u00B0  Alt: " + nf1.format(sys.altitude) + "\u00B0"); 
		    	} 
		    	
		    	// the last four received pieces joined together
		    	str_new = "";
		    	// Joined from oldest to newest, so text split across fragments reads in order.
		    	str_new = str_new + str3 + str2 + str1 + str0;
		    	int str_len = str_new.length();
		    	
		    	//****************************************************************** Stellarium RA ***************************************************************

		    	matchIndex = -1;
		    	// raIndex returns a position only when all three fields parse, so the substrings
		    	// and parseDouble calls below cannot go out of range or throw.
		    	matchIndex = raIndex(str_new);
		        
		        if (matchIndex>=0){
		    		offset=true;
		    		 
		        	int end_ra=str_len-1;
		        	// The last character of the joined text is left out; the raIndex check ensures
		        	// rec_RA has at least nine characters.
		        	String rec_RA = str_new.substring(matchIndex, end_ra);
		        	
		        	String hours = rec_RA.substring(1, 3);
		            String minutes = rec_RA.substring(4, 6);
		            String seconds = rec_RA.substring(7, 9);                

		            // Fields are read by colon position, the same way raIndex checks them. For
		            // example, "r 05:30:00#" has ':' at index 4, which gives hours 05, minutes 30
		            // and seconds 00.
		            if (rec_RA.substring(2, 3).equals(":")) {
		           	 hours = rec_RA.substring(0, 2);
		           	 minutes = rec_RA.substring(3, 5);
		           	 seconds = rec_RA.substring(6, 8);
		            }else if (rec_RA.substring(4, 5).equals(":")) {
		           	 hours = rec_RA.substring(2, 4);
		           	 minutes = rec_RA.substring(5, 7);
		           	 seconds = rec_RA.substring(8, 10);
		            }
		            
		            str_ra = "Target  RA = " + hours + "h " + minutes + "m " + seconds + "s";
		        	REC_RA.setText(str_ra);
		        	// Converts hours to degrees (×15), then to radians: 5 + 30/60 + 0/3600 = 5.5
		        	// h, which is 82.5° or about 1.4399 rad.
		        	sys.stellarium_ra=(Double.parseDouble(hours)+(Double.parseDouble(minutes)/60)+(Double.parseDouble(seconds)/3600))*15*rad;
		        	
		        	// Acknowledges the target with reply "1". The window is not cleared here, so
		        	// the same RA text matches again on later ticks until a Dec target arrives.
		        	sys.send_Reply="1";
		        	BlueToothServer2.REPLY();		        
		        	sendCommandToBTService2(sys.send_data_reply);

		        	
		        }
                
                //****************************************************************** Stellarium Dec Add ***************************************************************
		    	
		        matchIndex = -1;
		    	// decIndex needs at least nine characters from the sign up to, but not including,
		    	// the last one, with numbers at positions 1–3, 4–6 and 7–9.
		    	matchIndex = decIndex(str_new, '+');
		        
		        if (matchIndex>=0){
		    		
		        	int end_dec=str_len-1;
		        	String rec_DEC = str_new.substring(matchIndex, end_dec);
		        	
		        	String sym = rec_DEC.substring(0, 1);
		        	String degrees = rec_DEC.substring(1, 3);
		            String minutes = rec_DEC.substring(4, 6);
		            String seconds = rec_DEC.substring(7, 9);
		            
		            
		            str_dec = "Target  DEC = " + sym + degrees + "° " + minutes + "' " + seconds + "″";
		            REC_DEC.setText(str_dec);
		            // For example, "+45*30:15#" gives 45 + 30/60 + 15/3600 = 45.504167°, about
		            // 0.7942 rad. The sign is applied only in the minus branch.
		            sys.stellarium_dec=(Double.parseDouble(degrees)+(Double.parseDouble(minutes)/60)+(Double.parseDouble(seconds)/3600))*rad;
		            
		        	sys.send_Reply="1";
		        	BlueToothServer2.REPLY();
		        	sendCommandToBTService2(sys.send_data_reply);
		        	 // The horizontal conversion needs both coordinates, so it runs only if an RA
		        	 // target has set offset.
		        	 if (offset==true){Horizontal_Transfer();}
		        	toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,250);
             
		            
		            str3="";
		   			str2="";
		   			str1="";
		   			str0="";
		        }
		        
		        //************************* Stellarium Dec Minus *********************************************
		        
		        matchIndex = -1;
		    	// Same layout as the plus branch. The value is negated after parsing, because the
		    	// degree digits carry no sign.
		    	matchIndex = decIndex(str_new, '-');
		        
		        if (matchIndex>=0){
		    		
		        	int end_dec=str_len-1;
		        	String rec_DEC = str_new.substring(matchIndex, end_dec);
		        	
		        	String sym = rec_DEC.substring(0, 1);
		        	String degrees = rec_DEC.substring(1, 3);
		            String minutes = rec_DEC.substring(4, 6);
		            String seconds = rec_DEC.substring(7, 9);
		            
		            
		            str_dec = "Target  DEC = " + sym + degrees + "° " + minutes + "' " + seconds + "″";
		            REC_DEC.setText(str_dec);
		            sys.stellarium_dec=(Double.parseDouble(degrees)+(Double.parseDouble(minutes)/60)+(Double.parseDouble(seconds)/3600))*rad;
		            
		        	sys.stellarium_dec=sys.stellarium_dec*-1;
		        	sys.send_Reply="1";
		        	BlueToothServer2.REPLY();
		        	sendCommandToBTService2(sys.send_data_reply);
		        	 if (offset==true){Horizontal_Transfer();}
		        	toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,250);
             
		            str3="";
		   			str2="";
		   			str1="";
		   			str0="";
		        }
		    	
		        
                //****************************************************************** RA request ***************************************************************
		            
		        matchIndex = -1;
		        // sys.SS1 holds only the newest fragment. Clearing it on a match answers each
		        // request once instead of on every 100 ms tick, and it also stops the D and M
		        // checks below from firing on the same fragment.
		        matchIndex = sys.SS1.indexOf('R');
		        
		        if (matchIndex>=0){
		        	
		        	sys.SS1="";
		        	BlueToothServer2.RA();
		        	sendCommandToBTService2(sys.send_data_ra);
		        	detect=true;
		        }
                
                //****************************************************************** DEC request ***************************************************************
		        
		        matchIndex = -1;
		        matchIndex = sys.SS1.indexOf('D');
		        
		        if (matchIndex>=0){
		        	
		        	sys.SS1="";
		        	BlueToothServer2.DEC();
		        	sendCommandToBTService2(sys.send_data_dec);
		        	// Each D request switches Send_Btn between two dark reds, so it blinks once
		        	// per request.
		        	if (flash) {
		        		flash=false;
		        		Send_Btn.setBackgroundColor(Color.parseColor("#641717"));
		        	} else {
		        		flash=true;
		        		Send_Btn.setBackgroundColor(Color.parseColor("#511917"));
		        	}
		        	if (sound) {toneG2.startTone(ToneGenerator.TONE_CDMA_ALERT_NETWORK_LITE,100);}
		        }
		        
		        matchIndex = -1;
		        // An M request gets the same "1" reply as a received target.
		        matchIndex = sys.SS1.indexOf('M');
		        
		        if (matchIndex>=0){
		        	
		        	sys.SS1="";
		        	sys.send_Reply="1";
		        	BlueToothServer2.REPLY();
		        	sendCommandToBTService2(sys.send_data_reply);
		        }
		     }
	};
	 	
	 /**
	  * Turns the mount's altitude and azimuth into RA and Dec using sys.latitude and sys.LAST,
	  * both in degrees. It stores display text and the '#'-terminated sys.send_RA and
	  * sys.send_Dec.
	  */
	 public void AH_to_RADEC() {
	 	
		 DecimalFormat nf = new DecimalFormat("00");

		 double sth = sys.latitude * rad;
		 double gstime = sys.LAST * rad;
		 // The altitude is corrected for refraction below. At 10°, 1.02 / tan(10° + 10.3/15.11°) ≈
		 // 5.4 arcminutes, about 0.09°, is subtracted.
		 sys.H = sys.altitude * rad;
		 sys.A = sys.azimuth * rad;
		 // atmospheric refraction correction
		 sys.H = sys.H - 1.02 / (tan(sys.H + (10.3 * rad) / (sys.H / rad + 5.11))) / 60 * rad;
		 // Adding π turns the north-based azimuth into the south-based angle these formulas use;
		 // delta is the declination.
		 sys.delta = asin(sin(sth) * sin(sys.H) - cos(sth) * cos(sys.H) * cos(sys.A + pi));
		 double S = (cos(sys.H) * sin(sys.A + pi)) / cos(sys.delta);
		 double C = ((cos(sth) * sin(sys.H)) + (sin(sth) * cos(sys.H)) * cos(sys.A + pi)) / cos(sys.delta);
		 double R = atan(S / C);
		 // atan returns only −π/2..π/2, so the signs of S and C pick the quadrant. With C ≥ 0 and
		 // S ≥ 0, R stays; with C ≥ 0 and S < 0, 2π is added; with C < 0, π is added.
		 if (C >= 0) {
		 	if (S >= 0) {
		 	
		 	} else if (S < 0) {
		 	
		 		R = R + 2 * pi;
		 	
		 	}
		 } else {
		 	R = R + pi;
		 }
		 // RA is sidereal time minus hour angle, lifted once by 2π if negative.
		 sys.alpha = gstime - R;
		 if (sys.alpha < 0) {
		 	sys.alpha = sys.alpha + 2 * pi;
		 }
		 // Radians to hours, truncated at each step: 82.5° gives s1 = 5, s2 = 30 and s3 = 0, so
		 // sys.send_RA is "05:30:00#".
		 int s1 = (int) (sys.alpha / 15 / rad);
		 int	s2 = (int) (((sys.alpha / 15 / rad) - s1) * 60);
		 int s3 = (int) (((sys.alpha / 15 / rad) * 3600) - s1 * 3600 - s2 * 60);
		 
		 sys.send_RA=nf.format(s1) + ":" + nf.format(s2) + ":" + nf.format(s3) + "#";
		 my_ra = "RA: " + s1 + "h " + s2 + "m " + s3 + "s";
		 
		 String str = "";
		 
		 // The sign is split off, and the magnitude is broken into degrees, minutes and seconds,
		 // each truncated.
		 if (sys.delta < 0) {
			 str = "-";
		 } else {
			 str = "+";
		 }
		 double abs = abs(sys.delta);
		 int s4 = (int) (abs / rad);
		 int s5 = (int) (((abs / rad) - s4) * 60);
		 int s6 = (int) (((abs / rad) * 3600) - s4 * 3600 - s5 * 60);
		 	
		 // Degrees and minutes are joined by '*', for example "+45*30:15#".
		 sys.send_Dec=str + nf.format(s4) + "*" + nf.format(s5) + ":" + nf.format(s6) + "#";
		 my_dec = "DEC: " + str + s4 + "° " + s5 + "' " + s6 + "″";

	 } 
	 	
	 /**
	  * Inverse of AH_to_RADEC for the received target. It puts the target's altitude and azimuth
	  * in sys.H and sys.A, then stores their degree differences from sys.pec_altitude and
	  * sys.pec_azimuth.
	  */
	 public void Horizontal_Transfer(){
    		
    		double sth = sys.latitude * rad;
    		
    		// Hour angle in radians: local sidereal time minus the target's RA.
    		double gstime = sys.LAST*rad-sys.stellarium_ra;
    		sys.H = asin(sin(sth) * sin(sys.stellarium_dec) + cos(sth) * cos(sys.stellarium_dec) * cos(gstime));
    		double S = (sin(gstime) * cos(sys.stellarium_dec)) / cos(sys.H);
    		double C = ((sin(sth) * cos(sys.stellarium_dec) * cos(gstime) - cos(sth) * sin(sys.stellarium_dec))) / cos(sys.H);
    		sys.A = atan(S / C);
    		 // Same quadrant choice as in AH_to_RADEC, which gives a south-based azimuth from 0 to
    		 // 2π.
    		 if (C >= 0) {
    		    if (S >= 0) {
    		    	sys.A = sys.A;
    		    } else {
    		    	sys.A = sys.A + 2 * pi;
    		    }
    		} else {
    			sys.A = sys.A + pi;
    		}
    		// Adding π and taking the remainder turns it back into a north-based azimuth; for
    		// example, 1.0 rad becomes about 4.1416.
    		sys.A = (sys.A + pi) % (2 * pi);
    		// With sys.pec_azimuth at 118.5 and a target at 120°, zero_A is −1.5.
    		sys.zero_A = sys.pec_azimuth - sys.A / rad;
    		sys.zero_H = sys.pec_altitude - sys.H / rad;
    		
    		// Uses up the RA target, so the next Dec target needs a new RA target first.
    		offset=false;
    		
    		REC_AH.setText("Target  Az: " + nf1.format(sys.A / rad) + "°    Alt: " + nf1.format(sys.H / rad) + "°");
			
	}
	 
	/**
	 * Accepts whatever Double.parseDouble accepts, including a sign and surrounding spaces; null
	 * returns false instead of throwing.
	 */
	private static boolean isNumber(String s) {
		if (s == null) {
			return false;
		}
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// position of a complete RA message in s, or -1
	private static int raIndex(String s) {
		// Only the first 'r' is examined. A complete message needs at least nine characters from
		// it up to, but not including, the last character.
		int i = s.indexOf('r');
		int end = s.length() - 1;
		if (i < 0 || end - i < 9) {
			return -1;
		}
		String rec = s.substring(i, end);
		if (rec.charAt(2) == ':') {
			return isNumber(rec.substring(0, 2)) && isNumber(rec.substring(3, 5)) && isNumber(rec.substring(6, 8)) ? i : -1;
		} else if (rec.charAt(4) == ':') {
			return rec.length() >= 10 && isNumber(rec.substring(2, 4)) && isNumber(rec.substring(5, 7)) && isNumber(rec.substring(8, 10)) ? i : -1;
		}
		return isNumber(rec.substring(1, 3)) && isNumber(rec.substring(4, 6)) && isNumber(rec.substring(7, 9)) ? i : -1;
	}

	// position of a complete DEC message starting with sign in s, or -1
	private static int decIndex(String s, char sign) {
		// As in raIndex, only the first sign character is examined, so an earlier stray sign hides
		// a later valid message.
		int i = s.indexOf(sign);
		int end = s.length() - 1;
		if (i < 0 || end - i < 9) {
			return -1;
		}
		String rec = s.substring(i, end);
		return isNumber(rec.substring(1, 3)) && isNumber(rec.substring(4, 6)) && isNumber(rec.substring(7, 9)) ? i : -1;
	}

	 //確定離開
		public void ConfirmSettings() {
			// SETTINGS opens Settings on top of this screen, which keeps running; MENU ends this
			// screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
			builder.setTitle("BACK TO  MENU / SETTINGS");
			builder.setMessage("MENU OR SETTINGS ?");
			
			builder.setPositiveButton("SETTINGS",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(new Intent().setClass(Stellarium.this,Settings.class));					
				}
			});
			builder.setNegativeButton("MENU", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {					
					// The MENU path cancels the timer here, any other end in onDestroy; a cancelled
					// Timer cannot be scheduled again. The SETTINGS path leaves it running.
					stellarium_timer.cancel();
					startActivity(new Intent().setClass(Stellarium.this,MainMenu.class));
					Stellarium.this.finish();		 			    
		 			    
				}
			});		 
			builder.show();
		}
	
}
