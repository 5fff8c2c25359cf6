/*
 * Turns a list of calendar events into list rows of three kinds: a placeholder when the list is
 * empty, a disabled row for an untitled event, and a titled row. getItemCount and getItemViewType
 * both check the list for emptiness before reading it, and onCreateViewHolder inflates the layout
 * that matches the type they report. Row heights, the divider width and icon heights are computed
 * from DisplayScale.getScale(), and text sizes are 1.3 times their resource dimensions. Titled
 * rows take the showAll flag as their enabled state; only enabled rows accept clicks, and a click
 * sends the event title, wrapped in a TitleItem, to the item click listener.
 */
package unnamed;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.BidiFormatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;
import com.bosch.myspin.virtualapps.common.ui.TintableImageView;

public class CalendarEventAdapter2 extends BaseEventAdapter {

    /**
     * Handed to every titled row as its enabled flag, so it decides whether those rows are
     * clickable and how they are tinted.
     */
    private final boolean showAll;

    public CalendarEventAdapter2(ItemClickListener<Item<?>> itemClickListener, boolean headers, boolean showAll) {
        super(itemClickListener, headers, 1);
        this.showAll = showAll;
    }

    @Override
    public int getItemCount() {
        // A non-null but empty list reports one row so the placeholder (type 4) shows; a null list
        // reports zero rows.
        if (items != null && items.isEmpty()) {
            return 1;
        }

        return items != null ? items.size() : 0;
    }

    // View types: 4 = empty list, 1 = event with title, 0 = event without title
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.isEmpty()) {
            return 4;
        }

        // With no list, getItemCount returns 0 and no position should be requested; if one is,
        // this throws instead of failing on a null list.
        if (items == null) {
            throw new IllegalArgumentException("Unsupported item");
        }

        // Assumes every item is a CalendarEvent. A title of "Lunch" gives type 1, while a null or
        // empty title gives type 0.
        CalendarEvent calendarEvent = (CalendarEvent) items.get(position);
        return calendarEvent.getTitle() != null && !calendarEvent.getTitle().isEmpty()
                ? 1 : 0;
    }

    @Override
    public ItemViewHolder<CalendarEvent, Item<?>> onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BaseEventViewHolder((ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.calendar_event_item, parent, false), headerId, headers);
        } else if (viewType == 1){
            return new EventViewHolder((ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.calendar_event_title_item, parent, false), headerId, headers, showAll);
        } else if (viewType == 4) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.calendar_empty_item, parent, false));
        }
        // Any type other than 0, 1 or 4 is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    private static class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View view) {
            super(view, 1);

            // The height is 1.5 times the display scale, truncated to an int; a scale of 101 gives
            // 151 px.
            float personRowHeight = DisplayScale.getScale() * 1.5f;
            view.getLayoutParams().height = (int) personRowHeight;
        }
    }

    public static class TitleItem extends Item<String> {

        public TitleItem(String s) {
            super(s);
        }

        public String getTitle() {
            return value;
        }
    }

    /**
     * Row for an event without a title. It is always drawn disabled and ignores clicks. The titled
     * row extends it and reuses its sizing.
     */
    private static class BaseEventViewHolder extends EventHolder {

        protected final ConstraintLayoutWithDisableState container;
        protected final TintableImageView iconView;

        BaseEventViewHolder(ConstraintLayoutWithDisableState container, long headerId, boolean headers) {
            super(container, headerId, headers, true);
            float baseSize = DisplayScale.getScale();
            float personRowHeight = baseSize * 1.5f;
            container.getLayoutParams().height = (int) personRowHeight;
            this.container = container;

            ConstraintLayout.LayoutParams params;
            final View divider = container.findViewById(ViewIds.divider);
            params = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
            // Caps the divider at 9.5 scale units; with a scale of 100 it can grow to at most 950
            // px.
            params.matchConstraintMaxWidth = (int) (9.5f * baseSize);
            divider.setLayoutParams(params);

            iconView = (TintableImageView) container.findViewById(ViewIds.icon);
            ViewGroup.LayoutParams iconLayoutParams = iconView.getLayoutParams();
            iconLayoutParams.height = (int) (baseSize * 1.3f);
            // The size is passed in pixels (COMPLEX_UNIT_PX), so the 1.3 factor applies to the
            // already resolved dimension and is not scaled again.
            float currentFocusFontSize =
                container.getContext().getResources().getDimension(DimenIds.event_detail_text_size) * 1.3f;
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFocusFontSize);
        }

        @Override
        public void bind(Context context, CalendarEvent event, ItemClickListener<Item<?>> itemContext) {
            super.bind(context, event, itemContext);

            // Clears the listener reference after the base bind. Together with the no-op onClick,
            // nothing is reported for this row.
            this.itemContext = null;

            timeView.setEnabled(false);
            detailView.setEnabled(false);
            container.setDisableState(true);
        }

        @Override
        public void onClick(View view) {
            // no-op
        }
    }

    /**
     * Row for a titled event. Its enabled flag decides the tint, alpha and click handling.
     */
    private static class EventViewHolder extends BaseEventViewHolder {

        private final boolean enabled;
        private final TextView titleView;

        EventViewHolder(ConstraintLayoutWithDisableState container,
                        long headerId, boolean headers, boolean enabled) {
            super(container, headerId, headers);
            this.enabled = enabled;
            titleView = (TextView) container.findViewById(ViewIds.title);
            float currentFocusFontSize =
                container.getContext().getResources().getDimension(DimenIds.event_title_text_size) * 1.3f;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFocusFontSize);

            iconView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(Context context, CalendarEvent event, ItemClickListener<Item<?>> itemContext) {
            super.bind(context, event, itemContext);

            // Restores the listener reference, which the parent bind has just set to null.
            this.itemContext = itemContext;

            // unicodeWrap isolates the title's text direction, so a right-to-left title does not
            // reorder the text around it.
            final BidiFormatter bf = BidiFormatter.getInstance();


            titleView.setText(bf.unicodeWrap(event.getTitle()));
            timeView.setEnabled(enabled);
            detailView.setEnabled(enabled);
            titleView.setEnabled(enabled);
            container.setDisableState(!enabled);

            // Only enabled rows register a click listener. Disabled rows set it to null, so
            // onClick cannot run for them.
            if (enabled) {
                iconView.setTintColor(context.getColorStateList(ColorIds.icon_tint_enabled));
                iconView.setAlpha(1f);
                container.setOnClickListener(this);
            } else {
                iconView.setTintColor(context.getColorStateList(ColorIds.icon_tint_disabled));
                iconView.setAlpha(.3f);
                container.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the title of the event from the most recent bind, wrapped in a new
            // TitleItem.
            itemContext.onItemClick(new TitleItem(event.getTitle()));
        }
    }
}
