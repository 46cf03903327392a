/*
 * Holds sky-map tables and their counters as static fields, all allocated when the class is
 * loaded. Fixed-size String tables hold rows of text fields, and int index arrays and a double
 * table of 1600 rows sit beside counters that start at 0. No method here fills or reads them.
 */
package com.talmero.ezpushto;

public class SkymapVariable {
	
	/**
	 * Sizes lines1_index and lines2_index once, at class load; changing con_lines later does not
	 * resize them.
	 */
	public static int con_lines = 680;
	
	/**
	 * Has 703 rows, a size set apart from con_lines.
	 */
	public static String[][] constellation = new String[703][6];
	
	/**
	 * Row count matches DBStars_num, 72 rows of 9 fields.
	 */
	public static String[][] DBStars = new String[72][9];
	
	public static int[] lines1_index = new int[con_lines];
	public static int[] lines2_index = new int[con_lines];
	
	public static int DBStars_num = 72;
	
	public static int MessierData_num = 110;
	
	public static int NgcData_num = 7840;
	
	/**
	 * Each DS table is allocated in full at load, 259273 rows of 7 references in total across DS01
	 * to DS09, with each row its own array.
	 */
	public static String [][] DS01 = new String[1650][7];
	public static String [][] DS02 = new String[4000][7];
	public static String [][] DS03 = new String[11000][7];	
	public static String [][] DS04 = new String[25000][7];	
	public static String [][] DS05 = new String[30000][7];	
	public static String [][] DS06 = new String[30000][7];	
	public static String [][] DS07 = new String[50000][7];	
	public static String [][] DS08 = new String[50000][7];	
	public static String [][] DS09 = new String[57623][7];	
	
	public static int ds01_num = 0;
	public static int ds02_num = 0;
	public static int ds03_num = 0;
	public static int ds04_num = 0;
	public static int ds05_num = 0;
	public static int ds06_num = 0;
	public static int ds07_num = 0;
	public static int ds08_num = 0;
	public static int ds09_num = 0;
	
	/**
	 * These nine arrays, DSBK, dps_index and rec_index all have 1600 entries.
	 */
	public static int[] ds01_index = new int[1600];
	public static int[] ds02_index = new int[1600];
	public static int[] ds03_index = new int[1600];
	public static int[] ds04_index = new int[1600];
	public static int[] ds05_index = new int[1600];
	public static int[] ds06_index = new int[1600];
	public static int[] ds07_index = new int[1600];
	public static int[] ds08_index = new int[1600];
	public static int[] ds09_index = new int[1600];
	
	public static double [][] DSBK = new double[1600][3];
	
	public static int ds_num = 0;
	
	public static String [][] DPS = new String[8000][8];
	
	public static String [][] REC = new String[1000][8];
	
	public static int dps_num = 0;
	
	public static int[] dps_index = new int[1600];
	
	public static int eps_num = 0;
	
	public static int[] rec_index = new int[1600];
	
	public static int solar_num = 0;
	
	public static int ast_num = 0;
	
}
