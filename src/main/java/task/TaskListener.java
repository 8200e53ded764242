/*
 * Callbacks for a queued command task: per-command results and progress, then completion, an error
 * or cancellation.
 */
package task;

import com.valnora.esl.base.CommandResult;

/**
 * 命令任务执行监听器
 */
public interface TaskListener {

    void onProgress(int completed, int total, int percent);

    void onError(String errorMessage);

    void onCommandSuccess(String commandType, CommandResult result);

    void onCommandFailure(String commandType, String reason);

    void onComplete();

    void onCancelled();
}
