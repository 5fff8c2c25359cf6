/*
 * Holds the data for one notification: channel, texts, click action, detail lines and summary,
 * which NotificationHelper reads through package-private getters. The constructors chain from most
 * to fewest arguments, each one delegating down and then setting its extra field, so any argument
 * a caller leaves out stays null. The class has no setters.
 */
package com.bosch.myspin.disconnected.launcher.notification;

import com.bosch.myspin.disconnected.R;

import java.util.List;

class NotificationContent {

    /**
     * Default icon and accent colour. No constructor assigns these fields, so every instance keeps
     * them.
     */
    private int smallIconRes = R.drawable.ic_notification_icon;
    private int colorRes = R.color.myspin_notification_color;

    private String channelId;
    private String title;
    private String bodyText;
    private String intentAction;
    private List<String> extraLines;
    private String summary;
    // not set from ctors
    private Class targetClass;
    private String ticker;
    private String subText;
    private String groupKey;

    /**
     * Six-argument form for inbox-style notifications. NotificationHelper uses the summary as the
     * expanded title and the extra lines as the inbox lines.
     */
    NotificationContent(String channelId, String title, String bodyText, String intentAction, List<String> extraLines, String summary) {
        this(channelId, title, bodyText, intentAction, extraLines);
        this.summary = summary;
    }

    String getSummary() {
        return summary;
    }

    NotificationContent(String channelId, String title, String bodyText, String intentAction, List<String> extraLines) {
        this(channelId, title, bodyText, intentAction);
        this.extraLines = extraLines;
    }

    NotificationContent(String channelId, String title, String bodyText, String intentAction) {
        this(channelId, title, bodyText);
        this.intentAction = intentAction;
    }

    NotificationContent(String channelId, String title, String bodyText) {
        this(channelId, title);
        this.bodyText = bodyText;
    }

    NotificationContent(String channelId, String title) {
        this();
        this.channelId = channelId;
        this.title = title;
    }

    NotificationContent() {
    }

    String getSubText() {
        return subText;
    }

    /**
     * When this is non-null, NotificationHelper uses it for the click action in preference to the
     * intent action.
     */
    final Class getTargetClass() {
        return targetClass;
    }

    String getIntentAction() {
        return intentAction;
    }

    String getChannelId() {
        return channelId;
    }

    int getColorRes() {
        return colorRes;
    }

    List<String> getExtraLines() {
        return extraLines;
    }

    int getSmallIconRes() {
        return smallIconRes;
    }

    String getTicker() {
        return ticker;
    }

    String getBodyText() {
        return bodyText;
    }

    String getTitle() {
        return title;
    }

    /**
     * NotificationHelper sets a group only when this key is non-null and non-empty.
     */
    String getGroupKey() { return groupKey; }
}
