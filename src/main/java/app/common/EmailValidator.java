/*
 * Checks email address syntax with regular expressions in a fixed order. The whole string must be
 * ASCII, it is split into a local part and a host, and each half is checked by the rule set that
 * validationType selects. Type 0 is the looser check and type 1 the stricter one; through
 * isValidEmail any other type fails at the local part. A bracketed IPv4 literal is accepted as the
 * host under every type.
 */
package app.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EmailValidator {
    private final static Pattern asciiPattern = Pattern.compile( "^\\p{ASCII}+$" );
    /**
     * Group 1 is greedy, so the split falls at the last at-sign; any earlier at-sign stays in the
     * local part, where both local-part patterns reject it.
     */
    private final static Pattern emailPattern = Pattern.compile( "^?(.+)@(.+?)$" );
    /**
     * Type 0 local part: any mix of dots and allowed characters, so leading, trailing and doubled
     * dots all pass.
     */
    private final static Pattern dotAtomPattern = Pattern.compile( "^(?>\\.|([^\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]\\s])+)*$" );
    /**
     * Type 1 local part: it must start with an allowed non-dot character, after which runs of dots
     * may appear anywhere, including at the end.
     */
    private final static Pattern quotedLocalPattern = Pattern.compile( "^([^\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]\\s])+(?>\\.|([^\\p{Cntrl}\\(\\)<>@,;:\\\\\\\"\\.\\[\\]\\s])+)*\\.*$" );
    /**
     * Each octet has one to three digits, so a value such as 999 matches here and is then rejected
     * by the numeric check.
     */
    private final static Pattern ipv4Pattern = Pattern.compile( "^\\[(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\]$" );
    /**
     * Type 0 host: only letters, digits, dot, underscore and hyphen, with at least one dot
     * somewhere.
     */
    private final static Pattern domainCharPattern = Pattern.compile( "[\\p{Alnum}._-]*\\.+[\\p{Alnum}._-]*" );
    /**
     * Type 1 host: dot-separated labels of letters, digits and inner hyphens, ending in an
     * all-letter label of two or more characters.
     */
    private final static Pattern domainPattern = Pattern.compile( "^(?:\\p{Alnum}(?>[\\p{Alnum}-]*\\p{Alnum})*\\.)+(\\p{Alpha}{2,})$" );
    private final static Pattern doubleDotPattern = Pattern.compile( ".*\\.\\..*" );

    public static boolean isValidEmail( String email, int validationType ) {
        if( email == null ) {
            return false;
        }
        if( !asciiPattern.matcher( email ).matches() ) {
            return false;
        }
        Matcher emailMatcher = emailPattern.matcher( email );
        if( !emailMatcher.matches() ) {
            return false;
        }
        if( !isValidLocalPart( emailMatcher.group( 1 ), validationType ) ) {
            return false;
        }
        if( !isValidHost( emailMatcher.group( 2 ), validationType ) ) {
            return false;
        }
        return true;
    }

    static public boolean isValidHost( String host, int validationType ) {
        Matcher ipv4Matcher = ipv4Pattern.matcher( host );
        if( ipv4Matcher.matches() ) {
            // Each octet is parsed and must be at most 255, so an octet of 256 rejects the whole
            // host.
            for( int i = 1; i <= 4; i++ ) {
                String octet = ipv4Matcher.group( i );
                if( octet == null || octet.length() <= 0 ) {
                    return false;
                }
                try {
                    if( Integer.parseInt( octet ) > 255 ) {
                        return false;
                    }
                } catch( NumberFormatException e ) {
                    return false;
                }
            }
        } else if( validationType == 0 ) {
            if( !domainCharPattern.matcher( host ).matches() ) {
                return false;
            }
        } else if( validationType == 1 ) {
            //連続するドットではない文字列
            if( doubleDotPattern.matcher( host ).matches() ) {
                return false;
            }
            //ドットがあり それ以外の文字がアルファベットか数字
            if( !domainPattern.matcher( host ).matches() ) {
                return false;
            }
            //ドットで分割した文字列のうち、63文字を超えるものがある場合
            String[] hosts = host.split( "\\.", 100 );
            for( int i = 0; i < hosts.length; i++ ) {
                if( hosts[i].length() > 63 ) {
                    return false;
                }
            }
        }

        // A host that is not an IPv4 literal passes without checks when the type is neither 0 nor
        // 1.
        return true;
    }

    static public boolean isValidLocalPart( String localPart, int validationType ) {
        // Also rejects an empty local part, because the ASCII pattern needs at least one
        // character; this matters when the method is called directly.
        if( !asciiPattern.matcher( localPart ).matches() ) {
            return false;
        }

        if( validationType == 0 ) {
            return dotAtomPattern.matcher( localPart ).matches();
        } else if( validationType == 1 ) {
            return quotedLocalPattern.matcher( localPart ).matches();
        }
        // Any type other than 0 or 1 is rejected.
        return false;
    }

}
