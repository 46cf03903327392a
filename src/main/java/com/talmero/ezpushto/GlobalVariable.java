package com.talmero.ezpushto;

/**
 * All fields except Gtime are static, so every activity shares one copy; creating an instance only
 * gives that instance its own Gtime.
 */
public class GlobalVariable {
	//---text & parameter----------------------------------------------
	public static String coordinate;
	public static String offset_warning_msg;
	public static String lock_obj_name;
	public static String lock_obj_coord;
	public static String obj_coord;
	
	
	public static double FOV;           // the finder's FOV in degree
	public static double FOV0, FOV_H, FOVmin;
	
	public static double FOV2;          // The small LCD's size
	public static double FOV3,FOV4,FOV5,FOV6,FOV7,FOV8,FOV9; // FOV range marker
	public static int    range_H, range_W;

	public static double latitude=0, P2=0;
	
	
	public static int year=2000, mon=12, dd=1;

	//---device & information--------------------------------------
	public static String  Laptop_BTConnectedDeviceName="not connected";  // Store the name of the connected device
	public static double lock_az, lock_alt;

	public static double time_zone=0, local_time=0;
	public static double longitude=0, P1=0, utc=0;


	public static boolean day_night_display=false, daynight_runtime_change=false, one_touch_check=true, pitch_offset_check=false;
	public static boolean flicker=true, mixed_pitch_warning=false, fusion_mode=false, motion_detect=false, zoom_detect=false, bluetooth_check=false, turn_off_check=false,
	    gps_check=false;
	public static boolean  model_az=true, model_alt=true, coord_type=false, multistars_alignment=false, roaming=false;
	public static boolean  roaming_objects=false, asteroid_roaming=false,pushto=false,marathon=false,check_load_alignment=true;
	public static boolean beep=true;
	
	public static int    frame_rate=0;
	public static int    screen_height=1920;
	public static int    starview_H=1920;        // starview screen height
	public static int    DT=130, DT0=200, DT1=130, DT2=100;  // DT is the frame size in the bright mode; DT0 is the frame size in the dark mode;
	public static int    FOV64=64,FOV52=52;        // small LCD size

	public static double altitude, org_azimuth=0, org_altitude=0, pec_azimuth=0, pec_altitude=0,azimuth, azimuth_temp=0,
			altitude_temp=0;
	public static double obj_altitude, obj_azimuth;
	public static String obj_name="SUN";  
	public static String obj_item="0";
	public static double obj_RA=0, obj_DEC=0;  
	public static double current_ra=0,current_dec=0,headings=0, pitch=0, pitch0=0, pitch_zero=0;
	public static int    mixed_pitch_check_count=0;  // check compass zero drifty  
	public static double stellarium_ra, stellarium_dec;
	public static String send_RA,send_Dec,send_Reply;
	
	
	public static double zero_A=0, zero_H=0;      // zero_Azimuth， zero_H
	public static boolean calibration_status=false, object_lock=false;  //calibration_status control the enable of the calibration function, if calibration completed,
	                                                       //this function will closed.
	                                                       //object_lock control the calibration locking, after the locking function enabled, the current RA and 
	                                                       //DEC of telescope will not change until lock break.
	public static double lock_ra=0, lock_dec=0, calstar_ra=0, calstar_dec=0;
	public static int lock_x=0, lock_y=0, zero_offset_zone=0; 
	
	//-----JUD---------------------------------------------------------
	public static double JD, LAST; //planets
	public static double alpha=0, delta=0, Lambda=0, beta=0, LambdaS=0, Dis=1E20, A=0, H=0;
	/**
	 * Not static, so each new GlobalVariable gets its own six-element array rather than a shared
	 * one.
	 */
	public int[] Gtime = new int[6];
	public static double EN1, EN2, UT;
	
	public static String SS1="      ";
	
	//---posture calculate----------------------------------------------
	public static double [][] P = new double [3][3];
		
	
	// PC to phone parameter
	public static String[] InitialData=new String[10];
	/**
	 * Holds 52 entries, matching AlignData_num.
	 */
	public static String[] AlignData=new String[52];
	public static String tele_coord;
	/**
	 * The three align arrays hold 12 rows each, matching Align_star_num; raising that count
	 * without resizing them would index past the end.
	 */
	public static double[][] align_azimuth=new double[12][2];
	public static double[] align_altitude=new double[12];
	public static double[] align_altitude_index=new double[12];
	/**
	 * 361 rows cover indices 0 to 360 inclusive, the same range as pec.
	 */
	public static double[][] offset_table=new double[361][2];
	public static String[][] brightstars=new String[73][4];
	public static String[][] brightstars_mag=new String[73][4];
	public static String[] marathon_list=new String[110];
	
	//---current alignment data-------------------------------------------
	public static boolean    align_aztable=false, save_align_data=false, offset_warning=false;
	/**
	 * Must equal AlignData.length.
	 */
	public static int        AlignData_num=52;
	public static int        Align_star_num=12;
	public static int        zone_angle=30;
	public static int        align_num=0,deepsky_size=18;
	public static String[][] Orbit=new String[600][10];
	/**
	 * Asteroid holds 600 rows while asteroid_num starts at 200; any count above 600 would index
	 * past the end.
	 */
	public static String[][] Asteroid=new String[600][7];
	/**
	 * 110 rows, matching Messier_num and marathon_list; menu has one row more.
	 */
	public static String[][] MessierData=new String[110][5];
	public static String[][] NgcData=new String[7840][5];
	public static String[][] menu=new String[111][2];
	public static String[][] HerschelData=new String[400][2];
	public static boolean ngc_visible=false;
	public static int    asteroid_num=200;  // number of the asteroids
	public static int    Messier_num=110;   //number of the Messier
	public static boolean comets=true;
	public static boolean asteroid_list=false;
	public static boolean pec_activate=false, pec_show=false;
	/**
	 * Indices 0 to 360; pecdata holds one string more than this array.
	 */
	public static double[] pec=new double[361]; // PO data
	public static String[] pecdata=new String[362];
	public static double pec_zero=0;
	
	
	/**
	 * The send buffers have fixed lengths of 10, 9, 10 and 2 bytes; writing past them throws.
	 */
	public static byte[] send_data=new byte[10];
	public static byte[] send_data_ra=new byte[9];
	public static byte[] send_data_dec=new byte[10];
	public static byte[] send_data_reply=new byte[2];
	
}
