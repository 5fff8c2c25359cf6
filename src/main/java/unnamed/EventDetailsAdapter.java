/*
 * Lists an event's details, one row per EventDetail, and picks the row type from the item's
 * DetailType. getItemViewType and onCreateViewHolder share one numbering: 0 time, 1 location, 2
 * organizer, 3 attendees, 4 description. The time row formats the start and end times and is
 * neither focusable nor clickable. The other rows extend DetailViewHolder: each fills its own text
 * field from the item in bind, then calls the base bind. The base bind sets the icon, the text,
 * the disabled look and the click listener. A click reports a new EventDetailItem holding only the
 * row's DetailType through the callback stored during bind.
 */
package unnamed;

import android.content.Context;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.ItemViewHolder;
import com.bosch.myspin.virtualapps.calendar.data.CalendarAttendee;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.calendar.data.CalendarDateUtils;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDisableState;
import unnamed.EventDetailsAdapter.EventDetailItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * An adapter to display all the event details in a list
 */
public class EventDetailsAdapter extends BaseListAdapter<EventDetail, EventDetailItem> {

    /**
     * Only the time rows use this flag, to choose 24-hour or 12-hour time formats.
     */
    private final boolean use24HourFormat;

    public EventDetailsAdapter(ItemClickListener<EventDetailItem> callback, boolean use24HourFormat) {
        super(callback);
        this.use24HourFormat = use24HourFormat;
    }

