/*
 * Adapts executor task events to an ActionCallback. It records one CommandResult for each command
 * that succeeds or fails, in the order the executor reports them. On completion it condenses the
 * list through the optional ResultHandler.
 */
package com.valnora.esl.base.dispatcher;

import app.esl.connection.ActionCallback;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.DeviceController.ExecuteResultCallback;

import task.TaskListener;

import java.util.ArrayList;

final class ExecutionListener implements TaskListener {
    private final ActionCallback callback;
    private final ArrayList<CommandResult> results;
    private final BaseActionDispatcher.ResultHandler handler;

    ExecutionListener(ActionCallback callback, ArrayList<CommandResult> results, BaseActionDispatcher.ResultHandler handler) {
        this.callback = callback;
        this.results = results;
        this.handler = handler;
    }

    /**
     * Every report casts the callback, so callers must pass an ExecuteResultCallback or a
     * ClassCastException is thrown here.
     */
    @Override
    public void onProgress(int completed, int total, int successRate) {
        ((ExecuteResultCallback) callback).reportProgress(completed, total, successRate);
    }

    @Override
    public void onError(String errorMessage) {
        ((ExecuteResultCallback) callback).reportFailure(errorMessage);
    }

    @Override
    public void onCommandSuccess(String commandType, CommandResult result) {
        results.add(result);
    }

    @Override
    public void onCommandFailure(String commandType, String reason) {
        // Failures become failure results so the handler still sees an entry for every command.
        results.add(CommandResult.failure(reason));
    }

    @Override
    public void onComplete() {
        // With no handler, success is reported with a null message.
        String finalMsg = (handler != null) ? handler.handleResult(results) : null;
        ((ExecuteResultCallback) callback).reportSuccess(finalMsg);
    }

    @Override
    public void onCancelled() {
        // Cancellation is not reported to the callback.
    }
}
