/*
 * Wraps one AsyncTask so that subclasses override plain callbacks with no arguments. execute marks
 * the task RUNNING and starts the wrapped task. The status becomes FINISHED just before
 * onPostExecute or onCancelled runs.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground on AsyncTask's serial executor, so tasks run one after another in the order
 * they start, and the other callbacks on the main thread. status tells whether it has finished.
 */
public abstract class AsyncLoadTask
{
    public enum TaskStatus
    {
        PENDING, RUNNING, FINISHED
    }

    public TaskStatus status = TaskStatus.PENDING;

    /**
     * There is one AsyncTask per instance, and an AsyncTask runs only once, so a second execute
     * throws; start a new instance each time.
     */
    private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>()
    {
        @Override
        protected void onPreExecute()
        {
            AsyncLoadTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Void... params)
        {
            return AsyncLoadTask.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            // Set before the subclass callback, so the callback already sees FINISHED.
            status = TaskStatus.FINISHED;
            AsyncLoadTask.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled()
        {
            status = TaskStatus.FINISHED;
            AsyncLoadTask.this.onCancelled();
        }
    };

    public final void execute()
    {
        status = TaskStatus.RUNNING;
        task.execute();
    }

    protected void onPreExecute()
    {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result)
    {
    }

    protected void onCancelled()
    {
    }
}
