/*
 * Builds a one-column table of 73 bright stars, each row showing the star's azimuth and altitude
 * in whole degrees for sys.latitude and sys.LAST. Tapping a row picks that star into the shared
 * target fields and asks for confirmation. YES opens PushTo, and Back returns to MainMenu. Rows
 * for stars below the horizon are left blank but stay tappable.
 */
package com.talmero.ezpushto;

import static java.lang.Math.asin;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;

public class BrightStarList extends AppCompatActivity{
	public TableLayout layout;
	
	GlobalVariable sys = new GlobalVariable();
	ColorVariable clr = new ColorVariable();

	int cell_size = 25;
	double rad = 0.017453292519943;
	double pi= 3.14159265358979;
	String star_name = "";

	double  ra, dec;
	double  P1, last, t, sinA, cosA;
	String row_text;
	DecimalFormat nf = new DecimalFormat("0");

	private View.OnClickListener clickTV = new View.OnClickListener(){
		public void onClick(View v){
			// Each TextView's id was set to its row index, so the id also indexes brightstars.
			int num = v.getId();
			sys.obj_name = sys.brightstars[num][0];
			sys.obj_RA = Double.parseDouble(sys.brightstars[num][1]);
			sys.obj_DEC = Double.parseDouble(sys.brightstars[num][2]);
			sys.obj_name = sys.obj_name+"  M= "+sys.brightstars[num][3];
			Confirm_PushTo(); 
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.brightstarlist);
        layout = (TableLayout)findViewById(R.id.table);

        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
        lp.setMargins(2, 2, 2, 2);
        // 以兩個迴圈為例，分別建立資料
        for(int i=0;i<73;i++){
        	TableRow row = new TableRow(this);// 建立tablerow 物件
            
            for(int j=0;j<1;j++){
            	
                TextView tv = new TextView(this); // 建立新的空間物件

				// ra and dec go into the trigonometry unconverted, so the table holds them in
				// radians, while latitude and LAST are converted from degrees by rad.
				ra = Double.parseDouble(sys.brightstars[i][1]);
				dec = Double.parseDouble(sys.brightstars[i][2]);
				P1 = sys.latitude*rad;
				last = sys.LAST*rad;
				t = last-ra;
				// Altitude comes from sin H = sin(lat)sin(dec) + cos(lat)cos(dec)cos(t), with t
				// the hour angle.
				sys.H = asin(sin(P1)*sin(dec)+cos(P1)*cos(dec)*cos(t));
				sinA= sin(t)*cos(dec)/cos(sys.H);
				cosA=(sin(P1)*cos(dec)*cos(t)-cos(P1)*sin(dec))/cos(sys.H);
				// atan only spans -90..90 degrees, so the signs of sinA and cosA pick the
				// quadrant, and A ends in 0..2pi.
				sys.A=atan(sinA/cosA);
				if(cosA>=0){
					if(sinA<0){sys.A=sys.A+pi*2;}
				}else{sys.A=sys.A+pi;}
				// The result is turned half a circle and folded into -180..180. For example, sinA
				// 0 and cosA 1 give A = 0, which becomes 180 degrees; sinA 1 and cosA 0 give 90,
				// which becomes 270 and folds to -90.
				sys.A=(sys.A+pi)%(pi*2);
				if(sys.A>pi){sys.A=sys.A-pi*2;}

				// A star below the horizon gets an empty row, which still keeps its id and click
				// listener.
				if(sys.H<0){
		        	row_text = "";
				}else{
					if(i < 9){
						row_text = Integer.toString(i+1)+".  "+sys.brightstars[i][0]+"  "+"A="+(nf.format(sys.A/rad))+ "\u00b0 H="+(nf.format(sys.H/rad))+"\u00b0";
						}
					else{
				    	row_text =  Integer.toString(i+1)+".  "+sys.brightstars[i][0]+"  "+"A="+(nf.format(sys.A/rad))+"\u00b0 "+"H="+(nf.format(sys.H/rad))+"\u00b0";
					}
				}

				
            	tv.setText(row_text);          //填上資料
            	tv.setHeight(110);
                tv.setBackgroundColor(Color.parseColor(clr.cklist_BK));
                tv.setTextColor(Color.parseColor(clr.cklist_text));
                tv.setTextSize(cell_size);
               
                tv.setLayoutParams(lp);
                tv.setId(i);
                tv.setClickable(true);
                tv.setOnClickListener(clickTV);

                tv.setTextColor(Color.parseColor(clr.cklist_text));
                // This later size replaces cell_size set above.
                tv.setTextSize(24);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

                row.addView(tv);    //將元件加入tablerow中
            }
            // 將 tablerow 加入表格
            layout.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
        
        }
        layout.setBackgroundColor(Color.parseColor(clr.cklist_Cell));   
    }

	
	public void Confirm_PushTo()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("PUSH TO "+sys.obj_name);
		alert.setMessage("NO / YES ?");
		alert.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// obj_item is set to 10 before PushTo opens, and this list is finished, leaving it
				// off the back stack.
				sys.obj_item="10";
				Intent intent = new Intent().setClass(BrightStarList.this, PushTo.class);
				startActivity(intent);
				BrightStarList.this.finish();
			}
		});
		
		alert.setNegativeButton("NO", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				
			}
		});
		alert.show();
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
    switch(keyCode)  
    {  
    case KeyEvent.KEYCODE_BACK:  
    	// Only the first press acts, so a held key does not start MainMenu repeatedly; the event
    	// is still passed on to super.
    	if(event.getRepeatCount()==0)
    	{
    		Intent intent = new Intent().setClass(this, MainMenu.class);
    		startActivity(intent);
    		BrightStarList.this.finish();
    	}
    	
    }  
	return super.onKeyDown(keyCode, event);  
	}      
}
