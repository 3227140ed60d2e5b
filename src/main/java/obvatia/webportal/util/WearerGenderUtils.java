package obvatia.webportal.util;

/**
 * The genders a wearer can have: ids 1 to 7, each with a letter; S is self-described.
 */
public final class WearerGenderUtils {

    private static final String[] LETTERS = {"M", "F", "X", "U", "N", "O", "S"};

    private WearerGenderUtils() {
    }

    public static String getGenderLetterForID(int id) {
        return LETTERS[id - 1];
    }

    public static String getGenderDescription(int id) {
        return getDescriptionForLetter(getGenderLetterForID(id));
    }

    public static String getDescriptionForLetter(String letter) {
        return Utils.translate("gender." + letter);
    }
}
