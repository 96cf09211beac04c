/*
 * Static logging entry points called from the rest of the app; a caller still builds its message
 * string before each call.
 */
package app.common;

/**
 * Every method has an empty body, so these calls produce no output and their arguments are
 * ignored.
 */
public abstract class Logger {
    static public void logDebug( String msg ) {
    }

    static public void logVerbose( String msg ) {
    }

    static public void logInfo( String msg ) {
    }

    static public void logWarning( String msg ) {
    }

    static public void logWarningWithCause( String msg, Throwable tr ) {
    }

    static public void logErrorWithCause( String msg, Throwable tr ) {
    }
}
