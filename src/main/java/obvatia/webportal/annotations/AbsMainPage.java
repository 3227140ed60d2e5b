package obvatia.webportal.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The main page (view id without extension) of a menu dialog's action.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AbsMainPage {

    /**
     * Kept at runtime so reflection can read it; give the name without any file extension.
     */
    String value();
}
