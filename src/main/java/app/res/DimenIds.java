/*
 * Holds two dimension resource IDs, each assigned in a static initializer.
 */
package app.res;

public abstract class DimenIds {
    public static final int dimenOne;

    static {
        dimenOne = 2131165303;
    }

    public static final int dimenTwo;

    static {
        dimenTwo = 2131165304;
    }
}
