/*
 * Builds one frame of a gnomonic star chart for a telescope view. It turns the viewing direction
 * (azimuth, altitude, field of view) into a center RA/Dec, keeps the catalog stars, constellation
 * lines and optional roaming objects that lie near that center, and projects each onto screen
 * offsets. precession fills the shared matrix P, which CreateSkyMap applies to catalog unit
 * vectors before Horizontal_Transfer turns them into azimuth and altitude, so P must be filled
 * before a frame is built. Values pass through GlobalVariable fields, not parameters: a caller
 * sets gv.alpha and gv.delta (or gv.A and gv.H) and reads the results back from those fields.
 * data_display1 and data_display2 format the current position into gv.coordinate, which
 * CreateSkyMap copies into the fields for the center, the locked object and the alignment star.
 */
package com.talmero.ezpushto;

import java.text.DecimalFormat;

public class SkyMap {
	/**
	 * This is degrees to radians. pi and two_pi are π and 2π, used for the angle wraps.
	 */
	private static final double rad = 0.017453292519943;
	private static final double pi = 3.14159265358979;
	private static final double two_pi = 6.28318530717958;

	/**
	 * Instance formatters. The static methods below make local formatters with the same patterns
	 * and don't read these.
	 */
	DecimalFormat nf=new DecimalFormat("0");
	DecimalFormat nf1=new DecimalFormat("0.0");
	/**
	 * Fills GlobalVariable.P with the precession rotation from the J2000 epoch (JD 2451545.0) to
	 * gv.JD. T counts Julian centuries of 36525 days. Each of the three angles is a cubic in T in
	 * arcseconds, turned into radians by *rad/3600. Example: JD 2451545.0 gives T = 0, all three
	 * angles 0, and P the identity. T = 1 gives csi ≈ 2306.54″ ≈ 0.01118 rad.
	 */
	public static void precession(){
		GlobalVariable gv=new GlobalVariable();
		double T = (gv.JD - 2451545.0) / 36525.0;
	    double csi=2306.2181*T + 0.30188*T*T + 0.017998*Math.pow(T,3);
	    csi = csi*rad/3600;
	    double zeta=2306.2181*T + 1.09468*T*T + 0.018203*Math.pow(T,3);
	    zeta = zeta*rad/3600;
	    double theta=2004.3109*T - 0.42665*T*T - 0.041833*Math.pow(T,3);
	    theta = theta*rad/3600;
		
		// P is the product of rotations through csi, theta and zeta. Multiplying a J2000 unit
		// vector by P, rows into the vector, gives the vector at gv.JD, which is how CreateSkyMap
		// uses it.
		GlobalVariable.P[0][0] = Math.cos(csi)*Math.cos(theta)*Math.cos(zeta) - Math.sin(csi)*Math.sin(zeta);
	    GlobalVariable.P[0][1] = -Math.sin(csi)*Math.cos(theta)*Math.cos(zeta) - Math.cos(csi)*Math.sin(zeta);
	    GlobalVariable.P[0][2] = -Math.sin(theta)*Math.cos(zeta);
	    GlobalVariable.P[1][0] = Math.cos(csi)*Math.cos(theta)*Math.sin(zeta) + Math.sin(csi)*Math.cos(zeta);
	    GlobalVariable.P[1][1] = -Math.sin(csi)*Math.cos(theta)*Math.sin(zeta) + Math.cos(csi)*Math.cos(zeta);
	    GlobalVariable.P[1][2] = -Math.sin(theta)*Math.sin(zeta);
	    GlobalVariable.P[2][0] = Math.cos(csi)*Math.sin(theta);
	    GlobalVariable.P[2][1] = -Math.sin(csi)*Math.sin(theta);
	    GlobalVariable.P[2][2] = Math.cos(theta);
	}
	/**
	 * Converts gv.alpha and gv.delta (radians) to azimuth gv.A and altitude gv.H at latitude
	 * gv.P1, using the local sidereal time gv.LAST in degrees. It adds no refraction, and
	 * CreateSkyMap uses it only for solar-system rows (type "4").
	 */
	public static void Horizontal_Transfer_noAtmCorr(){
		GlobalVariable gv=new GlobalVariable();
        // LAST is in degrees and alpha already in radians. Example: LAST = 90 and alpha = π/4 give
        // HA = π/4.
        double  HA = gv.LAST*rad - gv.alpha ;                  // Hour Angle

        // Uses sin h = sin φ sin δ + cos φ cos δ cos HA. Math.asin keeps the altitude in [−π/2,
        // π/2].
        gv.H = Math.asin( Math.sin(gv.P1)*Math.sin(gv.delta) +  
		                    Math.cos(gv.P1)*Math.cos(gv.delta)*Math.cos(HA) );
              
        // y and x share the divisor cos H, so it changes neither their ratio nor their signs,
        // which are all that reach A.
        double y = Math.sin(HA)* Math.cos(gv.delta) / Math.cos(gv.H);
        double x = (Math.sin(gv.P1)*Math.cos(gv.delta)*Math.cos(HA) 
                           - Math.cos(gv.P1)*Math.sin(gv.delta)) / Math.cos(gv.H);
        // Math.atan of y/x spans only (−π/2, π/2), and the branch below moves it into [0, 2π) by
        // the signs of x and y. When x = 0, y/x is ±Infinity and atan returns ±π/2.
        gv.A = Math.atan( y / x );        //x和y同號，確定象限。

        // Example: x = −1, y = −1 gives atan(1) = π/4, then +π gives 5π/4. x = 1, y = −1 gives
        // −π/4 + 2π = 7π/4.
        if (x>=0) {
            if (y<0) gv.A = gv.A + two_pi; }
        else   
		    gv.A = gv.A + pi;        

        // 方位角加180度
        gv.A = (gv.A + pi) % two_pi;
	}
	/**
	 * Does the same conversion as Horizontal_Transfer_noAtmCorr, then raises gv.H by atmospheric
	 * refraction to give the apparent altitude. CreateSkyMap projects catalog entries,
	 * constellation lines, Messier marks and the calibration lock with this value.
	 */
	public static void Horizontal_Transfer(){      // Horizontal Transfer Equatorial
		GlobalVariable gv=new GlobalVariable();
        double  HA = gv.LAST*rad - gv.alpha ;               // Hour Angle

        gv.H = Math.asin( Math.sin(gv.P1)*Math.sin(gv.delta) +  
		                    Math.cos(gv.P1)*Math.cos(gv.delta)*Math.cos(HA) );
              
        double y = Math.sin(HA)* Math.cos(gv.delta) / Math.cos(gv.H);
        double x = (Math.sin(gv.P1)*Math.cos(gv.delta)*Math.cos(HA) 
                           - Math.cos(gv.P1)*Math.sin(gv.delta)) / Math.cos(gv.H);
        gv.A = Math.atan( y / x );        //x和y同號，確定象限。
		
		//大氣校正
        double R = 1.02 / Math.tan(gv.H+10.3*rad/(gv.H/rad + 5.11)) /60 *rad;
        // Only H changes. A was already fixed by x and y, so adding R before the quadrant step
        // leaves the azimuth as it was.
        gv.H = gv.H + R;
		
        if (x>=0) {
            if (y<0) gv.A = gv.A + two_pi; }
        else   
		    gv.A = gv.A + pi;        

        // 方位角加180度
        gv.A = (gv.A + pi) % two_pi;
	}
	/**
	 * Formats gv.alpha as hours and decimal minutes, and gv.delta as signed degrees and decimal
	 * arcminutes, into gv.coordinate. Example: alpha = 1.0 rad is 3.8197 h, shown as "RA: 3h
	 * 49.2m". delta = −0.5 rad is 28.648°, shown as " -28° 38.9'".
	 */
	public static void data_display1(){
		GlobalVariable gv=new GlobalVariable();
		DecimalFormat nf=new DecimalFormat("0");
		DecimalFormat nf1=new DecimalFormat("0.0");
		String data="";
		// alpha/15/rad turns radians into degrees and degrees into hours. floor gives the whole
		// hours, and the remainder times 60 gives the minutes.
		data="RA: "+nf.format(Math.floor(gv.alpha/15/rad))+
		       "h "+nf1.format((gv.alpha/15/rad-Math.floor(gv.alpha/15/rad))*60.0)
		       +"m ";
		double DEC=gv.delta;
		String sign;
		// The sign is printed on its own and the magnitude is formatted, so floor always works on
		// a non-negative value. Flooring −28.6 directly would give −29.
		if (DEC<0)
			sign=" -";
		else
			sign=" +";
		double Declination=Math.abs(DEC)/rad;
		double decl=Math.floor(Declination);
	    
		data=data+"  DEC: "+sign+ nf.format(decl >360.0 ? decl-Math.floor(decl/360.0)*360.0 : decl)+"° "+
		        nf1.format((Declination-decl)*60.0)+"' ";
		gv.coordinate=data;
	}
	/**
	 * Formats gv.A and gv.H (radians) into gv.coordinate. An azimuth of π or more is shown as
	 * minus (2π − A), so A = 3π/2 prints " -90.0°". The altitude prints its sign, then its
	 * magnitude.
	 */
	public static void data_display2(){
		GlobalVariable gv=new GlobalVariable();
		DecimalFormat nf=new DecimalFormat("0");
		DecimalFormat nf1=new DecimalFormat("0.0");
		String data="";
		if (gv.A<pi) {
	        data="Azimuth: "+ " +"+ nf1.format(Math.abs(gv.A)/rad)+"° "; 
	    }
	    else {
	        data="Azimuth: "+ " -"+ nf1.format(Math.abs(two_pi-gv.A)/rad)+"° "; 
	    }
		
		// H at exactly 0 takes the + branch.
		if (gv.H<0) {
	        data=data+"  Altitude: "+ " -"+ nf1.format(Math.abs(gv.H)/rad)+"° ";
	    }
	    else {
	        data=data+"  Altitude: "+ " +"+ nf1.format(Math.abs(gv.H)/rad)+"° ";
	    }
		
		gv.coordinate=data;
	}
	/**
	 * Builds one frame. It finds the view center and two edge directions, keeps and projects
	 * constellation lines into dd.cons_map and stars and objects into dd.starmap, then updates the
	 * lock, Messier-marathon and alignment fields. It reads gv.azimuth, gv.altitude, gv.FOV
	 * (width) and gv.FOV_H (height) in degrees. It overwrites gv.A, gv.H, gv.alpha and gv.delta
	 * for each object handled, so after it ends they hold per-object values, not the view.
	 */
	public static void CreateSkyMap(){
		GlobalVariable gv=new GlobalVariable();
		SkymapVariable sv=new SkymapVariable();
		DrawData dd=new DrawData();
		double[][] rotationM = new double[3][3];//旋轉矩陣
		double[] delta_V =new double[3];//向量緩衝器
		double[] rotation_V = new double[3];//旋轉後向量
		// Buffer sizes: bkinlist matches the 1600 sky regions scanned below, consinlist holds up
		// to 680 line indices, and starinlist up to 8000. Every append to starinlist is guarded,
		// so it never gets past 7998 entries.
		int[] bkinlist=new int [1600];//緩衝器(邊框內天區#)
		int[] consinlist=new int [680];//緩衝器(邊框內星座線#)
		int[] starinlist=new int [8000];	//緩衝器(入框判讀內)
		double[] offset_V = new double[3];//天區與中心之差向量
		double[] edge1 = new double[3];//邊框向量1與中心之差
		double[] edge2 = new double[3];//邊框向量2與中心之差
		double[] bd1 = new double[3];//方向向量1
		double[] bd2 = new double[3];//方向向量2
        double bd_check1=0;
		double bd_check2=0;
	    double dtemp,x=0,y=0,z=0 ;
	    double cx,cy,cz;		
	    double FOV,edge1_len,edge2_len;
	    double HA;
	    int count=0; // consinlist[]內資料數
		int ds_count =0;//starinlist[]內資料數
		int bk_count=0;//bkinlist[]內資料數
		// Holds the best center dot product seen so far. Because it starts at 0, a lock candidate
		// must lie within 90° of the center.
		double max_dis=0;
		double limit_mag=0,minglist=0;
		double ra=0,dec=0;
		int temp_num=0;
		String name="";
		String name_info="";
		String type="0";

	    //LAST 轉成 rad
        HA = gv.LAST*rad;
        
        // 右邊界點
        gv.A = (gv.azimuth+gv.FOV*0.5)*rad ;
        gv.H = gv.altitude*rad ;

        //delta =(+/-)dec; alpha =ra
        gv.delta = Math.asin( Math.sin(gv.P1)*Math.sin(gv.H) -  
	                Math.cos(gv.P1)*Math.cos(gv.H)*Math.cos(gv.A+Math.PI));
        y= ( Math.cos(gv.H)*Math.sin(gv.A+Math.PI) ) / Math.cos(gv.delta);
        x = (Math.sin(gv.H)*Math.cos(gv.P1) + Math.cos(gv.H)*
                   Math.sin(gv.P1)*Math.cos(gv.A+Math.PI))/ Math.cos(gv.delta);
        // After the quadrant fix, this angle is the hour angle in [0, 2π).
        gv.alpha = Math.atan(y / x);
		if(x >= 0){
			if(y >= 0)
			    gv.alpha = gv.alpha;
			else
			    gv.alpha = gv.alpha + 2*Math.PI;
		}
		else
			gv.alpha = gv.alpha + Math.PI;

		// RA = LAST − hour angle, lifted by 2π when negative. Example: LAST = 1.0 rad and hour
		// angle 1.5 rad give −0.5, which becomes 5.783 rad.
		gv.alpha = HA - gv.alpha;	
	    if (gv.alpha < 0)
	        gv.alpha = gv.alpha + 2*Math.PI;
		// The unit vector (cos α cos δ, sin α cos δ, sin δ) is the form of every vector dotted
		// with the center below.
		bd1[0]=Math.cos(gv.alpha)*Math.cos(gv.delta) ; //邊框向量1 = bd1
	    bd1[1]=Math.sin(gv.alpha)*Math.cos(gv.delta) ;
	    bd1[2]=Math.sin(gv.delta) ;

        gv.A = gv.azimuth*rad ;
        // The upper edge keeps the center azimuth and raises the altitude by half of FOV_H, giving
        // bd2. Neither edge point has refraction removed, unlike the center.
        gv.H = (gv.altitude+gv.FOV_H*0.5)*rad ;    // Upper circle 
        gv.delta = Math.asin( Math.sin(gv.P1)*Math.sin(gv.H) -  
	                Math.cos(gv.P1)*Math.cos(gv.H)*Math.cos(gv.A+Math.PI));
        y= ( Math.cos(gv.H)*Math.sin(gv.A+Math.PI) ) / Math.cos(gv.delta);
        x = (Math.sin(gv.H)*Math.cos(gv.P1) + Math.cos(gv.H)*
                   Math.sin(gv.P1)*Math.cos(gv.A+Math.PI))/ Math.cos(gv.delta);
        gv.alpha = Math.atan(y / x);
		if(x >= 0){
			if(y >= 0)
			    gv.alpha = gv.alpha;
			else
			    gv.alpha = gv.alpha + 2*Math.PI;
		}
		else
			gv.alpha = gv.alpha + Math.PI;

		gv.alpha = HA - gv.alpha;	
	    if (gv.alpha < 0)
	        gv.alpha = gv.alpha + 2*Math.PI;
		bd2[0]=Math.cos(gv.alpha)*Math.cos(gv.delta) ; //邊框向量2 = bd2
	    bd2[1]=Math.sin(gv.alpha)*Math.cos(gv.delta) ;
	    bd2[2]=Math.sin(gv.delta) ;

        // 中心點
        gv.A = gv.azimuth*rad ;
        gv.H = gv.altitude*rad ; 
		// 去除大氣折射
        double R = 1.02 / Math.tan(gv.H+10.3*rad/(gv.H/rad + 5.11)) /60 *rad;
        double trueH = gv.H-R; 		
        gv.delta = Math.asin( Math.sin(gv.P1)*Math.sin(trueH) -  
	                Math.cos(gv.P1)*Math.cos(trueH)*Math.cos(gv.A+Math.PI));
        y= ( Math.cos(trueH)*Math.sin(gv.A+Math.PI) ) / Math.cos(gv.delta);
        x = (Math.sin(trueH)*Math.cos(gv.P1) + Math.cos(trueH)*
                   Math.sin(gv.P1)*Math.cos(gv.A+Math.PI))/ Math.cos(gv.delta);
        gv.alpha = Math.atan(y / x);
		if(x >= 0){
			if(y >= 0)
			    gv.alpha = gv.alpha;
			else
			    gv.alpha = gv.alpha + 2*Math.PI;
		}
		else
			gv.alpha = gv.alpha + Math.PI;

		// This last alpha/delta pair is the view center that the display, cx/cy/cz and
		// current_ra/current_dec all use.
		gv.alpha = HA - gv.alpha;	
	    if (gv.alpha < 0)
	        gv.alpha = gv.alpha + 2*Math.PI;

		/* 顯示座標 */
		if (gv.coord_type==true)
            data_display1();
		else
			data_display2();

        // The text is copied out because later display calls overwrite gv.coordinate.
        gv.tele_coord=gv.coordinate;
           
		// The dot product of this center vector with another unit vector is the cosine of the
		// angle between them. Each cone test below compares that value with a cosine threshold.
		cx=Math.cos(gv.alpha)*Math.cos(gv.delta) ; //中心向量
	    cy=Math.sin(gv.alpha)*Math.cos(gv.delta) ;
	    cz=Math.sin(gv.delta) ;

		// These are chords from the center to the two edge points. Their lengths bound the
		// sky-region box test.
		edge1[0]=bd1[0]-cx;
		edge1[1]=bd1[1]-cy;
		edge1[2]=bd1[2]-cz;
		edge1_len=Math.sqrt(edge1[0]*edge1[0]+edge1[1]*edge1[1]+edge1[2]*edge1[2]);
		edge2[0]=bd2[0]-cx;
		edge2[1]=bd2[1]-cy;
		edge2[2]=bd2[2]-cz;
		edge2_len=Math.sqrt(edge2[0]*edge2[0]+edge2[1]*edge2[1]+edge2[2]*edge2[2]);

		// Saved here because the per-object steps below overwrite gv.alpha and gv.delta.
		gv.current_ra=gv.alpha;
		gv.current_dec=gv.delta;		

		// The culling cone's half-angle comes from the field height: 0.72·FOV_H by default,
		// 1.25·FOV_H when FOV < 6, and FOV_H when 6 ≤ FOV < 12. Example: FOV = 60 and FOV_H = 40
		// give 28.8°, so bd_check1 = cos 28.8° ≈ 0.876 and bd_check2 = cos 43.2° ≈ 0.729.
		FOV = gv.FOV_H*0.72*rad;
		if (gv.FOV<6)
		FOV = gv.FOV_H*1.25*rad;
		else if(gv.FOV<12)
		FOV = gv.FOV_H*rad;
		bd_check1 = Math.cos(FOV);  // 視角大小
		bd_check2 = Math.cos(gv.FOV*0.72*rad);  // 星座線範圍

		// 投影用旋轉矩陣
		rotationM[0][0]=Math.cos(gv.H)*Math.cos(gv.A);
		rotationM[0][1]=Math.cos(gv.H)*Math.sin(gv.A);
		rotationM[0][2]=Math.sin(gv.H);
		rotationM[1][0]=Math.sin(gv.A)*-1.0;
		rotationM[1][1]=Math.cos(gv.A);
		rotationM[1][2]=0.0;
		rotationM[2][0]=Math.sin(gv.H)*-1.0*Math.cos(gv.A);
		rotationM[2][1]=Math.sin(gv.H)*-1.0*Math.sin(gv.A);
		rotationM[2][2]=Math.cos(gv.H);

        /* 判斷星座連邊是否顯示於星空圖內*/ 
		// 索引由1起算
		for(int k=0; k < sv.con_lines; k++){
			x= Double.parseDouble(sv.constellation[sv.lines1_index[k]-1][2]) ;
			y= Double.parseDouble(sv.constellation[sv.lines1_index[k]-1][3]) ;
		    z= Double.parseDouble(sv.constellation[sv.lines1_index[k]-1][4]) ;
            if ((cx*x+cy*y+cz*z)>bd_check2){
			    consinlist[count]=k;
				count++;	
			}
		    else{
			    x = Double.parseDouble(sv.constellation[sv.lines2_index[k]-1][2]) ;
			    y  = Double.parseDouble(sv.constellation[sv.lines2_index[k]-1][3]) ;
		        z = Double.parseDouble(sv.constellation[sv.lines2_index[k]-1][4]) ;
                if ((cx*x+cy*y+cz*z)>bd_check2){
			        consinlist[count]=k;
				    count++;	
				}
			}
		}
		
  		// Both endpoints of each kept line take the same path: precess by P, recover RA/Dec, use
  		// Horizontal_Transfer for apparent azimuth and altitude, rotate by rotationM, then divide
  		// the sideways and upward parts by depth and scale by rx and ry. Endpoint 1 fills cons_map
  		// columns 0 and 1, endpoint 2 columns 2 and 3.
  		dd.consmap_num=0;
		for(int j=0; j < count; j++){
		    x = Double.parseDouble(sv.constellation[sv.lines1_index[consinlist[j]]-1][2]) ;
            y = Double.parseDouble(sv.constellation[sv.lines1_index[consinlist[j]]-1][3]) ;
		    z = Double.parseDouble(sv.constellation[sv.lines1_index[consinlist[j]]-1][4]) ;

	        rotation_V[0] = gv.P[0][0]*x + gv.P[0][1]*y + gv.P[0][2]*z;
            rotation_V[1] = gv.P[1][0]*x + gv.P[1][1]*y + gv.P[1][2]*z;
			rotation_V[2] = gv.P[2][0]*x + gv.P[2][1]*y + gv.P[2][2]*z;
    		// Change to Horizontal Coordinate
	        gv.delta = Math.asin(rotation_V[2]);
	        y=rotation_V[1]/Math.cos(gv.delta) ;
            x=rotation_V[0]/Math.cos(gv.delta) ;
		    
	        gv.alpha = Math.atan( y / x );        //x和y同號，確定象限。
		    if (x>=0) {
	            if (y>=0) gv.alpha = gv.alpha;
	            else gv.alpha = gv.alpha + 2*Math.PI; }
			else {  
		        gv.alpha = gv.alpha + Math.PI;  }               

			// Reads the gv.alpha and gv.delta just set and writes gv.A and gv.H for the next
			// lines, so the order of these steps matters.
			Horizontal_Transfer();

	        delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
	        delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
	        delta_V[2] = Math.sin(gv.H);
				
			x = rotationM[0][0] * delta_V[0] 
			   + rotationM[0][1] * delta_V[1] 
			   + rotationM[0][2] * delta_V[2];
			y = rotationM[1][0] * delta_V[0] 
			   + rotationM[1][1] * delta_V[1] 
			   + rotationM[1][2] * delta_V[2];
			z = rotationM[2][0] * delta_V[0] 
			   + rotationM[2][1] * delta_V[1] 
			   + rotationM[2][2] * delta_V[2];

		    // Gnomonic projection: each offset divided by depth is the tangent of the angle off
		    // the view axis. Example: with the view at altitude 0, a point at altitude 0 and 10°
		    // more azimuth gives y/x = tan 10° ≈ 0.176, times rx.
		    dd.cons_map[dd.consmap_num][0]=(y/x)*dd.rx ;
		    dd.cons_map[dd.consmap_num][1]=(z/x)*dd.ry ;
			
            x = Double.parseDouble(sv.constellation[sv.lines2_index[consinlist[j]]-1][2]) ;
            y = Double.parseDouble(sv.constellation[sv.lines2_index[consinlist[j]]-1][3]) ;
		    z = Double.parseDouble(sv.constellation[sv.lines2_index[consinlist[j]]-1][4]) ;
	        rotation_V[0] = gv.P[0][0]*x + gv.P[0][1]*y + gv.P[0][2]*z;
            rotation_V[1] = gv.P[1][0]*x + gv.P[1][1]*y + gv.P[1][2]*z;
			rotation_V[2] = gv.P[2][0]*x + gv.P[2][1]*y + gv.P[2][2]*z;

			// Change to Horizontal Coordinate
	        gv.delta = Math.asin(rotation_V[2]);
	        y=rotation_V[1]/Math.cos(gv.delta) ;
            x=rotation_V[0]/Math.cos(gv.delta) ;
		    
	        gv.alpha = Math.atan(y / x );        //x和y同號，確定象限。
		    if (x>=0) {
	            if (y>=0) gv.alpha = gv.alpha;
	            else gv.alpha = gv.alpha + 2*Math.PI; }
	        else   
		         gv.alpha = gv.alpha + Math.PI;                
            Horizontal_Transfer();

			delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
	        delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
	        delta_V[2] = Math.sin(gv.H);

			x = rotationM[0][0] * delta_V[0] 
			   + rotationM[0][1] * delta_V[1] 
			   + rotationM[0][2] * delta_V[2];
			y = rotationM[1][0] * delta_V[0] 
			   + rotationM[1][1] * delta_V[1] 
			   + rotationM[1][2] * delta_V[2];
			z = rotationM[2][0] * delta_V[0] 
			   + rotationM[2][1] * delta_V[1] 
			   + rotationM[2][2] * delta_V[2];

		 dd.cons_map[dd.consmap_num][2]=(y/x)*dd.rx ;
		 dd.cons_map[dd.consmap_num][3]=(z/x)*dd.ry ;
		 		 
		dd.consmap_num++;
		}

		// 篩選視場邊框內的天區
		for(int k=0;k<1600;k++){
			x = sv.DSBK[k][0];
			y = sv.DSBK[k][1];
			z = sv.DSBK[k][2];
			offset_V[0]=x-cx;
			offset_V[1]=y-cy;
			offset_V[2]=z-cz;
			double proj1=offset_V[0]*edge1[0]+offset_V[1]*edge1[1]+offset_V[2]*edge1[2];
			double proj2=offset_V[0]*edge2[0]+offset_V[1]*edge2[1]+offset_V[2]*edge2[2];
			if(((Math.abs(proj1)<edge1_len) & (Math.abs(proj2)<edge2_len))
			        && (cx*x+cy*y+cz*z)>bd_check1){
				bkinlist[bk_count]=k;
				bk_count++;
			}
		}

		// 各天區內的星體由 dsNN_index 劃分範圍
		// A full buffer (7998 entries) takes no more, whatever region or table follows.
		for(int j=0;j<bk_count;j++){
			int bk=bkinlist[j];
			int start,end;
			if (bk>0){
				start=sv.ds01_index[bk-1];
				end=sv.ds01_index[bk];
			}
			else{
				end=sv.ds01_index[0];
				start=0;
			}
		    for(int i=start;i<end;i++){
		        x= Double.parseDouble(sv.DS01[i][2]) ;
	            y = Double.parseDouble(sv.DS01[i][3]) ;
			    z = Double.parseDouble(sv.DS01[i][4]) ;
				if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
				    starinlist[ds_count]=i;
					ds_count++;	
				}
				if (ds_count==7998)
				    break;		
			}
		}
		// This count, and every later dsNN_num, dps_num, eps_num, ds_num, solar_num and ast_num,
		// records ds_count after its table. They split starinlist into consecutive ranges that the
		// dispatch loop tests in the same order. Example: 120 DS01 hits and 300 DS02 hits give
		// ds01_num = 120 and ds02_num = 420.
		sv.ds01_num=ds_count;

