package com.renriza.util;

/**
 * Holds the progress monitor type of long running tasks.
 */
public class SCARunner
{
    /**
     * Receives the progress of a long running task.
     */
    public interface FortifyProgressMonitor
    {
        /**
         * Starts a task of totalWork units.
         */
        void beginTask(String name, int totalWork);

        /**
         * Starts a task whose amount of work is unknown.
         */
        void startUnknown(String name);

        /**
         * Names the current step of the task.
         */
        void subTask(String name);

        /**
         * Reports that work units more are done.
         */
        void worked(int work);

        /**
         * Ends the task.
         */
        void done();
    }
}
