/*
 * Runs either phase of a BackgroundTask from a posted Runnable: kind 0 runs one background step,
 * and any other kind calls onPostExecute on the same task.
 */
package com.braderia;

public final class BackgroundTaskRunner implements Runnable {

    public final int kind;
    public final BackgroundTask task;

    public BackgroundTaskRunner(BackgroundTask backgroundTask, int i) {
        this.kind = i;
        this.task = backgroundTask;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BackgroundTask.runBackgroundStep(this.task);
                return;
            default:
                this.task.onPostExecute();
                return;
        }
    }
}
