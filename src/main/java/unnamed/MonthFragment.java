/*
 * Builds the month view in code: a row of seven day names starting at the locale's first day of
 * the week, and a seven-column grid of blank leading cells followed by the month's days. showDate
 * is the one path that moves the view. It sets the selected date, snaps month to the first of that
 * month at midnight, stores the date in the static field, reloads the days with events and tells
 * the callback. A click maps its cell back to a day and calls showDate, and the adapter draws each
 * cell from month, selected and daysWithEvents.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.calendar.data.CalendarEvent;
import com.bosch.myspin.virtualapps.calendar.data.CalendarUtils;
import com.bosch.myspin.virtualapps.calendar.data.EventRepository;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The calendar's month view: the days of one month, those with events marked. Choosing a day
 * makes it the selected date (which the day view then shows).
 */
public class MonthFragment extends CalendarBaseFragment implements AdapterView.OnItemClickListener {
    /** Marks a day that has events. */
    static final String EVENT_MARK = "\u2022";
    /** The day names' and days' text size: six weeks fit in the car's window under the header. */
    private static final float CELL_TEXT_SP = 10f;

    /** The month shown last; kept while the calendar app is open. */
    private static long shownMonth = -1;

    private final Calendar month = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private final Set<Integer> daysWithEvents = new HashSet<>();
    private DayAdapter adapter;

    /**
     * Forgets the shown month.
     */
    public static void clearState() {
        shownMonth = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts from the last shown date, and a date in the arguments wins over it; with neither
        // (-1), selected stays at the current time.
        long date = shownMonth;
        if (getArguments() != null && getArguments().containsKey("com.bosch.myspin.calendar.DATE")) {
            date = getArguments().getLong("com.bosch.myspin.calendar.DATE");
        }
        if (date >= 0) {
            selected.setTimeInMillis(date);
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout weekDays = new LinearLayout(inflater.getContext());
        SimpleDateFormat dayName = new SimpleDateFormat("EEE", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // Wraps the weekday numbers 1..7 starting from the first day of the week. E.g. with
            // Monday (2) first: i=0 gives 2, i=5 gives (1+5)%7+1=7 (Saturday), and i=6 gives
            // 7%7+1=1 (Sunday).
            day.set(Calendar.DAY_OF_WEEK, (day.getFirstDayOfWeek() - 1 + i) % 7 + 1);
            TextView name = new TextView(inflater.getContext());
            name.setText(dayName.format(day.getTime()));
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SP);
            // Zero width with weight 1 gives each name an equal seventh of the row, lining up with
            // the grid's seven columns.
            weekDays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekDays);

        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        adapter = new DayAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Zero height with weight 1 lets the grid take all the height below the names.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Sets up month and the event days before the grid first asks the adapter for its count.
        showDate(selected.getTimeInMillis());
        return root;
    }

    /**
     * Shows the month of the given date and selects that date.
     */
    public void showDate(long dateInMillis) {
        selected.setTimeInMillis(dateInMillis);
        month.setTimeInMillis(dateInMillis);
        // month must be the first of the month at midnight, because leadingCells reads its weekday
        // and loadEvents uses it as the query start.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        // Stores the exact date, not the month start, so the next onCreateView selects the same
        // day again.
        shownMonth = dateInMillis;
        loadEvents();
        if (callback != null) {
            callback.setSelectedDate(dateInMillis);
            callback.updateTitle(0);
        }
    }

    private void loadEvents() {
        daysWithEvents.clear();
        Calendar end = (Calendar) month.clone();
        // The query window runs from the first of this month up to, but not including, the first
        // of the next.
        end.add(Calendar.MONTH, 1);
        if (getActivity() != null) {
            int offset = TimeZone.getDefault().getOffset(month.getTimeInMillis());
            ArrayList<CalendarEvent> events = EventRepository.queryEvents(getActivity(),
                    month.getTimeInMillis(), end.getTimeInMillis(), offset);
            Calendar day = Calendar.getInstance();
            for (CalendarEvent event : events) {
                // an event is marked on each day of the month it covers
                day.setTimeInMillis(Math.max(event.getStartTime(), month.getTimeInMillis()));
                // The last instant to mark is end minus 1 ms, so an event ending at midnight
                // doesn't mark the next day. It is never before the start, so a zero-length event
                // still marks its day, and never past the month. E.g. Mar 3 10:00 to Mar 5 00:00
                // marks 3 and 4.
                long last = Math.min(Math.max(event.getEndTime() - 1, event.getStartTime()), end.getTimeInMillis() - 1);
                while (day.getTimeInMillis() <= last) {
                    daysWithEvents.add(day.get(Calendar.DAY_OF_MONTH));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                    // Moves the cursor to the start of the next day, keeping the start's seconds,
                    // so each later day up to last is tested once.
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                }
            }
        }
        // The adapter is null until onCreateView builds the grid.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The number of empty cells before the first day of the month. */
    private int leadingCells() {
        // E.g. a month starting on Wednesday (4) with Sunday (1) first gives (4-1+7)%7 = 3 blank
        // cells; adding 7 keeps the result non-negative when the week starts after the month's
        // first weekday.
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The inverse of the cell layout; leading cells give a day below 1 and are ignored.
        int dayOfMonth = position - leadingCells() + 1;
        if (dayOfMonth >= 1 && dayOfMonth <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showDate(day.getTimeInMillis());
        }
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Ends at the month's last day, so the final week row may be short.
            return leadingCells() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps what it showed before, so each cell's text and background are
            // set again for its position.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, CELL_TEXT_SP);
            cell.setTextColor(ContextCompat.getColorStateList(parent.getContext(), R.color.calendar_day_text));
            int dayOfMonth = position - leadingCells() + 1;
            // Blank cells also drop the selection and background left from a reused day cell.
            if (dayOfMonth < 1) {
                cell.setText("");
                cell.setSelected(false);
                cell.setBackground(null);
                return cell;
            }
            boolean hasEvents = daysWithEvents.contains(dayOfMonth);
            cell.setText(hasEvents ? dayOfMonth + " " + EVENT_MARK : String.valueOf(dayOfMonth));
            cell.setTypeface(null, hasEvents ? Typeface.BOLD : Typeface.NORMAL);
            Calendar day = (Calendar) month.clone();
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            cell.setSelected(CalendarUtils.isSameDay(day, selected));
            // Activated mirrors selected, so the day text colour list and the background can style
            // the chosen day.
            cell.setActivated(cell.isSelected());
            // the selected (activated) day is filled, today ringed
            cell.setBackgroundResource(CalendarUtils.isSameDay(day, Calendar.getInstance())
                    ? R.drawable.calendar_today_background : R.drawable.calendar_day_background);
            return cell;
        }
    }
}
