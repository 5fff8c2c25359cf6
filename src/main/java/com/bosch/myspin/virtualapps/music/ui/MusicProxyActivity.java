/*
 * Gatekeeps the music screens on the storage or audio permission for the running API level:
 * showInitialScreen forwards to the two-wheeler activity when snap is enabled or to the
 * four-wheeler one otherwise, copies the show-now-playing extra, and finishes itself. Without the
 * permission it shows a one-button dialog; pressing it, closing it or any key finishes the
 * activity.
 */
package com.bosch.myspin.virtualapps.music.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import unnamed.AlertDialogBuilder;
import unnamed.BaseActivity;
import unnamed.ColorIds;
import unnamed.Dialog2;
import unnamed.StringIds;
import unnamed.Styles;

/**
 * Checks the storage permission and forwards to the two or four wheeler music activity.
 */
public class MusicProxyActivity extends BaseActivity {


    private Dialog2 permissionDialog;

    private boolean hasStoragePermission() {
        boolean ret = false;
        // Below Android 10 (Q) the write permission is checked, from Q on the read permission and
        // from 13 (TIRAMISU) on the audio one, which MusicService needs there.
        @SuppressLint("InlinedApi") final String permission = (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? "android.permission.WRITE_EXTERNAL_STORAGE"
                : Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_EXTERNAL_STORAGE"
                : "android.permission.READ_MEDIA_AUDIO");

        // Any result other than PERMISSION_GRANTED counts as missing.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            ret = true;
        }
        return ret;
    }

    private void requestStoragePermission() {

        final AlertDialogBuilder.Callback cb = new AlertDialogBuilder.Callback() {
            @Override
            public void onClick(Dialog2 dialog, int id) {
                closeDialog(dialog);
                finish();
            }
        };
        final int color = ContextCompat.getColor(this, ColorIds.dialog_message_text);
        final Dialog2 d = AlertDialogBuilder.create(this, Styles.music_dialog)
                .addButton(0, getResources().getString(StringIds.storage_permission_button), cb, true).setColoredMessage(getResources().getString(StringIds.storage_permission_text), color)
                .build();
        // Kept so closeDialog can tell this dialog apart from others.
        permissionDialog = d;
        presentDialog(d);
    }

    @Override
    protected void restoreContentFocus(boolean b) {
        // do nothing
    }

    @Override
    protected void onSnapStateChanged(boolean b) {
        // do nothing
    }

    @Override
    protected boolean handleKey(int keyCode) {
        // Any key closes the proxy.
        finish();
        return false;
    }

    @Override
    protected void onRestrictionsChanged() {
        // do nothing
    }

    @Override
    public void requestContentFocus(boolean b) {
        // do nothing
    }

    @Override
    public void blockContentFocus(boolean b) {
        // nothing to do
    }

    @Override
    protected View getFragmentContainer() {
        return getWindow().getDecorView().getRootView();
    }

    @Override
    public void closeDialog(Dialog2 dialog) {
        // For the permission dialog, closing also forgets it and ends the activity.
        super.closeDialog(dialog);
        if (dialog == permissionDialog) {
            permissionDialog = null;
            finish();
        }
    }

    @Override
    public void showInitialScreen() {
        if (hasStoragePermission()) {
            final Intent intent;
            final boolean enableCompactMode = isSnapEnabled();
            if (enableCompactMode) {
                intent = new Intent(this, MusicTwoWheelerActivity.class);
            } else {
                intent = new Intent(this, MusicFourWheelerActivity.class);
            }
            if (getIntent().hasExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING") ) {
                // The extra is passed on as a boolean, defaulting to false when it is not stored
                // as one.
                intent.putExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING", getIntent().getBooleanExtra("com.bosch.myspin.MUSIC_SHOW_NOW_PLAYING", false));
            }
            // The proxy finishes before the target starts, so it does not remain in the task
            // behind it.
            finish();
            startActivity(intent);
        } else {
            requestStoragePermission();
        }
    }

}
