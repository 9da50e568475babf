package unnamed;

/**
 * String checks shared by the screens.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The decimal channels of a colour written "r,g,b" (spaces and brackets allowed). */
    public static String[] splitRgb(String rgb) {
        // For example, "rgb(255, 128, 0)" gives ["255", "128", "0"].
        return rgb.replaceAll("[^0-9,]", "").split(",");
    }
}
