package com.talmero.ezpushto;

public class Astronomy
{
    // degrees to radians
    private static final double rad=0.017453292519943;

    /**
     * Writes the Sun's longitude to v.LambdaS, its distance in astronomical units to v.Dis, and
     * its right ascension and declination to v.alpha and v.delta, all angles in radians. Ecliptic
     * latitude is taken as zero, so the declination depends only on LambdaS and the obliquity.
     */
    public static void sun_position()
    {
        GlobalVariable v=new GlobalVariable();
        // Julian centuries of 36525 days counted from Julian Day 2415020. For example, v.JD =
        // 2451545 gives (2451545 - 2415020)/36525 = 36525/36525 = 1.0, and days before 2415020
        // give negative values. Every polynomial below is written in powers of JC.
        double JC=(v.JD-2415020)/36525;
        // Mean longitude in radians, left unreduced. At JC = 1 the degree value is 279.69668 +
        // 36000.76892 + 0.0003025 = 36280.4659, which is 100 full turns plus 280.4659 degrees.
        // Only LambdaS is reduced later.
        double longitude0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;
        // Mean anomaly in radians. It drives the series for the true anomaly and is subtracted
        // again when LambdaS is formed, so only the difference v0 - Ma is added to the mean
        // longitude.
        double Ma=(358.47583+35999.04975*JC-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        // Eccentricity of the orbit. It is a plain number, about 0.01675 at JC = 0, and is never
        // scaled by rad.
        double e=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        // true anomaly from the equation of the centre
        double v0=(2*e-Math.pow(e, 3)/4)*Math.sin(Ma)+Ma;
        // Second-harmonic term of the series. With e near 0.0167 its coefficient 5e²/4 is about
        // 0.00035, so each higher harmonic adds far less than the first.
        v0+=(5*Math.pow(e, 2)/4-11*Math.pow(e, 4)/24)*Math.sin(2*Ma);
        v0+=13*Math.pow(e, 3)*Math.sin(3*Ma)/12;
        v0+=103*Math.pow(e, 4)*Math.sin(4*Ma)/96;
        // Java's % keeps the sign of the dividend, so a negative sum stays negative instead of
        // moving into [0, 2π). The later corrections are also added after this reduction.
        v.LambdaS=(longitude0+v0-Ma)%(2*Math.PI);
        // Radius vector from the conic r = a(1 - e²)/(1 + e cos v) with a = 1.0000002. At v0 = 0
        // this is a(1 - e), about 0.98325 for e = 0.01675.
        double r0=1.0000002*(1-Math.pow(e, 2))/(e*Math.cos(v0)+1);
        
        // perturbations by Venus, Jupiter and the Moon
        double Av=(153.23+22518.7541*JC)*rad;
        double Bv=(216.57+45037.5082*JC)*rad;
        double Cj=(312.69+32964.3577*JC)*rad;
        double Dm=(350.74+445267.1142*JC-0.00144*Math.pow(JC, 2))*rad;
        // dL is in degrees and is converted with rad when it is applied. dR is already in
        // astronomical units and is added to r0 as it stands.
        double dL=0.00134*Math.cos(Av)+0.00154*Math.cos(Bv)+0.002*Math.cos(Cj)+0.00179*Math.sin(Dm)+0.00178*Math.sin((231.19+20.2*JC)*rad);
        double dR=0.00000543*Math.sin(Av)+0.00001575*Math.sin(Bv)+0.00001627*Math.sin(Cj)+0.00003076*Math.cos(Dm)+0.00000927*Math.sin((353.4+65928.7155*JC)*rad);
        v.LambdaS+=dL*rad;
        // The distance keeps the dR perturbation. The omega step below changes only the longitude.
        v.Dis=r0+dR;
        
        // omega, in radians, feeds both the longitude shift below and the cos(omega) term of the
        // obliquity EpE.
        double omega=(259.18-1934.142*JC)*rad;
        // Shifts the longitude by a constant 0.00569 degrees and by up to 0.00479 degrees more
        // that follows sin(omega). This comes after the % reduction, so LambdaS can end a little
        // below zero or above 2π.
        v.LambdaS-=(0.00569+0.00479*Math.sin(omega))*rad;
        
        // Obliquity in radians, starting from 23.452294 degrees at JC = 0, with a small cos(omega)
        // term on top.
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos(omega))*rad;
        // With zero latitude, sin(delta) = sin(EpE)·sin(LambdaS). asin keeps delta within ±π/2.
        v.delta=Math.asin(Math.sin(EpE)*Math.sin(v.LambdaS));
        double Y=Math.sin(v.LambdaS)*Math.cos(EpE);
        double X=Math.cos(v.LambdaS);
        // atan alone returns only -π/2..π/2. The branches that follow choose the quadrant from the
        // signs of X and Y, as atan2 would, but into [0, 2π). For example, X = -1 and Y = 1 give
        // atan(-1) = -π/4, and adding π gives 3π/4.
        v.alpha=Math.atan(Y/X);
        // X ≥ 0 with Y ≥ 0 is already the first quadrant. X ≥ 0 with Y < 0 needs 2π to reach the
        // fourth quadrant, and any negative X needs π.
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
        // Only sun_position adds these two extra range checks on alpha after the quadrant
        // branches.
        if(v.alpha<0) v.alpha+=2*Math.PI;
        if(v.alpha>2*Math.PI) v.alpha-=2*Math.PI;
    }
    /**
     * Writes Mercury's geocentric distance in AU to v.Dis, its ecliptic longitude and latitude to
     * v.Lambda and v.beta, and its right ascension and declination to v.alpha and v.delta. The
     * Sun's longitude and distance are recomputed locally rather than read from v.LambdaS, so
     * sun_position need not run first.
     */
    public static void mercury_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        // L and Omega stay in degrees until they are combined in u and ll. The inclination i is
        // converted to radians at once, and e is a plain number.
        double L=178.179087+149474.07078*JC+0.0003011*Math.pow(JC, 2);
        double e=0.20561421+0.00002046*JC-0.00000003*Math.pow(JC, 2);
        double i=(7.002881+0.0018608*JC-0.0000183*Math.pow(JC, 2))*rad;
        double Omega=47.145944+1.1852083*JC+0.0001739*Math.pow(JC, 2);
        
        // Msun is kept in degrees without its JC² and JC³ terms; those are added when Ma0 is built
        // further down.
        double Msun=358.47583+35999.04975*JC;
        // Mm is both the mean anomaly passed to Kepler's equation and the value subtracted from L
        // when u is formed.
        double Mm=102.27938+149472.51529*JC+0.000007*Math.pow(JC, 2);
        double Lm=212.60322+58517.80387*JC+0.001286*Math.pow(JC, 2);
        double D=225.32833+3034.69202*JC-0.000722*Math.pow(JC, 2);
        // perturbations in longitude (degrees) and radius vector
        double v1=0.00204*Math.cos((5*Lm-2*Mm+12.220)*rad);
        v1+=0.00103*Math.cos((2*Lm-Mm-160.692)*rad);
        v1+=0.00091*Math.cos((2*D-Mm-37.003)*rad);
        v1+=0.00078*Math.cos((5*Lm-3*Mm+10.137)*rad);
        // v2 is in astronomical units and is added to rr only after the conic radius has been
        // computed.
        double v2=0.000007525*Math.cos((2*D-Mm+53.013)*rad)+0.000006802*Math.cos((5*Lm-3*Mm-259.918)*rad);
        v2+=0.000005457*Math.cos((2*Lm-2*Mm-71.188)*rad);
        v2+=0.000003569*Math.cos((5*Lm-Mm-77.750)*rad);
        
