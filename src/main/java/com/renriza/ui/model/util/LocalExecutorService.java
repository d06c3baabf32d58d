package com.renriza.ui.model.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.util.SystemUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * class to support execution of threaded tasks.  This class allows control of
 * the number of thread allowed in the system.
 */
public class LocalExecutorService {
    static ILogger logger = MessageManager.getLogger(LocalExecutorService.class);
    
    public static final int DELAY = 500;
    private static int nThreads = 1;
    /** set to true if the thread pool should be used, otherwise false.  This is
     * set to true if more than one processing thread is configured. */
    private static boolean isEnabled;
    private static ExecutorService executorService;
    private static final Object executorLock = new Object();
    
    static {
        /**
         * Sets the number of threads to use for processing, in order to speed up
         * certain classes of computation.
         */
        int maxThreads = Runtime.getRuntime().availableProcessors();
        // Example with 8 processors: a setting of -1 or 8 or more gives 8, and 2 to 7 are used as
        // given. A setting of 0, 1, another negative or no setting keeps 1, which turns off the
        // pool.
        Integer nRequested = SystemUtil.getIntegerProperty(ModelConstants.PK_N_PROCESSING_THREADS);
        if(nRequested != null) {
            if(nRequested == -1 || nRequested >= maxThreads) {
                nThreads = maxThreads;
            }
            else if(nRequested >= 2 && nRequested < maxThreads ) {
                nThreads = nRequested;
            }
        }
        // Fixed at class initialization, so later property changes have no effect.
        isEnabled = nThreads > 1;
        StringBuilder buf = new StringBuilder();
        buf.append("LocalExecutorService is using ").append(nThreads)
           .append(" of ").append(maxThreads)
           .append(" possible threads for processing.");
        MessageManager.logWarn(buf.toString());
    }
    
    private LocalExecutorService(){
    }
    
    /**
     * Shuts down the class-level ExecutorService object for this class, allowing
     * callers to manage when the thread pool is closed.  A new pool is created
     * on the next call to execute.
     */
    public static void shutdown(){
        if(isEnabled){
            ExecutorService oldExecutorService = null;
            // The pool is swapped out under the lock and shut down outside it, so execute never
            // submits to a pool that has been shut down. Shutdown lets tasks already submitted
            // finish.
            synchronized(executorLock) {
                oldExecutorService = executorService;
                executorService = null;
            }
            if(oldExecutorService != null){
                oldExecutorService.shutdown();
            }
        }
    }
    
    public static void execute(Runnable command){
        if(isEnabled){
            synchronized(executorLock) {
                // The pool is created lazily and created again after shutdown.
                if(executorService == null){
                    executorService = Executors.newFixedThreadPool(nThreads);
                }
                executorService.execute(command);
            }
        }
        else {
            // With a single thread, the command runs synchronously on the caller's thread.
            command.run();
        }
    }
}
