/*
 * Holds one eagerly created thread pool that code submits work to and can withdraw queued work
 * from.
 */
package cc.sylerel.framework.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private ThreadPoolExecutor mExecutor;

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    private ThreadPoolManager() {
        // The LinkedBlockingQueue has no capacity bound, so it never fills: the pool stays at 15
        // threads, the 25 maximum and 1-second keep-alive never apply, and AbortPolicy rejects
        // only after shutdown.
        mExecutor = new ThreadPoolExecutor(15,
                25,
                1L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public void execute(Runnable r) {
        try {
            // A rejected task throws RejectedExecutionException, which is caught and printed.
            mExecutor.execute(r);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancel(Runnable r) {
        try {
            // Removes the task only while it still waits in the queue; running or finished tasks
            // are unaffected.
            mExecutor.getQueue().remove(r);
        }catch (Exception e){e.printStackTrace();}
    }
}
