/*
 * Builds and posts notifications through the support-library builder and remembers the posted ids
 * so they can be cancelled together. showNewsNotification packs resource strings and the caller's
 * lines into a NotificationContent. showNotification turns that content into a builder: texts, an
 * optional group, a click intent taken from the target class or the intent action, and an inbox
 * style when extra lines exist. Each posted id goes into a static list shared by all helper
 * instances. cancelAll cancels every id in that list and then empties it.
 */
package com.bosch.myspin.disconnected.launcher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.bosch.myspin.disconnected.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /**
     * Static, so ids posted by one helper instance are cancelled by cancelAll on any other
     * instance. Reposting an id appends it again.
     */
    private static final ArrayList<Integer> shownIds = new ArrayList<>();
    private Context context;


    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Builds the expanded inbox style: the summary becomes the big title, the sub text becomes the
     * summary line when present, and each extra line is added in order. The loop dereferences the
     * list, so callers call this only when the extra lines are non-null.
     */
    private NotificationCompat.InboxStyle buildNotificationBuilder(NotificationContent content) {
        NotificationCompat.InboxStyle builderInboxStyle = new NotificationCompat.InboxStyle();
        if (content.getSubText() != null) {
            builderInboxStyle.setSummaryText(content.getSubText());
        }
        builderInboxStyle.setBigContentTitle(content.getSummary());
        for (String line : content.getExtraLines()) {
            builderInboxStyle.addLine(line);
        }
        return builderInboxStyle;
    }

    private void showNotification(final Context context, int notificationId, NotificationContent notificationContent) {
        // Get an instance of the Notification manager
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationContent.getChannelId());
        builder.setSmallIcon(notificationContent.getSmallIconRes());
        // Resources.getColor turns the colour resource id into an ARGB value, which setColor
        // expects instead of the id.
        builder.setColor(context.getResources().getColor(notificationContent.getColorRes()));
        builder.setContentTitle(notificationContent.getTitle());
        builder.setContentText(notificationContent.getBodyText());
        builder.setTicker(notificationContent.getTicker());

        if (notificationContent.getGroupKey() != null && !notificationContent.getGroupKey().isEmpty()) {
            builder.setGroup(notificationContent.getGroupKey());
        }

        // A target class takes precedence over an intent action. When neither is set, tapping the
        // notification opens nothing.
        if (notificationContent.getTargetClass() != null) {
            builder.setContentIntent(createContentIntent(context, notificationContent.getTargetClass()));
        } else if (notificationContent.getIntentAction() != null) {
            Intent notificationIntent = new Intent(notificationContent.getIntentAction());
            // Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent only once.
            // FLAG_IMMUTABLE stops the sender from filling in or changing the wrapped intent.
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT
                            | PendingIntent.FLAG_IMMUTABLE));
        }

        // Display the details, if available
        if (notificationContent.getExtraLines() != null && notificationContent.getExtraLines().size() > 0) {
            // The inbox style is used only when there is at least one line; otherwise only the
            // collapsed title and body text show.
            builder.setStyle(buildNotificationBuilder(notificationContent));
        }
        builder.setDefaults(Notification.DEFAULT_ALL);

        Notification n = builder.build();
        // Plain assignment replaces every flag that build() set, leaving only FLAG_AUTO_CANCEL, so
        // a tap dismisses the notification.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(notificationId, n);
        // The id is recorded only after notify, so cancelAll can remove the notification later.
        shownIds.add(notificationId);
    }

    private PendingIntent createContentIntent(Context context, Class clazz) {
        Intent resultIntent = new Intent(context, clazz);
// The stack builder object will contain an artificial back stack for the
// started Activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(clazz);
// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code 0
        // before this one is created.
        PendingIntent toAppPintent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        return toAppPintent;
    }

    /**
     * Cancels only the ids that showNotification recorded in this process. Clearing the list
     * afterwards makes a second call do nothing.
     */
    public final void cancelAll() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : shownIds) {
            manager.cancel(id);
        }
        shownIds.clear();
    }

    public final void showNewsNotification(String intentAction, int notificationId, List<String> newsList) {

        String title = context.getResources().getString(R.string.myspin_notification_channel_news_name);
        String longText = context.getResources().getString(R.string.myspin_notification_channel_news_summary);
        // The news summary string serves twice: as the collapsed body text and as the expanded
        // inbox title. newsList supplies the inbox lines.
        NotificationContent notificationContent = new NotificationContent("myspin_notification_channel_news",
                title,
                longText,
                intentAction,
                newsList,
                longText);

        showNotification(context, notificationId, notificationContent);
    }

}
