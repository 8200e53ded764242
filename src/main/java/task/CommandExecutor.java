/*
 * Keeps a FIFO queue of command tasks and runs at most one at a time. submit enqueues a task and
 * starts the queue when idle. A task ends through its sender's completion, a cancel or a setup
 * error, and each of these moves on to the next task. For each task, a transport and a BaseSender
 * are built from the device's connection manager and protocol provider. Sender callbacks are
 * forwarded to the task's listener along with progress counts. The queue and the current task are
 * guarded by the instance lock that submit, cancelCurrent and finish hold.
 */
package task;

import com.valnora.esl.base.BaseSender;
import com.valnora.esl.base.CommandResult;
import com.valnora.esl.base.CommandSender2;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.DeviceController;
import com.valnora.esl.base.ICommand;
import com.valnora.esl.base.IConnectionManager;
import com.valnora.esl.base.IProtocolProvider;
import com.valnora.esl.base.ITransport;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import app.esl.connection.ProtocolFactory;

/**
 * 命令任务执行器：任务按提交顺序逐个执行，每个任务的命令列表经 BaseSender 发往设备
 */
public class CommandExecutor {

    private static CommandExecutor instance;

    private final Queue<Task> pending = new ArrayDeque<>();
    /**
     * The task whose sender is running; it is null while idle, which tells submit to start the
     * queue.
     */
    private Task current;

    public static synchronized CommandExecutor getInstance() {
        if (instance == null) {
            instance = new CommandExecutor();
        }
        return instance;
    }

    public synchronized void submit(Device device, List<ICommand> commands, TaskListener listener) {
        // An empty list or any null command is rejected at once through the listener and never
        // queued.
        if (commands == null || commands.isEmpty() || commands.contains(null)) {
            listener.onError("Invalid command list");
            return;
        }
        pending.add(new Task(device, commands, listener));
        if (current == null) {
            runNext();
        }
    }

    public synchronized void cancelCurrent() {
        Task task = current;
        if (task == null) {
            return;
        }
        // current is cleared before stopping, so a completion from the stopped sender fails the
        // check in finish and is ignored.
        current = null;
        task.sender.stop();
        task.listener.onCancelled();
        runNext();
    }

    private void runNext() {
        Task task = pending.poll();
        if (task == null) {
            return;
        }
        DeviceController controller = task.device.getDeviceController();
        IConnectionManager manager = controller.getConnectionManager();
        // Uses the controller's provider if one is set, and otherwise looks one up by the device's
        // protocol type.
        IProtocolProvider provider = controller.protocolProvider != null
                ? controller.protocolProvider : ProtocolFactory.getProvider(task.device.getProtocolType());
        if (manager == null || provider == null) {
            task.listener.onError("Device not connected");
            // A setup failure ends only this task, and the queue continues with the next one.
            runNext();
            return;
        }
        ITransport transport = provider.createTransport(task.device, manager);
        task.sender = new BaseSender(task.device, transport, provider);
        for (ICommand command : task.commands) {
            task.sender.addInternalCommand(command);
        }
        task.sender.setListener(new TaskSenderListener(task));
        // current is set before send so that a completion reported during send still matches in
        // finish.
        current = task;
        task.sender.send();
    }

    private synchronized void finish(Task task, boolean allSuccess, String firstFailureMessage) {
        // A completion from a task that is no longer current, such as a cancelled one, is ignored.
        if (current != task) {
            return;
        }
        current = null;
        if (allSuccess) {
            task.listener.onComplete();
        } else {
            task.listener.onError(firstFailureMessage);
        }
        runNext();
    }

    private static final class Task {
        final Device device;
        final List<ICommand> commands;
        final TaskListener listener;
        BaseSender sender;
        /**
         * Counts the commands reported so far, whether they succeeded or failed, for the progress
         * count.
         */
        int done;

        Task(Device device, List<ICommand> commands, TaskListener listener) {
            this.device = device;
            this.commands = commands;
            this.listener = listener;
        }
    }

    private final class TaskSenderListener implements CommandSender2.SenderListener {
        private final Task task;

        TaskSenderListener(Task task) {
            this.task = task;
        }

        @Override
        public void onSuccess(String commandType, CommandResult result) {
            task.listener.onCommandSuccess(commandType, result);
            progress();
        }

        @Override
        public void onFailure(String commandType, String message) {
            task.listener.onCommandFailure(commandType, message);
            progress();
        }

        @Override
        public void onDataFragment(String commandType) {
        }

        @Override
        public void onComplete(boolean allSuccess, String firstFailureMessage) {
            finish(task, allSuccess, firstFailureMessage);
        }

        private void progress() {
            task.done++;
            int total = task.commands.size();
            // The percentage uses integer division, so 2 of 3 gives 66.
            task.listener.onProgress(task.done, total, task.done * 100 / total);
        }
    }
}
