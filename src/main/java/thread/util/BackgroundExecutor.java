/*
 * Runs background work on one shared thread pool. Delayed tasks are first timed on
 * BackgroundExecutor2's main-looper handler and then submitted to the pool.
 */
package thread.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static class Holder {
        static BackgroundExecutor instance = new BackgroundExecutor();
    }

    private ExecutorService executor;

    private BackgroundExecutor() {
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory(10, "kg_t_pools");
        // With an unbounded queue, tasks beyond the four running ones wait in the queue instead of
        // starting extra threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 8, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                priorityThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy());
        this.executor = threadPoolExecutor;
    }

    public static BackgroundExecutor getInstance() {
        // Holder's static initializer normally creates the instance; the locked check is a
        // fallback.
        if (Holder.instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (Holder.instance == null) {
                    Holder.instance = new BackgroundExecutor();
                }
            }
        }
        return Holder.instance;
    }

    public Future<?> execute(Runnable runnable) {
        // submit wraps the task, so anything it throws is kept in the returned Future instead of
        // reaching the thread factory's catch.
        return this.executor.submit(runnable);
    }

    public void executeDelayed(final Runnable task, long delayMillis) {
        // Only the hand-off waits on the main looper; the task itself then runs on a pool thread.
        BackgroundExecutor2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.getInstance().execute(task);
            }
        }, delayMillis);
    }

    public void remove(Runnable runnable) {
        ExecutorService executorService = this.executor;
        if (executorService instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) executorService).remove(runnable);
        }
    }

    public void startThread(Runnable runnable) {
        // Starts a separate thread outside the pool, so the pool's limits and priority factory do
        // not apply.
        new Thread(runnable).start();
    }
}
