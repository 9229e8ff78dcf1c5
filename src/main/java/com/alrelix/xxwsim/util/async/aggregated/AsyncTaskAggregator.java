/*
 * Merges concurrent requests for the same named task, so the task body runs once and every caller
 * gets the same outcome. The first caller for a name registers its callback in callbackMap and
 * runs the task outside the lock, while later callers join that list or, once a success is cached
 * in resultMap, are answered at once. onTaskResult notifies and drops the waiting list under the
 * class lock, caches only successes, and schedules the cached entry's removal after a delay.
 */
package com.alrelix.xxwsim.util.async.aggregated;

import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsyncTaskAggregator {

    /**
     * Both maps are created lazily and set back to null by cleanup when empty, so each access
     * checks for null; all access holds the class lock.
     */
    private static Map<String, Object> resultMap;
    private static Map<String, List<CallbackSFValue<?, ?>>> callbackMap;

    public interface AsyncTaskCallback<S, F> {
        void execute(TaskCallback<S, F> taskCallback);
    }

    public interface TaskCallback<S, F> {
        void onSuccess(Object result);
        void onFailure(Object error);
    }


    // 发起任务，名称name，taskCallback任务执行逻辑函数回调，callback结果回调
    public static <S, F> void execute(String name, AsyncTaskCallback<S, F> taskCallback, CallbackSFValue<S, F> callback) {
        synchronized (AsyncTaskAggregator.class) {
            Object result = MapUtils.get(resultMap, name);
            // A cached success answers the caller at once, still under the lock, without running
            // the task.
            if (result != null) {
                LogUtil.vFormat("AsyncTaskAggregator name: %s, dispatchSuccessCallback", name);
                dispatchSuccessCallback(result, callback);
                return;
            }
            List<CallbackSFValue<?, ?>> callbacksList = MapUtils.get(callbackMap, name);
            // A non-empty list means the task is already running, so this caller only waits for
            // its outcome.
            if (callbacksList != null && !callbacksList.isEmpty()) {
                LogUtil.vFormat("AsyncTaskAggregator name: %s, callbacks.add", name);
                callbacksList.add(callback);
                // 已经发出的接口，简单起见不再处理
                return;
            }
            callbacksList = new ArrayList<>();
            callbacksList.add(callback);
            if (callbackMap == null) callbackMap = new HashMap<>();
            callbackMap.put(name, callbacksList);
        }
        LogUtil.vFormat("AsyncTaskAggregator name: %s, taskCallback start execute", name);
        // The task runs outside the lock because it may report synchronously and onTaskResult
        // takes the same lock. If it throws, waiting callers get onFailure with the Throwable; if
        // it had already reported, the list is gone and nothing is dispatched twice.
        try {
            taskCallback.execute(new TaskCallback<S, F>() {
                @Override
                public void onSuccess(Object result) {
                    onTaskResult(name, true, result);
                }
                @Override
                public void onFailure(Object error) {
                    onTaskResult(name, false, error);
                }
            });
        } catch (Throwable e) {
            LogUtil.e(e);
            onTaskResult(name, false, e);
        }
    }


    // result的类型在 true 时为 <S>, 在 false 时为 <F>
    private static void onTaskResult(String name, boolean success, Object result) {
        LogUtil.vFormat("AsyncTaskAggregator name: %s, onTaskResult success: %s", name, success);
        synchronized (AsyncTaskAggregator.class) {
            dispatchFinalCallbacks(name, success, result);
            // Nothing is cached after a failure, so the next execute under this name reruns the
            // task.
            if (success) {
                if (resultMap == null) resultMap = new HashMap<>();
                resultMap.put(name, result);
                scheduleCleanup(name);
            }
        }
    }


    private static <S, F> void dispatchFinalCallbacks(
            String name,
            Boolean success,
            Object result
    ) {
        List<CallbackSFValue<?, ?>> callbacksList =
                MapUtils.get(callbackMap, name);
        if (callbacksList == null) return;
        callbackMap.remove(name);
        LogUtil.vFormat("AsyncTaskAggregator name: %s, dispatchFinalCallbacks callbacksList size: %d", name, callbacksList.size());
        // Callbacks run while the class lock is held; one that throws is logged and the rest still
        // run.
        for (CallbackSFValue callback : callbacksList) {
            if (callback == null) continue;
            try {
                if (success) callback.onSuccess(result);
                else callback.onFailure(result);
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
    }

    private static <S, F> void dispatchSuccessCallback(
            Object result,
            CallbackSFValue<S, F> callback
    ) {
        if (callback == null) return;
        try {
            callback.onSuccess((S) result);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    private static void scheduleCleanup(String name) {
        // Posted with a delay of 5000; until it runs, new callers for this name are answered from
        // the cached result.
        JavaThreadManager.postMsgQueueDelayed(() -> {
            synchronized (AsyncTaskAggregator.class) {
                LogUtil.vFormat("AsyncTaskAggregator name: %s Cleanup", name);
                // an earlier cleanup may already have released the maps
                if (resultMap != null) {
                    resultMap.remove(name);
                    if (resultMap.isEmpty()) resultMap = null;
                }
                if (callbackMap != null) {
                    callbackMap.remove(name);
                    if (callbackMap.isEmpty()) callbackMap = null;
                }
            }
        }, 5000);
    }
}
