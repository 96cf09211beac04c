/*
 * Holds three layout resource IDs as final int constants, all assigned in one static initializer.
 */
package app.res;

public abstract class LayoutIds {
    public static final int layoutIdOne;
    public static final int layoutIdThree;
    public static final int layoutIdTwo;

    static {
        layoutIdOne = 2130968619;
        layoutIdTwo = 2130968855;
        layoutIdThree = 2130968983;
    }
}
