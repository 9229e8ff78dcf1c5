/*
 * Measures how long named tasks take, in wall-clock milliseconds, and logs each duration. Start
 * times are kept per task name in a static map, and one static slot remembers the most recently
 * started task. startTimer ends whatever task is current before it records the new one, so only
 * one task is current at a time. endTimer(String) can still end any task whose start time is in
 * the map.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.xxwsim.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时器管理类,提供开始计时和结束计时的方法
 */
public class TimerManager {

    // 存储任务开始时间的映射
    private static final Map<String, Long> startTimeMap = new HashMap<>();

    // 当前任务名称
    private static String currentTask = null;

    private TimerManager() {
        // 私有构造函数，防止实例化
    }

    /**
     * 开始计时一个任务
     * 
     * @param task 任务名称，用于标识不同的任务
     */
    public static void startTimer(String task) {
        // 如果已经有任务在计时，先结束它
        if (currentTask != null) {
            // This removes and logs the previous task. If the same name is being restarted, its
            // old start time is dropped here before the new put.
            endTimer();
        }

        long startTime = System.currentTimeMillis();
        // A duplicate name overwrites the earlier start time instead of keeping both.
        startTimeMap.put(task, startTime);
        currentTask = task;
        LogUtil.v("任务 [" + task + "] 开始计时", 1);
    }

    /**
     * 结束当前计时任务
     */
    public static void endTimer() {
        // With no current task this passes null, and the overload returns without logging.
        endTimer(currentTask);
    }

    /**
     * 结束指定计时任务
     * 
     * @param task 任务名称
     */
    public static void endTimer(String task) {
        if (task == null) {
            return;
        }
        long endTime = System.currentTimeMillis();
        Long startTime = startTimeMap.get(task);

        if (startTime == null) {
            LogUtil.v("错误: 任务 [" + task + "] 没有找到开始时间", 1);
            // 清理计时器
            if (task.equals(currentTask)) {
                // Clearing the slot here stops the next startTimer from trying to end a task that
                // has no start time.
                currentTask = null;
            }
            return;
        }

        // For example, a start of 1000 and an end of 1250 gives 250 ms.
        long duration = endTime - startTime;
        LogUtil.v("任务 [" + task + "] 结束，耗时: " + duration + "ms", 1);
        // After the entry is removed, a second endTimer for the same name takes the "no start
        // time" branch.
        startTimeMap.remove(task);

        // 清理计时器
        if (task.equals(currentTask)) {
            currentTask = null;
        }
    }

    /**
     * 获取当前正在执行的任务名称
     * 
     * @return 当前任务名称，如果没有任务则返回null
     */
    public static String getCurrentTask() {
        return currentTask;
    }

    /**
     * 清空所有计时记录
     */
    public static void clear() {
        startTimeMap.clear();
        currentTask = null;
    }
}
