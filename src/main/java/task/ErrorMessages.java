/*
 * Appends the exception's message to the builder and returns the builder's full text.
 */
package task;

public abstract class ErrorMessages {

    public static String appendErrorMessage(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        return builder.toString();
    }
}
