package com.renriza.util;

import com.renriza.util.SCARunner.FortifyProgressMonitor;

/**
 * A task that reports its progress to a monitor set before it runs.
 */
public interface RunnableWithProgress extends Runnable
{
    /**
     * Called before {@link #run()} with the monitor to report to.
     */
    void setProgressMonitor(FortifyProgressMonitor monitor);
}
