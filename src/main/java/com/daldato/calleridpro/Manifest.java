/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.daldato.calleridpro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daldato.calleridpro.permission.C2D_MESSAGE";
    }
}
