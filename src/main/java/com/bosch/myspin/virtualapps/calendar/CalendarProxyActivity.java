/*
 * Opens the calendar only after checking READ_CALENDAR. With the permission it launches the
 * two-wheeler or the regular calendar activity and finishes itself. Without it, a one-button
 * dialog is shown, and closing that dialog finishes the activity. Only the event-details and date
 * actions, each with its matching extra, are forwarded; any other intent starts the target with no
 * action or extras.
 */
package com.bosch.myspin.virtualapps.calendar;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;

import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.ColorIds;
import unnamed.Dialog2;
import unnamed.StringIds;
import unnamed.Styles;

public class CalendarProxyActivity extends BaseActivity {
    private Dialog2 permissionDialog;

    private boolean hasCalendarPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR)
            == PackageManager.PERMISSION_GRANTED;
    }

    private void requestCalendarPermission() {
        AlertDialogBuilder.Callback callback = new AlertDialogBuilder.Callback() {
            @Override
            public void onClick(Dialog2 dialog, int which) {
                closeDialog(dialog);
                finish();
            }
        };

        // The title colour is resolved from resources before the dialog is built.
        int color = ContextCompat.getColor(this, ColorIds.dialogTitle);

        Dialog2 dialog = AlertDialogBuilder.create(this, Styles.permissionDialog)
            .addButton(0, getResources().getString(StringIds.permissionDialogButton), callback, true)
            .setTitle(getString(StringIds.permissionDialogMessage), color)
            .build();
        // The reference lets closeDialog tell the permission dialog apart from other dialogs.
        permissionDialog = dialog;
        presentDialog(dialog);
    }

    @Override
    public void showInitialScreen() {
        if (hasCalendarPermission()) {
            Intent calendarIntent;

            // The snap flag from the base class decides which calendar activity receives the
            // request.
            if (isSnapEnabled()) {
                calendarIntent = new Intent(this, TwoWheelerCalendarActivity.class);
            } else {
                calendarIntent = new Intent(this, CalendarActivity.class);
            }

            Intent origIntent = getIntent();
            // The action and the extra must both be present; a match on only one forwards nothing.
            if ("com.bosch.myspin.ACTION_CALENDAR_DETAILS".equals(origIntent.getAction())
                && origIntent.hasExtra("com.bosch.myspin.CALENDAR_EVENT")) {
                calendarIntent.setAction("com.bosch.myspin.ACTION_CALENDAR_DETAILS");
                calendarIntent.putExtra("com.bosch.myspin.CALENDAR_EVENT",
                    (CalendarEvent) origIntent.getParcelableExtra("com.bosch.myspin.CALENDAR_EVENT"));
            } else if ("com.bosch.myspin.ACTION_CALENDAR_DATE".equals(origIntent.getAction())
                && origIntent.hasExtra("com.bosch.myspin.CALENDAR_DATE")) {
                calendarIntent.setAction("com.bosch.myspin.ACTION_CALENDAR_DATE");
                // The date is forwarded as a long; -1 is used only if the stored value cannot be
                // read as one.
                calendarIntent.putExtra("com.bosch.myspin.CALENDAR_DATE",
                    Long.valueOf(origIntent.getLongExtra("com.bosch.myspin.CALENDAR_DATE", -1L)));
            }
            finish();
            startActivity(calendarIntent);
        } else {
            requestCalendarPermission();
        }
    }

    @Override
    public void closeDialog(Dialog2 dialog) {
        super.closeDialog(dialog);
        // Closing the permission dialog, by the button or otherwise, ends this activity.
        if (dialog == permissionDialog) {
            permissionDialog = null;
            finish();
        }
    }


    @Override
    protected void onConnectionChanged(boolean connected) {
// ignore
    }

    @Override
    protected void onAggregationChanged(boolean aggregationEnabled) {
// ignore
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // Any key closes this activity, but the key is reported as not handled.
        finish();
        return false;
    }

    /**
     * Stub. Do nothing.
     */
    @Override
    public void onForceTouchableModeChanged(boolean isTouchable) {
    }

    @Override
    protected View getFragmentContainer() {
        return getWindow().getDecorView().getRootView();
    }

    @Override
    protected void onRestrictionsChanged() {
        //Stub. Do nothing.
    }

    /**
     * Stub. Do nothing.
     */
    @Override
    public void onNightModeChanged(boolean enableNightMode) {
    }
}
