/*
 * Queues tasks on one scheduled thread, so immediate and delayed tasks run one at a time;
 * postDelayed returns a future that can cancel a task that has not yet started.
 */
package com.alrelix.xxwsim.manager.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MsgQueue {

    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(1);

    // 立即插入队列
    public static void post(Runnable task) {
        scheduler.execute(task);
    }

    // 延迟插入队列
    public static ScheduledFuture<?> postDelayed(Runnable task, long delayMs) {
        return scheduler.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Demo: the 2 second task cancels the 4 second task before it runs, so task 3 never prints;
     * cancel(false) would not interrupt a task that is already running.
     */
    public static void main(String[] args) throws InterruptedException {
        post(() -> System.out.println("📩 任务1：立即执行"));

        ScheduledFuture<?> task3 = postDelayed(() ->
                System.out.println("⏰ 任务3：延迟 4 秒后执行"), 4000);

        postDelayed(() -> {
            // 如果任务3没被处理，则取消
            task3.cancel(false);
            System.out.println("⏰ 任务2：延迟 2 秒后执行, 并取消了任务3");
        }, 2000);

        Thread.sleep(6000);  // 等待任务完成
    }
}