    @Override
    public ItemViewHolder<EventDetail, EventDetailItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType; any other value throws.
        if (viewType == 0) {
            return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_time_item, parent, false), use24HourFormat);
        } else if (viewType == 1) {
            // The layout's root is cast to ConstraintLayoutWithDisableState, which
            // DetailViewHolder needs for its disabled look.
            return new LocationViewHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_location_item, parent, false));
        } else if (viewType == 2) {
            return new OrganizerViewHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_item, parent, false));
        } else if (viewType == 3) {
            return new AttendeesViewHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_item, parent, false));
        } else if (viewType == 4) {
            return new DescriptionViewHolder((ConstraintLayoutWithDisableState)LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_item, parent, false));
        }
        throw new IllegalArgumentException("Invalid view type");
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the detail items themselves.
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        EventDetail item = items.get(position);
        if (item.getType() == DetailType.TIME) {
            return 0;
        } else if (item.getType() == DetailType.LOCATION) {
            return 1;
        } else if (item.getType() == DetailType.ORGANIZER) {
            return 2;
        } else if (item.getType() == DetailType.ATTENDEES) {
            return 3;
        } else if (item.getType() == DetailType.DESCRIPTION) {
            return 4;
        }
        // A DetailType outside the five handled ones throws instead of falling back to a row type.
        throw new IllegalArgumentException("Invalid event detail " + item.getType());
    }

    /**
     * Carries only the DetailType, none of the detail's data.
     */
    public static class EventDetailItem {
        private final DetailType type;

        public EventDetailItem(DetailType type) {
            this.type = type;
        }

        public DetailType getType() {
            return type;
        }
    }

    private static class TimeViewHolder extends ItemViewHolder<EventDetail, EventDetailItem> {

        private final TextView timeText;
        private final TextView dateText;
        private final boolean use24HourFormat;

        public TimeViewHolder(View view, boolean use24HourFormat) {
            super(view);
            this.use24HourFormat = use24HourFormat;
            // Each row gets a freshly generated view id.
            view.setId(View.generateViewId());

            // make sure this view has the correct height
            float scale = DisplayScale.getItemHeight();
            // The row height is forced to the DisplayScale item height, truncated to int.
            view.getLayoutParams().height = (int)scale;

            timeText = (TextView)view.findViewById(R.id.time_text);
            dateText = (TextView)view.findViewById(R.id.date_text);
            // The time row cannot take focus, so focus skips it.
            view.setFocusable(false);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            // Other item types return early and leave whatever text the recycled holder showed
            // before.
            if (!(item instanceof CalendarEventItem)) {
                return;
            }

            CalendarEventItem event = (CalendarEventItem)item;
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(event.getStartTime());
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(event.getEndTime());
            // The choice of format depends on all-day and same-day. All-day on one day shows the
            // all-day label and the date. All-day across days shows full dates joined as "start -
            // end". A timed event on one day shows "start - end" times plus the date. A timed
            // event across days shows date-times and hides the date line.
            boolean sameDay = CalendarDateUtils.isSameDay(start, end);
            BidiFormatter bidiFormatter = BidiFormatter.getInstance();
            // Visibility is reset on every bind because a recycled holder may have been set to
            // GONE.
            dateText.setVisibility(View.VISIBLE);
            if (event.isAllDay()) {
                timeText.setText(R.string.all_day);
                if (sameDay) {
                    DateFormat formatter = CalendarDateUtils.getDateFormat();
                    String startDate = formatter.format(new Date(start.getTimeInMillis()));
                    dateText.setText(bidiFormatter.unicodeWrap(startDate));
                } else {
                    SimpleDateFormat fullDateFormatter = CalendarDateUtils.getFullDateFormat();
                    String startDate = fullDateFormatter.format(new Date(start.getTimeInMillis()));
                    String endDate = fullDateFormatter.format(new Date(end.getTimeInMillis()));
                    String dates = startDate + " - " + endDate;
                    dateText.setText(bidiFormatter.unicodeWrap(dates));
                }
            } else {
                if (sameDay) {
                    SimpleDateFormat timeFormatter = CalendarDateUtils.getTimeFormat(use24HourFormat);
                    String startTime = timeFormatter.format(new Date(start.getTimeInMillis()));
                    String endTime = timeFormatter.format(new Date(end.getTimeInMillis()));
                    String times = startTime + " - " + endTime;
                    // Only the dates are passed through BidiFormatter; the time range is set as
                    // is.
                    timeText.setText(times);

                    DateFormat dateFormatter = CalendarDateUtils.getDateFormat();
                    String startDate = dateFormatter.format(new Date(start.getTimeInMillis()));
                    dateText.setText(bidiFormatter.unicodeWrap(startDate));
                } else {
                    SimpleDateFormat timeFormatter = CalendarDateUtils.getDateTimeFormat(use24HourFormat);
                    String startTime = timeFormatter.format(new Date(start.getTimeInMillis()));
                    String endTime = timeFormatter.format(new Date(end.getTimeInMillis()));
                    String times = startTime + " - " + endTime;
                    timeText.setText(times);
                    dateText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // cannot click on the time details unfortunately
        }
    }

    private abstract static class DetailViewHolder extends ItemViewHolder<EventDetail, EventDetailItem> {

        private final ConstraintLayoutWithDisableState layout;
        private final ImageView icon;
        private final TextView text;

        public DetailViewHolder(ConstraintLayoutWithDisableState view) {
            super(view);
            layout = view;
            layout.setId(View.generateViewId());

            // make sure this view has the correct height
            float scale = DisplayScale.getItemHeight();
            view.getLayoutParams().height = (int)scale;

            // Detail rows can take focus, unlike the time row.
            view.setFocusable(true);

            icon = (ImageView)view.findViewById(R.id.detail_icon);
            text = (TextView)view.findViewById(R.id.detail_text);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            // The callback is stored on each bind, and the subclasses' onClick methods report
            // through it.
            itemContext = callback;
            icon.setImageResource(getIconResId());
            BidiFormatter formatter = BidiFormatter.getInstance();
            text.setText(formatter.unicodeWrap(getDetailText()));
            // One isClickable result drives the enabled text, the disabled look and whether a
            // click listener is set at all.
            text.setEnabled(isClickable());
            layout.setDisableState(!isClickable());
            layout.setOnClickListener(isClickable() ? DetailViewHolder.this : null);
        }

        protected abstract String getDetailText();

        protected abstract int getIconResId();

        protected abstract boolean isClickable();
    }

    private static class LocationViewHolder extends DetailViewHolder {

        /**
         * The fields start empty and keep their last values when bind gets an item of another
         * class.
         */
        private String locationText = "";
        private boolean clickable;

        public LocationViewHolder(ConstraintLayoutWithDisableState view) {
            super(view);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            // Only a LocationDetailWithFlag updates the text and the clickable state.
            if (item instanceof LocationDetailWithFlag) {
                LocationDetailWithFlag location = (LocationDetailWithFlag)item;
                locationText = location.getLocation();
                clickable = location.isClickable();
            }
            super.bind(context, item, callback);
        }

        @Override
        protected String getDetailText() {
            return locationText;
        }

        @Override
        protected int getIconResId() {
            return R.drawable.ic_event_location;
        }

        @Override
        protected boolean isClickable() {
            return clickable;
        }

        @Override
        public void onClick(View v) {
            itemContext.onItemClick(new EventDetailItem(DetailType.LOCATION));
        }
    }

    private static class OrganizerViewHolder extends DetailViewHolder {

        private String organizerText = "";
        private boolean clickable;

        public OrganizerViewHolder(ConstraintLayoutWithDisableState view) {
            super(view);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            if (item instanceof OrganizerDetail) {
                OrganizerDetail details = (OrganizerDetail)item;
                CalendarAttendee organizer = details.getOrganizer();
                organizerText = organizer.getDisplayName();
                // Whether the row is clickable comes from the organizer detail.
                clickable = details.isClickable();
            }
            super.bind(context, item, callback);
        }

        @Override
        protected String getDetailText() {
            return organizerText;
        }

        @Override
        protected int getIconResId() {
            return R.drawable.ic_event_organizer;
        }

        @Override
        protected boolean isClickable() {
            return clickable;
        }

        @Override
        public void onClick(View v) {
            itemContext.onItemClick(new EventDetailItem(DetailType.ORGANIZER));
        }
    }

    private static class AttendeesViewHolder extends DetailViewHolder {

        private String attendeesText = "";

        public AttendeesViewHolder(ConstraintLayoutWithDisableState view) {
            super(view);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            if (item instanceof AttendeesDetail) {
                AttendeesDetail details = (AttendeesDetail)item;
                ArrayList<CalendarAttendee> attendees = details.getAttendees();

                StringBuilder builder = new StringBuilder();
                // Names are joined with ", ": for example, attendees A, B and C give "A, B, C",
                // and an empty list gives "".
                for (CalendarAttendee attendee : attendees) {
                    if (builder.length() != 0) {
                        builder.append(", ");
                    }
                    builder.append(attendee.getDisplayName());
                }
                attendeesText = builder.toString();
            }
            super.bind(context, item, callback);
        }

        @Override
        protected String getDetailText() {
            return attendeesText;
        }

        @Override
        protected int getIconResId() {
            return R.drawable.ic_event_attendees;
        }

        @Override
        protected boolean isClickable() {
            // Attendee rows are always clickable.
            return true;
        }

        @Override
        public void onClick(View v) {
            itemContext.onItemClick(new EventDetailItem(DetailType.ATTENDEES));
        }
    }

    private static class DescriptionViewHolder extends DetailViewHolder {

        private String detailText = "";

        public DescriptionViewHolder(ConstraintLayoutWithDisableState view) {
            super(view);
        }

        @Override
        public void bind(Context context, EventDetail item, ItemClickListener<EventDetailItem> callback) {
            // The text is taken from a LocationDetail item's getText.
            if (item instanceof LocationDetail) {
                detailText = ((LocationDetail)item).getText();
            }
            super.bind(context, item, callback);
        }

        @Override
        protected String getDetailText() {
            return detailText;
        }

        @Override
        protected int getIconResId() {
            return R.drawable.ic_event_description;
        }

        @Override
        protected boolean isClickable() {
            // Description rows are always clickable.
            return true;
        }

        @Override
        public void onClick(View v) {
            // Like the other detail rows, a click reports only its DetailType.
            itemContext.onItemClick(new EventDetailItem(DetailType.DESCRIPTION));
        }
    }
}