	    // DS02 to DS09 are scanned only while gv.FOV is under FOV2 to FOV9, so narrower views take
	    // more tables. A skipped table still sets its count to the current ds_count, which gives
	    // it an empty range.
	    if (gv.FOV<gv.FOV2)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds02_index[bk-1];
					end=sv.ds02_index[bk];
				}
				else{
					end=sv.ds02_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS02[i][2]) ;
                    y = Double.parseDouble(sv.DS02[i][3]) ;
		            z = Double.parseDouble(sv.DS02[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			            break;
				}
			}
        }
		sv.ds02_num=ds_count;

        if (gv.FOV<gv.FOV3)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds03_index[bk-1];
					end=sv.ds03_index[bk];
				}
				else{
					end=sv.ds03_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS03[i][2]) ;  
                    y = Double.parseDouble(sv.DS03[i][3]) ;
		            z = Double.parseDouble(sv.DS03[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds03_num=ds_count;

        if (gv.FOV<gv.FOV4)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds04_index[bk-1];
					end=sv.ds04_index[bk];
				}
				else{
					end=sv.ds04_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS04[i][2]) ;  
                    y = Double.parseDouble(sv.DS04[i][3]) ;
		            z = Double.parseDouble(sv.DS04[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds04_num=ds_count;

        if (gv.FOV<gv.FOV5)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds05_index[bk-1];
					end=sv.ds05_index[bk];
				}
				else{
					end=sv.ds05_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS05[i][2]) ;  
                    y = Double.parseDouble(sv.DS05[i][3]) ;
		            z = Double.parseDouble(sv.DS05[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds05_num=ds_count;

        if (gv.FOV<gv.FOV6)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds06_index[bk-1];
					end=sv.ds06_index[bk];
				}
				else{
					end=sv.ds06_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS06[i][2]) ;  
                    y = Double.parseDouble(sv.DS06[i][3]) ;
		            z = Double.parseDouble(sv.DS06[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds06_num=ds_count;

        if (gv.FOV<gv.FOV7)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds07_index[bk-1];
					end=sv.ds07_index[bk];
				}
				else{
					end=sv.ds07_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS07[i][2]) ;  
                    y = Double.parseDouble(sv.DS07[i][3]) ;
		            z = Double.parseDouble(sv.DS07[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds07_num=ds_count;

        if (gv.FOV<gv.FOV8)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds08_index[bk-1];
					end=sv.ds08_index[bk];
				}
				else{
					end=sv.ds08_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS08[i][2]) ;  
                    y = Double.parseDouble(sv.DS08[i][3]) ;
		            z = Double.parseDouble(sv.DS08[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds08_num=ds_count;

        if (gv.FOV<gv.FOV9)
        {
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.ds09_index[bk-1];
					end=sv.ds09_index[bk];
				}
				else{
					end=sv.ds09_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
					x= Double.parseDouble(sv.DS09[i][2]) ;  
                    y = Double.parseDouble(sv.DS09[i][3]) ;
		            z = Double.parseDouble(sv.DS09[i][4]) ;
					if((cx*x+cy*y+cz*z)>bd_check1 && ds_count<7998){
			            starinlist[ds_count]=i;
					    ds_count++;					
			        }
					if (ds_count==7998)
			             break;
				}
			}
        }
		sv.ds09_num=ds_count;
		
		// Roaming objects come after the star tables in this order: DPS regions (only with
		// ngc_visible and FOV < 15), REC regions, every DBStars row, the 10 solar-system rows,
		// then asteroids (when asteroid_roaming). The last three ignore sky regions and test only
		// the cone.
		if (gv.roaming_objects==true){
		  if(gv.ngc_visible==true && gv.FOV<15) {
                for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.dps_index[bk-1];
					end=sv.dps_index[bk];
				}
				else{
					end=sv.dps_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
			    x= Double.parseDouble(sv.DPS[i][2]) ;  
                y = Double.parseDouble(sv.DPS[i][3]) ;
		        z = Double.parseDouble(sv.DPS[i][4]) ;
		        if((cx*x+cy*y+cz*z)> bd_check1 && ds_count<7998){
			        starinlist[ds_count]=i;
			        ds_count++;					
				}
				}
                // In this loop the full-buffer check comes after the inner loop, so it ends the
                // region loop once a region fills the buffer.
                if (ds_count==7998)
			        break; 
                }
		  }
		    sv.dps_num=ds_count;
			for(int j=0;j<bk_count;j++){
				int bk=bkinlist[j];
				int start,end;
				if (bk>0){
					start=sv.rec_index[bk-1];
					end=sv.rec_index[bk];
				}
				else{
					end=sv.rec_index[0];
					start=0;
				}
				for(int i=start;i<end;i++){
			    x= Double.parseDouble(sv.REC[i][2]) ;  
                y = Double.parseDouble(sv.REC[i][3]) ;
		        z = Double.parseDouble(sv.REC[i][4]) ;
		        if((cx*x+cy*y+cz*z)> bd_check1 && ds_count<7998){
			        starinlist[ds_count]=i;
			        ds_count++;					
				}
				}
                if (ds_count==7998)
			        break; 
                }
                
		    sv.eps_num=ds_count;

		    // DBStars rows keep the name in column 0, RA and Dec in columns 1 and 2, and the
		    // vector in columns 3 to 5, one column later than the star tables.
		    for(int j=0;j<sv.DBStars_num;j++){
			    x= Double.parseDouble(sv.DBStars[j][3]) ;  
                y = Double.parseDouble(sv.DBStars[j][4]) ;
		        z = Double.parseDouble(sv.DBStars[j][5]) ;
		        if((cx*x+cy*y+cz*z)> bd_check1 && ds_count<7998){
			        starinlist[ds_count]=j;
			        ds_count++;					
				}
                if (ds_count>7998)
			        break; 
                }
		      sv.ds_num=ds_count;

		    for(int j=0;j<10;j++){
			    x= Double.parseDouble(dd.solarsystem[j][3]) ;  
                y = Double.parseDouble(dd.solarsystem[j][4]) ;
		        z = Double.parseDouble(dd.solarsystem[j][5]) ;
		        if((cx*x+cy*y+cz*z)> bd_check1 && ds_count<7998){
			        starinlist[ds_count]=j;
			        ds_count++;					
				}
                if (ds_count>7998)
			        break; 
                }
		      sv.solar_num=ds_count;
		      if(gv.asteroid_roaming==true){
			    for(int j=0;j<gv.asteroid_num;j++){
				  x= Double.parseDouble(gv.Asteroid[j][3]) ;  
                  y = Double.parseDouble(gv.Asteroid[j][4]) ;
		          z = Double.parseDouble(gv.Asteroid[j][5]) ;
		          if((cx*x+cy*y+cz*z)> bd_check1 && ds_count<7998){
			         starinlist[ds_count]=j;
			         ds_count++;					
				  }
                  if (ds_count>7998)
			        break; 
                }
			    sv.ast_num=ds_count;
		  }

		}

        // Each position i in starinlist is matched to its table by the first cumulative count it
        // falls below, and that row is read. Only star-table rows set limit_mag (column 5) and get
        // type "0". Only the roaming branches set name_info.
        dd.starmap_num=0;
		for(int i=0; i < ds_count; i++){
            if (i<sv.ds01_num){
			   ra = Double.parseDouble(sv.DS01[starinlist[i]][0]);      // Right ascension (rad)
	           dec = Double.parseDouble(sv.DS01[starinlist[i]][1]);
	           type="0";
		       x = Double.parseDouble(sv.DS01[starinlist[i]][2]);
		       y = Double.parseDouble(sv.DS01[starinlist[i]][3]);
               z = Double.parseDouble(sv.DS01[starinlist[i]][4]);
		       limit_mag = Double.parseDouble(sv.DS01[starinlist[i]][5]);
			   name=sv.DS01[starinlist[i]][6];
			}
		    else if(i<sv.ds02_num){
                ra = Double.parseDouble(sv.DS02[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS02[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS02[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS02[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS02[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS02[starinlist[i]][5]);
			name=sv.DS02[starinlist[i]][6];
			}
		    else if(i<sv.ds03_num){
                ra = Double.parseDouble(sv.DS03[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS03[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS03[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS03[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS03[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS03[starinlist[i]][5]);
			name=sv.DS03[starinlist[i]][6];
			}
			else if(i<sv.ds04_num){
                ra = Double.parseDouble(sv.DS04[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS04[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS04[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS04[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS04[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS04[starinlist[i]][5]);
			name=sv.DS04[starinlist[i]][6];
			}
			else if(i<sv.ds05_num){
                ra = Double.parseDouble(sv.DS05[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS05[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS05[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS05[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS05[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS05[starinlist[i]][5]);
			name=sv.DS05[starinlist[i]][6];
			}
			else if(i<sv.ds06_num){
                ra = Double.parseDouble(sv.DS06[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS06[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS06[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS06[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS06[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS06[starinlist[i]][5]);
			name=sv.DS06[starinlist[i]][6];
			}
			else if(i<sv.ds07_num){
                ra = Double.parseDouble(sv.DS07[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS07[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS07[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS07[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS07[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS07[starinlist[i]][5]);
			name=sv.DS07[starinlist[i]][6];
			}
			else if(i<sv.ds08_num){
                ra = Double.parseDouble(sv.DS08[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS08[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS08[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS08[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS08[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS08[starinlist[i]][5]);
			name=sv.DS08[starinlist[i]][6];
			}
			else if(i<sv.ds09_num){
                ra = Double.parseDouble(sv.DS09[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DS09[starinlist[i]][1]);
				type="0";
                x = Double.parseDouble(sv.DS09[starinlist[i]][2]);
                y = Double.parseDouble(sv.DS09[starinlist[i]][3]);
                z = Double.parseDouble(sv.DS09[starinlist[i]][4]);
		        limit_mag = Double.parseDouble(sv.DS09[starinlist[i]][5]);
			name=sv.DS09[starinlist[i]][6];
			}
		    else if (gv.roaming_objects==true ){

		    if(i<sv.dps_num ){
                ra = Double.parseDouble(sv.DPS[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DPS[starinlist[i]][1]);
                x = Double.parseDouble(sv.DPS[starinlist[i]][2]);
                y = Double.parseDouble(sv.DPS[starinlist[i]][3]);
                z = Double.parseDouble(sv.DPS[starinlist[i]][4]);
				name=sv.DPS[starinlist[i]][6];
				name_info=name+"   Type: "+sv.DPS[starinlist[i]][7];
				type="3";
			}
		    else if (i<sv.eps_num){
                ra = Double.parseDouble(sv.REC[starinlist[i]][0]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.REC[starinlist[i]][1]);
                x = Double.parseDouble(sv.REC[starinlist[i]][2]);
                y = Double.parseDouble(sv.REC[starinlist[i]][3]);
                z = Double.parseDouble(sv.REC[starinlist[i]][4]);
				name=sv.REC[starinlist[i]][6];
				// REC names starting with "M" get type "5" and others "1". substring(0,1) needs a
				// non-empty name.
				if (name.substring(0,1).equals("M"))
					type="5";
				else
					type="1";
				name_info=name+"  mag: "+sv.REC[starinlist[i]][5]+" "
				    +sv.REC[starinlist[i]][7];
		    }
	        else if (i<sv.ds_num){
                ra = Double.parseDouble(sv.DBStars[starinlist[i]][1]);      // Right ascension (rad)
		        dec = Double.parseDouble(sv.DBStars[starinlist[i]][2]);
		        x = Double.parseDouble(sv.DBStars[starinlist[i]][3]);
                y = Double.parseDouble(sv.DBStars[starinlist[i]][4]);
                z = Double.parseDouble(sv.DBStars[starinlist[i]][5]);
				name=sv.DBStars[starinlist[i]][0];
				name_info=name+"  mag: "+sv.DBStars[starinlist[i]][6]+"/"+
                    sv.DBStars[starinlist[i]][7]+" "+sv.DBStars[starinlist[i]][8];
				type="2";
		    }
		    else if (i<sv.solar_num){					
					ra = Double.parseDouble(dd.solarsystem[starinlist[i]][1]);
		            dec = Double.parseDouble(dd.solarsystem[starinlist[i]][2]);
					x = Double.parseDouble(dd.solarsystem[starinlist[i]][3]);
                    y = Double.parseDouble(dd.solarsystem[starinlist[i]][4]);
                    z = Double.parseDouble(dd.solarsystem[starinlist[i]][5]);
					// Solar-system rows also set gv.Dis from column 6.
					gv.Dis=Double.parseDouble(dd.solarsystem[starinlist[i]][6]);
					name=dd.solarsystem[starinlist[i]][0];
					type="4";
					name_info=name;          
		    } 
		    else {
			    ra = Double.parseDouble(gv.Asteroid[starinlist[i]][1]);
			    dec = Double.parseDouble(gv.Asteroid[starinlist[i]][2]);
				x = Double.parseDouble(gv.Asteroid[starinlist[i]][3]);
                y = Double.parseDouble(gv.Asteroid[starinlist[i]][4]);
                z = Double.parseDouble(gv.Asteroid[starinlist[i]][5]);
                    name=gv.Asteroid[starinlist[i]][0];
			        name_info=name+"   mag: "+gv.Asteroid[starinlist[i]][6];
		            type="6";
		    }              
		    } // end roaming_objects
			
            // The cosine of the entry's angle from the center, taken from its catalog vector
            // before precession.
            dtemp=(cx*x+cy*y+cz*z);
			if (gv.ngc_visible)
			temp_num=0;
			else
			temp_num=sv.ds09_num;

			// Only entries from temp_num on can become the lock candidate. With ngc_visible off, that
			// leaves out the ds01 to ds09 stars.
			if(i>=temp_num)
			   minglist=dtemp;
			
		    // type only ever holds string literals, and Java interns literals, so == matches here.
		    // A built string matches only once interned, as the row index that the lock step
		    // stores in obj_item is, for PushTo's == tests.
		    if (type=="4"){
			    // Solar-system rows use their stored ra and dec as given, with no precession and
			    // no refraction.
			    gv.alpha=ra;
				gv.delta=dec;
				Horizontal_Transfer_noAtmCorr();
			}
			else {
           	// precession
	        rotation_V[0] = gv.P[0][0]*x + gv.P[0][1]*y + gv.P[0][2]*z;
            rotation_V[1] = gv.P[1][0]*x + gv.P[1][1]*y + gv.P[1][2]*z;
			rotation_V[2] = gv.P[2][0]*x + gv.P[2][1]*y + gv.P[2][2]*z;
			
			// Change to Horizontal Coordinate
	        gv.delta = Math.asin(rotation_V[2]);
	        double vy=rotation_V[1]/Math.cos(gv.delta) ;
            double vx=rotation_V[0]/Math.cos(gv.delta) ;
		    
	        gv.alpha = Math.atan( vy / vx );        //x和y同號，確定象限。
		    if (vx>=0) {
	            if (vy>=0) gv.alpha = gv.alpha;
	            else gv.alpha = gv.alpha + 2*Math.PI; }
	        else   
		         gv.alpha = gv.alpha + Math.PI;         
		    
            Horizontal_Transfer();
			}
	//--------------------- 判斷星體是否於螢幕內座標 A, h 內。
	    delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
	    delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
	    delta_V[2] = Math.sin(gv.H);
		// The same gnomonic projection as the constellation lines. depth is the cosine of the
		// angle from the view axis.
		double depth = rotationM[0][0]*delta_V[0] + rotationM[0][1]*delta_V[1] + rotationM[0][2]*delta_V[2];
		double x1 = (rotationM[1][0]*delta_V[0] + rotationM[1][1]*delta_V[1] + rotationM[1][2]*delta_V[2])
		        /depth*dd.rx;
		double y1 = (rotationM[2][0]*delta_V[0] + rotationM[2][1]*delta_V[1] + rotationM[2][2]*delta_V[2])
		        /depth*dd.ry;
		
	    // With ||, an entry is stored when it passes either bound: |x1| < range_W or |y1| <
	    // range_H.
	    if ((Math.abs(x1) < gv.range_W) || 
		                    (Math.abs(y1) < gv.range_H)){
		      dd.starmap[dd.starmap_num][0]=Double.toString(x1);
		      dd.starmap[dd.starmap_num][1]=Double.toString(y1);
		      dd.starmap[dd.starmap_num][2]=Double.toString(ra);
		      dd.starmap[dd.starmap_num][3]=Double.toString(dec);
		      dd.starmap[dd.starmap_num][4]=Double.toString(limit_mag);
	          dd.starmap[dd.starmap_num][5]=name;
			  dd.starmap[dd.starmap_num][6]=type;
			  dd.starmap_num++;
			// At starmap_limit the method returns at once, so the lock, pushto, marathon and
			// alignment steps below don't run for this frame.
			if(dd.starmap_num==dd.starmap_limit){
                dd.starmap_num=dd.starmap_limit;						
				return;
		    }

		    // 漫遊模式: 鎖定最接近中心的星體
		    if(gv.roaming==true && ((i>=temp_num) & (minglist>max_dis))){
			    // Roaming entries show name_info, which carries type or magnitude. Star-table
			    // entries show only name.
			    if(i>=sv.ds09_num)
		    	    gv.obj_name=name_info;
			    else
				    gv.obj_name=name;
            
                // gv.alpha and gv.delta here hold the entry's precessed RA/Dec, or the stored
                // values for type "4".
                gv.obj_RA=gv.alpha;
                gv.obj_DEC=gv.delta;
			    if (gv.coord_type == true) 
		            data_display1();
		        else                            
                    data_display2();
		        gv.obj_coord=gv.coordinate; 
                // (int)(v + 0.5) rounds a positive value to the nearest integer but truncates
                // toward zero for negatives: 3.6 gives 4, and −2.7 gives −2.
                gv.lock_x=(int)(x1+0.5);
                gv.lock_y=(int)(y1+0.5);
			    gv.object_lock=true;
                // A solar-system lock records its row index as an interned string. Every other
                // lock records "11".
                if (type=="4") 
			        gv.obj_item=Integer.toString(starinlist[i]).intern();
			    else
			        gv.obj_item="11";
			    max_dis=minglist;
            }
		}

		// Pushto projects the target from its saved obj_azimuth and obj_altitude (degrees) into
		// lock_x and lock_y. It sets object_lock when the obj_RA/obj_DEC vector lies in the
		// bd_check1 cone, and this block only ever sets the flag to true.
		if (gv.pushto==true) {
			gv.alpha=gv.obj_RA;
			gv.delta=gv.obj_DEC;
			gv.A=gv.obj_azimuth*rad;
			gv.H=gv.obj_altitude*rad;
			delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
			delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
			delta_V[2] = Math.sin(gv.H);
			double lockDepth = rotationM[0][0]*delta_V[0] + rotationM[0][1]*delta_V[1] + rotationM[0][2]*delta_V[2];
			gv.lock_x=(int)((rotationM[1][0]*delta_V[0] + rotationM[1][1]*delta_V[1] + rotationM[1][2]*delta_V[2])
			        /lockDepth*dd.rx+0.5);
			gv.lock_y=(int)((rotationM[2][0]*delta_V[0] + rotationM[2][1]*delta_V[1] + rotationM[2][2]*delta_V[2])
			        /lockDepth*dd.ry+0.5);
			x=Math.cos(gv.alpha)*Math.cos(gv.delta);
			y=Math.sin(gv.alpha)*Math.cos(gv.delta);
			z=Math.sin(gv.delta);
			if ((cx*x+cy*y+cz*z)>bd_check1)
				gv.object_lock=true;
		}
	 
		// dtemp, name and limit_mag are the values left by the last loop entry. Each ticked
		// Messier object inside the cone is then converted with Horizontal_Transfer, with no
		// precession step, projected as above, and labeled "M" plus k + 1; k = 30 gives "M31".
		if (gv.marathon==true) { 
		if (dtemp>max_dis) {
			gv.obj_name=name+"  Mag.="+Double.toString(limit_mag);
			max_dis=dtemp;
		}
		dd.marathon_map_num=0;
		for (int k=0;k<sv.MessierData_num;k++) {
		 if (dd.marathon_cklist[k]==1) {		//有打勾再進行座標運算
		     gv.alpha = Double.parseDouble(gv.MessierData[k][1]);      // Right ascension (rad)
	         gv.delta = Double.parseDouble(gv.MessierData[k][2]);
			 x=Math.cos(gv.alpha)*Math.cos(gv.delta) ; //星點向量
	         y=Math.sin(gv.alpha)*Math.cos(gv.delta) ;
	         z=Math.sin(gv.delta) ;
	         // The same cone test as the catalog entries, applied before any conversion work.
	         if ((cx*x+cy*y+cz*z)>bd_check1){
				 Horizontal_Transfer();
		         delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
	             delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
	             delta_V[2] = Math.sin(gv.H);
				 double mDepth = rotationM[0][0]*delta_V[0] + rotationM[0][1]*delta_V[1] + rotationM[0][2]*delta_V[2];
				 x1 = (rotationM[1][0]*delta_V[0] + rotationM[1][1]*delta_V[1] + rotationM[1][2]*delta_V[2])
				        /mDepth*dd.rx;
				 y1 = (rotationM[2][0]*delta_V[0] + rotationM[2][1]*delta_V[1] + rotationM[2][2]*delta_V[2])
				        /mDepth*dd.ry;
				 // The same either-bound screen test as the starmap entries.
				 if ((Math.abs(x1) < gv.range_W) || (Math.abs(y1) < gv.range_H)){
				     dd.marathon_map[dd.marathon_map_num][0]=Double.toString(x1);
		             dd.marathon_map[dd.marathon_map_num][1]=Double.toString(y1);
		             dd.marathon_map[dd.marathon_map_num][2]="M"+Integer.toString(k+1);
		             dd.marathon_map_num++;
				 }
		     }      
		  }
	    }
		}
	 
	// Alignment uses the same last-entry values to pick the calibration star, which must also beat
	// max_dis and be brighter than magnitude 5 (limit_mag < 5.0). calstar_ra and calstar_dec take
	// gv.alpha and gv.delta as the steps above last left them.
	if (gv.multistars_alignment==true) {
		// 選取最接近中心且亮於5等的校準星
		if ((dtemp>max_dis) & (limit_mag<5.0)) {
			gv.lock_obj_name=name+"  mag: "+limit_mag;
			if (gv.coord_type == true) 
		        data_display1();
		    else                            
                data_display2();
			gv.lock_obj_coord=gv.coordinate;
			gv.calstar_ra=gv.alpha;
			gv.calstar_dec=gv.delta;
			gv.lock_x=(int)(x1+0.5);
			gv.lock_y=(int)(y1+0.5);
			gv.object_lock=true;
			max_dis=dtemp;
		}
		// During calibration, lock_ra and lock_dec are turned into apparent azimuth and altitude,
		// stored in degrees as lock_az and lock_alt, and projected into lock_x and lock_y,
		// replacing any values set above.
		if (gv.calibration_status==true) {
			gv.alpha=gv.lock_ra;
			gv.delta=gv.lock_dec;
			Horizontal_Transfer();
			gv.lock_az=gv.A/rad;
			gv.lock_alt=gv.H/rad;
			delta_V[0] = Math.cos(gv.A) * Math.cos(gv.H);
			delta_V[1] = Math.sin(gv.A) * Math.cos(gv.H);
			delta_V[2] = Math.sin(gv.H);
			double calDepth = rotationM[0][0]*delta_V[0] + rotationM[0][1]*delta_V[1] + rotationM[0][2]*delta_V[2];
			gv.lock_x=(int)((rotationM[1][0]*delta_V[0] + rotationM[1][1]*delta_V[1] + rotationM[1][2]*delta_V[2])
			        /calDepth*dd.rx+0.5);
			gv.lock_y=(int)((rotationM[2][0]*delta_V[0] + rotationM[2][1]*delta_V[1] + rotationM[2][2]*delta_V[2])
			        /calDepth*dd.ry+0.5);
		}
	}
		}
    }
}