        // Kepler's equation
        double M=Mm*rad;
        // The iteration starts at ME = M, and each step replaces ME with M + e·sin(ME). The slope
        // of this map is at most e in size. For Mercury's e near 0.2056 the error therefore
        // shrinks by at least that factor per step, and roughly a dozen steps reach the 1e-9
        // radian gap.
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            // Because the test is written as !(gap >= tol), a NaN gap also ends the loop. For any
            // e below 1 the map contracts, so the gap keeps shrinking and the loop ends.
            if(!(Math.abs(ME-ME0)>=0.000000001)) break;
        }
        // % keeps the sign, so a negative mean anomaly leaves ME negative. Only the sine and
        // cosine of ME are used below, and the reduction does not change them.
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        // v_b and v_a are the sine and cosine of the true anomaly, written through the eccentric
        // anomaly E: sin ν = √(1-e²)·sin E/(1 - e cos E) and cos ν = (cos E - e)/(1 - e cos E).
        // For e = 0 they reduce to sin E and cos E.
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        // The true anomaly is placed in [0, 2π) by the same sign rules used for alpha.
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        // Heliocentric distance in AU, with semi-major axis 0.3870986. At nu = 0 it equals
        // 0.3870986·(1 - e), about 0.3075 for e = 0.2056.
        double rr=0.3870986*ee/(e*Math.cos(nu)+1);
        // u is the angle along the orbit measured from Omega: L - Mm - Omega in degrees, converted
        // to radians, plus the true anomaly in radians.
        double u=(L-Mm-Omega)*rad+nu;
        // Heliocentric latitude from sin(be) = sin(u)·sin(i). At u = 90 degrees it equals i, about
        // 7.0 degrees here.
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        // Angle in the ecliptic measured from Omega, with tangent sin(u)cos(i)/cos(u). The
        // branches place it by the signs of cos(u) and sin(u)cos(i).
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        // Adds Omega and the longitude perturbation v1, both in degrees, to give the heliocentric
        // longitude in radians. The sum is not reduced to one turn.
        ll=ll+Omega*rad+v1*rad;
        rr+=v2;
        // Rebuilds the Sun's longitude and distance as sun_position does before its dL, dR and
        // omega corrections.
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=Ma0+(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        // C0 = 2·R·r·cos(be) is the cross term of the law of cosines for the sum of the
        // Earth-to-Sun vector (length rr0, direction LambdaS) and the Sun-to-planet vector.
        double C0=rr0*2*rr*Math.cos(be);
        // Example: rr0 = 1, rr = 0.31, be = 0 and ll - LambdaS = π give √(1 + 0.0961 - 0.62) =
        // √0.4761 = 0.69. With ll = LambdaS the same values give 1.31.
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        // Geocentric latitude: the planet's height above the ecliptic, rr·sin(be), divided by the
        // geocentric distance.
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        // Y and X are the geocentric position projected on the ecliptic, with X pointing along
        // LambdaS. The angle they give is measured from LambdaS, which is added back afterwards.
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        // The sum can exceed 2π. Lambda is used below only through its sine and cosine.
        v.Lambda+=LambdaS;
        
        // Same obliquity as in sun_position, with the node term written out inline in degrees.
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        // Ecliptic-to-equatorial rotation by the obliquity: sin δ = sin β cos ε + cos β sin ε sin
        // λ, and tan α = (sin λ cos ε - tan β sin ε)/cos λ.
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
        return;
    }
    /**
     * Computes Venus in the same steps as mercury_position and writes the same fields. A small
     * term v1 is added both to L and to the mean anomaly.
     */
    public static void venus_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=342.767053+58519.21191*JC+0.0003097*JC*JC;
        double e=0.00682069-0.00004774*JC+0.000000091*JC*JC;
        double i=(3.393631+0.0010058*JC-0.000001*JC*JC)*rad;
        double Omega=75.779647+0.89985*JC+0.00041*JC*JC;
        
        double Msun=358.47583+35999.04975*JC;
        // Ls is Msun in degrees with its JC² and JC³ terms added. It appears only inside the
        // perturbation arguments.
        double Ls=Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3);
        // Lv also serves as the mean anomaly passed to Kepler's equation once v1 is added to it.
        double Lv=212.60322+58517.80387*JC+0.001286*Math.pow(JC, 2);
        double De=225.32833+3034.69202*JC-0.000722*Math.pow(JC, 2);
        // v1 is in degrees. It is added to both L and E, so it cancels in u = Lc - E - Omega and
        // acts only through the mean anomaly in Kepler's equation.
        double v1=0.00077*Math.sin((237.24+150.27*JC)*rad);
        // perturbations in longitude (degrees) and radius vector
        double v1_1=0.00313*Math.cos((2*Ls-2*Lv-148.225)*rad);
        v1_1+=0.00198*Math.cos((3*Ls-3*Lv+2.565)*rad);
        v1_1+=0.00136*Math.cos((Ls-Lv-119.107)*rad);
        v1_1+=0.00096*Math.cos((3*Ls-2*Lv-135.912)*rad);
        v1_1+=0.00082*Math.cos((De-Lv-208.087)*rad);
        double v2=0.000022501*Math.cos((2*Ls-2*Lv-58.208)*rad);
        v2+=0.000019045*Math.cos((3*Ls-3*Lv+92.577)*rad);
        v2+=0.000006887*Math.cos((De-Lv-118.090)*rad);
        v2+=0.000005172*Math.cos((Ls-Lv-29.110)*rad);
        v2+=0.00000362*Math.cos((5*Ls-4*Lv-104.208)*rad);
        v2+=0.000003283*Math.cos((4*Ls-4*Lv+63.513)*rad);
        v2+=0.000003074*Math.cos((2*De-2*Lv-55.167)*rad);
        
        double Lc=L+v1;
        double E=Lv+v1;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            // Same 1e-9 radian stopping gap as the other planets, written as a power of ten.
            if(!(Math.abs(ME-ME0)>=Math.pow(10, -9))) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        // Semi-major axis 0.7233316 AU. With e near 0.0068, the distance stays between about
        // 0.7184 and 0.7283 before v2 is added.
        double rr=0.7233316*ee/(e*Math.cos(nu)+1);
        double u=(Lc-E-Omega)*rad+nu;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        // Omega and the perturbation v1_1, both in degrees, are added here. v1 was already used
        // through Lc and E.
        ll=ll+Omega*rad+v1_1*rad;
        rr+=v2;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=Ma0+(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        // For Venus the result runs from about 1 - 0.72 = 0.28 AU, when it lies on the Earth's
        // side of the Sun, to about 1.72 AU on the far side.
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    
    /**
     * Computes Mars in the same steps as mercury_position and writes the same fields. Its
     * perturbation arguments are built from Jm, Mm, Ls and Lv.
     */
    public static void mars_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=293.737334+19141.69551*JC+0.0003107*JC*JC;
        double e=0.0933129+0.000092064*JC-0.000000077*JC*JC;
        double i=(1.850333-0.000675*JC+0.0000126*JC*JC)*rad;
        double Omega=48.786442+0.7709917*JC-0.0000014*JC*JC-0.00000533*Math.pow(JC, 3);
        
        double Msun=358.47583+35999.04975*JC;
        double Ls=Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3);
        double Lv=212.60322+58517.80387*JC+0.001286*Math.pow(JC, 2);
        double Mm=319.51913+19139.85475*JC+0.000181*Math.pow(JC, 2);
        double Jm=225.32833+3034.69202*JC-0.000722*Math.pow(JC, 2);
        
        // A4 combines 3·Jm - 8·Mm + 4·Ls in degrees before conversion. Its sine and cosine give
        // v1, which is added to both L and the mean anomaly.
        double A4=(3*Jm-8*Mm+4*Ls)*rad;
        double v1=-0.01133*Math.sin(A4)-0.00933*Math.cos(A4);
        // perturbations in longitude (degrees) and radius vector
        double v1_1=0.00705*Math.cos((Jm-Mm-48.958)*rad);
        v1_1+=0.00607*Math.cos((2*Jm-Mm-188.350)*rad);
        v1_1+=0.00445*Math.cos((2*Jm-2*Mm-191.897)*rad);
        v1_1+=0.00388*Math.cos((Ls-2*Mm+20.495)*rad);
        v1_1+=0.00238*Math.cos((Ls-Mm+35.097)*rad);
        v1_1+=0.00204*Math.cos((2*Ls-3*Mm+158.638)*rad);
        v1_1+=0.00177*Math.cos((3*Mm-Lv-57.602)*rad);
        v1_1+=0.00136*Math.cos((2*Ls-4*Mm+154.093)*rad);
        v1_1+=0.00104*Math.cos((Jm+17.618)*rad);
        
        double v2=0.000053227*Math.cos((Jm-Mm+41.1306)*rad)+0.000050989*Math.cos((2*Jm-2*Mm-101.9847)*rad);
        v2+=0.000038278*Math.cos((2*Jm-2*Mm-98.3292)*rad);
        v2+=0.000015996*Math.cos((Ls-Mm-55.555)*rad);
        v2+=0.000014764*Math.cos((2*Ls-3*Mm+68.622)*rad);
        v2+=0.000008966*Math.cos((Jm-2*Mm+43.615)*rad);
        v2+=0.000007914*Math.cos((3*Jm-2*Mm-139.737)*rad);
        v2+=0.000007004*Math.cos((2*Jm-3*Mm-102.888)*rad);
        v2+=0.00000662*Math.cos((Ls-2*Mm+113.202)*rad);
        v2+=0.00000493*Math.cos((3*Jm-3*Mm+244.702)*rad);
        v2+=0.000004693*Math.cos((3*Ls-5*Mm+190.603)*rad);
        v2+=0.000004571*Math.cos((2*Ls-4*Mm+244.702)*rad);
        v2+=0.000004409*Math.cos((3*Jm-Mm-115.828)*rad);
        
        double Lc=L+v1;
        // Because E and Lc both carry v1, it cancels in u and changes only the mean anomaly used
        // by Kepler's equation.
        double E=Mm+v1;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            if(!(Math.abs(ME-ME0)>=0.000000001)) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        // Semi-major axis 1.5236883 AU. With e near 0.0933, the conic gives about 1.3815 AU at nu
        // = 0 and 1.6658 AU at nu = π.
        double rr=1.5236883*ee/(e*Math.cos(nu)+1);
        double u=(Lc-E-Omega)*rad+nu;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        ll=ll+Omega*rad+v1_1*rad;
        rr+=v2;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=Ma0+(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        // Example: rr = 1.38 in the direction opposite the Sun, with rr0 = 1, gives √(1 + 1.9044 -
        // 2.76) = √0.1444 = 0.38 AU.
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
        return;
    }
    /**
     * Computes Jupiter with a longer perturbation theory built from the angles Lj, Ls, Lu, V and
     * zeta and the time factor tau. v1 shifts L, v2 the eccentricity, v3 the mean anomaly, and v4
     * supplies the semi-major axis itself. It then writes the same fields as mercury_position.
     */
    public static void jupiter_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=238.049257+3036.301986*JC+0.0003347*JC*JC-0.00000165*Math.pow(JC, 3);
        double e=0.04833475+0.00016418*JC-0.0000004676*JC*JC-0.0000000017*Math.pow(JC, 3);
        double i=(1.308736-0.0056961*JC+0.0000039*JC*JC)*rad;
        double Omega=99.443414+1.01053*JC+0.00035222*JC*JC-0.00000851*Math.pow(JC, 3);
        double Msun=358.47583+35999.04975*JC;
        double Mj=225.32833+3034.69202*JC-0.000722*Math.pow(JC, 2);
        
        // tau is 0.1 at JC = 0 and 0.3 at JC = 1. The series coefficients are polynomials in tau
        // rather than in JC.
        double tau=JC/5+0.1;
        // Lj, Ls and Lu are in radians from the start, so the series take their sines and cosines
        // without rad, unlike the degree-based elements above.
        double Lj=(237.47555+3034.9061*JC)*rad;
        double Ls=(265.9165+1222.1139*JC)*rad;
        double Lu=(243.51721+428.4677*JC)*rad;
        // V = 5·Ls - 2·Lj and zeta = Ls - Lj are the angles most terms below depend on, together
        // with Ls and its multiples.
        double V=5*Ls-2*Lj;
        double zeta=Ls-Lj;
        
        // perturbation of the mean longitude (degrees)
        double v1=(0.331364-0.010281*tau-0.004692*tau*tau)*Math.sin(V);
        v1+=(0.003228-0.064436*tau+0.002075*tau*tau)*Math.cos(V);
        v1-=(0.003083+0.000275*tau-0.000489*tau*tau)*Math.sin(2*V);
        v1+=0.002472*Math.sin(2*Lj-6*Ls+3*Lu);
        v1+=0.013619*Math.sin(zeta);
        v1+=0.018472*Math.sin(2*zeta);
        v1+=0.006717*Math.sin(3*zeta);
        v1+=0.002775*Math.sin(4*zeta);
        v1+=(0.007275-0.001253*tau)*Math.sin(zeta)*Math.sin(Ls);
        v1+=0.006417*Math.sin(2*zeta)*Math.sin(Ls);
        v1+=0.002439*Math.sin(3*zeta)*Math.sin(Ls);
        v1-=(0.033839+0.001125*tau)*Math.cos(zeta)*Math.sin(Ls);
        v1-=0.003767*Math.cos(2*zeta)*Math.sin(Ls);
        v1-=(0.035681+0.001208*tau)*Math.sin(zeta)*Math.cos(Ls);
        v1-=0.004261*Math.sin(2*zeta)*Math.cos(Ls);
        v1+=0.002178*Math.cos(Ls);
        v1+=(-0.006333+0.001161*tau)*Math.cos(zeta)*Math.cos(Ls);
        v1-=0.006675*Math.cos(2*zeta)*Math.cos(Ls);
        v1-=0.002664*Math.cos(3*zeta)*Math.cos(Ls);
        v1-=0.002572*Math.sin(zeta)*Math.sin(2*Ls);
        v1-=0.003567*Math.sin(2*zeta)*Math.sin(2*Ls);
        v1+=0.002094*Math.cos(zeta)*Math.cos(2*Ls);
        v1+=0.003342*Math.cos(2*zeta)*Math.cos(2*Ls);
        
        // perturbation of the eccentricity
        double v2=((130*tau+3606-43*tau*tau)*Math.sin(V)+(1289-580*tau)*Math.cos(V)
                -6764*Math.sin(zeta)*Math.sin(Ls)-1110*Math.sin(2*zeta)*Math.sin(Ls)
                -224*Math.sin(3*zeta)*Math.sin(Ls)-204*Math.sin(Ls)
                +(1284+116*tau)*Math.cos(zeta)*Math.sin(Ls)+188*Math.cos(2*zeta)*Math.sin(Ls)
                +(130*tau+1460)*Math.sin(zeta)*Math.cos(Ls)+224*Math.sin(2*zeta)*Math.cos(Ls)
                -817*Math.cos(Ls)+6074*Math.cos(zeta)*Math.cos(Ls)+992*Math.cos(2*zeta)*Math.cos(Ls)
                +508*Math.cos(3*zeta)*Math.cos(Ls)+230*Math.cos(4*zeta)*Math.cos(Ls)
                +108*Math.cos(5*zeta)*Math.cos(Ls)-(956+73*tau)*Math.sin(zeta)*Math.sin(2*Ls)
                +448*Math.sin(2*zeta)*Math.sin(2*Ls)+137*Math.sin(3*zeta)*Math.sin(2*Ls)
                +(-997+108*tau)*Math.cos(zeta)*Math.sin(2*Ls)+480*Math.cos(2*zeta)*Math.sin(2*Ls)
                +148*Math.cos(3*zeta)*Math.sin(2*Ls)+(-956+99*tau)*Math.sin(zeta)*Math.cos(2*Ls)
                +490*Math.sin(2*zeta)*Math.cos(2*Ls)+158*Math.sin(3*zeta)*Math.cos(2*Ls)+179*Math.cos(2*Ls)
                +(1024+75*tau)*Math.cos(zeta)*Math.cos(2*Ls)-437*Math.cos(2*zeta)*Math.cos(2*Ls)
                -132*Math.cos(3*zeta)*Math.cos(2*Ls))*Math.pow(10, -7);
        // perturbation of the mean anomaly (degrees)
        double v3=v1-((0.007192-0.003147*tau)*Math.sin(V)
                +(-0.020428-0.000675*tau+0.000197*tau*tau)*Math.cos(V)
                -(0.007269+0.000672*tau)*Math.sin(zeta)*Math.sin(Ls)-0.004344*Math.sin(Ls)
                +0.034036*Math.cos(zeta)*Math.sin(Ls)+0.005614*Math.cos(2*zeta)*Math.sin(Ls)
                +0.002964*Math.cos(3*zeta)*Math.sin(Ls)+0.037761*Math.sin(zeta)*Math.cos(Ls)
                +0.006158*Math.sin(2*zeta)*Math.cos(Ls)-0.006603*Math.cos(zeta)*Math.cos(Ls)
                -0.005356*Math.sin(zeta)*Math.sin(2*Ls)+0.002722*Math.sin(2*zeta)*Math.sin(2*Ls)
                +0.004483*Math.cos(zeta)*Math.sin(2*Ls)-0.002536*Math.sin(2*zeta)*Math.cos(2*Ls)
                -0.002642*Math.cos(2*zeta)*Math.sin(2*Ls)+0.005547*Math.cos(zeta)*Math.cos(2*Ls)
                +0.004403*Math.sin(zeta)*Math.cos(2*Ls)-0.002689*Math.cos(2*zeta)*Math.cos(2*Ls))/e;
        // semi-major axis with its perturbation
        double v4=(-263*Math.cos(V)+205*Math.cos(zeta)+693*Math.cos(2*zeta)+312*Math.cos(3*zeta)
                +147*Math.cos(4*zeta)+299*Math.sin(zeta)*Math.sin(Ls)+181*Math.cos(2*zeta)*Math.sin(Ls)
                +204*Math.sin(2*zeta)*Math.cos(Ls)+111*Math.sin(3*zeta)*Math.cos(Ls)
                -337*Math.cos(zeta)*Math.cos(Ls)-111*Math.cos(2*zeta)*Math.cos(Ls))*Math.pow(10, -6)+5.202561;
        // Order matters here. v3 above divided by the eccentricity before v2 is added, and only
        // the sum is used by Kepler's equation and the conic. v2 was already scaled by 1e-7.
        e+=v2;
        // E = Mj + v3, and v3 = v1 minus a term over e. v1 therefore cancels in u = L - E - Omega,
        // and only that extra term moves the direction of perihelion.
        L+=v1;
        double E=Mj+v3;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            if(!(Math.abs(ME-ME0)>=Math.pow(10, -9))) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        // v4 already holds the full semi-major axis, about 5.202561 AU plus a correction of order
        // 1e-3.
        double rr=v4*ee/(e*Math.cos(nu)+1);
        double u=(L-E-Omega)*rad+nu;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        // Only Omega is added. Jupiter's longitude perturbations all enter through L and E, so
        // there is no separate longitude term.
        ll+=Omega*rad;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)+Ma0
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Computes Saturn with the same perturbation scheme as jupiter_position, adding psi = Lu - Ls
     * to the arguments and a term v5 to the argument of latitude. It writes the same fields.
     */
    public static void saturn_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=266.564377+1223.509884*JC+0.0003245*JC*JC-0.0000058*Math.pow(JC,3);
        double e=0.05589232-0.0003455*JC-0.000000728*JC*JC+0.00000000074*Math.pow(JC,3);
        double i=(2.492519-0.0039189*JC-0.00001549*JC*JC+0.00000004*Math.pow(JC,3))*rad;
        double Omega=112.790414+0.8731951*JC-0.00015218*JC*JC-0.00000531*Math.pow(JC,3);
        double Msun=358.47583+35999.04975*JC;
        double Ms=175.46622+1221.55147*JC-0.000502*Math.pow(JC, 2);
        
        // Same tau and same Lj, Ls and Lu expressions as in jupiter_position, so both methods use
        // matching angles for a given JC.
        double tau=JC/5+0.1;
        double Lj=(237.47555+3034.9061*JC)*rad;
        double Ls=(265.9165+1222.1139*JC)*rad;
        double Lu=(243.51721+428.4677*JC)*rad;
        double V=5*Ls-2*Lj;
        double zeta=Ls-Lj;
        // psi appears only in a few terms of v1 and v2, as multiples 2·psi and 3·psi.
        double psi=Lu-Ls;
        
        // perturbation of the mean longitude (degrees)
        double v1=(-0.814181+0.01815*tau+0.016714*tau*tau)*Math.sin(V)+(-0.010497+0.160906*tau-0.0041*tau*tau)*Math.cos(V);
        // Second-harmonic term of V. Every v1 term is in degrees, and the total is added to L
        // without rad.
        v1+=0.007581*Math.sin(2*V);
        v1-=0.007986*Math.sin(2*Lj-6*Ls+3*Lu);
        v1-=0.148811*Math.sin(zeta);
        v1-=0.040786*Math.sin(2*zeta);
        v1-=0.015208*Math.sin(3*zeta);
        v1-=0.006339*Math.sin(4*zeta);
        v1-=0.006244*Math.sin(Ls);
        v1+=(0.008931+0.002728*tau)*Math.sin(zeta)*Math.sin(Ls);
        v1-=0.0155*Math.sin(2*zeta)*Math.sin(Ls);
        v1-=0.005775*Math.sin(3*zeta)*Math.sin(Ls);
        v1+=(0.081344+0.003206*tau)*Math.cos(zeta)*Math.sin(Ls);
        v1+=0.015019*Math.cos(2*zeta)*Math.sin(Ls);
        v1+=(0.085581+0.002494*tau)*Math.sin(zeta)*Math.cos(Ls);
        v1+=(0.025328-0.003117*tau)*Math.cos(zeta)*Math.cos(Ls);
        v1+=0.014394*Math.cos(2*zeta)*Math.cos(Ls);
        v1+=0.006319*Math.cos(3*zeta)*Math.cos(Ls);
        v1+=0.006369*Math.sin(zeta)*Math.sin(2*Ls);
        v1+=0.009156*Math.sin(2*zeta)*Math.sin(2*Ls);
        v1+=0.007525*Math.sin(3*psi)*Math.sin(2*Ls);
        v1-=0.005236*Math.cos(zeta)*Math.cos(2*Ls);
        v1-=0.007736*Math.cos(2*zeta)*Math.cos(2*Ls);
        v1-=0.007528*Math.cos(3*psi)*Math.cos(2*Ls);
        
        // perturbation of the eccentricity
        double v2=((-7927+2548*tau+91*tau*tau)*Math.sin(V)+(13381+1226*tau-253*tau*tau)*Math.cos(V)
                +(248-121*tau)*Math.sin(2*V)-(305+91*tau)*Math.cos(2*V)+412*Math.sin(2*zeta)+12415*Math.sin(Ls)
                +(390-617*tau)*Math.sin(zeta)*Math.sin(Ls)+(165-204*tau)*Math.sin(2*zeta)*Math.sin(Ls)
                +26599*Math.cos(zeta)*Math.sin(Ls)-4687*Math.cos(2*zeta)*Math.sin(Ls)
                -1870*Math.cos(3*zeta)*Math.sin(Ls)-821*Math.cos(4*zeta)*Math.sin(Ls)
                -377*Math.cos(5*zeta)*Math.sin(Ls)+497*Math.cos(2*psi)*Math.sin(Ls)+(163-611*tau)*Math.cos(Ls)
                -12696*Math.sin(zeta)*Math.cos(Ls)-4200*Math.sin(2*zeta)*Math.cos(Ls)
                -1503*Math.sin(3*zeta)*Math.cos(Ls)-619*Math.sin(4*zeta)*Math.cos(Ls)
                -268*Math.sin(5*zeta)*Math.cos(Ls)-(282+1306*tau)*Math.cos(zeta)*Math.cos(Ls)
                +(-86+230*tau)*Math.cos(2*zeta)*Math.cos(Ls)+461*Math.sin(2*psi)*Math.cos(Ls)-350*Math.sin(2*Ls)
                +(2211-286*tau)*Math.sin(zeta)*Math.sin(2*Ls)-2208*Math.sin(2*zeta)*Math.sin(2*Ls)
                -568*Math.sin(3*zeta)*Math.sin(2*Ls)-364*Math.sin(4*zeta)*Math.sin(2*Ls)
                -(278+222*tau)*Math.cos(zeta)*Math.sin(2*Ls)+(2022+263*tau)*Math.cos(2*zeta)*Math.sin(2*Ls)
                +248*Math.cos(3*zeta)*Math.sin(2*Ls)+242*Math.sin(3*psi)*Math.sin(2*Ls)
                +467*Math.cos(3*psi)*Math.sin(2*Ls)-490*Math.cos(2*Ls)
                -(2842+279*tau)*Math.sin(zeta)*Math.cos(2*Ls)+(128+226*tau)*Math.sin(2*zeta)*Math.cos(2*Ls)
                +224*Math.sin(3*zeta)*Math.cos(2*Ls)+(-1594+282*tau)*Math.cos(zeta)*Math.cos(2*Ls)
                +(2162-207*tau)*Math.cos(2*zeta)*Math.cos(2*Ls)+561*Math.cos(3*zeta)*Math.cos(2*Ls)
                +343*Math.cos(4*zeta)*Math.cos(2*Ls)+469*Math.sin(3*psi)*Math.cos(2*Ls)
                -242*Math.cos(3*psi)*Math.cos(2*Ls)-205*Math.sin(zeta)*Math.sin(3*Ls)
                +262*Math.sin(3*zeta)*Math.sin(3*Ls)+208*Math.cos(zeta)*Math.cos(3*Ls)
                -271*Math.cos(3*zeta)*Math.cos(3*Ls)-382*Math.cos(3*zeta)*Math.sin(4*Ls)
                -376*Math.sin(3*zeta)*Math.cos(4*Ls))*Math.pow(10, -7);
        // perturbation of the mean anomaly (degrees)
        double v3=v1-((0.077108+0.007186*tau-0.001533*tau*tau)*Math.sin(V)
                +(0.045803-0.014766*tau-0.000536*tau*tau)*Math.cos(V)-0.007075*Math.sin(zeta)
                -0.075825*Math.sin(zeta)*Math.sin(Ls)-0.024839*Math.sin(2*zeta)*Math.sin(Ls)
                -0.008631*Math.sin(3*zeta)*Math.sin(Ls)-0.072586*Math.cos(Ls)
                -0.150383*Math.cos(zeta)*Math.cos(Ls)+0.026897*Math.cos(2*zeta)*Math.cos(Ls)
                +0.010053*Math.cos(3*zeta)*Math.cos(Ls)-(0.013597+0.001719*tau)*Math.sin(zeta)*Math.sin(2*Ls)
                +(-0.007742+0.001517*tau)*Math.cos(zeta)*Math.sin(2*Ls)
                +(0.013586-0.001375*tau)*Math.cos(2*zeta)*Math.sin(2*Ls)
                +(-0.013667+0.001239*tau)*Math.sin(zeta)*Math.cos(2*Ls)
                +0.011981*Math.sin(2*zeta)*Math.cos(2*Ls)
                +(0.014861+0.001136*tau)*Math.cos(zeta)*Math.cos(2*Ls)
                -(0.013064+0.001628*tau)*Math.cos(2*zeta)*Math.cos(2*Ls))/e;
        // perturbation of the semi-major axis
        double v4=(572*tau*Math.sin(V)-1590*Math.sin(2*zeta)*Math.cos(Ls)+2933*Math.cos(V)
                -647*Math.sin(3*zeta)*Math.cos(Ls)+33629*Math.cos(zeta)-344*Math.sin(4*zeta)*Math.cos(Ls)
                -3081*Math.cos(2*zeta)+2885*Math.cos(zeta)*Math.cos(Ls)-1423*Math.cos(3*zeta)
                +(2172+102*tau)*Math.cos(2*zeta)*Math.cos(Ls)-671*Math.cos(4*zeta)
                +296*Math.cos(3*zeta)*Math.cos(Ls)-320*Math.cos(5*zeta)-267*Math.sin(2*zeta)*Math.cos(2*Ls)
                +1098*Math.sin(Ls)-788*Math.cos(zeta)*Math.sin(2*Ls)-2812*Math.sin(zeta)*Math.sin(Ls)
                +495*Math.cos(2*zeta)*Math.sin(2*Ls)+688*Math.sin(2*zeta)*Math.sin(Ls)
                +250*Math.cos(3*zeta)*Math.sin(2*Ls)-393*Math.sin(3*zeta)*Math.sin(Ls)
                -856*Math.sin(zeta)*Math.cos(2*Ls)-228*Math.sin(4*zeta)-228*Math.sin(4*zeta)*Math.sin(Ls)
                +441*Math.sin(2*zeta)*Math.cos(2*Ls)+2138*Math.cos(zeta)*Math.sin(Ls)
                +296*Math.cos(2*zeta)*Math.cos(2*Ls)-999*Math.cos(2*zeta)*Math.sin(Ls)
                +211*Math.cos(3*zeta)*Math.cos(2*Ls)-642*Math.cos(3*zeta)*Math.sin(Ls)
                -427*Math.sin(zeta)*Math.sin(3*Ls)-325*Math.cos(4*zeta)*Math.sin(Ls)
                +398*Math.sin(3*zeta)*Math.sin(3*Ls)-890*Math.cos(Ls)+344*Math.cos(zeta)*Math.cos(3*Ls)
                +2206*Math.sin(zeta)*Math.cos(Ls)-427*Math.cos(3*zeta)*Math.cos(3*Ls))*Math.pow(10, -6);
        // perturbation of the heliocentric latitude argument
        double v5=(0.000747*Math.cos(zeta)*Math.sin(Ls)+0.001069*Math.cos(zeta)*Math.cos(Ls)
                +0.002108*Math.sin(2*zeta)*Math.sin(2*Ls)+0.001261*Math.cos(2*zeta)*Math.sin(2*Ls)
                +0.001236*Math.sin(2*zeta)*Math.cos(2*Ls)-0.002075*Math.cos(2*zeta)*Math.cos(2*Ls))*rad;
        // For Saturn, v4 is only a correction scaled by 1e-6. It is added to the base axis
        // 9.554747 AU here, whereas Jupiter's v4 already contains its axis.
        double r=v4+9.554747;
        // As for Jupiter, e is perturbed only after v3 has been divided by the unperturbed value.
        e+=v2;
        L+=v1;
        double E=Ms+v3;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            if(!(Math.abs(ME-ME0)>=Math.pow(10, -9))) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        double rr=r*ee/(e*Math.cos(nu)+1);
        // v5 is already in radians and shifts the argument of latitude. It therefore changes both
        // be and ll.
        double u=(L-E-Omega)*rad+nu+v5;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        // Only Omega is added here, because the longitude perturbation v1 reached the position
        // through L and E.
        ll+=Omega*rad;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)+Ma0
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Computes Uranus. After the perturbed elements go through Kepler's equation, it adds separate
     * corrections: dl to the heliocentric longitude, db to the argument of latitude and dr to the
     * radius. The geocentric conversion and the fields written match the other planets.
     */
    public static void uranus_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=244.19747+429.863546*JC+0.000316*JC*JC-0.0000006*Math.pow(JC, 3);
        double e=0.0463444-0.00002658*JC+0.000000077*JC*JC;
        double i=(0.772464+0.0006253*JC+0.0000359*JC*JC)*rad;
        double Omega=73.477111+0.4986678*JC+0.0013117*JC*JC;
        double Msun=358.47583+35999.04975*JC;
        double Mu=72.64878+428.37911*JC+0.000079*Math.pow(JC, 2);
        
        double tau=JC/5+0.1;
        double Lj=(237.47555+3034.9061*JC)*rad;
        double Ls=(265.9165+1222.1139*JC)*rad;
        double Lu=(243.51721+428.4677*JC)*rad;
        // Ln joins Lu in H = 2·Ln - Lu. zeta, eta and theta are differences between Lu and the
        // other planets' angles, all in radians.
        double Ln=(83.76922+218.4901*JC)*rad;
        double H=2*Ln-Lu;
        double zeta=Lu-Lj;
        double eta=Lu-Ls;
        double theta=Ln-Lu;
        
        // perturbation of the mean longitude (degrees)
        double v1=(0.864319-0.001583*tau)*Math.sin(H)+(0.082222-0.006833*tau)*Math.cos(H);
        // v1 is in degrees and uses H and 2·H plus one term in 2·Lj - 6·Ls + 3·Lu, the same
        // combination that appears for Jupiter and Saturn.
        v1+=0.036017*Math.sin(2*H);
        v1-=0.003019*Math.cos(2*H);
        v1+=0.008122*Math.sin(2*Lj-6*Ls+3*Lu);
        // perturbation of the eccentricity
        double v2=((-3349+163*tau)*Math.sin(H)+20981*Math.cos(H)+1311*Math.cos(2*H))*Math.pow(10, -7);
        // perturbation of the mean anomaly (degrees)
        double v3=v1-(0.120303*Math.sin(H)+(0.019472-0.000947*tau)*Math.cos(H)+0.006197*Math.sin(2*H))/e;
        // perturbation of the semi-major axis
        double v4=-0.003825*Math.cos(H)*Math.pow(10, -6);
        
        // perturbations of the heliocentric longitude, latitude and radius vector
        double dl=(0.010122-0.000988*tau)*Math.sin(Lu+eta)+(-0.038581+0.002031*tau-0.00191*tau*tau)*Math.cos(Lu+eta);
        dl+=(0.034964-0.001038*tau+0.000868*tau*tau)*Math.cos(2*Lu+eta);
        dl=dl+0.005594*Math.sin(Lu+3*theta)-0.014808*Math.sin(zeta)-0.005794*Math.sin(eta)+0.002347*Math.cos(eta)+0.009872*Math.sin(theta);
        // dl is converted to radians only in this last step. db below is built in radians and dr
        // in units of 1e-6 AU.
        dl=(dl+0.008803*Math.sin(2*theta)-0.004308*Math.sin(3*theta))*rad;
        double db=((0.000458*Math.sin(eta)-0.000642*Math.cos(eta)-0.000517*Math.cos(4*theta))*Math.sin(Lu)
                -(0.000347*Math.sin(eta)+0.000853*Math.cos(eta)+0.000517*Math.sin(4*eta))*Math.cos(Lu)
                +0.000403*(Math.cos(2*theta)*Math.sin(2*Lu)+Math.sin(2*theta)*Math.cos(2*Lu)))*rad;
        // dr is in millionths of an AU. Its constant -25948 alone moves the radius by -0.025948
        // AU.
        double dr=((5795*Math.cos(Lu)-1165*Math.sin(Lu)+1388*Math.cos(2*Lu))*Math.sin(eta)-25948
                +4985*Math.cos(zeta)+(1351*Math.cos(Lu)+5702*Math.sin(Lu)+1388*Math.sin(2*Lu))*Math.cos(eta)
                -1230*Math.cos(Lu)+904*Math.cos(2*theta)+3354*Math.cos(eta)
                +894*(Math.cos(theta)-Math.cos(3*theta)))*Math.pow(10, -6);
        
        // v4 is -0.003825·cos(H)·1e-6, so it stays under 3.9e-9 AU. The axis is essentially
        // 19.21814 AU.
        double r=v4+19.21814;
        e+=v2;
        L+=v1;
        double E=Mu+v3;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            // Same fixed-point step as in the other methods, with the operands in the other order.
            ME=Math.sin(ME)*e+M;
            if(!(Math.abs(ME-ME0)>=Math.pow(10, -9))) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        // dr is added to the conic radius after Kepler's equation, not to the axis r.
        double rr=r*ee/(e*Math.cos(nu)+1)+dr;
        // db, in radians, is added to the argument of latitude before be and ll are computed from
        // it.
        double u=(L-E-Omega)*rad+nu+db;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        // dl, already in radians, goes in next to Omega converted from degrees.
        ll=ll+Omega*rad+dl;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)+Ma0
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Computes Neptune with the same structure as uranus_position: perturbed elements, Kepler's
     * equation, then dl, db and dr corrections. It writes the same fields.
     */
    public static void neptune_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L=84.457994+219.885914*JC+0.0003205*JC*JC-0.0000006*Math.pow(JC, 3);
        // Neptune's e is near 0.009, so the Kepler iteration below settles in only a few steps.
        double e=0.00899704+0.00000633*JC-0.000000002*JC*JC;
        double i=(1.779242-0.0095436*JC-0.0000091*JC*JC)*rad;
        double Omega=130.681389+1.098935*JC+0.00024987*JC*JC-0.000004718*Math.pow(JC, 3);
        double Msun=358.47583+35999.04975*JC;
        double Mn=37.73063+218.46134*JC-0.00007*Math.pow(JC, 2);
        
        double tau=JC/5+0.1;
        double Lu=(243.51721+428.4677*JC)*rad;
        double Ln=(83.76922+218.4901*JC)*rad;
        double H=2*Ln-Lu;
        // zeta and eta subtract from Ln the same angle expressions used as Lj and Ls in the other
        // methods, written inline here.
        double zeta=Ln-(237.47555+3034.9061*JC)*rad;
        double eta=Ln-(265.9165+1222.1139*JC)*rad;
        double theta=Ln-Lu;
        
        // perturbation of the mean longitude (degrees)
        double v1=(-0.589833+0.001089*tau)*Math.sin(H)+(-0.056094+0.004658*tau)*Math.cos(H);
        v1-=0.024286*Math.sin(2*H);
        // perturbation of the eccentricity
        double v2=(4389*Math.sin(H)+1129*Math.sin(2*H)+4262*Math.cos(H)+1089*Math.cos(2*H))*Math.pow(10, -7);
        // perturbation of the mean anomaly (degrees)
        double v3=v1-(0.024039*Math.sin(H)-0.025303*Math.cos(H)+0.006206*Math.sin(2*H)-0.005992*Math.cos(2*H))/e;
        // perturbation of the semi-major axis
        double v4=(-817*Math.sin(H)+8189*Math.cos(H)+781*Math.cos(2*H))*Math.pow(10, -6);
        
        // perturbations of the heliocentric longitude, latitude and radius vector
        double dl=(-0.009556*Math.sin(zeta)-0.005178*Math.sin(eta)+0.002572*Math.sin(2*theta)
                -0.002972*Math.cos(2*theta)*Math.sin(Ln)-0.002833*Math.cos(2*theta)*Math.cos(Ln))*rad;
        double db=(0.000336*Math.cos(2*theta)*Math.sin(Ln)+0.000364*Math.sin(2*theta)*Math.cos(Ln))*rad;
        // dr is in millionths of an AU, with a constant part of -0.040596 AU.
        double dr=(4992*Math.cos(zeta)-40596+2744*Math.cos(eta)+2044*Math.cos(theta)+1051*Math.cos(2*theta))*Math.pow(10, -6);
        
        // v4 is a correction of at most about 0.0098 AU in size, added to the base axis 30.10957
        // AU.
        double r=v4+30.10957;
        e+=v2;
        L+=v1;
        double E=Mn+v3;
        // Kepler's equation
        double M=E*rad;
        double ME=M;
        while(true){
            double ME0=ME;
            ME=M+Math.sin(ME)*e;
            if(!(Math.abs(ME-ME0)>=Math.pow(10, -9))) break;
        }
        ME=ME%(2*Math.PI);
        double ee=1-e*e;
        double v_b=Math.sqrt(ee)*Math.sin(ME)/(1-e*Math.cos(ME));
        double v_a=(Math.cos(ME)-e)/(1-e*Math.cos(ME));
        double nu=Math.atan(v_b/v_a);
        if(v_a>=0&&v_b>=0){}
        else if(v_a>=0&&v_b<0){nu+=2*Math.PI;}
        else{nu+=Math.PI;}
        double rr=r*ee/(e*Math.cos(nu)+1)+dr;
        double u=(L-E-Omega)*rad+nu+db;
        double be=Math.asin(Math.sin(u)*Math.sin(i));
        double ll=Math.atan(Math.sin(u)*Math.cos(i)/Math.cos(u));
        if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)>=0){}
        else if(Math.cos(u)>=0&&Math.sin(u)*Math.cos(i)<0){ll+=2*Math.PI;}
        else{ll+=Math.PI;}
        ll=ll+Omega*rad+dl;
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        double Ma0=(Msun-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)+Ma0
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos((259.18-1934.142*JC)*rad))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Computes Pluto without Kepler's equation. Three trigonometric series in J, S and P give the
     * heliocentric longitude, latitude and radius directly about fixed base values, and these then
     * pass through the same geocentric conversion as the other planets.
     */
    public static void pluto_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double J=(238.74+3034.9057*JC)*rad;
        double S=(267.26+1222.1138*JC)*rad;
        // Pt stays in degrees. It enters P and is also added directly to the longitude, so the
        // longitude advances by 144.96 degrees per century before the series terms.
        double Pt=144.96*JC;
        double P=(93.48+Pt)*rad;
        
        // heliocentric longitude series, in units of 1e-6 degrees
        double lon=-19977972*Math.sin(P);
        lon=lon-738*Math.sin(S+3*P)+394*Math.sin(J+P)+19667536*Math.cos(P)+3443*Math.cos(S+3*P)-55*Math.cos(J+P);
        lon=lon+987114*Math.sin(2*P)+1234*Math.sin(2*S-2*P)+119*Math.sin(J+2*P)-4939350*Math.cos(2*P)+472*Math.cos(2*S-2*P)-264*Math.cos(J+2*P)+577978*Math.sin(3*P);
        lon=lon+1101*Math.sin(2*S-P)-46*Math.sin(J+3*P)+1226898*Math.cos(3*P)-894*Math.cos(2*S-P)-156*Math.cos(J+3*P);
        lon=lon-334695*Math.sin(4*P)+625*Math.sin(2*S)-77*Math.sin(J+4*P)-201966*Math.cos(4*P)-1214*Math.cos(2*S)-33*Math.cos(J+4*P);
        lon=lon+130519*Math.sin(5*P)+2485*Math.sin(J-S)-34*Math.sin(J+S-3*P)-29025*Math.cos(5*P)-486*Math.cos(J-S)-26*Math.cos(J+S-3*P);
        lon=lon-39851*Math.sin(6*P)+852*Math.sin(J-S+P)-43*Math.sin(J+S-2*P)+28968*Math.cos(6*P)-1407*Math.cos(J-S+P);
        lon=lon-15*Math.sin(J+S-P)+20387*Math.sin(S-P)-948*Math.sin(J-3*P)+21*Math.cos(J+S-P)-9832*Math.cos(S-P)+1073*Math.cos(J-3*P);
        lon=lon+10*Math.sin(2*J-3*P)-3986*Math.sin(S)-2309*Math.sin(J-2*P)+22*Math.cos(2*J-3*P)-4954*Math.cos(S)-1024*Math.cos(J-2*P);
        lon=lon-57*Math.sin(2*J-2*P)-5817*Math.sin(S+P)+7047*Math.sin(J-P)-32*Math.cos(2*J-2*P)-3365*Math.cos(S+P)+770*Math.cos(J-P);
        lon=lon+158*Math.sin(2*J-P)-3903*Math.sin(S+2*P)+1184*Math.sin(J)-43*Math.cos(2*J-P)+2895*Math.cos(S+2*P)-344*Math.cos(J);
        // lon is in millionths of a degree, so lon = 1,000,000 adds exactly one degree. At JC = 0,
        // Pt is zero and the longitude starts from 93.297471 degrees plus the series.
        double ll=(Pt+93.297471+lon*Math.pow(10, -6))*rad;
        
        // heliocentric latitude series, in units of 1e-6 degrees
        double lat=-5323113*Math.sin(P)+312*Math.sin(S)-177*Math.sin(J-S)-15024245*Math.cos(P)-128*Math.cos(S)+259*Math.cos(J-S)
                +3497557*Math.sin(2*P)+2057*Math.sin(S+P)+15*Math.sin(J-S+P)+1735457*Math.cos(2*P)-904*Math.cos(S+P)+235*Math.cos(J-S+P)
                -1059559*Math.sin(3*P)+19*Math.sin(S+2*P)+578*Math.sin(J-3*P)+299464*Math.cos(3*P)-674*Math.cos(S+2*P)-293*Math.cos(J-3*P)
                +189102*Math.sin(4*P)-307*Math.sin(S+3*P)-294*Math.sin(J-2*P)-285383*Math.cos(4*P)-576*Math.cos(S+3*P)+694*Math.cos(J-2*P)
                +14231*Math.sin(5*P)-65*Math.sin(2*S-2*P)+156*Math.sin(J-P)+101218*Math.cos(5*P)+39*Math.cos(2*S-2*P)+201*Math.cos(J-P)
                -29164*Math.sin(6*P)-97*Math.sin(2*S-P)+294*Math.sin(J)-27461*Math.cos(6*P)+208*Math.cos(2*S-P)+829*Math.cos(J)
                +4935*Math.sin(S-P)-160*Math.cos(2*S)-123*Math.sin(J+P)+11282*Math.cos(S-P)-31*Math.cos(J+P);
        // lat is in millionths of a degree, and 3.909434 degrees is subtracted before the
        // conversion to radians.
        double be=(lat*Math.pow(10, -6)-3.909434)*rad;
        
        // radius vector series, in units of 1e-6 AU
        double rad_s=6623876*Math.sin(P)-3*Math.sin(S+2*P)-4*Math.sin(J-P)+6955990*Math.cos(P)+79*Math.cos(S+2*P)+4564*Math.cos(J-P)
                -1181808*Math.sin(2*P)+50*Math.sin(S+3*P)+852*Math.sin(J)-54836*Math.cos(2*P)+54*Math.cos(S+3*P)+855*Math.cos(J)
                +163227*Math.sin(3*P)-Math.sin(2*S-2*P)-88*Math.sin(J+P)-139603*Math.cos(3*P)-22*Math.cos(2*S-2*P)-82*Math.cos(J+P)
                -3644*Math.sin(4*P)+84*Math.sin(2*S-P)+21*Math.sin(J+2*P)+48144*Math.cos(4*P)-48*Math.cos(2*S-P)-12*Math.cos(J+2*P)
                -6268*Math.sin(5*P)-30*Math.sin(2*S)-14*Math.sin(J+3*P)-8851*Math.cos(5*P)+61*Math.cos(2*S)+6*Math.cos(J+3*P)
                +3111*Math.sin(6*P)+26*Math.sin(J-S)-6*Math.sin(2*J-3*P)-408*Math.cos(6*P)-39*Math.cos(J-S)+Math.cos(2*J-3*P)
                -621*Math.sin(S-P)-19*Math.sin(J-S+P)+13*Math.sin(2*J-2*P)+2223*Math.cos(S-P)-40*Math.cos(J-S+P)-23*Math.cos(2*J-2*P)
                +438*Math.sin(S)-321*Math.sin(J-3*P)+25*Math.sin(2*J-P)+450*Math.cos(S)+42*Math.cos(J-3*P)+107*Math.cos(2*J-P)
                -153*Math.sin(S+P)+797*Math.sin(J-2*P)+25*Math.sin(2*J)+61*Math.cos(S+P)-792*Math.cos(J-2*P)+16*Math.cos(2*J);
        // rad_s is in millionths of an AU and is added to 40.724725 AU. It is a local series
        // value, separate from the rad constant.
        double rr=rad_s*Math.pow(10, -6)+40.724725;
        
        double Ll0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;//sun
        // Written out in full because this method has no Msun variable. The value is the same as
        // Ma0 in the other methods.
        double Ma0=(358.47583+35999.04975*JC-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        double v00=(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)+Ma0
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96;
        double LambdaS=(Ll0+v00-Ma0)%(2*Math.PI);
        double rr0=1.0000002*(1-Math.pow(e0, 2))/(e0*Math.cos(v00)+1);
        double C0=rr0*2*rr*Math.cos(be);
        v.Dis=Math.sqrt(rr0*rr0+rr*rr+C0*Math.cos(ll-LambdaS));
        v.beta=Math.asin(Math.sin(be)*rr/v.Dis);
        double Y=Math.cos(be)*rr*Math.sin(ll-LambdaS);
        double X=rr0+rr*Math.cos(be)*Math.cos(ll-LambdaS);
        v.Lambda=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.Lambda+=2*Math.PI;}
        else{v.Lambda+=Math.PI;}
        v.Lambda+=LambdaS;
        // Unlike most position methods, this obliquity leaves out the cos term with 259.18 -
        // 1934.142·JC.
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        X=Math.cos(v.Lambda);
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Computes the Moon's geocentric longitude, latitude and distance directly from periodic
     * series, with no heliocentric step and no Sun position. It writes v.Lambda, v.beta, v.Dis,
     * v.alpha and v.delta.
     */
    public static void moon_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        // L, Ms, Mm, D, F and Omega are in radians. The corrections added to them next are in
        // degrees and are scaled by rad.
        double L=(270.434164+481267.8831*JC-0.001133*JC*JC+0.0000019*Math.pow(JC,3))*rad;//Moon
        double Ms=(358.475833+35999.0498*JC-0.00015*JC*JC-0.0000033*Math.pow(JC,3))*rad;
        double Mm=(296.104608+477198.8491*JC+0.009192*JC*JC+0.0000144*Math.pow(JC,3))*rad;
        double D=(350.737486+445267.1142*JC-0.001436*JC*JC+0.0000019*Math.pow(JC,3))*rad;
        double F=(11.250889+483202.0251*JC-0.003211*JC*JC-0.0000003*Math.pow(JC,3))*rad;
        double Omega=(259.183275-1934.142*JC+0.002078*JC*JC+0.0000022*Math.pow(JC,3))*rad;
        // periodic corrections of the mean elements
        double L0=(51.2+20.2*JC)*rad;
        // common is the same degree term added to L, Mm, D and F. It is not added to Ms.
        double common=0.003964*Math.sin((346.56+132.87*JC-0.0091731*JC*JC)*rad);
        L+=(0.000233*Math.sin(L0)+common+0.001964*Math.sin(Omega))*rad;
        Ms+=-0.001778*Math.sin(L0)*rad;
        Mm+=(0.000817*Math.sin(L0)+common+0.002541*Math.sin(Omega))*rad;
        D+=(0.002011*Math.sin(L0)+common+0.001964*Math.sin(Omega))*rad;
        F+=(common-0.024691*Math.sin(Omega)-0.004328*Math.sin(Omega+(275.05-2.3*JC)*rad))*rad;
        // eFac is 1 - 0.002495 - 0.00000752 = 0.99749748 at JC = 1. Terms containing Ms once are
        // multiplied by it once, and terms with 2·Ms are multiplied by eFac·eFac.
        double eFac=1-0.002495*JC-0.00000752*JC*JC;
        
        // longitude series (degrees)
        double T=6.28875*Math.sin(Mm)+1.274018*Math.sin(2*D-Mm)+0.658309*Math.sin(2*D);
        // T is summed in degrees. Its leading term 6.28875·sin(Mm) alone can move the longitude by
        // more than six degrees.
        T=T+0.213616*Math.sin(2*Mm)-0.185596*Math.sin(Ms)*eFac;
        T=T-0.114336*Math.sin(2*F)+0.058793*Math.sin(2*D-2*Mm);
        T=T+0.057212*Math.sin(2*D-Ms-Mm)*eFac;
        T=T+0.05332*Math.sin(2*D+Mm)+0.045874*Math.sin(2*D-Ms)*eFac;
        T=T+0.041024*Math.sin(Mm-Ms)*eFac-0.034718*Math.sin(D);
        T=T-0.030465*Math.sin(Ms+Mm)*eFac+0.015326*Math.sin(2*D-2*F)-0.012528*Math.sin(2*F+Mm);
        T=T-0.01098*Math.sin(2*F-Mm);
        T=T+0.010674*Math.sin(4*D-Mm);
        T=T+0.010034*Math.sin(3*Mm);
        T=T+0.008548*Math.sin(4*D-2*Mm)-0.00791*Math.sin(Ms-Mm+2*D)*eFac;
        T=T-0.006783*Math.sin(2*D+Ms)*eFac+0.005162*Math.sin(Mm-D);
        T=T+0.005*Math.sin(Ms+D)*eFac+0.004049*Math.sin(Mm-Ms+2*D)*eFac;
        T=T+0.003996*Math.sin(2*Mm+2*D)+0.003862*Math.sin(4*D)+0.003665*Math.sin(2*D-3*Mm);
        T=T+0.002695*Math.sin(2*Mm-Ms)*eFac+0.002602*Math.sin(Mm-2*F-2*D)+0.002396*Math.sin(2*D-Ms-2*Mm)*eFac;
        T=T-0.002349*Math.sin(Mm+D);
        T=T+0.002249*Math.sin(2*D-2*Ms)*eFac*eFac;
        T=T-0.002125*Math.sin(2*Mm+Ms)*eFac-0.002079*Math.sin(2*Ms)*eFac*eFac+0.002059*Math.sin(2*D-Mm-2*Ms)*eFac*eFac
                -0.001773*Math.sin(2*D+Mm-2*F)-0.001595*Math.sin(2*F+2*D);
        T=T+0.00122*Math.sin(4*D-Ms-Mm)*eFac-0.00111*Math.sin(2*Mm+2*F)+0.000892*Math.sin(Mm-3*D)
                -0.000811*Math.sin(Ms+Mm+2*D)*eFac+0.000761*Math.sin(4*D-Ms-2*Mm)*eFac;
        T=T+0.000717*Math.sin(Mm-2*Ms)*eFac*eFac+0.000704*Math.sin(Mm-2*Ms-2*D)*eFac*eFac
                +0.000693*Math.sin(Ms-2*Mm+2*D)*eFac+0.000598*Math.sin(2*D-Ms-2*F)*eFac
                +0.00055*Math.sin(Mm+4*D)+0.000538*Math.sin(4*Mm)+0.000521*Math.sin(4*D-Ms)*eFac
                +0.000486*Math.sin(2*Mm-D);
        // L/rad turns L back into degrees so T can be added, and the result is converted again.
        // This equals L + T·rad and is not reduced to one turn.
        v.Lambda=(L/rad+T)*rad;
        
        // latitude series (degrees)
        double f=5.128189*Math.sin(F)+0.280606*Math.sin(Mm+F)+0.277693*Math.sin(Mm-F);
        f=f+0.173238*Math.sin(2*D-F);
        f=f+0.055413*Math.sin(2*D+F-Mm)+0.046272*Math.sin(2*D-F-Mm)+0.032573*Math.sin(2*D+F)
                +0.017198*Math.sin(2*Mm+F)+0.009267*Math.sin(2*D+Mm-F);
        f=f+0.008823*Math.sin(2*Mm-F)+0.008247*Math.sin(2*D-Ms-F)*eFac+0.004323*Math.sin(2*D-F-2*Mm)
                +0.0042*Math.sin(2*D+F+Mm);
        f=f+0.003372*Math.sin(F-Ms-2*D)*eFac;
        f=f+0.002472*Math.sin(2*D+F-Ms-Mm)*eFac+0.002222*Math.sin(2*D+F-Ms)*eFac
                +0.002072*Math.sin(2*D-F-Ms-Mm)*eFac+0.001877*Math.sin(F-Ms+Mm)*eFac;
        f=f+0.001828*Math.sin(4*D-F-Mm);
        f=f-0.001803*Math.sin(F+Ms)*eFac;
        f=f-0.00175*Math.sin(3*F)+0.00157*Math.sin(Mm-Ms-F)*eFac-0.001487*Math.sin(F+D)
                -0.001481*Math.sin(F+Ms+Mm)*eFac+0.001417*Math.sin(F-Ms-Mm)*eFac+0.00135*Math.sin(F-Ms)*eFac
                +0.00133*Math.sin(F-D)+0.001106*Math.sin(F+3*Mm)+0.00102*Math.sin(4*D-F);
        f=f+0.000833*Math.sin(F+4*D-Mm)+0.000781*Math.sin(Mm-3*F)+0.00067*Math.sin(F+4*D-2*Mm)
                +0.000606*Math.sin(2*D-3*F)+0.000597*Math.sin(2*Mm+2*D-F)+0.000492*Math.sin(2*D+Mm-Ms-F)*eFac
                +0.00045*Math.sin(2*Mm-F-2*D)+0.000439*Math.sin(3*Mm-F)+0.000423*Math.sin(2*D+F+2*Mm)
                +0.000422*Math.sin(2*D-F-3*Mm);
        f=f-0.000367*Math.sin(F+Ms+2*D-Mm)*eFac-0.000353*Math.sin(F+Ms+2*D)*eFac+0.000331*Math.sin(F+4*D)
                +0.000317*Math.sin(2*D+F-Ms+Mm)*eFac+0.000306*Math.sin(2*D-2*Ms-F)*eFac*eFac
                -0.000283*Math.sin(Mm+3*F);
        // f is in degrees. The factor differs from 1 by at most about 0.00054, after which the
        // result is converted to radians.
        v.beta=f*(1-0.0004664*Math.cos(Omega)-0.0000754*Math.cos(Omega+(275.05-2.3*JC)*rad))*rad;
        
        // horizontal parallax (degrees), giving the distance in AU
        double p=0.950724+0.051818*Math.cos(Mm)+0.009531*Math.cos(2*D-Mm)+0.007843*Math.cos(2*D)
                +0.002824*Math.cos(2*Mm)+0.000857*Math.cos(2*D+Mm)+0.000533*Math.cos(2*D-Ms)*eFac
                +0.000401*Math.cos(2*D-Ms-Mm)*eFac+0.00032*Math.cos(Mm-Ms)*eFac-0.000271*Math.cos(D)
                -0.000264*Math.cos(Ms+Mm)*eFac-0.000198*Math.cos(2*F-Mm)+0.000173*Math.cos(3*Mm)
                +0.000167*Math.cos(4*D-Mm)-0.000111*Math.cos(Ms)*eFac+0.000103*Math.cos(4*D-2*Mm)
                -0.000084*Math.cos(2*Mm-2*D)-0.000083*Math.cos(2*D+Ms)*eFac+0.000079*Math.cos(2*Mm+2*D)
                +0.000072*Math.cos(4*D)+0.000064*Math.cos(2*D-Ms+Mm)*eFac-0.000063*Math.cos(2*D+Ms-Mm)*eFac
                +0.000041*Math.cos(Ms+D)*eFac+0.000035*Math.cos(2*Mm-Ms)*eFac-0.000033*Math.cos(3*Mm-2*D)
                -0.00003*Math.cos(Mm+D);
        p=p-0.000029*Math.cos(2*F-2*D)-0.000029*Math.cos(2*Mm+Ms)*eFac+0.000026*Math.cos(2*D-2*Ms)*eFac*eFac
                -0.000023*Math.cos(2*F-2*D+Mm)+0.000019*Math.cos(4*D-Ms-Mm)*eFac;
        // The parallax p gives the distance as 6378.14 km divided by sin(p), then divided by
        // 1.4959787e8 km per AU. With only the constant term p = 0.950724 degrees, sin(p) ≈
        // 0.016592, giving about 384,400 km or 0.00257 AU.
        v.Dis=6378.14/Math.sin(p*rad)/1.4959787E08;
        
        // Uses the Moon's own Omega, already in radians, for the node term of the obliquity.
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3)+0.00256*Math.cos(Omega))*rad;
        v.delta=Math.asin(Math.sin(v.beta)*Math.cos(EpE)+Math.cos(v.beta)*Math.sin(EpE)*Math.sin(v.Lambda));
        double Y=Math.sin(v.Lambda)*Math.cos(EpE)-Math.tan(v.beta)*Math.sin(EpE);
        double X=Math.cos(v.Lambda);
        // Quadrant selection as in the other methods, giving alpha in [0, 2π).
        v.alpha=Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.alpha+=2*Math.PI;}
        else{v.alpha+=Math.PI;}
    }
    /**
     * Adds nutation and annual aberration to whatever right ascension and declination are already
     * in v.alpha and v.delta, using v.JD for the time. The corrections are added in place, so
     * calling the method twice applies them twice.
     */
    public static void stars_position()
    {
        GlobalVariable v=new GlobalVariable();
        double JC=(v.JD-2415020)/36525;
        double L0=(279.69668+36000.76892*JC+0.0003025*Math.pow(JC, 2))*rad;
        double Ma0=(358.47583+35999.04975*JC-0.00015*Math.pow(JC, 2)-0.0000033*Math.pow(JC, 3))*rad;
        double e0=0.01675104-0.00004180*JC-0.000000126*Math.pow(JC, 2);
        // true longitude of the Sun
        double LambdaS=(L0+(Ma0+(2*e0-Math.pow(e0, 3)/4)*Math.sin(Ma0)
                +(5*Math.pow(e0, 2)/4-11*Math.pow(e0, 4)/24)*Math.sin(2*Ma0)
                +13*Math.pow(e0, 3)*Math.sin(3*Ma0)/12
                +103*Math.pow(e0, 4)*Math.sin(4*Ma0)/96)-Ma0)%(2*Math.PI);
        // L, Lm, Ms, Mm and Omega are shorter-coefficient angles used only by the nutation series.
        // The aberration terms use the full LambdaS above.
        double L=(279.6967+36000.7689*JC+0.000303*Math.pow(JC,2))*rad;//Sun
        double Lm=(270.4342+481267.8831*JC-0.001133*Math.pow(JC, 2))*rad;//Moon
        double Ms=(358.4758+35999.0498*JC-0.00015*Math.pow(JC, 2))*rad;
        double Mm=(296.1046+477198.8491*JC+0.009192*Math.pow(JC, 2))*rad;
        double Omega=(259.1833-1934.142*JC+0.002078*Math.pow(JC, 2))*rad;
        
        // nutation in longitude (arcseconds)
        double dPsi=-(17.2327+0.01737*JC)*Math.sin(Omega);
        // dPsi is summed in arcseconds. Its largest part is about 17.23 arcseconds times
        // sin(Omega).
        dPsi=dPsi-(1.2729+0.00013*JC)*Math.sin(2*L);
        dPsi=dPsi+0.2088*Math.sin(2*Omega);
        dPsi=dPsi-0.2037*Math.sin(2*Lm)+(0.1261-0.00031*JC)*Math.sin(Ms)+0.0675*Math.sin(Mm);
        dPsi=dPsi-(0.0497-0.00012*JC)*Math.sin(2*L+Ms);
        dPsi=dPsi-0.0342*Math.sin(2*Lm-Omega);
        dPsi=dPsi-0.0261*Math.sin(2*Lm+Mm);
        dPsi=dPsi+0.0214*Math.sin(2*L-Ms)-0.0149*Math.sin(2*L-2*Lm+Mm);
        dPsi=dPsi+0.0124*Math.sin(2*L-Omega)+0.0114*Math.sin(2*Lm-Mm);
        // nutation in obliquity (arcseconds)
        double dEps=(9.21+0.00091*JC)*Math.cos(Omega)+(0.5522-0.00029*JC)*Math.cos(2*L)
                -0.0904*Math.cos(2*Omega)+0.0884*Math.cos(2*Lm)+0.0216*Math.cos(2*L+Ms)+0.0183*Math.cos(2*Lm-Omega)
                +0.0113*Math.cos(2*Lm+Mm)-0.0093*Math.cos(2*L-Ms)-0.0066*Math.cos(2*L-Omega);
        
        // Mean obliquity without the node term. The nutation in obliquity is handled separately
        // through dEps.
        double EpE=(23.452294-0.0130125*JC-0.00000164*Math.pow(JC, 2)+0.000000503*Math.pow(JC, 3))*rad;
        // The nutation shift in right ascension, in arcseconds. Through tan(delta), this term and
        // dAlphaA grow without bound as delta nears ±90 degrees.
        double dAlphaN=(Math.cos(EpE)+Math.sin(EpE)*Math.sin(v.alpha)*Math.tan(v.delta))*dPsi
                -Math.cos(v.alpha)*Math.tan(v.delta)*dEps;
        double dDeltaN=Math.sin(EpE)*Math.cos(v.alpha)*dPsi+Math.sin(v.alpha)*dEps;
        // annual aberration (arcseconds)
        double dAlphaA=(Math.cos(v.alpha)*Math.cos(LambdaS)*Math.cos(EpE)
                +Math.sin(v.alpha)*Math.sin(LambdaS))*-20.49/Math.cos(v.delta);
        // Aberration in declination in arcseconds, with 20.49 as the aberration constant. It
        // depends on the Sun's longitude LambdaS and the star's own alpha and delta.
        double dDeltaA=(Math.cos(LambdaS)*Math.cos(EpE)*(Math.tan(EpE)*Math.cos(v.delta)
                -Math.sin(v.alpha)*Math.sin(v.delta))
                +Math.cos(v.alpha)*Math.sin(v.delta)*Math.sin(LambdaS))*-20.49;
        // Arcseconds become radians through rad/3600. For example, 20.49 arcseconds is 0.005692
        // degrees, or about 9.93e-5 radians.
        v.alpha+=(dAlphaN+dAlphaA)*rad/3600;
        v.delta+=(dDeltaN+dDeltaA)*rad/3600;
    }
    /**
     * Rotates the direction given by v.alpha and v.delta by the 3×3 matrix in v.P and writes the
     * new angles back to the same fields. The result depends on v.P having been filled before the
     * call.
     */
    public static void precession_correction(){
        GlobalVariable v=new GlobalVariable();
        double [] precess_x = new double[3];
        double [] precess_y = new double[3];
        // Unit vector for the direction: x points to alpha = 0 on the equator and z to the pole.
        // Its length is 1 for any angles.
        precess_x[0] = Math.cos(v.delta) * Math.cos(v.alpha);
        precess_x[1] = Math.cos(v.delta) * Math.sin(v.alpha);
        precess_x[2] = Math.sin(v.delta);
        // rotate the direction vector by the precession matrix
        precess_y[0] = v.P[0][0] * precess_x[0] + v.P[0][1] * precess_x[1] + v.P[0][2] *precess_x[2];
        precess_y[1] = v.P[1][0] * precess_x[0] + v.P[1][1] * precess_x[1] + v.P[1][2] *precess_x[2];
        precess_y[2] = v.P[2][0] * precess_x[0] + v.P[2][1] * precess_x[1] + v.P[2][2] *precess_x[2];
        // asin needs |precess_y[2]| ≤ 1, which holds when v.P keeps vector lengths.
        v.delta = Math.asin(precess_y[2]);
        // Dividing both components by cos(delta) leaves their ratio unchanged. It also keeps their
        // signs while |delta| < 90 degrees, so the quadrant test is unaffected.
        double Y = precess_y[1] / Math.cos(v.delta);
        double X = precess_y[0] / Math.cos(v.delta);
        v.alpha = Math.atan(Y/X);
        // The lone semicolon is an empty statement, so the first quadrant keeps the atan value.
        if(X >= 0 && Y>=0);
        else if(X>=0&&Y < 0) v.alpha += 2 * Math.PI;
        else v.alpha += Math.PI;
    }
    
    
    /**
     * Converts v.alpha and v.delta to azimuth v.A and altitude v.H for the site at v.latitude and
     * the sidereal time v.LAST, both in degrees. It corrects the altitude for parallax using v.Dis
     * and for refraction, then converts back so that v.alpha and v.delta hold the shifted
     * position. Azimuth and altitude come out in radians.
     */
    public static void Horizontal_Transfer(){
        //A-azimuth H-altitude LAST-local apparent sidereal time alpha-right ascension delta-Declination
        GlobalVariable v=new GlobalVariable();
        double phi = v.latitude * rad;
        double LAST = v.LAST * rad;
        // Hour angle in radians; it grows as the object moves west of the meridian.
        double H = LAST-v.alpha;
        // Altitude from sin h = sin φ sin δ + cos φ cos δ cos H. It stays within ±π/2.
        v.H = Math.asin(Math.sin(phi) * Math.sin(v.delta) + Math.cos(phi) * Math.cos(v.delta) * Math.cos(H));
        double Y = Math.sin(H) * Math.cos(v.delta) / Math.cos(v.H);
        double X = (Math.sin(phi) * Math.cos(v.delta) * Math.cos(H) - Math.cos(phi) * Math.sin(v.delta)) / Math.cos(v.H);
        // Y and X give an azimuth measured from the south. Example: H = 0 with delta below phi
        // gives Y = 0 and X = sin(phi - delta)/cos(h) > 0, so A = 0 here and π after the next
        // step.
        v.A = Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){v.A+=2*Math.PI;}
        else{v.A+=Math.PI;}
        // Adding π and taking % 2π moves the zero point to the north and keeps A in [0, 2π), since
        // A enters this step already in [0, 2π).
        v.A = (v.A + Math.PI )% (2*Math.PI);
        // parallax and refraction corrections of the altitude
        double alpha_p = 90*rad - Math.abs(v.H);
        // Subtracts cos(h)·6378/(distance in km), using 1.4959787e8 km per AU. The Moon at 0.00257
        // AU gives about 0.0166 radians (0.95 degrees) at the horizon, and the Sun at 1 AU about
        // 8.8 arcseconds.
        double Ho = v.H - Math.sin(alpha_p) * 6378 / (v.Dis * 1.4959787E08);
        // Refraction in arcminutes, from 1.02/tan(h + 10.3°/(h in degrees + 5.11)), then divided
        // by 60 and converted to radians. At Ho = 0 the argument is 2.0157 degrees and the result
        // is about 29.0 arcminutes, or 0.483 degrees.
        double dH = 1.02 / Math.tan(Ho + 10.3 * rad / (Ho / rad + 5.11)) / 60 * rad;
        v.H = Ho + dH;
        // back to equatorial coordinates with the corrected altitude
        double Ap = v.A + Math.PI;
        // Declination from the corrected altitude, using the inverse of the rotation above.
        v.delta = Math.asin(Math.sin(phi) * Math.sin(v.H) - Math.cos(phi) * Math.cos(v.H) * Math.cos(Ap));
        Y = Math.cos(v.H) * Math.sin(Ap) / Math.cos(v.delta);
        X = (Math.sin(v.H) * Math.cos(phi) + Math.cos(v.H) * Math.sin(phi) * Math.cos(Ap)) / Math.cos(v.delta);
        double hourAngle = Math.atan(Y/X);
        if(X>=0&&Y>=0){}
        else if(X>=0&&Y<0){hourAngle+=2*Math.PI;}
        else{hourAngle+=Math.PI;}
        
        // With LAST and hourAngle each in [0, 2π), the difference lies in (-2π, 2π), so one added
        // 2π brings a negative value into range.
        v.alpha = LAST - hourAngle;
        if(v.alpha < 0) v.alpha += 2*Math.PI;
    }
    
    
}
