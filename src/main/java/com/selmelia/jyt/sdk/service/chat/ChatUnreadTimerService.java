/*
 * Runs the stored clear-unread tasks one after another. The callback of each request starts the
 * next task, so a pass moves through the list asynchronously and ends once the index passes the
 * last task. A task that fails stays in the database for a later pass, and an empty list never
 * starts a pass.
 */
package com.selmelia.jyt.sdk.service.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatUnreadTask;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.List;

/**
 * Clears unread counts on the server: each task stored by ChatHelper.addChatUnreadTask is sent to
 * the unread-count clearing interface and removed once the server accepted it. One pass runs at a
 * time (isBusy); the service is kept bound while the user is logged in.
 */
public class ChatUnreadTimerService extends Service {

    private static final String TAG = ChatUnreadTimerService.class.getSimpleName();

    /**
     * Set when a pass starts and cleared only in dealTask after the last task, which can happen on
     * a callback thread, hence volatile; while it is set, new passes return at once.
     */
    public static volatile boolean isBusy = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind starts a pass; the returned Binder carries no methods and only keeps the
        // binding alive.
        dealUnreadNumTasks(this);
        return new Binder();
    }

    public static synchronized void dealUnreadNumTasks(Context context) {
        if (isBusy) {
            LogUtils.debug(TAG, "正在处理未读数任务");
            return;
        }
        // The task list is read once per pass, so tasks stored while a pass runs wait for the next
        // one.
        List<ChatUnreadTask> tasks = DBManager.getChatUnreadTaskDao().getAllTasks();
        if (tasks.isEmpty()) {
            return;
        }
        isBusy = true;
        // Uses the application context, so the chain of callbacks holds no reference to the
        // service or activity that called.
        dealTask(context.getApplicationContext(), tasks, 0);
    }

    private static void dealTask(final Context context, final List<ChatUnreadTask> tasks, final int index) {
        if (index >= tasks.size()) {
            isBusy = false;
            return;
        }
        final ChatUnreadTask task = tasks.get(index);
        ChatHelper.requestClearUnreadNum(context, false, task.getUserId(), task.getChatId(), task.getUnreadType(), task.getUpdateTime(), false,
                new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        DBManager.getChatUnreadTaskDao().deleteTask(task);
                        dealTask(context, tasks, index + 1);
                    }

                    @Override
                    public void onFailed(Results results) {
                        LogUtils.debug(TAG, "未读数清除失败，下次再处理：" + task.getChatId());
                        dealTask(context, tasks, index + 1);
                    }
                });
    }
}
