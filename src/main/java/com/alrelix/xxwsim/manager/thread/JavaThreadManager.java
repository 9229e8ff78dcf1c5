/*
 * Bundles the app's executors and two blocking bridges. The bridges turn callback-based work into
 * a synchronous return: the calling thread waits on a local lock in 500 ms slices until a result
 * or error lands in the atomic references, or the slice count reaches the timeout. The static
 * pools are created at class load: an elastic IO pool, a CPU-sized compute pool, and a one-thread
 * UKey pool whose thread name lets code detect it. MsgQueue provides a single scheduled thread.
 */
package com.alrelix.xxwsim.manager.thread;

import com.alrelix.xxwsim.bean.CallbackOutput;
import com.alrelix.xxwsim.bean.CallbackOutputThrow;
import com.alrelix.xxwsim.bean.ResultWrapper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.async.aggregated.AsyncTaskAggregator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JavaThreadManager {

    /**
     * Carries a failure value that is not a Throwable so that async2Sync can throw it; the message
     * is empty and the value is kept in error.
     */
    public static class InnerException extends Exception{
        private final Object error;

        public InnerException(Object error) {
            super("");
            this.error = error;
        }

        public Object getError(){
            return error;
        }
    }

    /**
     * Same as sync2Async2Sync with a 5000 ms timeout, except that any error, timeout included, is
     * logged and yields null.
     */
    @Nullable
    public static <O> O sync2Async2SyncNotThrow(CallbackOutputThrow<O, Throwable> task, CallbackOutput<Runnable> syncInputOutput){
        try {
            return sync2Async2Sync(task,syncInputOutput,5000);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return null;
    }

    @Nonnull
    public static <O> O sync2Async2Sync(CallbackOutputThrow<O, Throwable> task, CallbackOutput<Runnable> syncInputOutput) throws Throwable {
        return sync2Async2Sync(task,syncInputOutput,5000);
    }

    /**
     * The task does not run here: syncInputOutput receives a Runnable and decides where to run it,
     * for example by posting it to another thread. That Runnable stores the task's value or
     * Throwable and then notifies the lock.
     */
    @Nonnull
    public static <O> O sync2Async2Sync(CallbackOutputThrow<O, Throwable> task, CallbackOutput<Runnable> syncInputOutput, int timeout) throws Throwable {

        Object lock = new Object();
        AtomicReference<ResultWrapper<O>> atomicResult = new AtomicReference<>();
        AtomicReference<Throwable> atomicThrow = new AtomicReference<>();
        syncInputOutput.onCallback(() -> {
            try {
                final O result = task.onCallback();
                // The value is wrapped so that a task returning null still counts as finished.
                atomicResult.set(() -> result);
            } catch (Throwable e) {
                atomicThrow.set(e);
            }
            synchronized (lock) {
                lock.notify();
            }
        });

        // Polling in slices, rather than relying only on notify, covers a Runnable that finishes
        // before this thread starts waiting; its result is then seen after at most one 500 ms
        // slice.
        int perTimeOut = 500;
        synchronized (lock) {
            int time = 0;
            // Time counts slices, not real elapsed time: a timeout of 1200 allows three waits (0,
            // 500 and 1000 are all below 1200), so up to about 1500 ms; a timeout of 0 or less
            // throws the TimeoutException without waiting.
            while (time < timeout) {
                lock.wait(perTimeOut);
                time += perTimeOut;
                final Throwable throwable = atomicThrow.get();
                // A stored error is checked before a result and rethrown unchanged.
                if (throwable != null) {
                    throw throwable;
                }

                final ResultWrapper<O> res = atomicResult.get();
                if (res != null) {
                    return res.getResult();
                }
            }
        }

        throw new TimeoutException("cryptoOneGroupData(...) 超时");
    }


    @Nonnull
    public static <S,F> S async2Sync(AsyncTaskAggregator.AsyncTaskCallback<S,F> asyncClass, int timeout) throws Throwable {


        Object lock = new Object();

        AtomicReference<ResultWrapper<S>> atomicResult = new AtomicReference<>();
        AtomicReference<Throwable> atomicThrow = new AtomicReference<>();

        try{

            // The callback stores either the value, cast unchecked to S, or the failure, and then
            // notifies; a Throwable thrown by execute itself is stored the same way and rethrown
            // after the first 500 ms slice.
            asyncClass.execute(new AsyncTaskAggregator.TaskCallback<S, F>() {
                @Override
                public void onSuccess(Object value) {
                    atomicResult.set(() -> (S) value);
                    synchronized (lock) {
                        lock.notify();
                    }
                }

                @Override
                public void onFailure(Object throwable) {
                    // Non-Throwable failures are wrapped in InnerException so that the single
                    // throw path below handles both kinds.
                    if(throwable instanceof Throwable){
                        atomicThrow.set((Throwable) throwable);
                    }else{
                        atomicThrow.set(new InnerException(throwable));
                    }
                    synchronized (lock) {
                        lock.notify();
                    }
                }
            });
        }catch (Throwable throwable){
            atomicThrow.set(throwable);
        }

        int perTimeOut = 500;
        synchronized (lock) {
            int time = 0;
            while (time < timeout) {
                lock.wait(perTimeOut);
                time += perTimeOut;
                final Throwable throwable = atomicThrow.get();
                if (throwable != null) {
                    throw throwable;
                }

                final ResultWrapper<S> res = atomicResult.get();
                if (res != null) {
                    return res.getResult();
                }
            }
        }

        throw new TimeoutException("cryptoOneGroupData(...) 超时");

    }



    /*** MsgQueue ***/

    /**
     * 加入队列
     * @param runnable  执行的runnable
     */
    public static void postMsgQueue(Runnable runnable){
        // Runs on MsgQueue's one scheduler thread, so posted tasks run one at a time.
        MsgQueue.post(runnable);
    }

    /**
     * 延迟delayMs毫秒后加入队列
     * @param runnable  执行的runnable
     */
    public static ScheduledFuture<?> postMsgQueueDelayed(Runnable runnable, long delayMs) {
        return MsgQueue.postDelayed(runnable,delayMs);
    }


    /*** IO ***/
    public static ExecutorService ioExecutor = createIoThreadPool();

    public static void postIO(Runnable runnable) {
        ioExecutor.execute(runnable);
    }

    /*** CALC ***/
    public static ExecutorService calcExecutor = createCalcThreadPool();

    /**
     * Once all CPU-count threads are busy, further compute tasks wait in the unbounded queue
     * rather than adding threads.
     */
    public static void postCalc(Runnable runnable) {
        calcExecutor.execute(runnable);
    }


    /*** UKey ***/
    // UKey 操作统一在该单线程中执行
    public static final String uKeyThreadName = "u-key-thread-pool-only-one-thread";

    /**
     * Because the pool has exactly one thread and an unbounded queue, UKey tasks run one at a time
     * in posting order; allowCoreThreadTimeOut is not set, so the 60 second keep-alive does not
     * retire that thread.
     */
    public static ThreadPoolExecutor uKeyExecutor = createSingleThreadPool(uKeyThreadName);

    /**
     * 当前是否在Ukey线程运行
     */
    public static boolean isRunInUKeyThread(){
        // Matches by name only, so any other thread given uKeyThreadName would also count.
        return StrUtils.equals(Thread.currentThread().getName(), uKeyThreadName);
    }
    public static void postUKeyThread(Runnable runnable){
        uKeyExecutor.execute(runnable);
    }


    private static ThreadPoolExecutor createSingleThreadPool(String threadName){
        return new ThreadPoolExecutor(
                1,
                1,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                r -> {
                    final Thread t = new Thread(r, threadName);
                    // A new Thread copies daemon status and priority from the thread that creates
                    // it, so both are reset to non-daemon and normal priority, whichever thread
                    // starts the pool thread.
                    if (t.isDaemon()) {
                        t.setDaemon(false);
                    }
                    if (t.getPriority() != Thread.NORM_PRIORITY) {
                        t.setPriority(Thread.NORM_PRIORITY);
                    }
                    return t;
                }
        );
    }

    private static ThreadPoolExecutor createIoThreadPool() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // IO 任务通常等待较多，可以设置更大的线程数
        int ioCoreSize = Math.max(4, cpuCount * 2); // 最小4，或 CPU*2
        int ioMaxSize = 32;

        // SynchronousQueue holds no tasks, so each submit needs a free or new thread, up to 32.
        // Beyond that, the task runs on the posting thread. With 8 CPUs the core size is 16.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                ioCoreSize,
                ioMaxSize,
                30L, TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.CallerRunsPolicy()
        );
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true); //允许核心线程超时
        return executor;
    }

    public static ExecutorService createCalcThreadPool() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                cpuCount,            // corePoolSize（核心线程数 = CPU 数）
                cpuCount,            // maxPoolSize（最大线程数 = CPU 数）
                10L,                 // keepAliveTime（空闲线程存活时长）
                TimeUnit.SECONDS,    // 时间单位：秒
                new LinkedBlockingQueue<Runnable>(), // 无界队列（适合计算密集型任务）
                Executors.defaultThreadFactory()
        );
        executor.allowCoreThreadTimeOut(true); // 空闲时回收核心线程，节省资源
        return executor;
    }

}
