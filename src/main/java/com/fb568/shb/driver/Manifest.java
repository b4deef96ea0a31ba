/*
 * Holds the permission name string as a constant for code to reference.
 */
package com.fb568.shb.driver;

public final class Manifest {
    public static final class permission {
        public static final String FORCE_STOP_PACKAGES="android.permission.FORCE_STOP_PACKAGES";

    }
}
