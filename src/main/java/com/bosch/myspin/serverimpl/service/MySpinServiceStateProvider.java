package com.bosch.myspin.serverimpl.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Content provider class, providing access to information about service state.
 */
public class MySpinServiceStateProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because the state is read fresh on each call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // This function is intentionally left blank. Method call is used instead.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This function is intentionally left blank. Method call is used instead.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This function is intentionally left blank. Method call is used instead.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // This function is intentionally left blank. Method call is used instead.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, since none of the table methods return data.
        return null;
    }

    /**
     * This is the only method that returns data, and only for the method name
     * "GET_MYSPIN_SERVICE_STATE". It returns a Bundle holding the current connection state under
     * the EXTRA_MYSPIN_STATE key. Any other method name gets null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = null;
        if ("GET_MYSPIN_SERVICE_STATE".equals(method)) {
            result = new Bundle();
            result.putInt("com.bosch.myspin.EXTRA_MYSPIN_STATE", MySpinService.getConnectionState());
        }
        return result;
    }
}
