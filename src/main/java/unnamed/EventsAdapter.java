/*
 * Supplies list rows for events by reusing PhoneNumberAdapter and swapping in a view holder that
 * restyles each row. The holder's constructor scales the row from DisplayScale.getScale(): with a
 * scale of 100 the text container is at most 950 px wide, the avatar 130 px high and the type icon
 * 90 px high. It also sets the event background and type-text colours. On bind, an enabled avatar
 * is tinted with the event colour at full opacity.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EventsAdapter extends PhoneNumberAdapter {
    public EventsAdapter(ItemClickListener<ListItem> listener) {
        super(listener);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1.5 is passed up to the parent holder. 1.3 is also used below as the avatar height
        // factor.
        return new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.eventListItem, parent, false), 1.5, 1.3);
    }

    private static class EventViewHolder extends PhoneNumberViewHolder {

        @Override
        public void bind(Context context, ListItem listItem, ItemClickListener<ListItem> callback) {
            super.bind(context, listItem, callback);
            // A disabled avatar keeps whatever tint and alpha the parent bind gave it.
            if (avatar.isEnabled()) {
                avatar.setColorFilter(ContextCompat.getColor(itemView.getContext(), ColorIds.eventAvatarTint), PorterDuff.Mode.SRC_IN);
                avatar.setAlpha(1f);
            }
        }

        private EventViewHolder(View itemView, double avatarSizeFactor, double avatarScaleFactor) {
            super(itemView, avatarSizeFactor, avatarScaleFactor);
            float displayScale = DisplayScale.getScale();
            View listTextContainer = itemView.findViewById(ViewIds.listTextContainer);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listTextContainer.getLayoutParams();
            // This caps the text column width in pixels at 9.5 times the display scale.
            params.matchConstraintMaxWidth = (int) (9.5F * displayScale);
            listTextContainer.setLayoutParams(params);

            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ColorIds.eventItemBackground));
            typeText.setTextColor(ContextCompat.getColorStateList(itemView.getContext(), ColorIds.eventTypeText));

            avatar.getLayoutParams().height = (int) (displayScale * avatarScaleFactor);
            avatar.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            typeIcon.getLayoutParams().height = (int) (displayScale * 0.9F);
            typeIcon.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
