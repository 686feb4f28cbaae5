package com.quanoria;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the tasks that TaskRunnable has added; when it is full, further tasks are stopped.
 */
public class TaskUniapp {
    public static final int MAX_TASKS = 10;

    public static BlockingQueue<TaskRunnable> linkedBQ = new LinkedBlockingQueue<>(MAX_TASKS);
}
