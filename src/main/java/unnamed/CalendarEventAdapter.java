/*
 * Adapts a list of calendar items to rows of a single kind, each showing a title and an avatar
 * icon. onCreateViewHolder inflates the row layout into an EventViewHolder, which sizes the row
 * and its icon from the display scale once. bind then fills the holder for each item. A click on
 * an enabled row passes that row's item to the listener given at bind time.
 */
package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.calendar.data.CalendarItem;
import com.bosch.myspin.virtualapps.common.photo.AvatarDrawable;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

public class CalendarEventAdapter extends BaseListAdapter<CalendarItem, CalendarItem>
{
    /** The only view type of this adapter. */
    private static final int CALENDAR_EVENT_VIEWTYPE = 0;

    public CalendarEventAdapter(ItemClickListener<CalendarItem> clickListener)
    {
        super(clickListener);
    }

    @Override
    public ItemViewHolder<CalendarItem, CalendarItem> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType always returns CALENDAR_EVENT_VIEWTYPE, so the default branch is reached
        // only if a caller passes some other type.
        switch (viewType)
        {
            case CALENDAR_EVENT_VIEWTYPE:
            {
                ConstraintLayoutWithDisableState container = (ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.calendarItem, parent, false);
                return new EventViewHolder(container);
            }
            default:
            {
                throw new IllegalArgumentException("Invalid view type");
            }
        }
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the items themselves, so a row keeps its id when the list is reordered;
        // items is the list held by the base adapter.
        return items.get(position).getId();
    }

    @Override public int getItemViewType(int position)
    {
        return CALENDAR_EVENT_VIEWTYPE;
    }

    private static class EventViewHolder extends ItemViewHolder<CalendarItem, CalendarItem>
    {
        private final ConstraintLayoutWithDisableState itemView;
        private final ImageView iconView;
        private final TextView titleView;
        private CalendarItem item;

        public EventViewHolder(ConstraintLayoutWithDisableState container)
        {
            super(container);
            itemView = container;
            // Each inflated row has the same layout id, so every row gets a freshly generated id
            // that differs from other generated ids.
            itemView.setId(View.generateViewId());
            float itemDimension = DisplayScale.getItemHeight();
            itemView.getLayoutParams().height = (int) itemDimension;
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(ViewIds.calendarItemTitle);
            iconView = itemView.findViewById(ViewIds.calendarItemIcon);

            // The icon is 90 percent of the row height, truncated to whole pixels. For example, a
            // 73 px row gives 65.7, so the icon is 65 px.
            int iconSize = (int) (itemDimension * 0.9);
            final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.height = iconSize;
            layoutParams.width = iconSize;
            iconView.setLayoutParams(layoutParams);
        }

        @Override
        public void bind(Context context, CalendarItem data, ItemClickListener<CalendarItem> clickListener)
        {
            // The listener is kept in itemContext for onClick, and item is replaced on every bind
            // because a recycled holder serves different items.
            itemContext = clickListener;
            this.item = data;

            final BidiFormatter bf = BidiFormatter.getInstance();
            // unicodeWrap isolates the title's text direction, so a right-to-left title does not
            // reorder the surrounding text in a left-to-right layout, or the reverse.
            titleView.setText(bf.unicodeWrap(item.getTitle()));

            int background = android.support.v4.content.ContextCompat.getColor(context, ColorIds.avatarBackground);
            int foreground = android.support.v4.content.ContextCompat.getColor(context, ColorIds.avatarForeground);
            int textSize = context.getResources().getDimensionPixelSize(DimenIds.avatarTextSize);

            AvatarDrawable avatar = new AvatarDrawable.Builder()
                    .setSource(data.getAvatarSource(), data.getAvatarText(), data.getAvatarFallback(context))
                    .setDefaultResource(DrawableIds.avatarPlaceholder)
                    .setColorsAndSize(background, foreground, textSize)
                    .build(context);
            iconView.setImageDrawable(avatar);

            titleView.setEnabled(data.isEnabled());
            itemView.setDisableState(!data.isEnabled());

            // The listener is set or cleared on every bind because a recycled holder may have
            // shown an item with the other enabled state. Disabled rows then ignore taps.
            if (data.isEnabled())
            {
                itemView.setOnClickListener(this);
            }
            else
            {
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v)
        {
            itemContext.onItemClick(item);
        }
    }
}
