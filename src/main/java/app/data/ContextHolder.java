/*
 * Keeps one application Context in a static field for subclasses to use after setContext is
 * called, and tests whether a file path exists.
 */
package app.data;

import android.content.Context;

import java.io.File;

/**
 * class for holding Context to access application internal files
 */

abstract public class ContextHolder {

    protected static Context appContext;

    public static void setContext(Context context){
        appContext = context;
    }


    public static boolean fileExists(String filePath){
        boolean res = true;
        try {
            res = new File(filePath).exists();
        } catch (Exception e){
            // A null path or a failing check lands here and counts as absent.
            return false;
        }
        if (!res) return false;
        return true;
    }
}
