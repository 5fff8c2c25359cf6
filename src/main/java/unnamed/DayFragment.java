/*
 * Lists one day's events, taken from the day passed in the arguments or else from today. showDate
 * queries the events between that day's midnight and the next one and keeps them in events. It
 * then fills the adapter row for row in the same order, so a clicked position indexes events
 * directly. It also reports the date to the hosting callback.
 */
package unnamed;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.calendar.data.CalendarDateUtils;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;
import com.bosch.myspin.virtualapps.calendar.data.EventRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The calendar's day view: the events of one day in the order of their start. Choosing one shows
 * its details.
 */
public class DayFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Starts at the current time and is overwritten by the argument date when one is given.
     */
    private final Calendar displayedDate = Calendar.getInstance();
    private final List<CalendarEvent> events = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey("com.bosch.myspin.calendar.DATE")) {
            displayedDate.setTimeInMillis(getArguments().getLong("com.bosch.myspin.calendar.DATE"));
        }
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // Runs after the adapter is set, so the rows are filled on the first show.
        showDate(displayedDate.getTimeInMillis());
        return list;
    }

    /**
     * The day whose events are shown.
     */
    public Calendar getDisplayedDate() {
        // Returns a copy so that callers cannot shift the shown day.
        return (Calendar) displayedDate.clone();
    }

    /**
     * Shows the events of the day of the given time.
     */
    public void showDate(long dateInMillis) {
        displayedDate.setTimeInMillis(dateInMillis);
        // Truncates to local midnight, so any time within a day gives the same range.
        Calendar start = (Calendar) displayedDate.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        // Calendar arithmetic handles month ends, for example 31 January becomes 1 February, and
        // keeps the end at midnight even on days whose length differs.
        end.add(Calendar.DAY_OF_MONTH, 1);

        events.clear();
        // Without an activity the list stays empty.
        if (getActivity() != null) {
            events.addAll(EventRepository.queryEvents(getActivity(), start.getTimeInMillis(),
                    end.getTimeInMillis(), TimeZone.getDefault().getOffset(start.getTimeInMillis())));
        }
        if (adapter != null) {
            // Falls back to the 24-hour format when the fragment is detached.
            boolean is24HourFormat = getActivity() == null || DateFormat.is24HourFormat(getActivity());
            adapter.clear();
            for (CalendarEvent event : events) {
                String time = event.isAllDay() ? getString(R.string.calendar_all_day)
                        : CalendarDateUtils.getTimeFormat(is24HourFormat).format(new Date(event.getStartTime()));
                String title = event.getTitle() != null && !event.getTitle().isEmpty()
                        ? event.getTitle() : getString(StringIds.untitledEvent);
                // Wrapping the title keeps a right-to-left title from reordering the time in front
                // of it.
                adapter.add(time + "  " + BidiFormatter2.getInstance().unicodeWrapString(title));
            }
        }
        if (callback != null) {
            callback.setSelectedDate(dateInMillis);
            callback.updateTitle(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check guards against a position that has no event, since rows and events
        // correspond one to one.
        if (callback != null && position < events.size()) {
            callback.showEvent(events.get(position));
        }
    }
}
