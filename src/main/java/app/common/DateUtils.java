/*
 * Converts between strings and java.util.Date with SimpleDateFormat and returns null instead of
 * throwing when input is missing or cannot be parsed. Each call builds its own formatter, so no
 * formatter state is shared between calls or threads.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日付操作クラス
 */
public abstract class DateUtils {
    /*
     * 文字列を指定フォーマットで日付に変換する
     */
    public static Date parseDate( String dateString, String format, Locale locale ) {

        // A null or empty text or pattern gives null, the same result as a parse failure.
        if( StringUtils.isEmpty( dateString ) || StringUtils.isEmpty( format ) ) {
            return null;
        } else {
            SimpleDateFormat dateFormat;
            // A null locale falls back to the JVM default locale.
            if(locale == null){
                dateFormat = new SimpleDateFormat(format);
            } else {
                dateFormat =  new SimpleDateFormat(format, locale);
            }

            try {
                // The formatter is lenient by default, so out-of-range fields roll over instead of
                // failing, and text after a parsable prefix is ignored; only a ParseException
                // gives null.
                return dateFormat.parse( dateString );
            } catch( ParseException e ) {
                return null;
            }
        }
    }

    public static String  formatDate( Date date, String format ) {
        if( date != null && !StringUtils.isEmpty( format ) ) {
            // Output always uses the Japanese locale, whatever locale was used to parse.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.JAPAN);
            return formatter.format( date );

        } else {
            return null;
        }
    }

}
