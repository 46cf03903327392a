/*
 * Holds shared static drawing state: fixed-size tables (starmap, solarsystem, cons_map,
 * marathon_map) with their fill counters, plus the pixel sizes used for circles, text and offsets.
 * text_format_large and text_format_small each overwrite the same full set of size fields, so
 * whichever ran last decides every size. Until one of them runs, those int fields keep Java's
 * default of 0. reset_parameters clears the mode flags held in GlobalVariable, not anything stored
 * here.
 */
package com.talmero.ezpushto;

@SuppressWarnings("MismatchedReadAndWriteOfArray")
public class DrawData {
    public static String[][] starmap = new String[4000][7];
    public static String[][] solarsystem = new String[10][7];
    public static double[][] cons_map = new double[680][4];
    public static String[][] marathon_map = new String[110][3];
    public static int[] marathon_cklist = new int[110];
    public static int starmap_limit = 3998;
    public static int marathon_map_num = 0;
    public static double rx = 0;
    public static double ry = 0;
    public static int starmap_num = 0;
    public static int consmap_num = 0;


    //text and drawing parameters
    public static int target_circle;
    public static int lock_circle;
    public static int obj_circle;
    public static int text_size;
    public static int star_text_size;
    public static int starname_shift_x;
    public static int text_shift;
    public static int text_shift2;
    public static int text_shift3;
    public static int text_shift4;

    public static int enc_size;
    public static int enc_sp;

    public static int pec_sp;
    public static int pec_sp2;
    public static int pec_sp3;
    public static double star_catalog = 10;
    public static double starsize_max = 10;
    public static double mag_threshold = 4;

    public static void text_format_large()
    {
        starsize_max = 18;
        target_circle = 45;
        lock_circle = 60;
        obj_circle = 100;
        text_size = 50;
        // Sizes here scale from text_size: with 50, star_text_size is 36, text_shift 20,
        // text_shift2 72 and starname_shift_x 40.
        star_text_size = (int)(text_size*0.72);
        text_shift = (int)(text_size*0.4);
        text_shift2 = (int)(text_size*1.44);
        text_shift3 = (int)(text_size*0.36);
        text_shift4 = (int)(text_size*0.8);
        starname_shift_x = (int)(text_size*0.8);

        enc_size = (int)(text_size*1.5);
        enc_sp = (int)(text_size*0.6);

        pec_sp = (int)(text_size*2.4);
        pec_sp2 = (int)(text_size*0.48);
        pec_sp3 = (int)(text_size*0.3);
        // pec_text and pec_sp4 are declared below this method; Java lets a method body use static
        // fields declared later in the class.
        pec_text = (int)(text_size*1.32);
        pec_sp4 = (int)(text_size*0.2);

    }

    public static int pec_text;
    public static int pec_sp4;

    public static void text_format_small()
    {
        starsize_max = 10;
        target_circle = 30;
        lock_circle = 40;
        obj_circle = 65;
        text_size = 30;
        star_text_size = 24;
        text_shift = 10;
        text_shift2 = 40;
        // The int cast truncates: 30 times 0.36 is 10.8, so text_shift3 becomes 10.
        text_shift3 = (int)(text_size*0.36);
        text_shift4 = 20;
        starname_shift_x = (int)(text_size*1.0);

        enc_size = 44;
        enc_sp = 20;

        pec_sp = 80;
        pec_sp2 = 16;
        pec_sp3 = 10;
        pec_text = 44;
        pec_sp4 = (int)(text_size*0.2);
    }

    /**
     * Switches off the five mode flags in GlobalVariable and leaves sizes and tables untouched.
     */
    public static void reset_parameters()
    {
        GlobalVariable.calibration_status = false;
        GlobalVariable.multistars_alignment = false;
        GlobalVariable.roaming = false;
        GlobalVariable.pushto = false;
        GlobalVariable.marathon = false;
    }

}
