package app.async;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    // Stateless; runs each task right away on the calling thread.
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    /**
     * No queueing and no thread switch, so the task finishes before execute returns.
     */
    @Override
    public final void execute(Runnable command) {
        // Anything the task throws propagates straight to the caller of execute.
        command.run();
    }
}
