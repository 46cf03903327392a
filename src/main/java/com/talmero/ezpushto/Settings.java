/*
 * Lets the user change display and sensor options from a screen of buttons. onCreate inflates the
 * setting layout and labels each option button from the current values held in a GlobalVariable
 * and a DrawData instance. It then attaches click listeners that flip or step those values and
 * relabel the pressed button to match. Night-light changes also swap the colour set through
 * ColorVariable. The reset button goes through ConfirmReset, which clears alignment data only
 * after the user confirms in a dialog.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.text.DecimalFormat;

/**
 * Keeps no saved instance state; the screen reads sys and gra only when it is created and after
 * its own clicks.
 */
public class Settings extends Activity {
	
	Button Back_Btn, StarName, Morestarname, LessStarname, Ngc_Btn, Asteroid_Btn;
	Button PW_Saving, DayNight, Data_Btn, Beep_Btn, ResetEnc;
	
	GlobalVariable sys = new GlobalVariable();
    DrawData gra = new DrawData();
    /**
     * One-decimal pattern for the magnitude label; DecimalFormat rounds half-even, so a 0.25 step
     * such as 6.25 is shown as "6.2", not the exact stored value.
     */
    DecimalFormat nf = new DecimalFormat("0.0");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        
        Back_Btn = (Button) findViewById(R.id.back);
        Data_Btn = (Button) findViewById(R.id.data);
        StarName = (Button) findViewById(R.id.starname);
        Morestarname = (Button) findViewById(R.id.more_starname);
        LessStarname = (Button) findViewById(R.id.less_starname);
        Ngc_Btn = (Button) findViewById(R.id.ngc);
        Asteroid_Btn = (Button) findViewById(R.id.asteroid);
        PW_Saving = (Button) findViewById(R.id.shutoff);
        DayNight = (Button) findViewById(R.id.daynight);
        Beep_Btn = (Button) findViewById(R.id.beep_option);
        ResetEnc = (Button) findViewById(R.id.reset);
        
        // Initial labels mirror the stored values so the screen opens showing the current state;
        // each listener below writes the matching label after it changes a value.
        StarName.setText("SHOW STAR NAMES ( M = " + nf.format(gra.mag_threshold) + " )");
        	
        if(sys.coord_type) Data_Btn.setText("RA  /  DEC");
        else Data_Btn.setText("AZ  /  ALT");
        
        if(sys.ngc_visible) Ngc_Btn.setText("NGC / STAR  ON");
        else Ngc_Btn.setText("NGC / STAR  OFF");
        
        // frame_rate is read as 0, 1 or anything else, so any value other than 0 or 1 is labelled
        // High.
        if(sys.frame_rate == 0) PW_Saving.setText("Frame Rate Low");
        else if(sys.frame_rate == 1) PW_Saving.setText("Frame Rate Medium");
        else PW_Saving.setText("Frame Rate High");
        
        if(sys.asteroid_roaming) Asteroid_Btn.setText("Asteroids  ON"); 
        else Asteroid_Btn.setText("Asteroids  OFF"); 
        
        if(sys.day_night_display) DayNight.setText("Night Light  ON"); 
        else DayNight.setText("Night Light  OFF");
        
        if(sys.beep) Beep_Btn.setText("Beep Sound ON"); 
        else Beep_Btn.setText("Beep Sound OFF");
        
