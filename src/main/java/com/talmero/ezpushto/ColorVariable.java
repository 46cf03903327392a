/*
 * Holds the color strings the screens read, grouped by field prefix, and two static methods that
 * fill them in as a day or a night scheme. Every value is a "#RRGGBB" string, and CheckList passes
 * its cklist values to Color.parseColor. Each method assigns every field, so whichever ran last
 * fully sets the palette. The fields start out null, so one of the two methods has to run before
 * any screen reads a color. Because the fields are static, an instance such as CheckList's clr
 * reads the same values however many instances exist.
 */
package com.talmero.ezpushto;

public class ColorVariable{

	/**
	 * Every field is static, so one value is shared by the whole process, and assignments made
	 * through any instance land here.
	 */
	public static String GPS_Clr;
	public static String BT_Clr;
	public static String SetUp_BK;
	public static String SetUp_text; 
	public static String SetUp_alert;
	public static String SetUp_time;
	public static String SetUp_location;
	public static String SetUp_daynight;
	public static String SetUp_suntime;
	public static String Enc_BK;
	public static String Enc_Offset_BK;
	public static String Enc_Orientation;
	public static String Enc_Text;
	public static String Enc_Compass;
	public static String Enc_Output;
	public static String Enc_EncFrame;
	public static String Enc_Frame;
	public static String Enc_Heading;
	public static String Enc_Shadow1;
	public static String Enc_Shadow2;
	public static String align_undo;
	public static String align_offset;
	public static String align_BK;
	public static String align_text;
	public static String align_fov;
	public static String align_cons;
	public static String align_star;
	public static String align_starname;
	public static String align_lock;
	public static String mara_obj;
	public static String mara_check;
	public static String mara_BK;
	public static String mara_text;
	public static String mara_fov;
	public static String mara_cons;
	public static String mara_star;
	public static String mara_starname;
	/**
	 * cklist_BK paints each cell, cklist_text colors the cell text and cklist_Cell paints the
	 * table behind the cells in CheckList.
	 */
	public static String cklist_BK;
	public static String cklist_text;
	public static String cklist_Cell;
	public static String small_cell_BK;
	public static String small_text;
	public static String small_layout;
	public static String pec_edit;
	public static String pec_enable;
	public static String pec_BK;
	public static String pec_frame;
	public static String pec_mark1;
	public static String pec_mark2;
	public static String pec_center;
	public static String pec_text;
	public static String roaming_obj;
	public static String roaming_text;	
	public static String roaming_FOV;
	public static String roaming_ImgBK;
	public static String roaming_Herschel;
	public static String roaming_Tele;
	public static String roaming_cons;
	public static String roaming_StarName;
	public static String roaming_Star;
	public static String roaming_DStar;
	public static String roaming_Ngc;
	public static String roaming_Messier;
	public static String roaming_ObjName;
	public static String roaming_LockStar;
	public static String roaming_Solar;
	public static String roaming_Asteroid;
	public static String pushto_obj;
	public static String pushto_text;
	public static String pushto_offset;
	public static String pushto_BK;
	public static String pushto_target;
	public static String pushto_target1; 
	public static String pushto_target2; 
	public static String pushto_fov;
	public static String pushto_cons;
	public static String pushto_star;
	public static String pushto_starname; 
	public static String pushto_dir; 
	
/**
 * Sets the day palette. Because it writes every field, calling it after SetNightColorDisplay
 * replaces the whole night scheme.
 */
public static void SetDayColorDisplay(){
	
	// The instance only serves as a handle; each assignment below goes to the shared static field,
	// and cl is dropped when the method returns.
	ColorVariable cl = new ColorVariable();
	// Each value is a '#' followed by six hex digits, the form Color.parseColor reads as red,
	// green and blue.
	cl.BT_Clr = "#336195";
	cl.GPS_Clr = "#4B9363";
	cl.SetUp_BK = "#004D6B";
    cl.SetUp_text = "#FFFFFF"; 
    cl.SetUp_alert = "#4E779F";
    cl.SetUp_time = "#9DB9C9";
    cl.SetUp_location = "#66986B";
    cl.SetUp_daynight = "#B58680";
    cl.SetUp_suntime = "#CACD9C";
    cl.Enc_BK = "#003333";
    cl.Enc_Offset_BK = "#4B9363";
    cl.Enc_Orientation = "#336195";
    cl.Enc_Text = "#FFFFFF";
    cl.Enc_Compass = "#FF8000";
    cl.Enc_Output = "#FFFFFF";
    cl.Enc_EncFrame = "#C0C0C0";
    cl.Enc_Frame = "#3E80B3";
    cl.Enc_Heading = "#FF8000";
    cl.Enc_Shadow1 = "#A1A2A2";
    cl.Enc_Shadow2 = "#C6C6C6";
    cl.align_undo = "#4B9363";
    cl.align_offset = "#6CA95D";
	cl.align_BK = "#141414";
	cl.align_text = "#ffffff";
	cl.align_fov = "#555656";
	cl.align_cons = "#348A94";
	cl.align_star = "#C0C0C0";
	cl.align_starname = "#808080";
	cl.align_lock = "#62856E";
	// The roaming fields are assigned in a different order than they are declared; that order has
	// no effect, since each assignment is independent.
	cl.roaming_obj = "#4B9363";
	cl.roaming_text = "#ffffff";
	cl.roaming_LockStar = "#62856E";
	cl.roaming_Tele = "#555656";
	cl.roaming_ImgBK = "#141414";
	cl.roaming_FOV = "#ffffff";
	cl.roaming_StarName = "#808080";
	cl.roaming_Star = "#C0C0C0";
	cl.roaming_Herschel = "#CB5031";
	cl.roaming_DStar = "#2471B5";
	cl.roaming_Ngc = "#9A4343";
	cl.roaming_Solar = "#CCCC00";
	cl.roaming_cons = "#348A94";
	cl.roaming_Messier = "#529F1F";
	cl.roaming_ObjName = "#808080";
	cl.roaming_Asteroid = "#419595";
	cl.mara_check = "#4B9363";
	cl.mara_BK = "#141414";
	cl.mara_fov = "#555656";
	cl.mara_text = "#ffffff";
	cl.mara_cons = "#348A94";
	cl.mara_star = "#C0C0C0";
	cl.mara_starname = "#808080";
	cl.mara_obj = "#62856E";
	// cklist_BK and cklist_Cell are the same here, so the margins between check-list cells do not
	// stand out from the cells.
	cl.cklist_BK = "#000000";
	cl.cklist_text = "#404040";
	cl.cklist_Cell = "#000000";
	cl.small_cell_BK = "#000000";
	cl.small_text = "#404040";
	cl.small_layout = "#000000";
	cl.pec_edit = "#4B9363";
	cl.pec_enable = "#6CA95D";
	cl.pec_BK = "#003333";
	cl.pec_frame = "#3E80B3";
	cl.pec_mark1 = "#C0C0C0";
	cl.pec_mark2 = "#FF8000";
	cl.pec_center = "#3E80B3";
	cl.pec_text = "#FFFFFF";
	cl.pushto_obj = "#325E82";
	cl.pushto_offset = "#3C8148";
	cl.pushto_BK = "#141414";
	cl.pushto_target = "#FF7F50";
	// pushto_target1 gets the same value as pushto_target in this scheme and in the night scheme.
	cl.pushto_target1 = "#FF7F50";
	cl.pushto_target2 = "#00CC66";
	cl.pushto_fov = "#A0A0A0";
	cl.pushto_cons = "#348A94";
	cl.pushto_star = "#C0C0C0";
	cl.pushto_starname = "#808080";
	cl.pushto_dir = "#FF9933";
	cl.pushto_text = "#ffffff";
	
}

/**
 * Sets the night palette, assigning the same full set of fields as SetDayColorDisplay, so
 * switching schemes leaves no value from the previous one except those both schemes share.
 */
public static void SetNightColorDisplay(){
	
	// As in the day method, the assignments go to the static fields and the instance is discarded.
	ColorVariable cl = new ColorVariable();
	// Most fields get a value different from the day scheme, so each one a screen reads changes
	// when the scheme is switched.
	cl.BT_Clr = "#4D1212";
	cl.GPS_Clr = "#641717";
	cl.SetUp_BK = "#2E0505";
    cl.SetUp_text = "#706B6B"; 
    cl.SetUp_alert = "#765F5F";
    // SetUp_time, SetUp_location, SetUp_daynight and SetUp_suntime keep their day values in this
    // scheme, as do Enc_Frame, roaming_Tele and roaming_ObjName.
    cl.SetUp_time = "#9DB9C9";
    cl.SetUp_location = "#66986B";
    cl.SetUp_daynight = "#B58680";
    cl.SetUp_suntime = "#CACD9C";
    cl.Enc_BK = "#2E0505";
    cl.Enc_Offset_BK = "#641717";
    cl.Enc_Orientation = "#4D1212";
    cl.Enc_Text = "#706B6B";
    cl.Enc_Compass = "#9F3924";
    cl.Enc_Output = "#706B6B";
    cl.Enc_EncFrame = "#808080";
    cl.Enc_Frame = "#3E80B3";
    cl.Enc_Heading = "#9F3924";
    cl.Enc_Shadow1 = "#606060";
    cl.Enc_Shadow2 = "#404040";
    cl.align_undo = "#3A0A04";
    cl.align_offset = "#32110E";
	cl.align_BK = "#000000";
	cl.align_text = "#72231B";
	cl.align_fov = "#4B1616";
	cl.align_cons = "#084A5B";
	cl.align_star = "#808080";
	cl.align_starname = "#606060";
	cl.align_lock = "#8A1010";
	cl.roaming_obj = "#3A0A04";
	cl.roaming_text = "#72231B";
	cl.roaming_LockStar = "#8A1010";
	cl.roaming_Tele = "#555656";
	cl.roaming_ImgBK = "#000000";
	cl.roaming_FOV = "#404040";
	cl.roaming_StarName = "#606060";
	cl.roaming_Star = "#808080";
	cl.roaming_Herschel = "#803421";
	cl.roaming_DStar = "#17466F";
	cl.roaming_Ngc = "#522222";
	cl.roaming_Solar = "#8A8A2D";
	cl.roaming_cons = "#434449";
	cl.roaming_Messier = "#346116";
	cl.roaming_ObjName = "#808080";
	cl.roaming_Asteroid = "#306565";
	cl.mara_check = "#3A0A04";
	cl.mara_BK = "#000000";
	cl.mara_fov = "#404040";
	cl.mara_text = "#72231B";
	cl.mara_cons = "#084A5B";
	cl.mara_star = "#808080";
	cl.mara_starname = "#606060";
	cl.mara_obj = "#8A1010";
	// Against the day scheme, only cklist_text changes among the check-list colors; both
	// backgrounds stay the same.
	cl.cklist_BK = "#000000";
	cl.cklist_text = "#72231B";
	cl.cklist_Cell = "#000000";
	// The small_ group follows the cklist pattern: same backgrounds in both schemes, with only the
	// text color changed.
	cl.small_cell_BK = "#000000";
	cl.small_text = "#72231B";
	cl.small_layout = "#000000";
	cl.pec_edit = "#3A0A04";
	cl.pec_enable = "#32110E";
	cl.pec_BK = "#000000";
	cl.pec_frame = "#583E3D";
	cl.pec_mark1 = "#606060";
	cl.pec_mark2 = "#9A4843";
	cl.pec_center = "#583E3D";
	cl.pec_text = "#72231B";
	cl.pushto_obj = "#3A0A04";
	cl.pushto_offset = "#32110E";
	// pushto_BK, like the other background fields align_BK, mara_BK, pec_BK and roaming_ImgBK,
	// gets the same value in this scheme.
	cl.pushto_BK ="#000000";
	cl.pushto_target = "#703B17";
	cl.pushto_target1 = "#703B17";
	cl.pushto_target2 = "#7EA178";
	cl.pushto_fov = "#B73F3F";
	cl.pushto_cons = "#084A5B";
	cl.pushto_star = "#808080";
	cl.pushto_starname = "#808080";
	// pushto_dir shares its value with mara_obj, align_lock and roaming_LockStar in this scheme.
	cl.pushto_dir = "#8A1010";
	cl.pushto_text = "#72231B";
}

}
