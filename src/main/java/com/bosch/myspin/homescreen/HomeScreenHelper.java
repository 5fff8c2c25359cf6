package com.bosch.myspin.homescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import com.bosch.myspin.launcherlib.AppDescriptor;

import unnamed.AppIconLoader;
import unnamed.BidiFormatter2;
import unnamed.DisplayScale;
import unnamed.LayoutIds;
import unnamed.LocaleTags;
import unnamed.ViewIds;

/**
 * Static helpers that split the app list into fixed-size pages and build one grid tile per app.
 */
class HomeScreenHelper {

    /**
     * Returns a list of items containing {@code pageSize} items for the given
     * page index ({@code pageIndex}).
     */
    static ArrayList<AppDescriptor> getPageItems(List<AppDescriptor> allApps, int pageIndex,
                                                 int pageSize) {
        // A null list yields an empty page, not a padded one.
        if (allApps == null) {
            return new ArrayList<>();
        }

        ArrayList<AppDescriptor> appsOfPage = new ArrayList<>();
        // Page p covers indices p*pageSize to p*pageSize+pageSize-1. For example, 10 apps with
        // pageSize 8 make page 1 hold apps 8 and 9 followed by six nulls.
        int firstAppOfPageIndex = pageIndex * pageSize;

        // The result has exactly pageSize entries when pageSize is positive, so callers can index
        // every cell. A pageSize of zero or less gives an empty list.
        for (int i = 0; i < pageSize; ++i) {
            if (firstAppOfPageIndex + i < allApps.size()) {
                appsOfPage.add(allApps.get(firstAppOfPageIndex + i));
            } else {
                // add null objects in order to fill page
                appsOfPage.add(null);
            }
        }

        return appsOfPage;
    }

    /**
     * Walks the user's locales in preference order and takes the first one whose language tag maps
     * to a non-null title in the extras. If none does, the plain label is used.
     */
    private static String getLocalizedTitle(AppDescriptor a) {
        List<Locale> displayLang = new ArrayList<>();
        LocaleList locales = LocaleList.getDefault();
        for (int idx = 0; idx < locales.size(); idx++) {
            displayLang.add(locales.get(idx));
        }
        Map<String, String> localizedTitles = a.getExtras();
        for (Locale l : displayLang) {
            String langTag = LocaleTags.toTag(l);
            // if the current lang tag key is not set, try the next one
            if (!localizedTitles.containsKey(langTag) || localizedTitles.get(langTag) == null) {
                continue;
            }
            // return the current lang tag if key is set
            return Objects.requireNonNull(localizedTitles.get(langTag));
        }
        // if label for all the supported languages are not set, return original label
        return a.getLabel();
    }

    /**
     * Returns a {@link View} for the given <code>appDescriptor</code>, or null if
     * <code>activity</code> or <code>appDescriptor</code> is null.
     */
    public static View createAppView(Activity activity, AppDescriptor appDescriptor,
                                     Context context) {
        if (activity == null || appDescriptor == null) {
            return null;
        }

        final float scale = DisplayScale.getScale();

        // Inflated without a parent, so the caller decides where the tile is added.
        View newView = View.inflate(activity, LayoutIds.appItem, null);
        // Gives each tile its own id so tiles placed in one grid don't share one.
        newView.setId(View.generateViewId());

        ImageView appIconView = (ImageView) newView.findViewById(ViewIds.appIcon);

        Drawable appIcon = AppIconLoader.getAppIcon(appDescriptor, context);
        // The icon edge is 1.5 times the display scale, truncated to int. For example, a scale of
        // 96 gives 144.
        appIconView.getLayoutParams().width = (int) (1.5f * scale);
        appIconView.getLayoutParams().height = (int) (1.5f * scale);
        appIconView.setImageDrawable(appIcon);

        TextView appLabel = newView.findViewById(ViewIds.appLabel);
        String localizedText = getLocalizedTitle(appDescriptor);
        appLabel.setText(BidiFormatter2.getInstance().unicodeWrapString(localizedText));

        return newView;
    }
}
