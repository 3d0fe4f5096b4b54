/*
 * Hands the saved message list to the fetch request's MessageListCallback; MessagesSaveTask posts
 * this task through a Handler, so onResult runs on that Handler's thread.
 */
package com.daltaren.dating.utils;

import java.util.ArrayList;

class MessagesDeliverTask implements Runnable {
    final MessagesSaveTask saveTask;
    final ArrayList messages;

    MessagesDeliverTask(MessagesSaveTask saveTask, ArrayList messages) {
        this.saveTask = saveTask;
        this.messages = messages;
    }

    @Override
    public void run() {
        this.saveTask.fetchCallback.callback.onResult(this.messages);
    }
}
