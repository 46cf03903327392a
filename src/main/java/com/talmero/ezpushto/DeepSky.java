/*
 * Lets the user pick a deep-sky object by Messier, Herschel or NGC number, or type a custom
 * RA/DEC, then shows its horizontal position and hands it to the PushTo screen. Digits go into a
 * hidden, always-focused EditText. Tapping a button sets case_num and calls input_ini, and the
 * text watcher sends each keystroke to check_input, which range-checks it and stores it. A
 * one-second Timer posts to a Handler that counts idle seconds. After three idle seconds the entry
 * is committed, and a valid catalogue number is followed by an altitude/azimuth toast. Long
 * presses and the define button open dialogs that fill sys.obj_* and start PushTo.
 */
package com.talmero.ezpushto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DeepSky extends AppCompatActivity {
	GlobalVariable sys = new GlobalVariable();
	Button DS_Type,INPUT_num,BrightStar,Define_Btn,RA1,RA2,RA3,DEC1,DEC2,DEC3,SIGN;
	EditText INPUT;
	private Timer timer=new Timer();
	ColorVariable clr = new ColorVariable();
	/**
	 * timer_counter starts at 6, above key_idle_time, so the handler does not commit before the
	 * first edit. case_num picks the field being edited: 0 is Messier, 1 is Herschel/NGC, and 2 to
	 * 7 are the RA and DEC parts. sign is +1 or -1 for declination.
	 */
	public int edit_value, timer_counter = 6,key_idle_time = 3,case_num = 0,sign = 1,DS_type = 0;
	public boolean input_status = false,check_visible = false;
	/**
	 * rad is pi/180 and turns degrees into radians; dividing by it turns radians back into
	 * degrees.
	 */
	public double ra = 0,dec = 0,rad = 0.017453292519943;
	/**
	 * Catalogue numbers are kept as the typed strings and parsed only when used. HER also holds
	 * the display text of the Herschel entry.
	 */
	public String input_value,pre_value,str_name,msg,MM = "45",NGC = "1200",HER = "100";
	public String ra_1 = "12",ra_2 = "30",ra_3 = "30",dec_1 = "45",dec_2 = "30",dec_3 = "30";
	/**
	 * clr_font is the normal button text colour. clr_input marks the one field currently being
	 * edited.
	 */
	public String clr_font = "#BC4141",clr_input = "#BC8080";
	/**
	 * The "0" pattern prints a whole number, so a typed "045" is shown as 45.
	 */
	DecimalFormat nf = new DecimalFormat("0");
	DecimalFormat nf1 = new DecimalFormat("0.0");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deepsky);
		
		DS_Type = (Button) findViewById(R.id.deepsky_type);
		INPUT_num = (Button) findViewById(R.id.input_num);
		BrightStar = (Button) findViewById(R.id.bright_stars);
		Define_Btn  = (Button) findViewById(R.id.input);
		RA1 = (Button) findViewById(R.id.ra1);
		RA2 = (Button) findViewById(R.id.ra2);
		RA3 = (Button) findViewById(R.id.ra3);
		DEC1 = (Button) findViewById(R.id.dec1);
		DEC2 = (Button) findViewById(R.id.dec2);
		DEC3 = (Button) findViewById(R.id.dec3);
		SIGN = (Button) findViewById(R.id.dec);
		
		DS_Type.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	// Cycles the catalogue 0 → 1 → 2 → 0 (Messier, Herschel, NGC). Herschel and NGC
	        	// share case_num 1 because both end up as a lookup into the NGC table.
	        	DS_type = DS_type + 1;
	        	if(DS_type > 2) DS_type = 0;
	        	
	        	if(DS_type == 0){
	        		case_num = 0;
					DS_Type.setText(" MESSIER  1 ~ 110 ");
	        	}
	        	else if(DS_type == 1){
	        		case_num = 1;
					DS_Type.setText(" HERSCHEL  1 ~ 400 ");
	        	}
	        	else{
	        		case_num = 1;
					DS_Type.setText(" NGC  1 ~ 7840 ");
	        	}
	        }
	    });
		INPUT_num.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = DS_type == 0 ? 0 : 1;
	        	input_ini();
	        }
	    });
		INPUT_num.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// Long press goes straight to the confirm dialog with the stored number. The
				// Herschel branch also names the object by its NGC number, since check_input maps
				// the Herschel entry onto NGC.
				case_num = DS_type == 0 ? 0 : 1;

				if(DS_type == 0){ str_name = "M" + nf.format(Integer.valueOf(MM));
					ConfirmPushTo();
				}
				else if(DS_type == 1){ str_name = "NGC" + nf.format(Integer.valueOf(NGC));
					ConfirmPushTo();
				}
				else{ str_name = "NGC" + nf.format(Integer.valueOf(NGC));
					ConfirmPushTo();
				}
				return true;
			}
	    });
		BrightStar.setOnClickListener(new Button.OnClickListener(){
	        public void onClick(View v) {
	        	ConfirmBrightStarList();
	        }
	    });
		Define_Btn .setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	// RA in hours is h + m/60 + s/3600. The defaults 12h30m30s give 12.508333 h; times
	        	// 15 that is 187.625°, about 3.2747 rad.
	        	ra = Double.parseDouble(ra_1) + Double.parseDouble(ra_2) / 60 + Double.parseDouble(ra_3) / 3600;
	        	sys.obj_RA = 15 * ra * rad;
	        	dec = Double.parseDouble(dec_1) + Double.parseDouble(dec_2) / 60 + Double.parseDouble(dec_3) / 3600;
				// DEC is built the same way, so 45°30'30" gives 45.508333°. The DEC +/- button
				// supplies the sign. The same values are copied to alpha/delta before the
				// horizontal conversion is called.
				sys.obj_DEC = sign * dec * rad;
				sys.alpha = sys.obj_RA;sys.delta = sys.obj_DEC;
	        	Astronomy.Horizontal_Transfer();
	        	// A negative sys.H means the position is below the horizon. Otherwise both angles
	        	// are shown as rounded degrees.
	        	if(sys.H < 0) msg = "RA/DEC is BELOW THE HORIZON !";
				else{
					msg ="AZ = " + nf.format(sys.A / rad) + "°  ALT = " + nf.format(sys.H / rad) + "°";
				}
	            Confirm_PushTo_Input();
	        }
	    });
		RA1.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 2;
	        	input_ini();
	        }
	    });
		RA2.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 3;
	        	input_ini();
	        }
	    });
		RA3.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 4;
	        	input_ini();
	        }
	    });
		DEC1.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 5;
	        	input_ini();
	        }
	    });
		DEC2.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 6;
	        	input_ini();
	        }
	    });
		DEC3.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	case_num = 7;
	        	input_ini();
	        }
	    });
		SIGN.setOnClickListener(new Button.OnClickListener(){
	        @Override
			public void onClick(View v) {
	        	// Flips sign between +1 and -1 and shows the current sign on the button. It takes
	        	// effect at the next define press.
	        	if(sign > 0){
	        		sign = -1;SIGN.setText("   DEC -");
	        	}
	        	else{
	        		sign = 1;SIGN.setText("   DEC +");
	        	}
	        }
	    });
	   
		INPUT = (EditText) findViewById(R.id.edit_num);
		// The text and background are both black, so typed digits stay invisible. Their value is
		// shown on the selected button instead.
		INPUT.setBackgroundColor(Color.parseColor("#000000"));
		INPUT.setTextColor(Color.parseColor("#000000"));
		INPUT.requestFocus();
		// Keeps the soft keyboard open, because the hidden EditText is the only way to type.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		INPUT.addTextChangedListener(new TextWatcher(){
	        public void afterTextChanged(Editable s) {
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Any change, including the clearing done by reset_input, restarts the idle count
	        	// at 0.
	        	timer_counter = 0;
	        	input_value = INPUT.getText().toString();
	        	// An empty box falls back to the field's previous value. edit_value then keeps its
	        	// last parsed number.
	        	if (input_value.matches("")) input_value = pre_value;
	        	else	edit_value = Integer.parseInt(input_value);
	        	if (input_status == true) check_input();
	        }
	    });
		Toast toast = Toast.makeText(DeepSky.this, "Tap Items to Input / Long Press Items to PUSH TO", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
		
		// Ticks every 1000 ms starting at once. Each tick only posts a message, so the UI work
		// runs in the handler.
		timer.schedule(system_time,0, 1000);
	}
	
	/**
	 * Clears the hidden box and redraws every button from the stored strings in clr_font. Any
	 * highlight from input_ini is removed.
	 */
	public void reset_input(){
		// This setText runs onTextChanged, which sets timer_counter to 0 and input_value to
		// pre_value.
		INPUT.setText("");
		if( DS_type == 0) INPUT_num.setText("Messier  " + MM);
		else if( DS_type == 1) INPUT_num.setText("Herschel  " + HER);
		else INPUT_num.setText("NGC   " + NGC);
		
		RA1.setText(ra_1 + " h");
		RA2.setText(ra_2 + " m");
		RA3.setText(ra_3 + " s");
		DEC1.setText(dec_1 + "°");
		DEC2.setText(dec_2 + " '  ");
		DEC3.setText(dec_3 + " ''");
		
		DS_Type.setTextColor(Color.parseColor(clr_font));
		INPUT_num.setTextColor(Color.parseColor(clr_font));
		RA1.setTextColor(Color.parseColor(clr_font));
		RA2.setTextColor(Color.parseColor(clr_font));
		RA3.setTextColor(Color.parseColor(clr_font));
		DEC1.setTextColor(Color.parseColor(clr_font));
		DEC2.setTextColor(Color.parseColor(clr_font));
		DEC3.setTextColor(Color.parseColor(clr_font));
	}
	
	/**
	 * check_visible is set only by a valid catalogue number (case 0 or 1). The RA/DEC fields never
	 * trigger the visibility toast.
	 */
	public void check_input(){
		check_visible = false;
		switch (case_num){
		  case 0: 
			  // Messier numbers are accepted from 1 to 110.
			  if(edit_value > 0 & edit_value < 111){
				  MM = input_value;
				  check_visible = true;
				  INPUT_num.setText("Messier  " + MM); 
			  }
		  break;
		  
		  case 1: 
			  // A Herschel number 1 to 400 is turned into its NGC number from column 0 of
			  // HerschelData. For example, 100 reads row 99, and HER becomes "100  /  NGC  " plus
			  // that value.
			  if(DS_type == 1 & edit_value > 0 & edit_value < 401){
				  NGC = sys.HerschelData[edit_value - 1][0];
				  HER = input_value + "  /  NGC  " + NGC;
				  check_visible = true;
				  INPUT_num.setText("Herschel   " + HER); 
			  }
			  else if(DS_type == 2 & edit_value > 0 & edit_value < 7841){
				  NGC = input_value;
				  check_visible = true;
				  INPUT_num.setText("NGC   " + NGC);  
			  }
		  break;
		  
		  case 2: 
			  // Out-of-range entries are ignored, so the field keeps its old string. Hours must be
			  // under 24, minutes and seconds under 60, and degrees under 90.
			  if(edit_value < 24){
				  ra_1 = input_value;
				  RA1.setText(ra_1 + " h");  
			  }
		  break;
		  
		  case 3: 
			  if(edit_value < 60){
				  ra_2 = input_value;
				  RA2.setText(ra_2 + " m");  
			  }
		  break;
		    
		  case 4: 
			  if(edit_value < 60){
				  ra_3 = input_value;
				  RA3.setText(ra_3 + " s");  
			  }
		  break;
		  
		  case 5: 
			  if(edit_value < 90){
				  dec_1 = input_value;
				  DEC1.setText(dec_1 + "°");  
			  }
		  break;
		  
		  case 6: 
			  if(edit_value < 60){
				  dec_2 = input_value;
				  DEC2.setText(dec_2 + " '  ");  
			  }
		  break;
		  
		  case 7: 
			  if(edit_value < 60){
				  dec_3 = input_value;
				  DEC3.setText(dec_3 + " ''");  
			  }
		  break;
		  default: break;
		 }
	}
	
	public void input_ini(){
		// input_status is cleared before the box is, so clearing it here does not trigger
		// check_input with the previous field's value.
		input_status = false;
		reset_input();
		input_status = true;
		// pre_value holds the field's current value, so an emptied box still leaves input_value
		// usable.
		switch (case_num){
		  case 0: 
			  INPUT_num.setTextColor(Color.parseColor(clr_input));
			  pre_value = MM;
		  break;
		  
		  case 1: 
			  INPUT_num.setTextColor(Color.parseColor(clr_input));
			  pre_value = NGC;
		  break;
		 
		  case 2:
			  RA1.setTextColor(Color.parseColor(clr_input));
			  pre_value = ra_1;
		  break;
		  
		  case 3:
			  RA2.setTextColor(Color.parseColor(clr_input));
			  pre_value = ra_2;
		  break;
		  
		  
		  case 4:
			  RA3.setTextColor(Color.parseColor(clr_input));
			  pre_value = ra_3;
		  break;
		  
		  case 5:
			  DEC1.setTextColor(Color.parseColor(clr_input));
			  pre_value = dec_1;
		  break;
		  
		  case 6:
			  DEC2.setTextColor(Color.parseColor(clr_input));
			  pre_value = dec_2;
		  break;
		  
		  case 7:
			  DEC3.setTextColor(Color.parseColor(clr_input));
			  pre_value = dec_3;
		  break;
		  default: break;
		 }
	}
	
	/**
	 * Only runs for case 0 or 1, because check_visible is true only after those. It converts the
	 * catalogue's stored alpha/delta and shows the result in a toast.
	 */
	public void check_visibility(){
		switch (case_num){
		 case 0: 
			  // Catalogue number N is at row N-1. Column 1 holds RA and column 2 holds DEC, both
			  // passed on without conversion.
			  int array_MM = Integer.valueOf(MM) - 1;
	    	  sys.alpha = Double.parseDouble(sys.MessierData[array_MM][1]);
	    	  sys.delta = Double.parseDouble(sys.MessierData[array_MM][2]); 
	    	  str_name = "M" + nf.format(Integer.valueOf(MM));
		  break;
		  
		  case 1: 
			  int array_NGC = Integer.valueOf(NGC) - 1;
	    	  sys.alpha = Double.parseDouble(sys.NgcData[array_NGC][1]);
	    	  sys.delta = Double.parseDouble(sys.NgcData[array_NGC][2]); 
	    	  str_name = "NGC" + nf.format(Integer.valueOf(NGC));
		  break;
		 }
		Astronomy.Horizontal_Transfer();
        if(sys.H < 0) msg = str_name + " is BELOW THE HORIZON !";
        else	msg = str_name + "  AZ = " + nf.format(sys.A / rad) + "°  ALT = " + nf.format(sys.H / rad) + "°";
		
        Toast toast = Toast.makeText(DeepSky.this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 60);
		toast.show();	
	}

	/**
	 * On confirm, the catalogue row is copied into sys.obj_RA/obj_DEC, with column 4 appended as
	 * the type. Then PushTo starts.
	 */
	public void ConfirmPushTo()
    {  
        new AlertDialog.Builder(this)
        .setTitle("PUSH TO  " + str_name)
        .setMessage("Confirm to PUSH TO ?")
        .setPositiveButton("PUSH TO",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int i) {
        		switch (case_num){
	   			   case 0: 
	   				  	int array_MM = Integer.valueOf(MM) - 1;
	   				  	sys.obj_RA = Double.parseDouble(sys.MessierData[array_MM][1]);
	   				  	sys.obj_DEC = Double.parseDouble(sys.MessierData[array_MM][2]); 
	   				  	sys.obj_name = str_name + "  Type: " + sys.MessierData[array_MM][4];
	              break;
	              
	   			   case 1: 
	   				  	int array_NGC = Integer.valueOf(NGC) - 1;
	   				  	sys.obj_RA = Double.parseDouble(sys.NgcData[array_NGC][1]);
	   				  	sys.obj_DEC = Double.parseDouble(sys.NgcData[array_NGC][2]); 
	   				  	sys.obj_name = str_name + "  Type: " + sys.NgcData[array_NGC][4];
	              break;
	   			   default: break;
	   		   }
        		// obj_item "10" is the same code used by the J2000.0 choice for custom
        		// coordinates.
        		sys.obj_item = "10";
	            // The timer is cancelled before leaving, so no ticks post to this finishing
	            // activity.
	            timer.cancel();
	            startActivity(new Intent().setClass(DeepSky.this, PushTo.class));
	            finish();
        	}
        })
        .setNegativeButton("NO",new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int i) {
          }
        }).show(); 
    }
	
	/**
	 * sys.obj_RA/obj_DEC were already set by the define button. The dialog only picks the name and
	 * the item code.
	 */
	public void Confirm_PushTo_Input ()
    {  
        new AlertDialog.Builder(this)
        .setTitle("PUSH TO SELF-DEFINING  RA/DEC")
        .setMessage(msg)
        .setPositiveButton("J2000.0",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            	sys.obj_name = "Self-Defining RA/DEC";
            	sys.obj_item = "10";
            	timer.cancel();
            	startActivity(new Intent().setClass(DeepSky.this, PushTo.class));
                finish();
            }
        })
        .setNegativeButton("ON DATE", new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int i) {  
            	sys.obj_name = "Self-Defining RA/DEC";
            	// ON DATE differs from J2000.0 only in obj_item "11".
            	sys.obj_item = "11";
            	timer.cancel();
            	startActivity(new Intent().setClass(DeepSky.this, PushTo.class));
                finish();
            }  
        }).show(); 
    }
	
	
	/**
	 * YES leaves for BrightStarList and stops the timer. NO just closes the dialog.
	 */
	public void ConfirmBrightStarList()
    {  
        new AlertDialog.Builder(this)
        .setTitle("88 BRIGHTEST STAR LIST")
        .setMessage("Confirm to Overlook STAR LIST ?")
        .setPositiveButton("YES",new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int i) {
	            timer.cancel();
	            startActivity(new Intent().setClass(DeepSky.this, BrightStarList.class));
	    	    finish();
        	}  
        })
        .setNegativeButton("NO",new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int i) {
          }
        }).show(); 
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back event acts, not key repeats. It returns to MainMenu and still passes
	    // the key to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	timer.cancel();
	    	startActivity(new Intent().setClass(DeepSky.this, MainMenu.class));
		    finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	private TimerTask system_time = new TimerTask() 
	{
		// Runs on the Timer thread and only posts what = 1 to the handler.
		public void run() 
		{
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timer.cancel may be called again after a dialog or the back key has already called it.
		timer.cancel();
	}
	
	private Handler handler = new Handler()
	{
		// Runs on the thread that created the handler. Each tick counts one idle second.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			timer_counter++;
			// After three idle seconds the edit is committed. input_status is cleared first, so
			// the clearing in reset_input is not checked again.
			if(timer_counter == key_idle_time ){
				input_status = false;
				reset_input();
				if(check_visible == true) check_visibility();  
				// Set after reset_input, whose text change had reset the count to 0. Pushing it
				// past key_idle_time stops the commit from repeating until the next keystroke or
				// tap.
				timer_counter = key_idle_time + 1;
			}	
		}
	};
	
	
	
	
}
