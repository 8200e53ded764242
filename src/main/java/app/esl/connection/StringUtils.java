/*
 * Joins two strings; a null first argument makes the StringBuilder constructor throw, while a null
 * second argument is appended as the text "null".
 */
package app.esl.connection;

public abstract class StringUtils {
    public static String concat(String s1, String s2) {
        return new StringBuilder(s1)
                .append(s2)
                .toString();
    }
}
