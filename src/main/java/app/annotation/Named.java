package app.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kept at runtime so the value can be read through reflection while the app runs.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
    String value();
}
