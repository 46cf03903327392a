/*
 * Shows the marathon check list as a two-column table built from sys.menu and lets the user clear
 * entries. onCreate adds Messier_num+1 rows, and each first-column cell gets a tap listener and
 * the id i+1 for row i. A tap on any id above 1 opens Confirm_Delete, and a long press on the
 * table opens Confirm_DeleteAll. Both YES paths clear sys.menu and sys.marathon_list, write the
 * list through Save_marathon and then recreate the activity so the table is rebuilt from the
 * changed arrays.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.OutputStreamWriter;

public class CheckList extends Activity{
	
	 GlobalVariable sys = new GlobalVariable();
	 ColorVariable clr = new ColorVariable();
	 Button Back_Btn;
	 
	 public TableLayout layout;  
	 /**
	  * Id of the last tapped first-column cell, kept so the dialog's YES handler can read it after
	  * the tap returns.
	  */
	 int menu_click_id;
	 
	 public void onCreate(Bundle savedInstanceState) { 
		 super.onCreate(savedInstanceState); 
		 
		  setContentView(R.layout.checklist); 
		 
		  Back_Btn = (Button)findViewById(R.id.toolbar);
		  Back_Btn.setOnClickListener(new Button.OnClickListener( ) {
		  public void onClick(View v) 
							{
							 
								// finish() does not stop this method, so the flag below is still
								// set on the way out.
								finish();
								sys.one_touch_check = true;
							}
			
					});	
		 
		  layout = (TableLayout)findViewById(R.id.table);

		  TableRow.LayoutParams tableRowParams=new TableRow.LayoutParams
		                (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		 
		  // The margins sit around each cell, so strips of the table background set from
		  // cklist_Cell show between cells.
		  int leftMargin=12;
		  int topMargin=2;
		  int rightMargin=2;
		  int bottomMargin=0;
	
		  tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		
			// Row 0 is the header and rows 1 to Messier_num hold the entries, so sys.menu needs at
			// least Messier_num+1 rows of two strings.
			for(int i = 0; i < sys.Messier_num+1 ; i++) {
				final TableRow tr = new TableRow(this);
		   
				for(int j=0; j < 2; j++) {
					TextView tv = new TextView(this);	   
					tv.setText(sys.menu[i][j]);
					tv.setHeight(120);
					tv.setBackgroundColor(Color.parseColor(clr.cklist_BK));
					tv.setTextColor(Color.parseColor(clr.cklist_text));
					tv.setTextSize(24);   
					tv.setLayoutParams(tableRowParams);		
					
					if(j==0) {
						 // Ids start at 1, so a cell id k maps to menu row k-1 and to
						 // marathon_list index k-2, which is the offset Confirm_Delete relies on.
						 tv.setId(i+1); 
						 tv.setClickable(true);
						 tv.setOnClickListener(clickTV);
						 tv.setTextColor(Color.parseColor(clr.cklist_text));
						 tv.setTextSize(24);   	
						 // setFlags replaces the whole flag set, so this paint ends up with only
						 // the underline flag.
						 tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					}
					
					tr.addView(tv);			
				}			
				layout.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));	
			}
			
			layout.setBackgroundColor(Color.parseColor(clr.cklist_Cell));
			layout.setOnLongClickListener(new View.OnLongClickListener() {
			        public boolean onLongClick(View v) {
			           
			        	Confirm_DeleteAll();     	
			            // Returning false leaves the long press unconsumed after the dialog is
			            // shown.
			            return false;
			        }
			});
   
	 }
 
 public void Save_marathon() {
		try {			
			
			// Private mode replaces the file on each save; it holds Messier_num lines, one per
			// marathon_list entry.
			OutputStreamWriter out = new OutputStreamWriter(openFileOutput("marathon.txt", MODE_PRIVATE));
		      			
			// Writes exactly Messier_num lines in index order; an entry cleared by a delete is
			// written as "none".
			for(int i = 0; i < sys.Messier_num ; i++)
			{
				out.append(sys.marathon_list[i]+"\n");		    		
			}
			out.close();
		    } 	
		   	    	catch (Exception e) {
						// A failed write is only printed, so the caller goes on to recreate the
						// screen either way.
						e.printStackTrace();
					}
 }
 

  
	 
 /**
  * Only first-column cells carry this listener; the header cell has id 1 and is ignored.
  */
 private View.OnClickListener clickTV = new View.OnClickListener() {
	
	 public void onClick(View v) {

		menu_click_id = v.getId();
		if (menu_click_id > 1) Confirm_Delete();	// id 1 is the header row
	}
 };
 
 
 public void Confirm_Delete(){ 
		 //1. Instantiate an AlertDialog.Builder with its constructor
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 2. Chain together various setter methods to set the dialog characteristics
		 builder.setTitle("DELETE RECORDS");
		 // The id is shifted down by one for display, so tapping the cell with id 6 (row 5) asks
		 // about M5.
		 builder.setMessage("CONFIRM TO DELETE  M"+String.valueOf(menu_click_id-1) +" ?" );

		 builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
		 	public void onClick(DialogInterface dialog, int id) {
		 	   
		 		// With id 6 this clears menu[5][1] and sets marathon_list[4] to "none", keeping
		 		// the list and the table in step.
		 		sys.menu[menu_click_id-1][1]= "";
		 		sys.marathon_list[menu_click_id-2]="none";
		 		Save_marathon();
		 		// recreate() runs onCreate again, so the table is rebuilt from the arrays as
		 		// changed above.
		 		recreate();
		 	  }
		 });

		 builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
		 	public void onClick(DialogInterface dialog, int id) {
		 	   
		 	  }
		 });

		 builder.show();
 }
 
 public void Confirm_DeleteAll(){ 
	 //1. Instantiate an AlertDialog.Builder with its constructor
	 AlertDialog.Builder builder = new AlertDialog.Builder(this);

	// 2. Chain together various setter methods to set the dialog characteristics
	 builder.setTitle("DELETE ALL RECORDS");
	 builder.setMessage("CONFIRM TO DELETE ALL RECORDS ?");

	 builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	 	public void onClick(DialogInterface dialog, int id) {
	 	   
	 		// marathon_list index i pairs with menu row i+1, so the header row 0 is never touched.
	 		for(int i = 0; i < sys.Messier_num ; i++)
			{
	 			sys.marathon_list[i] = "none";
	 			sys.menu[i+1][1] = "";
			}
	 		
	 		Save_marathon();
	 		recreate();
	 	  }
	 });

	 builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	 	public void onClick(DialogInterface dialog, int id) {
	 	   
	 	  }
	 });

	 builder.show();
}
 
}
