package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs USB driver tasks one at a time, in submission order, on a single worker thread; each caller
 * gets a Future for its task's ErrorCode.
 */
class UsbConnectorQueue {
    private static final String TAG = "UsbConnectorQueue";
    private Queue queue = new Queue();

    public enum MessageType {
        CONNECT,
        DISCONNECT,
        SEND_CONFIG_DATA,
        START_FRAME,
        STOP_FRAME,
        SEND_FILE_IO
    }
    public void stop(){
        queue.stop();
    }

    // returns null once the queue has been stopped
    public Future<ErrorCode> add(UsbDriverTask task) throws RejectedExecutionException, NullPointerException {
        // Callers must check for a null Future. A stop that lands between this check and the
        // submit makes the submit throw RejectedExecutionException instead.
        if (!queue.canAcceptTasks()) {
            return null;
        }
        return queue.add(task);
    }

    private class Queue {
        private final int maxPoolSize = 1;
        private final int corePoolSize = 1;
        /**
         * Has no effect, since core and max sizes are equal and core threads do not time out by
         * default.
         */
        private final long keepAliveTime = 0;
        // single thread executor service with a queue, so at any given time only one message is processed
        private final ExecutorService executorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        /**
         * <p>
         * method : add, submits the task for execution
         * </p>
         *
         * @param callable task to execute
         */
        public Future<ErrorCode> add(UsbDriverTask callable) {
            return executorService.submit(callable);
        }
        public void stop(){
            shutdownAndAwaitTermination(this.executorService);
        }

        private void shutdownAndAwaitTermination(ExecutorService pool) {
            // Cleared before shutdown so that add returns null instead of the executor rejecting
            // the task.
            this.canAcceptTasks = false;
            pool.shutdown(); // Disable new tasks from being submitted
            try {
                // Wait a while for existing tasks to terminate
                if (!pool.awaitTermination(10, TimeUnit.SECONDS)) {
                    pool.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                        ThermalLog.e(TAG, "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                pool.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
                ThermalLog.e(TAG,"shutdownAndAwaitTermination exception: " + ie);
            }
        }
        private boolean canAcceptTasks = true;

        public boolean canAcceptTasks() {
            return this.canAcceptTasks;
        }
    }
}
