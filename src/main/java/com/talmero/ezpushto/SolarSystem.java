/*
 * Shows a solar-system image and, on a one-finger drag, picks the nearest of 16 hotspots, whose
 * coordinates are stored in a 617 by 1091 reference frame and rescaled to the displayed view when
 * window focus changes. A planet, moon or sun hotspot writes the object name and item code into
 * GlobalVariable, calls Astronomy, formats azimuth and altitude, then asks before opening PushTo.
 * Asteroid and comet hotspots set GlobalVariable.comets and offer SmallBodies, and one hotspot
 * offers a return to MainMenu. The img_check flag gates touch handling: focus changes set it,
 * handling a selection clears it, and a NO answer sets it again.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.text.DecimalFormat;

public class SolarSystem extends Activity {
	
	GlobalVariable sys = new GlobalVariable();
	DrawData gra = new DrawData();
	
	ImageView planets_canvas;
	
	
	/**
	 * Sizes all three arrays and bounds both loops, so a new hotspot needs a larger count, a
	 * coordinate pair and a branch in the touch handler.
	 */
	int item_num=16;
	double [][] solar_item= new double[item_num][2];
	/**
	 * The solar_item points scaled to the view's real size; all zeros until onWindowFocusChanged
	 * fills them.
	 */
	double [][] item = new double[item_num][2];
	double [] distance= new double[item_num];
	double ImgW,ImgH;
	/**
	 * Reference frame of the hotspot coordinates; the scale factors are the view size divided by
	 * these.
	 */
	double W  = 617;  // width of solararray
	double H  = 1091; // lenghth of solararray
	boolean img_check=false; // flag that present canvas size ready
	
	/**
	 * Built by check_visibility and read by ConfirmPushTo as its title, so it must be set before
	 * that dialog opens.
	 */
	String visibility = "";	
	
	ToneGenerator toneG  = new ToneGenerator(AudioManager.STREAM_ALARM,75);
	
	/**
	 * One decimal place, e.g. 12.345 prints as "12.3".
	 */
	DecimalFormat nf = new DecimalFormat("0.0");

    public SolarSystem()
    {
    }
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.solarsystem);

        
		// item[item num][0 is position x,1 is position y]
		solar_item[0][0]=282; solar_item[0][1]=32;
		solar_item[1][0]=355; solar_item[1][1]=93;
		solar_item[2][0]=393; solar_item[2][1]=199;
		solar_item[3][0]=179; solar_item[3][1]=265;
		solar_item[4][0]=105; solar_item[4][1]=481;
		solar_item[5][0]=102; solar_item[5][1]=692;
		solar_item[6][0]=227; solar_item[6][1]=763;
		solar_item[7][0]=358; solar_item[7][1]=793;
		solar_item[8][0]=480; solar_item[8][1]=844;
		solar_item[9][0]=189; solar_item[9][1]=617;
		solar_item[10][0]=539; solar_item[10][1]=587;
		solar_item[11][0]=75; solar_item[11][1]=32;// close
		// Indices 12 to 15 have no branch of their own, so all four fall to the final else and
		// select the sun.
		solar_item[12][0]=309; solar_item[12][1]=1088;
		solar_item[13][0]=15; solar_item[13][1]=1088;
		solar_item[14][0]=590; solar_item[14][1]=1088;
		solar_item[15][0]=312; solar_item[15][1]=920;
				
		planets_canvas = (ImageView) findViewById(R.id.planets);
 		planets_canvas.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v , MotionEvent event) {
 				
 				// Multi-finger gestures are ignored.
 				if(event.getPointerCount()==1)
 				{
 				if(img_check==true)
	 				{
 	    			// Only ACTION_MOVE events select; down and up events pass through untouched.
 	    			if(event.getAction() == MotionEvent.ACTION_MOVE){
	
  	    			// point of touch
 					int tX;
 					int tY;
 					tX = (int)event.getX(0);
 					tY = (int)event.getY(0);
 										
 					// find a minimum distance planet from ray
 	 				for(int n=0;n<item_num;n++)
 					{	
 	 					// Euclidean distance in view pixels, e.g. a touch at (100,100) and a point
 	 					// at (103,104) give sqrt(9+16) = 5.
 	 					distance[n]=Math.sqrt((tX-item[n][0])*(tX-item[n][0])+(tY-item[n][1])*(tY-item[n][1]));
 					}

 					// Strict less-than keeps the lower index on a tie.
 					double min =distance[0]; int min_num=0;
 					for(int i=1;i<item_num;i++){ if(distance[i]<min) {min=distance[i];min_num=i;}} 					
 					
 					if(min_num==0) {
	 					GlobalVariable.obj_name="PLUTO";
	 					GlobalVariable.obj_item="8";
	 					Astronomy.pluto_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==1) {
 						GlobalVariable.obj_name="NEPTUNE";
	 					GlobalVariable.obj_item="7";
	 					Astronomy.neptune_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==2) {
 						GlobalVariable.obj_name="URANUS";
	 					GlobalVariable.obj_item="6";
	 					Astronomy.uranus_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==3) {
 						GlobalVariable.obj_name="SATURN";
	 					GlobalVariable.obj_item="5";
	 					Astronomy.saturn_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==4) {
 						GlobalVariable.obj_name="JUPITER";
	 					GlobalVariable.obj_item="4";
	 					Astronomy.jupiter_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==5) {
 						GlobalVariable.obj_name="MARS";
	 					GlobalVariable.obj_item="3";
	 					Astronomy.mars_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}
 					else if(min_num==6) {
 						GlobalVariable.obj_name="MOON";
	 					GlobalVariable.obj_item="9";
	 					Astronomy.moon_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}	
 					else if(min_num==7) {
 						GlobalVariable.obj_name="VENUS";
	 					GlobalVariable.obj_item="2";
	 					Astronomy.venus_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					ConfirmPushTo();
 					}	
 					else if(min_num==8) {
 						GlobalVariable.obj_name="MERCURY";
	 					Astronomy.mercury_position();
	 					Astronomy.Horizontal_Transfer();
	 					check_visibility();
	 					GlobalVariable.obj_item="1";
	 					ConfirmPushTo();
 					}
 					else if(min_num==9) {
 						GlobalVariable.obj_name="ASTEROIDS";
 						GlobalVariable.comets = false;
						ConfirmSmallBodies();						
 					}
 					else if(min_num==10) {
 						GlobalVariable.obj_name="COMETS";
 						GlobalVariable.comets = true;
						ConfirmSmallBodies();						
 					}
 					else if(min_num==11) {
 						// The flag is cleared before the dialog; closing the dialog returns focus,
 						// and onWindowFocusChanged sets it true again.
 						img_check=false; ConfirmExit();
 					}

 					else {GlobalVariable.obj_name="SUN";GlobalVariable.obj_item="0";Astronomy.sun_position();Astronomy.Horizontal_Transfer();check_visibility();ConfirmPushTo();}
 								
 					// Stops later MOVE events of the same drag from opening further dialogs.
 					img_check=false;
	 				}	    				
 				}
 					
 		    }
 			// Consuming every event keeps the MOVE stream coming to this listener.
 			return (true);
 			}
		});			
		
		
	}
 
	
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		
		// These sizes are zero before layout, which is why scaling waits for the focus change
		// instead of running in onCreate.
		ImgW = planets_canvas.getWidth();
		ImgH = planets_canvas.getHeight();
		
		
		// E.g. a view 1234 wide gives a scale of 2.0, so the x of 282 becomes 564.
		double widthResizeScale = ImgW / W;
		double heightResizeScale = ImgH / H;
		
		
   	   for (int i = 0; i < item_num; i++) {
   		   
   		   item[i][0] = (solar_item[i][0])*widthResizeScale ; 
   		   item[i][1] = (solar_item[i][1])*heightResizeScale ; 
   		}
   	   // Touch selection stays off until item holds scaled points, since item starts all zeros,
   	   // and while a dialog has the focus.
   	   img_check=hasFocus;

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the tone generator's audio resources with the activity.
		toneG.release();
	}
	
	 public void ConfirmExit() {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SolarSystem.this,R.style.AlertDialogCustom);
		    alertDialog.setTitle("GO BACK TO MENU"); 
		    alertDialog.setMessage("CONFIRM TO GO BACK MENU ?");
			//dialog buttons
		    alertDialog.setPositiveButton("MENU", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
					// Finishing keeps this screen off the back stack.
					startActivity(new Intent().setClass(SolarSystem.this, MainMenu.class));
					finish();
					}
				});
			//dialog buttons
		    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				});
			
			alertDialog.show();			
		}
	 
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	    	// A repeat count of 0 means holding the back key acts only once.
	    	if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	    	{
	    		startActivity(new Intent().setClass(SolarSystem.this, MainMenu.class));
	    		finish();
	    		return true;
	    	}

	        return super.onKeyDown(keyCode, event);    
	}
	 
	/**
	 * Negative altitude gives a below-horizon message; otherwise A and H are divided by pi/180, so
	 * 1.5708 rad prints as 90.0°. It reads GlobalVariable.A and H as they stand after the
	 * Astronomy calls, so it must come after them.
	 */
	public void check_visibility(){

		// A and H are in radians, shown in degrees
 		if(GlobalVariable.H<0)
 		{
 			visibility=GlobalVariable.obj_name + "\n" + "Below The Horizon !";
		}
 		else
		{	
 			visibility=GlobalVariable.obj_name + "\n" + "AZ = " + nf.format(GlobalVariable.A/0.017453292519943) + "\u00b0" + "  ALT = " + nf.format(GlobalVariable.H/0.017453292519943) + "\u00b0";
		}			

	}
	 
	 /**
	  * Each planet, moon and sun branch calls this after check_visibility, whose text it puts in
	  * the title.
	  */
	 public void ConfirmPushTo() {
	// ready to push to
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(SolarSystem.this,R.style.AlertDialogCustom);
	alertDialog.setTitle("PUSH TO " + visibility);
	alertDialog.setMessage("Confirm to PUSH TO ?");
	
	//dialog buttons
	alertDialog.setPositiveButton("PUSH TO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				// PUSH TO disables selection and replaces this screen with PushTo, which works
				// from the GlobalVariable values set by the touch branch.
				img_check=false;
				
				Intent intent = new Intent();
				
				startActivity(intent.setClass(SolarSystem.this, PushTo.class));
				finish();
				}
			});
	//dialog buttons
	alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			// NO lets a new drag select again.
			public void onClick(DialogInterface dialog, int which) {img_check=true;}
			});
									
	alertDialog.show();			
}
	 
	 /**
	  * Offers the small-body screen for the asteroid or comet choice; the title shows
	  * GlobalVariable.obj_name.
	  */
	 public void ConfirmSmallBodies() {
	// ready to push to
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(SolarSystem.this,R.style.AlertDialogCustom);
	alertDialog.setTitle("MENU of " + GlobalVariable.obj_name); 
	alertDialog.setMessage("NO or YES ?");
	//dialog buttons
	alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				img_check=false;

				Intent intent = new Intent();
				
				// SmallBodies opens with GlobalVariable.comets already set by the touch branch.
				startActivity(intent.setClass(SolarSystem.this, SmallBodies.class));
				finish();
				}
			});
	//dialog buttons
	alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			// Declining lets a new drag select again.
			public void onClick(DialogInterface dialog, int which) {img_check=true;}
			});
								
	alertDialog.show();			
}	 
	 
}
