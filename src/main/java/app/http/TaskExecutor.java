/*
 * Runs request work on a shared thread pool with 5 core threads and up to 25 in all; extra threads
 * end after 5 idle seconds.
 */
package app.http;

import com.velderio.ssp.device.ErrorReporter;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */

public class TaskExecutor {

    /**
     * Tasks wait here while 5 threads are busy, and the pool grows past 5 only once 20 are
     * waiting. With 25 threads busy and the queue full, execute rejects the task, which is
     * reported with code -1.
     */
    private static final BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(20); // 队列容量 20
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 25, 5, TimeUnit.SECONDS, taskQueue);

    public static void execute(final Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(-1, e);
        }
    }
}
