/*
 * Null-safe string checks used with the email validator: emptiness, length ranges, a regex match,
 * email syntax, and turning HTML line-break tags into newlines.
 */
package app.common;

import java.util.List;

/**
 * 文字列操作クラス
 */
public abstract class StringUtils {
    static public boolean isEmpty( String value ) {
        // Only null and "" count as empty; whitespace such as " " does not.
        return value == null || value.length() <= 0;
    }

    static public boolean matchesPattern( String value, List<String> patterns ) {

        // Only the first pattern is used, matched against the whole value by String.matches; an
        // empty first pattern gives false, and an invalid one throws PatternSyntaxException.
        if( patterns == null || patterns.size() <= 0 ) {
            return false;
        }
        if( value == null || !isNotEmpty( patterns.get( 0 ) ) ) {
            return false;
        }
        return value.matches( patterns.get( 0 ) );
    }

    /**
     * 与えられた文字列がメールアドレスの形式になっているかを判断する
     *
     * @param value
     *         ： 検証するメールアドレス
     * @return 有効な形式であれば true
     */
    static public boolean isValidEmail( String value ) {
        // Always uses the stricter validation type 1.
        return value != null ? EmailValidator.isValidEmail( value, 1 ) : false;
    }

    static public boolean isNotEmpty( String value ) {
        return !isEmpty( value );
    }

    static public boolean isValidLength(String value) {
        // Accepts 3 to 130 characters, both limits included.
        return (value != null && value.length() >= 3 && value.length() <= 130 );
    }

    static public boolean isLengthBetween( String value, List<String> values ) {
        if( values != null && values.size() > 0 ) {
            // values holds the minimum and then the maximum as decimal strings, both inclusive; a
            // one-element list throws IndexOutOfBoundsException, and non-numeric text throws
            // NumberFormatException.
            return value != null
                    && value.length() >= Integer.parseInt( values.get( 0 ) )
                    && value.length() <= Integer.parseInt( values.get( 1 ) );
        } else {
            return false;
        }
    }

    /**
     * 表示用に改行タグ（<br>、<br/>、<br />）を改行にする
     */
    static public String normalize( String value ) {
        // Matching is case-sensitive, so "<BR>" is left as it is.
        return value == null ? null : value.replaceAll( "<br/>|<br />|<br>", "\n" );
    }
}
