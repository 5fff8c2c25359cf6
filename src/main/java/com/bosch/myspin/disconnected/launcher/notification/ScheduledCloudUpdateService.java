/*
 * Runs registered update tasks as a periodic background job. Callers put CloudUpdateTask instances
 * into a static map keyed by ordinal and call scheduleUpdates. Each time the job starts, every
 * registered task gets the service as its context and a new NotificationHelper. The tasks then run
 * in index order on one worker thread, followed by a final runnable that reports the job finished.
 */
package com.bosch.myspin.disconnected.launcher.notification;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScheduledCloudUpdateService extends JobService {

    /**
     * Static, so registrations outlive service instances. Registering an ordinal again replaces
     * the earlier task.
     */
    private static SparseArray<CloudUpdateTask> tasks = new SparseArray<>();
    private ExecutorService executor;

    public static void registerTask(int taskOrdinal, CloudUpdateTask task) {
        tasks.put(taskOrdinal, task);
    }

    public static void scheduleUpdates(Context context) {
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName jobName = new ComponentName(context, ScheduledCloudUpdateService.class.getName());
        // The job id is fixed, so scheduling again replaces the existing job instead of adding
        // another one. The period is 1*60*60*1000 = 3,600,000 ms, or one hour, and the job needs
        // some network connection.
        jobs.schedule(new JobInfo.Builder(49148, jobName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(1 * 60 * 60 * 1000).build());
    }



    @Override
    public boolean onStartJob(final JobParameters params) {
        // Any executor left from an earlier start is shut down with interruption and replaced, so
        // each run begins on a fresh single thread.
        if (executor == null || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        } else {
            executor.shutdownNow();
            executor = Executors.newSingleThreadExecutor();
        }

        for (int i = 0; i < tasks.size(); i++) {
            CloudUpdateTask task = tasks.valueAt(i);
            task.attachContext(this);

            executor.execute(task);
        }

        // Queued last on a single thread, so it runs only after every task has returned. Passing
        // false asks for no reschedule of this run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                jobFinished(params, false);
            }
        });

        // shutdown lets the queued work finish but accepts no more. Returning true tells the
        // system the work continues until jobFinished is called.
        executor.shutdown();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        if (executor != null && !executor.isTerminated()) {
            executor.shutdownNow();
        }

        // Returning false means the interrupted run is not retried; the periodic schedule still
        // starts later runs.
        return false;
    }


    public static abstract class CloudUpdateTask implements Runnable {


        protected Context context;
        protected NotificationHelper notificationHelper;


        /**
         * The outer service can call this although it is private, because Java allows access to
         * nested class members. Subclasses can use context and notificationHelper only after this
         * has run.
         */
        private void attachContext(Context serviceContext) {
            context = serviceContext;
            notificationHelper = new NotificationHelper(context);
        }
    }

}
