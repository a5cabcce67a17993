// Replacement for ryulib, which no registry serves: written from its callers in this project.
package ryulib;

public class PythonParser {
    /**
     * The line without its # comment; a # inside a string literal stays.
     */
    public static String deleteComment(String line) {
        char quote = 0;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote != 0) {
                if (c == '\\') i++;
                else if (c == quote) quote = 0;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '#') {
                return line.substring(0, i);
            }
        }
        return line;
    }
}
