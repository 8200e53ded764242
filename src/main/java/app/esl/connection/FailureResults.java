/*
 * Appends the exception message to the caller's builder, changing it in place, and wraps the whole
 * text in a failure result.
 */
package app.esl.connection;

import com.valnora.esl.base.CommandResult;

public abstract class FailureResults {

    public static CommandResult failureResult(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        return CommandResult.failure(builder.toString());
    }
}
