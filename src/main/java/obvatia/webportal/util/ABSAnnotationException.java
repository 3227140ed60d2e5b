package obvatia.webportal.util;

/**
 * A class lacks the annotation the portal needs, such as @AbsMainPage.
 */
public class ABSAnnotationException extends Exception {

    public ABSAnnotationException() {
        super("Missing annotation");
    }
}
