/*
 * Base for dispatchers that turn a named action and its parameters into device commands.
 * Subclasses implement dispatch, and executeCommands hands the command list to the shared
 * CommandExecutor for this device. An ExecutionListener collects the results and reports back to
 * the caller's callback.
 */
package com.valnora.esl.base.dispatcher;

import app.esl.connection.ActionCallback;

import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IProtocolProvider;

import task.CommandExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseActionDispatcher {
    protected final Device device;
    protected final IProtocolProvider provider;

    public BaseActionDispatcher(Device device, IProtocolProvider provider) {
        this.device = device;
        this.provider = provider;
    }

    public interface ResultHandler {
        String handleResult(List<CommandResult> results);
    }

    public abstract void dispatch(String action, Map<String, Object> params, ActionCallback callback);

    public void executeCommands(
            List<ICommand> commands,
            ActionCallback callback,
            ResultHandler resultHandler)
    {
        // Each call gets its own results list, so concurrent executions never mix their results.
        ArrayList<CommandResult> results = new ArrayList<>();
        CommandExecutor.getInstance().submit(device, commands, new ExecutionListener(callback, results, resultHandler));
    }
}