        Back_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		Settings.this.finish(); // finish current Activity
        	}
        });
        
        // Flips between the two coordinate modes, and the label always names the mode now in
        // force.
        Data_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if (sys.coord_type) {
        			sys.coord_type = false;
        			Data_Btn.setText("AZ  /  ALT");
        		} else {
        			sys.coord_type = true;
        			Data_Btn.setText("RA  /  DEC");
        		}	
        	}
        });
        
        // Raises the star-name magnitude threshold by 0.25 with no upper bound; for example 6.0
        // becomes 6.25, shown as "6.2".
        Morestarname.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gra.mag_threshold = gra.mag_threshold + 0.25;
        		StarName.setText("SHOW STAR NAMES ( M = " + nf.format(gra.mag_threshold) + " )");
        	}
        });
        
        // Lowers the threshold by 0.25 with no lower bound, so it can go below zero; 0.0 becomes
        // -0.25, shown as "-0.2".
        LessStarname.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		gra.mag_threshold = gra.mag_threshold - 0.25;
        		StarName.setText("SHOW STAR NAMES ( M = " + nf.format(gra.mag_threshold) + " )");
        	}
        });
        
        Ngc_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if (sys.ngc_visible) {
        			sys.ngc_visible = false;
        			Ngc_Btn.setText("NGC / STAR  OFF");
        		} else {
        			sys.ngc_visible = true;
        			Ngc_Btn.setText("NGC / STAR  ON");
        		}	
        	}
        });
        
        // Turning asteroids off always works, but turning them on also needs sys.asteroid_list to
        // be true; when it is false the click changes nothing, not even the label.
        Asteroid_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(sys.asteroid_roaming) {
        			sys.asteroid_roaming = false;
        			Asteroid_Btn.setText("Asteroids  OFF"); 
        		}else if(sys.asteroid_list){
        			sys.asteroid_roaming = true;
        			Asteroid_Btn.setText("Asteroids  ON");  
        		}
        	}
        });
        
        // Cycles Low, Medium, High, then back to Low, setting sys.DT from DT0, DT1 or DT2 in the
        // same branch so the rate and its interval stay in step; any value above 1 takes the last
        // branch and restarts at 0.
        PW_Saving.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(sys.frame_rate == 0) {
        			sys.frame_rate = 1;	
        			sys.DT = sys.DT1;
        			PW_Saving.setText("Frame Rate Medium");        			
        		}else if(sys.frame_rate==1) {
        			sys.frame_rate = 2;
        			sys.DT = sys.DT2;
        			PW_Saving.setText("Frame Rate High");    
        		}else {
        			sys.frame_rate = 0;
        			sys.DT = sys.DT0;
        			PW_Saving.setText("Frame Rate Low");    
        		}
        	}
        });
        
        Beep_Btn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(sys.beep) {
        			sys.beep = false;
        			Beep_Btn.setText("Beep Sound  OFF");        			
        		}else {
        			sys.beep = true;
        			Beep_Btn.setText("Beep Sound  ON");        			
        		}	
        	}
        });
        
        // Both directions set daynight_runtime_change to true, so the flag is raised on every
        // click whichever way the display switches.
        DayNight.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		if(sys.day_night_display) {			//using night display
        			sys.day_night_display = false;		//turn off night display
        			sys.daynight_runtime_change = true;	//flag background thread to detect the changes
        			ColorVariable.SetDayColorDisplay();	//change some daytime true colors manually
        			DayNight.setText("NIGHT LIGHT  OFF");        			
        		}else {									//using day display
        			sys.day_night_display = true;		//turn on night mode
        			sys.daynight_runtime_change = true; //flag background thread to detect the changes
        			ColorVariable.SetNightColorDisplay();//change some nighttime true colors manually
        			DayNight.setText("NIGHT LIGHT  ON");        			
        		}	
        	}
        });
        
        ResetEnc.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		ConfirmReset();	// a quick pop-up to confirm this reset before it actually reset	
        	}
        });
    }
    
    /**
     * Builds a two-button dialog in the AlertDialogCustom style; only YES calls
     * EncoderOffset.reset_alignment_data, while NO has an empty handler, so the dialog just closes
     * with nothing cleared.
     */
    public void ConfirmReset() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
    	builder.setTitle("RESET ENCODERS");
    	builder.setMessage("Confirm to RESET ?");
    	builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    			EncoderOffset.reset_alignment_data();	//clear the alignment data
    		}
    	});
    	builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	});
    	// show creates and displays the dialog without blocking, so ConfirmReset returns before
    	// the user answers and any reset happens later, on the YES click.
    	builder.show();
    	    	
   }
    
}
