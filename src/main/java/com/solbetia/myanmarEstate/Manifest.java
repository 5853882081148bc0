/*
 * Exposes a single permission name string as a compile-time constant.
 */
package com.solbetia.myanmarEstate;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.solbetia.myanmarEstate.MAPS_RECEIVE";
    }
}
