/*
 * Runs queued ContextTask jobs one at a time on the IntentService worker thread. Callers enqueue
 * with addTask; each intent delivered to the service takes at most one task from the shared static
 * queue, hands it this service as its Context and runs it. An intent that finds the queue empty
 * does nothing.
 */
package com.ralneza.gps.service;

import android.app.IntentService;
import android.content.Intent;

import com.ralneza.gps.callback.ContextTask;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 上下文相关业务类
 * <p/>
 * 通过队列依次执行异步操作
 *
 */
public class TaskService extends IntentService {
    private static Queue<ContextTask> taskQueue = new ConcurrentLinkedQueue<ContextTask>();
    private ContextTask currentTask = null;

    public TaskService() {
        super("taskService");
    }

    /**
     * 向service发送消息
     *
     * @param task
     */
    public static void addTask(ContextTask task) {
        // A task equal to one already waiting is not queued again; equality is whatever
        // ContextTask defines.
        if (!taskQueue.contains(task)) {
            taskQueue.add(task);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentTask = taskQueue.poll();
        if (currentTask != null) {
            currentTask.setContext(this);
            currentTask.run();
            currentTask = null;
        }
    }
}
