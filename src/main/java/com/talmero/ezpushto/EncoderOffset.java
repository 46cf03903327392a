/*
 * Converts raw readings into corrected azimuth and altitude in degrees and maintains the alignment
 * correction used for that. sensing runs once per reading: it takes encoder counts or sensor
 * heading and pitch, applies periodic correction, subtracts zero_A and zero_H, folds altitude into
 * ±90, adds the interpolated offset_table correction, then smooths against the previous call.
 * offset_encoders records a locked target: the first lock sets the zeros, and later ones add zone
 * offsets and rebuild offset_table through GenerateAlignmentTable. reset_alignment_data makes the
 * next lock count as a first one again.
 */
package com.talmero.ezpushto;

import java.text.DecimalFormat;

public class EncoderOffset {

    /**
     * Calculate Az,At of encoders.
     */
    public static void sensing() {

        // Encoder counts are scaled by 0.08789, so 1000 counts give 87.89; otherwise headings is
        // used as is.
        if (GlobalVariable.bluetooth_check) {
            GlobalVariable.azimuth = 0.08789 * GlobalVariable.EN1;
        } else {
            GlobalVariable.azimuth = GlobalVariable.headings;
        }


        //PEC
        if (GlobalVariable.pec_activate) {
            // The angle is shifted by pec_zero and wrapped into 0..360. Its integer part n picks
            // pec[n] and pec[n+1], and the fraction interpolates between them: az_temp 10.25 with
            // pec[10] 10.1 and pec[11] 11.3 gives 10.4, then pec_zero is added back.
            double az_temp = GlobalVariable.azimuth - GlobalVariable.pec_zero;
            if (az_temp < 0) az_temp += 360;
            int n = (int) az_temp;
            GlobalVariable.azimuth = GlobalVariable.pec[n] + (GlobalVariable.pec[n + 1] - GlobalVariable.pec[n]) * (az_temp - n) + GlobalVariable.pec_zero;
            if (GlobalVariable.azimuth > 360) GlobalVariable.azimuth -= 360;
        }

        // offset_encoders sets zero_A from this pre-zero value, so for the same raw reading the
        // next subtraction returns the locked azimuth.
        GlobalVariable.pec_azimuth = GlobalVariable.azimuth;
        GlobalVariable.azimuth -= GlobalVariable.zero_A;

        //Altitude
        if (GlobalVariable.bluetooth_check) {
            GlobalVariable.altitude = 0.08789 * GlobalVariable.EN2;
        } else {
            GlobalVariable.altitude = GlobalVariable.pitch;
        }

        if (GlobalVariable.fusion_mode) GlobalVariable.altitude = GlobalVariable.pitch;

        GlobalVariable.pec_altitude = GlobalVariable.altitude;
        GlobalVariable.altitude -= GlobalVariable.zero_H;
        if (GlobalVariable.azimuth < 0) GlobalVariable.azimuth += 360;
        if (GlobalVariable.azimuth > 359.99) GlobalVariable.azimuth -= 360;

        //Alt fix

        if (GlobalVariable.altitude > 360) GlobalVariable.altitude = GlobalVariable.altitude % 360;
        else if (GlobalVariable.altitude < 0) GlobalVariable.altitude += 360;
        // Altitude is wrapped into -180..180, then anything past a pole is folded back with the
        // azimuth turned by 180: 100 becomes 80, and -100 becomes -80.
        if (GlobalVariable.altitude > 180) GlobalVariable.altitude -= 360;
        if (GlobalVariable.altitude > 90) {
            GlobalVariable.altitude = 180 - GlobalVariable.altitude;
            GlobalVariable.azimuth += 180;
        } else if (GlobalVariable.altitude < -90) {
            GlobalVariable.altitude = -180 - GlobalVariable.altitude;
            GlobalVariable.azimuth += 180;
        }

        if (GlobalVariable.azimuth > 360) GlobalVariable.azimuth = GlobalVariable.azimuth % 360;
        else if (GlobalVariable.azimuth < 0) GlobalVariable.azimuth += 360;

        // These are the values before table correction; offset_encoders measures new offsets
        // against them, which is the same frame the table is read in.
        GlobalVariable.org_azimuth = GlobalVariable.azimuth;
        GlobalVariable.org_altitude = GlobalVariable.altitude;

        // offset_table rows 0..360 stand for whole degrees, so n and n+1 bracket the azimuth and r
        // interpolates both corrections.
        if (GlobalVariable.align_aztable) {
            int n = (int) (GlobalVariable.azimuth);
            double r = GlobalVariable.azimuth - n;
            double Az_cor = GlobalVariable.offset_table[n][0] + (GlobalVariable.offset_table[n + 1][0] - GlobalVariable.offset_table[n][0]) * r;
            GlobalVariable.azimuth += Az_cor;
            double Alt_cor = GlobalVariable.offset_table[n][1] + (GlobalVariable.offset_table[n + 1][1] - GlobalVariable.offset_table[n][1]) * r;
            GlobalVariable.altitude += Alt_cor;
        }

        if (Math.abs(GlobalVariable.azimuth - GlobalVariable.azimuth_temp) > 0.25) {
            GlobalVariable.motion_detect = true;
        } else if (Math.abs(GlobalVariable.altitude - GlobalVariable.altitude_temp) > 0.25) {
            GlobalVariable.motion_detect = true;
        } else if (GlobalVariable.zoom_detect) {
            GlobalVariable.motion_detect = true;
        } else {
            GlobalVariable.motion_detect = false;
        }

        // Both axes are averaged with the previous call's values unless azimuth jumps by 330 or
        // more, as on crossing 0, where 359.8 and 0.1 would otherwise average to about 180.
        if (Math.abs(GlobalVariable.azimuth - GlobalVariable.azimuth_temp) < 330) {
            GlobalVariable.azimuth = (GlobalVariable.azimuth + GlobalVariable.azimuth_temp) * 0.5;
            GlobalVariable.altitude = (GlobalVariable.altitude + GlobalVariable.altitude_temp) * 0.5;
        }

        //Alt = Pitch for accuracy
        if (GlobalVariable.pitch_offset_check) {
            // The first six calls after a first-star lock only increment the count. After that, a
            // pitch within 0.4 of org_altitude is blended in, and each larger mismatch adds one.
            // Five mismatches, consecutive or not, bring the count to 11, which ends the check and
            // sets mixed_pitch_warning.
            if (GlobalVariable.mixed_pitch_check_count > 5) {
                if (Math.abs(GlobalVariable.org_altitude - GlobalVariable.pitch) < 0.4) {
                    GlobalVariable.altitude = (GlobalVariable.altitude + GlobalVariable.pitch) * 0.5;
                } else {
                    GlobalVariable.mixed_pitch_check_count++;
                }
            } else {
                GlobalVariable.mixed_pitch_check_count++;
            }

            if (GlobalVariable.mixed_pitch_check_count > 10) {
                GlobalVariable.pitch_offset_check = false;
                GlobalVariable.mixed_pitch_warning = true;
            }
        }

        GlobalVariable.azimuth_temp = GlobalVariable.azimuth;
        GlobalVariable.altitude_temp = GlobalVariable.altitude;
    }

