/*
 * Runs queued ICommand objects one at a time over an ITransport. send() installs a data listener
 * and starts the first command. Each command's encoded bytes are written and a main-thread timeout
 * is armed, then incoming fragments are appended to that command until it reports completion. A
 * parsed success moves on to the next command, after the command's post-execution delay if it has
 * one. A failure either continues or ends the run, depending on the command. Every run ends in
 * finishSending, which clears the queue, callbacks and data listener and then calls onComplete.
 */
package com.valnora.esl.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

import connection.ConnectionCommand;
import app.esl.connection.FailureResults;
import debug.DebugConfig;

public class BaseSender implements CommandSender2 {

    private final String TAG = "BaseSender";

    private final Device device;
    private final ITransport transport;

    private final Queue<ICommand> commandQueue = new LinkedList<>();
    /**
     * Bound to the main looper, so timeouts and post-execution delays run on the main thread;
     * finishSending removes everything posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ICommand currentCommand;
    private CommandSender2.SenderListener listener;
    /**
     * Guards re-entry: send() does nothing while it is true, and stop() does nothing while it is
     * false.
     */
    private boolean sending = false;
    /**
     * Set only by a failure whose command does not allow continuing, so continuable failures never
     * change the final outcome passed to onComplete.
     */
    private boolean hasFailure = false;
    private String firstFailureMessage = null;
    private Runnable timeoutTask;

    public BaseSender(Device device, ITransport transport, IProtocolProvider protocolProvider) {
        this.device = device;
        this.transport = transport;
    }

    public CommandSender2 addCommand(ConnectionCommand command) {
        command.execute();
        return this;
    }

    @Override
    public void addInternalCommand(ICommand command) {
        // Commands are kept in insertion order, and sendNextCommand polls them first-in,
        // first-out.
        commandQueue.add(command);
    }

    @Override
    public CommandSender2 setListener(CommandSender2.SenderListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void send() {
        if (sending) return;
        sending = true;
        // The data listener is set for each run, and finishSending removes it.
        transport.setDataListener(this::handleData);
        // Reset at the start of every run, so a failure from an earlier run cannot leak into this
        // run's onComplete.
        hasFailure = false;
        firstFailureMessage = null;
        sendNextCommand();
    }

    public void stop() {
        if (!sending) return;
        finishSending(false, "Stopped manually");
    }

    private void sendNextCommand() {
        // An empty queue ends the run, whether it is empty at the start or after the last command;
        // hasFailure decides which outcome is reported.
        if (commandQueue.isEmpty()) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "队列为空，完成执行");
            }
            if (hasFailure) {
                finishSending(false, firstFailureMessage);
            } else {
                finishSending(true, null);
            }
            return;
        }

        currentCommand = commandQueue.poll();
        // Called on every polled command before it is encoded.
        currentCommand.reset();

        try {
            byte[] data = currentCommand.encode();

            transport.sendData(data);
            // The timeout is armed only after sendData returns; an exception from encode or
            // sendData skips it and goes straight to handleFailure.
            startTimeout(currentCommand.getTimeout());

        } catch (Exception e) {
            handleFailure(FailureResults.failureResult(e, new StringBuilder("Encode error: ")));
        }
    }

    private void startTimeout(int timeout) {
        // Cancelling first keeps at most one timeout pending, so a timeout left over from the
        // previous command cannot fire against this one.
        cancelTimeout();
        timeoutTask = () -> {
            if (currentCommand != null) {
                CommandResult timeoutResult = currentCommand.onTimeout();
                handleFailure(timeoutResult);
            }
        };
        handler.postDelayed(timeoutTask, timeout);
    }

    /**
     * 取消超时任务
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void handleData(byte[] fragment) {
        // Fragments that arrive while no command is current are dropped.
        if (currentCommand == null) return;

        currentCommand.appendFragment(fragment);
        if (currentCommand.isComplete()) {
            // Cancelled before parsing, so the timeout cannot produce a second result for a
            // command that has already finished.
            cancelTimeout();
            CommandResult result = currentCommand.parseResponse();
            if (result.isSuccess()) {
                handleSuccess(result);
            } else {
                handleFailure(result);
            }
        } else if (listener != null) {
            listener.onDataFragment(currentCommand.getCommandType());
        }
    }

    private void handleSuccess(CommandResult result) {
        if (listener != null) {
            listener.onSuccess(currentCommand.getCommandType(), result);
        }
        // Example: a delay of 200 posts the next command 200 ms later. A delay of 0 or a negative
        // value runs it at once, on this call stack.
        int postDelay = currentCommand.getPostExecutionDelay();
        if (postDelay > 0) {
            handler.postDelayed(this::sendNextCommand, postDelay);
        } else {
            sendNextCommand();
        }
    }

    private void handleFailure(CommandResult result) {
        // allowContinue is false when there is no current command, so such a failure stops the
        // run.
        boolean allowContinue = currentCommand != null &&
                currentCommand.allowFailureContinue();
        if (!allowContinue && !hasFailure) {
            hasFailure = true;
            firstFailureMessage = result.getMessage();
        }
        if (listener != null) {
            listener.onFailure(currentCommand.getCommandType(), result.getMessage());
        }
        if (allowContinue) {
            String failureMessage = "命令失败但允许继续: " + currentCommand.getCommandType();
            if (DebugConfig.enabled) {
                Log.d(TAG, failureMessage);
            }
            sendNextCommand();  // 失败允许继续：执行下一条命令
        } else {
            String failureMessage = "命令失败，停止执行: " + currentCommand.getCommandType();
            if (DebugConfig.enabled) {
                Log.d(TAG, failureMessage);
            }
            finishSending(false, result.getMessage());
        }
    }

    private void finishSending(boolean success, String message) {
        sending = false;
        cancelTimeout();
        // This also drops a pending delayed sendNextCommand, so a stopped run does not resume
        // later.
        handler.removeCallbacksAndMessages(null);
        // Commands not yet sent are discarded here and must be added again before the next send().
        commandQueue.clear();
        transport.removeDataListener();
        if (listener != null) {
            listener.onComplete(success, message);
        }
    }
}
