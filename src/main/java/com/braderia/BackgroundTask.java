/*
 * execute starts a new thread running a BackgroundTaskRunner with selector 0. runBackgroundStep
 * calls doInBackground on the calling thread, then posts a selector-1 runner to the activity's UI
 * thread.
 */
package com.braderia;

import android.app.Activity;

public abstract class BackgroundTask {
    private final Activity activity;

    public BackgroundTask(Activity activity) {
        this.activity = activity;
    }

    public static void runBackgroundStep(BackgroundTask task) {
        task.doInBackground();
        task.activity.runOnUiThread(new BackgroundTaskRunner(task, 1));
    }

    private void startBackground() {
        new Thread(new BackgroundTaskRunner(this, 0)).start();
    }

    public void execute() {
        startBackground();
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();
}
