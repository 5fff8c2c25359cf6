/*
 * Shows favorite contact fields with the holder from ContactAdapter, using the favorite item
 * layout. FavoriteViewHolder is built with a photo width scale of 1.5 and a height scale of 1.3.
 * Its constructor caps the type icon's width, recolors the detail text and background, and sizes
 * the avatar. bind then tints the avatar only when it is enabled.
 */
package com.bosch.myspin.virtualapps.contacts.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

import unnamed.ColorIds;
import unnamed.ContactField;
import unnamed.DisplayScale;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ViewIds;

/**
 * Adapter class for the contacts favorites list.
 */
public class FavoritesAdapter
        extends ContactAdapter {

    public FavoritesAdapter(ItemClickListener<ContactField> itemClickListener) {
        super(itemClickListener, false, false);
    }

    @Override
    public ItemViewHolder<ContactField, ContactField> onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutIds.contacts_favorite_item, parent, false);

        // Every row uses the same layout and holder whatever viewType is.
        return new FavoriteViewHolder((ConstraintLayoutWithDisableState) view, 1.5, 1.3);
    }

    private class FavoriteViewHolder
            extends FavoriteContactHolder {

        private FavoriteViewHolder(
                ConstraintLayoutWithDisableState itemView,
                double photoWidthScale,
                double photoHeightScale) {

            super(itemView, photoWidthScale, photoHeightScale);

            View typeIcon = itemView.findViewById(ViewIds.favorite_type_icon);
            float displayScale = DisplayScale.getScale();
            ConstraintLayout.LayoutParams param = (ConstraintLayout
                    .LayoutParams) typeIcon.getLayoutParams();
            // Example: display scale 40 caps the type icon at 9.5 × 40 = 380 px.
            param.matchConstraintMaxWidth = (int) (9.5f * displayScale);
            typeIcon.setLayoutParams(param);

            ColorStateList nameTextColor = ContextCompat.getColorStateList(itemView.getContext(), ColorIds.favorite_detail_text);
            detailView.setTextColor(nameTextColor);

            int backgroundColor = ContextCompat.getColor(itemView.getContext(), ColorIds.favorite_background);
            rootLayout.setBackgroundColor(backgroundColor);

            // Example: scale 40 and height scale 1.3 give a 52 px avatar; the width wraps its
            // content.
            int scaledHeight = (int) (displayScale * photoHeightScale);
            avatarView.getLayoutParams().height = scaledHeight;
            avatarView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public void bind(
                Context context,
                ContactField contactField,
                ItemClickListener<ContactField> itemClickListener) {
            super.bind(context, contactField, itemClickListener);
            // Only an enabled avatar is tinted and made fully opaque; a disabled one keeps what
            // the superclass bind set.
            if (avatarView.isEnabled()) {
                int color = ContextCompat.getColor(itemView.getContext(), ColorIds.favorite_icon_tint);
                avatarView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                avatarView.setAlpha(1.f);
            }
        }
    }
}
