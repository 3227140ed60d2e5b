/*
 * String constants shared so that callers read and write the same attributes; the private
 * constructor blocks instances.
 */
package obvatia.webportal.util;

/**
 * Keys of session attributes.
 */
public final class Constants {

    public static final String KEY_WEB_LINEN_ASSISTANT_WEEK_REPORT = "webLinenAssistantWeekReport";
    public static final String KEY_WEBSCANRESIDENTIAL = "webScanResidential";
    public static final String KEY_CONTACTMANAGER_MODULE = "contactManagerModule";

    private Constants() {
    }
}
