/*
 * Filters calendar events to a time span and binds each kept event to a row that shows its time
 * range and location. setTimeRange must come before setEvents, because the span is read only while
 * filtering. The kept events go to the inherited item list. Row ids are derived from headerId plus
 * the position, and every row is created as an EventHolder.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.calendar.data.CalendarDateUtils;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Agenda of calendar events in the order of their start: each row shows the time of the event and
 * its location.
 */
public abstract class BaseEventAdapter extends BaseListAdapter<CalendarEvent, BaseEventAdapter.Item<?>> {

    /** The rows' ids start after this one. */
    protected final long headerId;
    /** Whether the times are shown in the 24-hour format. */
    protected final boolean headers;
    private long rangeStart;
    private long rangeEnd;

    public BaseEventAdapter(ItemClickListener<Item<?>> itemClickListener, boolean headers, int headerId) {
        super(itemClickListener);
        this.headers = headers;
        this.headerId = headerId;
    }

    /**
     * The time span whose events are shown.
     */
    public void setTimeRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Shows the events that fall in the time span (all of them while no span is set).
     */
    public void setEvents(ArrayList<CalendarEvent> events) {
        ArrayList<CalendarEvent> shown = new ArrayList<>();
        for (CalendarEvent event : events) {
            // Keeps events that overlap the half-open span. With a span of 100..200, an event from
            // 50 to 100 is dropped because its end is not after 100, while one from 199 to 300 is
            // kept. When the end is not after the start, including the initial 0..0, every event
            // passes.
            if (rangeEnd <= rangeStart || (event.getEndTime() > rangeStart && event.getStartTime() < rangeEnd)) {
                shown.add(event);
            }
        }
        setItems(shown);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the filtered position, so headerId 1000 and position 3 give 1003. After a new
        // setEvents, the same event can get a different id.
        return headerId + position;
    }

    @Override
    public ItemViewHolder<CalendarEvent, Item<?>> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same event row, always enabled. The inflated layout's root must
        // be a ConstraintLayoutWithDisableState or the cast fails.
        return new EventHolder((ConstraintLayoutWithDisableState) LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.calendar_event_item, parent, false), headerId, headers, true);
    }

    /**
     * What a row hands to the click listener.
     */
    public static class Item<T> {
        protected final T value;

        public Item(T value) {
            this.value = value;
        }
    }

    /**
     * A row that shows no event.
     */
    public static class BaseViewHolder extends ItemViewHolder<CalendarEvent, Item<?>> {
        protected final int type;

        public BaseViewHolder(View view, int type) {
            super(view);
            this.type = type;
        }

        @Override
        public void bind(Context context, CalendarEvent data, ItemClickListener<Item<?>> listener) {
            itemContext = listener;
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * A row of one event: its time and its location.
     */
    public static class EventHolder extends BaseViewHolder {
        protected final TextView timeView;
        protected final TextView detailView;
        protected final boolean use24HourFormat;
        protected CalendarEvent event;

        public EventHolder(ConstraintLayoutWithDisableState view, long headerId, boolean headers, boolean enabled) {
            // The header id, narrowed to int, becomes the holder's type.
            super(view, (int) headerId);
            // The adapter's headers flag is taken as the choice of the 24-hour format for the
            // shown times.
            this.use24HourFormat = headers;
            timeView = view.findViewById(R.id.event_time);
            detailView = view.findViewById(R.id.event_detail);
            view.setEnabled(enabled);
        }

        @Override
        public void bind(Context context, CalendarEvent event, ItemClickListener<Item<?>> listener) {
            super.bind(context, event, listener);
            this.event = event;
            String time;
            if (event.isAllDay()) {
                time = context.getString(R.string.calendar_all_day);
            } else {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(event.getStartTime());
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(event.getEndTime());
                // Events that start and end on the same calendar day in the default time zone show
                // only times. Others show date and time for both ends, joined with " - ".
                java.text.DateFormat format = CalendarDateUtils.isSameDay(start, end)
                        ? CalendarDateUtils.getTimeFormat(use24HourFormat)
                        : CalendarDateUtils.getDateTimeFormat(use24HourFormat);
                time = format.format(new Date(event.getStartTime())) + " - " + format.format(new Date(event.getEndTime()));
            }
            timeView.setText(time);
            // A null location clears the text, so a reused row doesn't keep the previous event's
            // location.
            detailView.setText(event.getLocation() != null ? event.getLocation() : "");
        }
    }
}
