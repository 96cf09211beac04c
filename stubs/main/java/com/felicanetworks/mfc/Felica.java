// Stand-in for com.felicanetworks.mfc.Felica (the FeliCa chip library of a device; no chip here):
// isFelicaSupported() answers false unless a test itself sets it with setFelicaSupported(true).
package com.felicanetworks.mfc;

public class Felica {

    private static volatile boolean supported = false;

    public static boolean isFelicaSupported() {
        return supported;
    }

    /** For tests only: lets a test run the FeliCa branches. */
    public static void setFelicaSupported(boolean value) {
        supported = value;
    }
}
