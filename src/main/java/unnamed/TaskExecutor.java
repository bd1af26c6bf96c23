/*
 * Static holder that creates a TypefaceCache pool at class load and builds a thread pool limited
 * to one low-priority thread.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.SimpleArrayMap;

public abstract class TaskExecutor {
    public static final Object EMPTY;
    public static final TypefaceCache defaultPool;

    static {
        EMPTY = null;
        defaultPool = new TypefaceCache(0);
        PriorityThreadFactory priorityThreadFactory = new PriorityThreadFactory();
        // Zero core threads with core timeout allowed means the single worker exits after 10 s
        // idle; the unbounded deque queues tasks instead of rejecting them.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), priorityThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        new SimpleArrayMap();
    }
}
