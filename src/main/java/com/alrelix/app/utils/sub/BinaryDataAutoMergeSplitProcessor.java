/*
 * Batches byte arrays submitted from many threads into one buffer, runs a single handler call on
 * it, and cuts the output back into per-request pieces. A caller enqueues a DataItem and blocks on
 * a future. tryProcess then schedules processData on the supplied runner, and the isProcessing
 * flag keeps at most one run scheduled at a time. processData drains the queue up to about 32 KB,
 * concatenates the items, calls DataHandler.process, slices the result by each item's length in
 * queue order, and completes each callback. When it finishes, it reschedules itself if items
 * remain.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.xxwsim.bean.CallbackOutput;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BinaryDataAutoMergeSplitProcessor {

    /**
     * 打印解密数据的处理速度
     */
    private static final boolean LOG_FOR_DATA_SPEED_ENABLE = false;

    /**
     * FIFO shared by caller threads and the processing run. Queue order decides which slice of the
     * result each caller gets.
     */
    private final ConcurrentLinkedQueue<DataItem> dataQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set true when a run is scheduled and cleared at the end of that run, so compareAndSet lets
     * only one caller schedule work.
     */
    private final AtomicBoolean isProcessing = new AtomicBoolean(false);
    private final DataHandler dataHandler;
    private final CallbackOutput<Runnable> targetThreadRun;
    private long lastIdleOrWorkTimeMillis = 0;
    private final String processorName;

    public interface DataHandler {
        /**
         * The result must be at least as long as mergedData, with each item's output at the same
         * offset as its input. Otherwise the slicing arraycopy throws and the whole batch fails.
         */
        byte[] process(byte[] mergedData, List<DataItem> items) throws Throwable;
    }

    /**
     * Only the first length bytes of data are copied into the merged buffer. A length larger than
     * data.length makes the batch fail.
     */
    public static class DataItem {
        final byte[] data;
        private final int length;
        final CallbackSFValue<byte[], Throwable> callback;

        DataItem(byte[] data, int length, CallbackSFValue<byte[], Throwable> callback) {
            this.data = data;
            this.length = length;
            this.callback = callback;
        }
    }

    public BinaryDataAutoMergeSplitProcessor(DataHandler dataHandler, CallbackOutput<Runnable> targetThreadRun, String processorName) {
        this.dataHandler = dataHandler;
        this.targetThreadRun = targetThreadRun;
        this.processorName = processorName;
    }

    /**
     * 同步等待执行结果, 但是该方法禁止放在UKey线程执行, 否则并发时会死锁
     */
    public byte[] putWaitResult(byte[] data, int length) {
        // An empty input returns at once, without being queued or touching the device thread.
        if (ArrUtils.isEmpty(data)) {
            return new byte[0];
        }
        CompletableFuture<byte[]> future = new CompletableFuture<>();
        CallbackSFValue<byte[], Throwable> callback = new CallbackSFValue<byte[], Throwable>() {

            @Override
            public void onSuccess(byte[] result) {
                future.complete(result);
            }

            @Override
            public void onFailure(Throwable ex) {
                //解密异常时，返回等长数据的空数据
                future.complete(new byte[length]);
            }
        };

        // The item is offered before tryProcess, so a run scheduled by this call or by one already
        // in flight will see it.
        dataQueue.offer(new DataItem(data, length, callback));
        tryProcess();
        // On a timeout or interrupt the caller gets a zero-filled array, but the item stays queued
        // and may still be processed later, with its result dropped.
        try {
            //同步等待结果, 超时时间5s
            return future.get(5, TimeUnit.SECONDS);
        } catch (Throwable e) {
            LogUtil.e(e);
            //发生异常, 数据无效
            return new byte[length];
        }
    }

    private void tryProcess() {
        // With no runner nothing is ever processed, so each caller waits the full 5 s and receives
        // zeros.
        if (targetThreadRun == null) {
            return;
        }
        if (isProcessing.compareAndSet(false, true)) {
            targetThreadRun.onCallback(this::processData);
        }
    }

    private void processData() {
        // Declared outside the try so that the catch can fail every callback collected so far.
        List<CallbackSFValue<byte[], Throwable>> currentCallbacks = new ArrayList<>();
        try {
            List<DataItem> items = new ArrayList<>();
            int totalLength = 0;

            // 取出队列中的数据, 合并后的总长度不超过32KB
            while (true) {
                // Peek comes before poll so that an item which would overflow the cap stays queued
                // for the next run. The isEmpty check still lets a single item larger than 32 KB
                // go through alone.
                DataItem item = dataQueue.peek();
                if (item == null) {
                    break;
                }
                totalLength += item.length;
                // Example: with queued lengths of 20 KB, 10 KB and 5 KB, the running totals are
                // 20, 30 and 35 KB. The first two are taken and the third waits.
                if (totalLength > 32 * 1024 && !items.isEmpty()) {
                    break;
                }
                dataQueue.poll();
                items.add(item);
            }
            if (items.isEmpty()) {
                return;
            }
            // 合并数据
            byte[] mergedData = new byte[items.stream().mapToInt(dataItem -> dataItem.length).sum()];
            List<Integer> dataLengths = new ArrayList<>();
            int position = 0;
            for (DataItem item : items) {
                System.arraycopy(item.data, 0, mergedData, position, item.length);
                currentCallbacks.add(item.callback);
                dataLengths.add(item.length);
                position += item.length;
            }
            // 处理合并后的数据
            byte[] result = dataHandler.process(mergedData, items);
            // 拆分处理后的数据并回调
            position = 0;
            // Slices follow the input layout. For example, lengths 16 and 32 receive result bytes
            // 0..15 and 16..47.
            for (int i = 0; i < currentCallbacks.size(); i++) {
                int length = dataLengths.get(i);
                byte[] splitData = new byte[length];
                System.arraycopy(result, position, splitData, 0, length);
                currentCallbacks.get(i).onSuccess(splitData);
                position += length;
            }
        } catch (Throwable e) {
            // A CompletableFuture ignores a second completion, so callers already given a slice
            // keep it. The others get zero-filled arrays from onFailure.
            LogUtil.e(e);
            for (int i = 0; i < currentCallbacks.size(); i++) {
                currentCallbacks.get(i).onFailure(e);
            }
        } finally {
            // The flag is cleared before the queue is rechecked. Items offered while it was true
            // lost the compareAndSet, and this recheck is what schedules them.
            isProcessing.set(false);

            //如果队列中还有数据,继续处理
            if (!dataQueue.isEmpty()) {
                tryProcess();
            }
        }
    }

}
