/*
 * Reports from a running action: fragment progress, failure, or success as JSON; by default a
 * cancel arrives as failure "Cancelled".
 */
package app.esl.connection;

/**
 * 协议方法执行回调
 */
public interface ActionCallback {

    void reportProgress(int percent, int currentFragment, int totalFragment);

    void reportFailure(String message);

    void reportSuccess(String jsonResult);

    default void reportCancel() {
        reportFailure("Cancelled");
    }
}
