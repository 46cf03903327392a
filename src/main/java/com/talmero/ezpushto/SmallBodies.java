/*
 * Lists the comets or asteroids from an asset file and, when a name is tapped, works out that
 * body's right ascension and declination, horizon angles and rise/set times for a push-to or
 * roaming screen. onCreate loads the rows with readAsset and builds one clickable name cell per
 * row. clickTV parses the chosen row into the element fields and calls comet_position or
 * asteroid_position, which run elliptic_orbit or parabolic_orbit, then Horizon and rise_set. The
 * steps share state through those fields, the GlobalVariable fields alpha, delta, H, A and Dis,
 * and msg and coord, which the dialogs show. Angles are converted in place and e and omega are
 * overwritten, so each position call needs a fresh parse of its row first.
 */
package com.talmero.ezpushto;

import android.app.Activity;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Calendar;

public class SmallBodies extends AppCompatActivity {
    public TableLayout layout;
    GlobalVariable sys = new GlobalVariable();
    ColorVariable clr = new ColorVariable();
    /**
     * Orbital element fields filled by clickTV or asteroid_list. I, omega, OMEGA and Mo are held
     * in degrees until a position method multiplies them by rad in place.
     */
    double q, e, omega, OMEGA, I, TP, n, Mo, a, phi;
    double mag0, mag, K;
    String msg, coord = "";
    int cell_size = 25;
    /**
     * Multiplying by rad turns degrees into radians, and dividing by it turns radians back into
     * degrees.
     */
    double rad = 0.017453292519943;
    double pi = 3.14159265358979;
    boolean mag_prediction_check = true;
    /**
     * Captured once, when the activity object is created, so rise_set measures from that moment
     * rather than from the tap.
     */
    Calendar ctime = Calendar.getInstance();
    /**
     * Formats every shown number to one decimal place, e.g. 13.947 becomes "13.9".
     */
    DecimalFormat nf = new DecimalFormat("0.0");
    /**
     * Row count from the last successful readAsset. It is static because readAsset is static, and
     * onCreate resets it to 0 first, so a failed read leaves an empty table.
     */
    static int data_num;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smallbodies);

        // Cleared on entry; only the roaming button of Confirm_PushTo_Roaming sets it back to
        // true.
        sys.asteroid_roaming = false;
        data_num = 0;
        if (sys.comets == true) {
            readAsset("Comet.txt", this, sys.Orbit);
        } else {
            readAsset("Asteroid.txt", this, sys.Orbit);
        }

        layout = (TableLayout) findViewById(R.id.table);
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 2, 2, 2);
        // The view id of each cell is set to its row index k, and clickTV reads that id back as
        // the index into sys.Orbit.
        for (int k = 0; k < data_num; k++) {
            TableRow row = new TableRow(this);
            // Only column 0, the name, is shown.
            for (int j = 0; j < 1; j++) {
                TextView tv = new TextView(this);
                tv.setText(sys.Orbit[k][j]);
                tv.setHeight(100);
                tv.setBackgroundColor(Color.parseColor(clr.small_cell_BK));
                tv.setTextColor(Color.parseColor(clr.small_text));
                tv.setTextSize(cell_size);
                tv.setLayoutParams(params);

                if (j == 0) {
                    tv.setId(k);
                    tv.setClickable(true);
                    tv.setOnClickListener(clickTV);
                    tv.setTextColor(Color.parseColor(clr.small_text));
                    tv.setTextSize(24F);
                    tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

                row.addView(tv);
            }
            layout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        }
        layout.setBackgroundColor(Color.parseColor(clr.small_layout));
    }

    private View.OnClickListener clickTV = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = v.getId();
            if (sys.comets == true) {
                sys.obj_name = sys.Orbit[position][0];
                q = Double.parseDouble(sys.Orbit[position][1]);
                e = Double.parseDouble(sys.Orbit[position][2]);
                omega = Double.parseDouble(sys.Orbit[position][3]);
                OMEGA = Double.parseDouble(sys.Orbit[position][4]);
                I = Double.parseDouble(sys.Orbit[position][5]);
                TP = Double.parseDouble(sys.Orbit[position][6]);
                mag_prediction_check = false;
                comet_position();
                Confirm_PushTo();
            } else {
                sys.obj_name = sys.Orbit[position][0];
                a = Double.parseDouble(sys.Orbit[position][1]);
                e = Double.parseDouble(sys.Orbit[position][2]);
                I = Double.parseDouble(sys.Orbit[position][3]);
                omega = Double.parseDouble(sys.Orbit[position][4]);
                OMEGA = Double.parseDouble(sys.Orbit[position][5]);
                Mo = Double.parseDouble(sys.Orbit[position][6]);
                TP = Double.parseDouble(sys.Orbit[position][7]);
                mag0 = Double.parseDouble(sys.Orbit[position][8]);
                K = Double.parseDouble(sys.Orbit[position][9]);
                mag_prediction_check = true;
                asteroid_position();
                Confirm_PushTo_Roaming();
            }
        }
    };

    /**
     * Reads the asset as big5 text. Each line is split on tabs into the next row of Orbit, so
     * Orbit must have at least as many rows as lines and as many columns as the widest line.
     * data_num is updated only if the whole file is read; on an IOException the trace is printed
     * and data_num keeps its old value.
     */
    public static void readAsset(String fileName, Activity activity, String Orbit[][]) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(fileName), "big5"));
            String line = "";
            int k = 0;
            while ((line = reader.readLine()) != null) {
                String[] value = line.split("\t");
                for (int i = 0; i < value.length; i++) {
                    Orbit[k][i] = value[i];
                }
                k++;
            }
            reader.close();
            data_num = k;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the comet's angles to radians and picks the orbit model by eccentricity. For
     * example, e = 0.5 takes the elliptic path with a = q / 0.5 = 2q, while e = 0.6 or more uses
     * the parabolic solution.
     */
    public void comet_position() {
        I = I * rad;
        omega = omega * rad;
        OMEGA = OMEGA * rad;
        phi = (23.4457889) * rad;
        if (e < 0.6) {
            elliptic_orbit();
        } else {
            parabolic_orbit();
        }
        Horizon();
        rise_set();
    }

    /**
     * Computes a position for every asteroid row in turn and stores it in sys.Asteroid. Each pass
     * re-parses its row, because asteroid_position changes I, omega, OMEGA, Mo and e in place.
     * After the loop, sys.obj_name, alpha, delta, msg and coord hold the last row's values, not
     * those of the tapped asteroid.
     */
    public void asteroid_list() {
        sys.asteroid_num = data_num;
        int k = 0;
        while (k < data_num) {
            sys.obj_name = sys.Orbit[k][0];
            a = Double.parseDouble(sys.Orbit[k][1]);
            e = Double.parseDouble(sys.Orbit[k][2]);
            I = Double.parseDouble(sys.Orbit[k][3]);
            omega = Double.parseDouble(sys.Orbit[k][4]);
            OMEGA = Double.parseDouble(sys.Orbit[k][5]);
            Mo = Double.parseDouble(sys.Orbit[k][6]);
            TP = Double.parseDouble(sys.Orbit[k][7]);
            mag0 = Double.parseDouble(sys.Orbit[k][8]);
            K = Double.parseDouble(sys.Orbit[k][9]);
            mag_prediction_check = true;
            asteroid_position();
            // Unit direction vector from right ascension and declination. For example, alpha = 0
            // and delta = 0 give (1, 0, 0).
            double X = Math.cos(sys.alpha) * Math.cos(sys.delta);
            double Y = Math.sin(sys.alpha) * Math.cos(sys.delta);
            double Z = Math.sin(sys.delta);
            sys.Asteroid[k][0] = sys.obj_name;
            sys.Asteroid[k][1] = Double.toString(sys.alpha);
            sys.Asteroid[k][2] = Double.toString(sys.delta);
            sys.Asteroid[k][3] = Double.toString(X);
            sys.Asteroid[k][4] = Double.toString(Y);
            sys.Asteroid[k][5] = Double.toString(Z);
            // Stored as text with one decimal, unlike the full-precision doubles in the other
            // columns.
            sys.Asteroid[k][6] = nf.format(mag);
            sys.asteroid_list = true;
            k++;
        }
    }

    /**
     * Same steps as comet_position, except that Mo is also converted and the elliptic model is
     * always used.
     */
    public void asteroid_position() {
        I = I * rad;
        omega = omega * rad;
        OMEGA = OMEGA * rad;
        Mo = Mo * rad;
        phi = (23.4457889) * rad;
        elliptic_orbit();
        Horizon();
        rise_set();
    }

    public void parabolic_orbit() {
        // M grows linearly with days since TP, and m scales it by q^-1.5 as the right-hand side
        // solved below.
        double M = 0.0364911624 * (sys.JD - TP);
        double m = (M) / q / Math.sqrt(q);
        double W = 0.0;
        // Each step is a Newton update for W + W^3/3 = m, starting from W = 0. For m = 0.3 the
        // first step gives 0.1 and the second about 0.0997, and later steps change W very little.
        // W then acts as tan(nu/2), giving nu = 2 atan W and r = q(1 + W^2).
        for (int i = 0; i < 10; i++) { // 利用IT 迭代的方式
            W = (m + 2.0 * W * W * W) / (1.0 + W * W) / 3.0;
        }
        double nu = 2.0 * Math.atan(W);
        double r = q * (1.0 + W * W);
        double l11 = Math.cos(OMEGA);
        double l21 = Math.sin(OMEGA) * Math.cos(phi);
        double l31 = Math.sin(OMEGA) * Math.sin(phi);
        double l12 = (-1) * Math.sin(OMEGA) * Math.cos(I);
        double l22 = Math.cos(OMEGA) * Math.cos(I) * Math.cos(phi) - Math.sin(I) * Math.sin(phi);
        double l32 = Math.cos(OMEGA) * Math.cos(I) * Math.sin(phi) + Math.sin(I) * Math.cos(phi);
        double R1 = Math.sqrt(l11 * l11 + l12 * l12);
        double R2 = Math.sqrt(l21 * l21 + l22 * l22);
        double R3 = Math.sqrt(l31 * l31 + l32 * l32);
        double V1 = Math.atan((l11) / (l12));
        double V2 = Math.atan((l21) / (l22));
        double V3 = Math.atan((l31) / (l32));
        // atan only returns angles in -pi/2..pi/2, so V is moved by pi when the sign test puts it
        // in the other half-turn.
        if ((Math.sin(V1) * Math.cos(OMEGA)) < 0) {
            V1 = V1 + pi;
        }
        if ((Math.sin(V2) * Math.sin(OMEGA)) < 0) {
            V2 = V2 + pi;
        }
        if ((Math.sin(V3) * Math.sin(OMEGA)) < 0) {
            V3 = V3 + pi;
        }
        double x1 = (R1 * r * Math.sin(V1 + omega + nu));
        double x2 = (r * R2 * Math.sin(V2 + omega + nu));
        double x3 = (r * R3 * Math.sin(V3 + omega + nu));

        // Sun's geocentric position
        double J2 = (sys.JD - 2415020.0) / 36525.0;
        double L = (279.69668 + 36000.76892 * J2 + 0.0003025 * Math.pow(J2, 2.0)) * rad;
        double m2 = (358.47583 + 35999.04975 * J2 + (-0.00015) * Math.pow(J2, 2.0) + (-0.0000033) * Math.pow(J2, 3.0)) * rad;
        // From here on, e holds the Sun-related series value and no longer the body's
        // eccentricity, which is why callers re-parse before each position call.
        e = 0.01675104 + (-0.00004180) * J2 + (-0.000000126) * Math.pow(J2, 2.0);
        double E2 = m2 + (2.0 * e - Math.pow(e, 3.0) / 4.0) * Math.sin(m2) + (5.0 / 4.0 * Math.pow(e, 2.0) - 11.0 / 24.0 * Math.pow(e, 4.0)) * Math.sin(2.0 * m2) + 13.0 / 12.0 * Math.pow(e, 3.0) * Math.sin(3.0 * m2) + 103.0 / 96.0 * Math.pow(e, 4.0) * Math.sin(4.0 * m2);
        // v is the Sun-side longitude kept below 2 pi. rh is its distance, corrected by the small
        // periodic sums sinXi and depr below.
        double v = (L + E2 - m2) % (2.0 * pi);
        double rh = (1.0000002) * (1.0 - Math.pow(e, 2.0)) / (1.0 + e * Math.cos(E2));
        double Xh = 22518.7541 * J2 + 153.2300;
        double Yh = 45037.5082 * J2 + 216.5700;
        double Zh = 32964.3577 * J2 + 312.6900;
        double L2 = 445267.11420 * J2 + 350.74 + (-0.0014400) * Math.pow(J2, 2.0);
        double sinXi = 0.00134 * Math.cos(Xh * rad) + 0.00154 * Math.cos(Yh * rad) + 0.002 * Math.cos(Zh * rad) + 0.00179 * Math.sin(L2 * rad) + 0.00178 * Math.sin((231.19 + 20.20 * J2) * rad);
        double depr = 0.00000543 * Math.sin(Xh * rad) + 0.00001575 * Math.sin(Yh * rad) + 0.00001627 * Math.sin(Zh * rad) + 0.00003076 * Math.cos(L2 * rad) + 0.00000927 * Math.sin((353.40 + 65928.7155 * J2) * rad);
        rh = rh + depr;

        sys.Dis = rh;
        // omega is reused here as a fresh angle for the correction C, overwriting the body's
        // argument already used for x1..x3.
        omega = (259.18 - 1934.142 * J2) * rad;
        double C = -1 * (0.00569 + 0.00479 * Math.sin(omega));

        v = v + sinXi * rad + C * rad;
        // The Sun-side vector is rotated by the same phi and added to the body's vector, giving
        // the direction used for alpha and delta.
        double x1h = rh * Math.cos(v);
        double x2h = rh * Math.sin(v) * Math.cos(phi);
        double x3h = rh * Math.sin(v) * Math.sin(phi);
        // atan of y/x loses the quadrant, which the sign test restores. For example, y = 1 and x =
        // -1 give -pi/4; since y times sin(alpha) < 0, pi is added to reach 3pi/4. The two range
        // checks then keep alpha within 0..2 pi.
        sys.alpha = Math.atan((x2 + x2h) / (x1 + x1h));
        if ((x2 + x2h) * (Math.sin(sys.alpha)) < 0.0) {
            sys.alpha = sys.alpha + pi;
        }
        if (sys.alpha > 2.0 * pi) {
            sys.alpha = sys.alpha - 2.0 * pi;
        }
        if (sys.alpha < 0.0) {
            sys.alpha = sys.alpha + 2.0 * pi;
        }

        double Distance = Math.sqrt((x2 + x2h) * (x2 + x2h) + (x1 + x1h) * (x1 + x1h) + (x3 + x3h) * (x3 + x3h));
        // Declination is the z share of the summed vector, so it stays within -pi/2..pi/2.
        sys.delta = Math.asin((x3 + x3h) / Distance);

        if (mag_prediction_check == true) {
            // For example, mag0 = 10, Distance = 2, K = 5 and r = 3 give 10 + 1.505 + 2.386, which
            // is about 13.9.
            mag = mag0 + (5.0) * Math.log10(Distance) + K * Math.log10(r);
        }
    }

    public void elliptic_orbit() {
        double E, v, m;
        // Comets store q, so a comes from q / (1 - e) and m starts at zero at TP. Asteroids store
        // a directly and add the reference angle Mo. Either way, n shrinks as a^1.5 grows.
        if (sys.comets == true) {
            a = q / (1 - e);
            n = (0.985609 / a / Math.sqrt(a)) * rad;
            m = n * (sys.JD - TP);
        } else {
            n = (0.985609 / a / Math.sqrt(a)) * rad;
            m = Mo + n * (sys.JD - TP);
        }
        // Series in powers of e, up to e^4, applied to m. Its result, not m itself, is the angle
        // added to omega below, and r follows the conic formula with it.
        E = m + (2 * e - Math.pow(e, 3) / 4) * Math.sin(m) +
                (Math.pow(e, 2) * 5.0 / 4.0 - Math.pow(e, 4) * 11.0 / 24.0) * Math.sin(2.0 * m) +
                Math.pow(e, 3) * 13.0 * Math.sin(3.0 * m) / 12.0 + Math.pow(e, 4) * 103.0 * Math.sin(4.0 * m) / 96.0;
        double r = a * (1 - e * e) / (1 + e * Math.cos(E));
        double l11 = Math.cos(OMEGA);
        double l21 = Math.sin(OMEGA) * Math.cos(phi);
        double l31 = Math.sin(OMEGA) * Math.sin(phi);
        double l12 = (-1) * Math.sin(OMEGA) * Math.cos(I);
        double l22 = Math.cos(OMEGA) * Math.cos(I) * Math.cos(phi) - Math.sin(I) * Math.sin(phi);
        double l32 = Math.cos(OMEGA) * Math.cos(I) * Math.sin(phi) + Math.sin(I) * Math.cos(phi);
        double R1 = Math.sqrt(l11 * l11 + l12 * l12);
        double R2 = Math.sqrt(l21 * l21 + l22 * l22);
        double R3 = Math.sqrt(l31 * l31 + l32 * l32);
        double V1 = Math.atan((l11) / (l12));
        double V2 = Math.atan((l21) / (l22));
        double V3 = Math.atan((l31) / (l32));
        if ((Math.sin(V1) * Math.cos(OMEGA)) < 0) {
            V1 = V1 + pi;
        }
        if ((Math.sin(V2) * Math.sin(OMEGA)) < 0) {
            V2 = V2 + pi;
        }
        if ((Math.sin(V3) * Math.sin(OMEGA)) < 0) {
            V3 = V3 + pi;
        }
        // From here to the end the steps match parabolic_orbit, except that E takes the place of
        // nu and sys.Dis is written after the Sun vector is built.
        double x1 = (R1 * r * Math.sin(V1 + omega + E));
        double x2 = (r * R2 * Math.sin(V2 + omega + E));
        double x3 = (r * R3 * Math.sin(V3 + omega + E));

        // Sun's geocentric position
        double J2 = (sys.JD - 2415020.0) / 36525.0;
        double L = (279.69668 + 36000.76892 * J2 + 0.0003025 * Math.pow(J2, 2.0)) * rad;
        double m2 = (358.47583 + 35999.04975 * J2 + (-0.00015) * Math.pow(J2, 2.0) + (-0.0000033) * Math.pow(J2, 3.0)) * rad;
        e = 0.01675104 + (-0.00004180) * J2 + (-0.000000126) * Math.pow(J2, 2.0);
        double E2 = m2 + (2.0 * e - Math.pow(e, 3.0) / 4.0) * Math.sin(m2) + (5.0 / 4.0 * Math.pow(e, 2.0) - 11.0 / 24.0 * Math.pow(e, 4.0)) * Math.sin(2.0 * m2) + 13.0 / 12.0 * Math.pow(e, 3.0) * Math.sin(3.0 * m2) + 103.0 / 96.0 * Math.pow(e, 4.0) * Math.sin(4.0 * m2);
        v = (L + E2 - m2) % (2.0 * pi);
        double rh = (1.0000002) * (1.0 - Math.pow(e, 2.0)) / (1.0 + e * Math.cos(E2));
        double Xh = 22518.75410 * J2 + 153.2300;
        double Yh = 45037.50820 * J2 + 216.5700;
        double Zh = 32964.35770 * J2 + 312.6900;
        double L2 = 445267.11420 * J2 + 350.74 + (-0.0014400) * Math.pow(J2, 2.0);
        double sinXi = 0.00134 * Math.cos(Xh * rad) + 0.00154 * Math.cos(Yh * rad) + 0.002 * Math.cos(Zh * rad) + 0.00179 * Math.sin(L2 * rad) + 0.00178 * Math.sin((231.19 + 20.20 * J2) * rad);
        double depr = 0.00000543 * Math.sin(Xh * rad) + 0.00001575 * Math.sin(Yh * rad) + 0.00001627 * Math.sin(Zh * rad) + 0.00003076 * Math.cos(L2 * rad) + 0.00000927 * Math.sin((353.40 + 65928.7155 * J2) * rad);
        rh = rh + depr;

        omega = (259.18 - 1934.142 * J2) * rad;
        double C = -1 * (0.00569 + 0.00479 * Math.sin(omega));

        v = v + sinXi * rad + C * rad;
        double x1h = rh * Math.cos(v);
        double x2h = rh * Math.sin(v) * Math.cos(phi);
        double x3h = rh * Math.sin(v) * Math.sin(phi);
        sys.Dis = rh;
        sys.alpha = Math.atan((x2 + x2h) / (x1 + x1h));
        if ((x2 + x2h) * (Math.sin(sys.alpha)) < 0.0) {
            sys.alpha = sys.alpha + pi;
        }
        if (sys.alpha > 2.0 * pi) {
            sys.alpha = sys.alpha - 2.0 * pi;
        }
        if (sys.alpha < 0.0) {
            sys.alpha = sys.alpha + 2.0 * pi;
        }

        double Distance = Math.sqrt((x2 + x2h) * (x2 + x2h) + (x1 + x1h) * (x1 + x1h) + (x3 + x3h) * (x3 + x3h));
        sys.delta = Math.asin((x3 + x3h) / Distance);
        if (mag_prediction_check == true) {
            mag = mag0 + (5.0) * Math.log10(Distance) + K * Math.log10(r);
        }
    }

    public void rise_set() {
        // Local clock time in decimal hours. For example, 14:30:36 becomes 14.51.
        double hour = ctime.get(Calendar.HOUR_OF_DAY);
        double min = ctime.get(Calendar.MINUTE);
        double sec = ctime.get(Calendar.SECOND);
        double localtime = hour + ((min * 1) / 60) + (((sec * 1) / 60) / 60);
        double LAT = sys.latitude * rad;
        double LST = sys.LAST * rad;
        // X is the cosine of the hour angle at which the body crosses the horizon. Outside -1..1
        // there is no crossing, so coord gets a message and no times.
        double X = -1 * Math.tan(LAT) * Math.tan(sys.delta);
        if (X > 1) {
            coord = "Object is invisible at your location !";
        } else if (X < -1) {
            coord = "Object is visible all the time !";
        } else {
            double h2 = Math.acos(X);
            // Offsets are turned from radians to degrees and then divided by 15.041181 to get
            // hours. For example, alpha - LST - h2 equal to -60 degrees gives about -3.99 h; with
            // localtime = 2 that is -1.99, which wraps to 22.0.
            double r1 = localtime + (((sys.alpha - LST - h2) / rad) / 15.041181);
            double s1 = localtime + (((sys.alpha - LST + h2) / rad) / 15.041181);

            // Whole days are wrapped away, so results are kept in 0..24.
            while (r1 < 0) {
                r1 = r1 + 24.0;
            }
            while (r1 > 24) {
                r1 = r1 - 24.0;
            }
            while (s1 < 0) {
                s1 = s1 + 24.0;
            }
            while (s1 > 24) {
                s1 = s1 - 24.0;
            }

            coord = "Rising: " + nf.format(r1) + "h" + "  " + "Setting: " + nf.format(s1) + "h";
        }
    }

    public void Horizon() {
        double LAT = sys.latitude * rad;
        double LST = sys.LAST * rad;
        // H is the hour angle, and sys.H receives the altitude, whose cosine divides both azimuth
        // components below.
        double H = LST - sys.alpha;
        double az4s = Math.sin(LAT) * Math.sin(sys.delta) + Math.cos(LAT) * Math.cos(sys.delta) * Math.cos(H);
        sys.H = Math.asin(az4s);

        double y1 = (Math.sin(H) * Math.cos(sys.delta)) / Math.cos(sys.H);
        double x1 = (Math.sin(LAT) * Math.cos(sys.delta) * Math.cos(H) - Math.cos(LAT) * Math.sin(sys.delta)) / Math.cos(sys.H);
        // Quadrant repair of atan(y1/x1), then a half-turn shift. For example, y1 = x1 = 1 gives
        // pi/4, which is kept, and (pi/4 + pi) mod 2 pi = 225 degrees.
        sys.A = Math.atan(y1 / x1);
        if (x1 >= 0.0) {
            if (y1 >= 0.0) {
                sys.A = sys.A;
            } else {
                sys.A = sys.A + 2.0 * pi;
            }
        } else {
            sys.A = sys.A + pi;
        }

        sys.A = (sys.A + pi) % (2.0 * pi);

        // Shown as the title of the PUSH TO dialog and on the negative button of the roaming
        // dialog, so Horizon must run before those are built.
        msg = sys.obj_name + "\n" + "A= " + nf.format(sys.A / rad) + "°" + "  " + "H= " + nf.format(sys.H / rad);
    }

    /**
     * Shows a yes/no dialog. YES opens MainMenu and closes this screen; NO only dismisses the
     * dialog.
     */
    public void ConfirmExit() {
        AlertDialog.Builder ad = new AlertDialog.Builder(SmallBodies.this, R.style.AlertDialogCustom);
        ad.setTitle("GO BACK TO MENU");
        ad.setMessage("Confirm to Leave ?");
        ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                startActivity(new Intent().setClass(SmallBodies.this, MainMenu.class));
                SmallBodies.this.finish();
            }
        });

        ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        ad.show();// 顯示訊息視窗
    }

    /**
     * Used for comets. YES copies the computed alpha and delta into the target fields with item
     * code "10", then opens PushTo and closes this screen.
     */
    public void Confirm_PushTo() {
        AlertDialog.Builder ad = new AlertDialog.Builder(SmallBodies.this, R.style.AlertDialogCustom);
        ad.setTitle("PUSH TO " + msg);
        ad.setMessage(coord + "\n" + "Confirm PUSH TO ?");
        ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                sys.obj_RA = sys.alpha;
                sys.obj_DEC = sys.delta;
                sys.obj_item = "10";
                startActivity(new Intent().setClass(SmallBodies.this, PushTo.class));
                SmallBodies.this.finish();
            }
        });

        ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        ad.show();// 顯示訊息視窗

    }

    /**
     * Used for asteroids. The positive button first fills sys.Asteroid for every row, then opens
     * Roaming. The negative button pushes to the tapped asteroid, whose alpha and delta are still
     * current because asteroid_list has not run on that path.
     */
    public void Confirm_PushTo_Roaming() {
        AlertDialog.Builder ad = new AlertDialog.Builder(SmallBodies.this, R.style.AlertDialogCustom);
        ad.setTitle("PUSH TO / ROAMING");
        ad.setMessage(coord + "\n" + "Confirm PUSH TO or ROAMING?");
        ad.setPositiveButton("ASTEROIDS ROAMING", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                asteroid_list();
                sys.asteroid_roaming = true;
                startActivity(new Intent().setClass(SmallBodies.this, Roaming.class));
                SmallBodies.this.finish();
            }
        });

        ad.setNegativeButton("PUSH TO " + msg, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                sys.obj_RA = sys.alpha;
                sys.obj_DEC = sys.delta;
                sys.obj_item = "10";
                sys.asteroid_roaming = false;
                startActivity(new Intent().setClass(SmallBodies.this, PushTo.class));
                SmallBodies.this.finish();
            }
        });
        ad.show();// 顯示訊息視窗
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of Back is consumed and asks for confirmation; repeats from a held key
        // and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ConfirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
