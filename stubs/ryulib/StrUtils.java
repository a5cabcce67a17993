// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

public class StrUtils {
    /**
     * The text before the first delim, or all of it when there is none.
     */
    public static String copyLeft(String text, String delim) {
        int index = text.indexOf(delim);
        return index < 0 ? text : text.substring(0, index);
    }

    /**
     * The text after the first delim, or "" when there is none.
     */
    public static String deleteLeftPlus(String text, String delim) {
        int index = text.indexOf(delim);
        return index < 0 ? "" : text.substring(index + delim.length());
    }

    /**
     * The index-th piece of the text cut at each delim, or "" past the end.
     */
    public static String getTextInLines(String text, String delim, int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            int found = text.indexOf(delim, start);
            if (found < 0) return "";
            start = found + delim.length();
        }
        return copyLeft(text.substring(start), delim);
    }

    public static int strToIntDef(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