    /**
     * Offset encoders.
     */
    public static void offset_encoders() {

        DecimalFormat df0 = new DecimalFormat("0");

        if (GlobalVariable.lock_az > 360) GlobalVariable.lock_az -= 360;
        else if (GlobalVariable.lock_az < 0) GlobalVariable.lock_az += 360;

        if (GlobalVariable.align_num == 0) {
            // The cast binds to lock_az and the result is assigned to an int, so this is integer
            // division, then clamped to zones 0..11: zone_angle 30 and lock_az 95.7 give zone 3.
            int n = (int) GlobalVariable.lock_az / GlobalVariable.zone_angle;
            if (n > 11) n = 11;
            else if (n < 0) n = 0;
            GlobalVariable.align_azimuth[n][0] = GlobalVariable.lock_az;
            GlobalVariable.align_azimuth[n][1] = 0;
            GlobalVariable.align_altitude[n] = 0;
            GlobalVariable.align_altitude_index[n] = 2;
            GlobalVariable.zero_offset_zone = n;
            GlobalVariable.offset_warning = false;
            // Each zero is the raw reading minus the locked value, so sensing returns lock_az and
            // lock_alt for this same raw position.
            GlobalVariable.zero_A = GlobalVariable.pec_azimuth - GlobalVariable.lock_az;
            GlobalVariable.zero_H = GlobalVariable.pec_altitude - GlobalVariable.lock_alt;
            GlobalVariable.pitch_zero = GlobalVariable.pitch0 - GlobalVariable.lock_alt;

            if (GlobalVariable.bluetooth_check) {
                GlobalVariable.pitch_offset_check = true;
                GlobalVariable.mixed_pitch_check_count = 0;
            } else {
                // Without encoders altitude comes straight from pitch, so no altitude zero is
                // kept.
                GlobalVariable.zero_H = 0;
            }

            GlobalVariable.align_num = 1;
        } else {
            int n = (int) GlobalVariable.lock_az / GlobalVariable.zone_angle;
            if (n > 11) n = 11;
            else if (n < 0) n = 0;

            //Error code
            if (n == GlobalVariable.zero_offset_zone) {
                GlobalVariable.offset_warning = true;
                GlobalVariable.offset_warning_msg = "Zone " + df0.format(n + 1) + " is reserved for 1st Star already";
            } else {
                GlobalVariable.offset_warning = false;
                GlobalVariable.align_azimuth[n][0] = GlobalVariable.org_azimuth;
                GlobalVariable.align_azimuth[n][1] = GlobalVariable.lock_az - GlobalVariable.org_azimuth;
                GlobalVariable.align_altitude[n] = GlobalVariable.lock_alt - GlobalVariable.org_altitude;
                GlobalVariable.align_altitude_index[n] = 1;
                GenerateAlignmentTable();
            }
        }
    }

