/*
 * Checks first whether the user wants news notifications; if not, it cancels every notification
 * through notificationHelper and stops. Otherwise it records the message ids of the stored items,
 * applies the cloud update to the ItemStore, and reads the items again. Headlines of items whose
 * ids were not there before go into a single notification. A ServiceException or
 * IllegalStateException is only logged, and the run then ends without a notification.
 */
package com.bosch.myspin.disconnected;

import android.util.Log;

import com.bosch.myspin.disconnected.launcher.notification.ScheduledCloudUpdateService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ClientFactory;
import unnamed.ItemStore;
import unnamed.NewsItem;
import unnamed.Response;
import unnamed.ServiceException;

/**
 * The scheduled update of the news from the cloud: news that are new after the update are shown
 * in one news notification, while the user wants them; otherwise the news notifications go.
 */
class NewsUpdateTask extends ScheduledCloudUpdateService.CloudUpdateTask {

    /**
     * Ordinal among the scheduled cloud update tasks; AppListUpdateTask uses 0.
     */
    static final int TASK_ORDINAL = 1;
    static final int NEWS_NOTIFICATION_ID = 4711;
    static final String ACTION_SHOW_NEWS = "com.bosch.myspin.INTENT_LAUNCHER_HOME";

    @Override
    public void run() {
        if (!AppPreferences.getInstance(context).isNewsNotificationEnabled()) {
            notificationHelper.cancelAll();
            return;
        }
        try {
            ItemStore store = ClientFactory.create(context).getService(ItemStore.class);
            // Items are compared by message id. With stored ids {1, 2} and {2, 3} after the
            // update, only item 3's headline is shown, and the removed item 1 is not reported.
            Set<Long> known = new HashSet<>();
            for (NewsItem item : store.getItems()) {
                known.add(item.getMessageId());
            }
            store.applyUpdate(status -> Log.i("NewsUpdate", "News update: " + status), new Response());
            List<String> headlines = new ArrayList<>();
            for (NewsItem item : store.getItems()) {
                if (!known.contains(item.getMessageId())) {
                    headlines.add(item.getHeadline());
                }
            }
            // With no new items nothing is posted, and no notification is cancelled either.
            if (!headlines.isEmpty()) {
                notificationHelper.showNewsNotification(ACTION_SHOW_NEWS, NEWS_NOTIFICATION_ID, headlines);
            }
        } catch (ServiceException | IllegalStateException e) {
            Log.i("NewsUpdate", "No news update: " + e.getMessage());
        }
    }
}
