/*
 * Adjusts the shared set of view angles in GlobalVariable. Decrease_FOV and Increase_FOV step FOV0
 * and FOV2 through FOV9 by 5 percent within guards. Four preset methods reset FOV, FOV0, the FOV2
 * to FOV9 steps and the lower limit FOVmin for a mode. Stepping therefore starts from whichever
 * preset ran last.
 */
package com.talmero.ezpushto;

public class FOVSettings {

    public static void Decrease_FOV(){
        // Each step multiplies by 0.95 and happens only while FOV0 exceeds 24, so FOV2 at 40 goes
        // to 38.
        if (GlobalVariable.FOV0 > 24) {
            GlobalVariable.FOV *= 0.95;
            GlobalVariable.FOV0 *= 0.95;
            GlobalVariable.FOV2 *= 0.95;
            GlobalVariable.FOV3 *= 0.95;
            GlobalVariable.FOV4 *= 0.95;
            GlobalVariable.FOV5 *= 0.95;
            GlobalVariable.FOV6 *= 0.95;
            GlobalVariable.FOV7 *= 0.95;
            GlobalVariable.FOV8 *= 0.95;
            GlobalVariable.FOV9 *= 0.95;
        }
    }

    public static void Increase_FOV()
    {
        // Guarded by FOV2: from the preset 40, steps give 42, 44.1, 46.305 and 48.62, after which
        // no further increase happens. FOV0 is then capped at FOV64 on every call.
        if (GlobalVariable.FOV2 < 48) {
            GlobalVariable.FOV0 *= 1.05;
            GlobalVariable.FOV2 *= 1.05;
            GlobalVariable.FOV3 *= 1.05;
            GlobalVariable.FOV4 *= 1.05;
            GlobalVariable.FOV5 *= 1.05;
            GlobalVariable.FOV6 *= 1.05;
            GlobalVariable.FOV7 *= 1.05;
            GlobalVariable.FOV8 *= 1.05;
            GlobalVariable.FOV9 *= 1.05;
        }
        if (GlobalVariable.FOV0 > GlobalVariable.FOV64) GlobalVariable.FOV0 = GlobalVariable.FOV64;
    }

    public static void FOV_StarAlignment()
    {
        GlobalVariable.FOV = GlobalVariable.FOV52;
        GlobalVariable.FOV0 = GlobalVariable.FOV64;
        GlobalVariable.FOV2 = 40;
        GlobalVariable.FOV3 = 22;
        GlobalVariable.FOV4 = 15;
        GlobalVariable.FOV5 = 12;
        GlobalVariable.FOV6 = 10;
        GlobalVariable.FOV7 = 8;
        GlobalVariable.FOV8 = 6;
        GlobalVariable.FOV9 = 4;
        GlobalVariable.FOVmin = 7.9;
    }

    /**
     * Uses the same steps and FOVmin as FOV_Marathon but a fixed FOV of 36 instead of FOV52.
     */
    public static void FOV_PushTo()
    {
        GlobalVariable.FOV = 36;
        GlobalVariable.FOV0 = GlobalVariable.FOV64;
        GlobalVariable.FOV2 = 40;
        GlobalVariable.FOV3 = 24;
        GlobalVariable.FOV4 = 16;
        GlobalVariable.FOV5 = 12;
        GlobalVariable.FOV6 = 9;
        GlobalVariable.FOV7 = 7;
        GlobalVariable.FOV8 = 5;
        GlobalVariable.FOV9 = 4;
        GlobalVariable.FOVmin = 3.9;
    }

    /**
     * From FOV3 down, Roaming's steps are the smallest of the four presets, reaching 3 in FOV9,
     * while FOVmin stays at 7.9.
     */
    public static void FOV_Roaming()
    {
        GlobalVariable.FOV = GlobalVariable.FOV52;
        GlobalVariable.FOV0 = GlobalVariable.FOV64;
        GlobalVariable.FOV2 = 40;
        GlobalVariable.FOV3 = 20;
        GlobalVariable.FOV4 = 13;
        GlobalVariable.FOV5 = 10;
        GlobalVariable.FOV6 = 8;
        GlobalVariable.FOV7 = 6;
        GlobalVariable.FOV8 = 4;
        GlobalVariable.FOV9 = 3;
        GlobalVariable.FOVmin = 7.9;
    }

    public static void FOV_Marathon()
    {
        GlobalVariable.FOV = GlobalVariable.FOV52;
        GlobalVariable.FOV0 = GlobalVariable.FOV64;
        GlobalVariable.FOV2 = 40;
        GlobalVariable.FOV3 = 24;
        GlobalVariable.FOV4 = 16;
        GlobalVariable.FOV5 = 12;
        GlobalVariable.FOV6 = 9;
        GlobalVariable.FOV7 = 7;
        GlobalVariable.FOV8 = 5;
        GlobalVariable.FOV9 = 4;
        GlobalVariable.FOVmin = 3.9;
    }

}