    /**
     * Reset offset data
     */
    public static void reset_alignment_data() {
        // zero_A and zero_H are kept; align_num 0 makes the next offset_encoders call treat its
        // lock as the first star.
        for (int i = 0; i < GlobalVariable.Align_star_num; i++) {
            GlobalVariable.align_azimuth[i][0] = 0;
            GlobalVariable.align_azimuth[i][1] = 0;
            GlobalVariable.align_altitude[i] = 0;
            GlobalVariable.align_altitude_index[i] = 0;
        }
        GlobalVariable.align_num = 0;
        GlobalVariable.align_aztable = false;
        GlobalVariable.save_align_data = true;
        GlobalVariable.pitch_zero = 0;
        GlobalVariable.pitch_offset_check = false;
    }

    /**
     * Generate Offset Table
     */
    public static void GenerateAlignmentTable() {
        double k1 = 0, k2 = 0;

        // Three copies of each point, one point for each of the Align_star_num zones.
        double[] pcx = new double[GlobalVariable.Align_star_num * 3];
        double[] pcy = new double[GlobalVariable.Align_star_num * 3];
        double[] pcz = new double[GlobalVariable.Align_star_num * 3];
        double[] fx = new double[360 * 3];
        double[] fy = new double[360 * 3];
        int i = 0;

        for (int k = 0; k < GlobalVariable.Align_star_num; k++) {
            // Zones with index 1 or 2 give points in zone order, and the first star's point has
            // zero offsets.
            if (GlobalVariable.align_altitude_index[k] >= 1) {
                pcx[i] = GlobalVariable.align_azimuth[k][0];
                pcy[i] = GlobalVariable.align_azimuth[k][1];
                pcz[i] = GlobalVariable.align_altitude[k];
                i++;
            }
        }

        if (i > 1) {
            for (int k = 0; k < (360 * 3); k++) {
                fx[k] = 0;
                fy[k] = 0;
            }
            for (int k = 0; k < i; k++) {
                pcx[k + i] = pcx[k] + 360;
                pcy[k + i] = pcy[k];
                pcz[k + i] = pcz[k];

                pcx[k + i * 2] = pcx[k] + 360 * 2;
                pcy[k + i * 2] = pcy[k];
                pcz[k + i * 2] = pcz[k];
            }

            // Segments join consecutive points degree by degree, and only the middle copy, indexes
            // 360 to 720, is copied out, so its ends interpolate towards the neighbouring turn's
            // points. With points at 10 (offset 0) and 200 (offset 1.0), azimuth 0 lies on the
            // 200-to-370 segment and gets about 0.059.
            for (int k = 1; k < (i * 3) - 2; k++) {
                int L = (int) (pcx[k]);
                int U = (int) (pcx[k + 1]);

                double m1 = (pcy[k + 1] - pcy[k]) / (pcx[k + 1] - pcx[k]);
                double m2 = (pcz[k + 1] - pcz[k]) / (pcx[k + 1] - pcx[k]);

                for (int j = L; j <= U; ++j) {
                    k1 = pcy[k] + m1 * (j - pcx[k]);
                    k2 = pcz[k] + m2 * (j - pcx[k]);
                    fx[j] = k1;
                    fy[j] = k2;
                }
            }
            for (int k = 0; k < 361; k++) {
                GlobalVariable.offset_table[k][0] = fx[k + 360];
                GlobalVariable.offset_table[k][1] = fy[k + 360];
            }

            GlobalVariable.align_aztable = true;
            // align_num becomes the number of points used, replacing the 1 set at the first lock.
            GlobalVariable.align_num = i;

        } else {
            GlobalVariable.align_aztable = false;
            GlobalVariable.align_num = i;
        }
    }


}
