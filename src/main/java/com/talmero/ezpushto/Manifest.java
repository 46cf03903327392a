/*
 * Holds the app's custom permission name as a string constant.
 */
package com.talmero.ezpushto;

public final class Manifest {
	
    public static final class permission {     
        /**
         * Permission string scoped to the app's package.
         */
        public static final String C2D_MESSAGE="com.talmero.ezpushto.permission.C2D_MESSAGE";
    }
}
