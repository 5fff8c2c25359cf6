/*
 * Shows the events of the next 24 hours in a list. Each resume starts a fresh single-thread
 * executor that queries the event repository in the background and posts the result to the main
 * thread, where the adapter gets the time range and the events. The adapter exists only after
 * onCreateView, which runs before onResume in the fragment lifecycle. Clicking a title row passes
 * its title to the host activity's callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment to show the agenda view in Calendar Application
 */
@SuppressWarnings("OsbImplicitResourceLeak")
public class CalendarFragment extends BaseListFragment implements ItemClickListener<BaseEventAdapter.Item<?>> {

    /**
     * Callback to the hosting activity
     */
    public com.bosch.myspin.virtualapps.calendar.CalendarAppActionCallback callback;

    /**
     * Null until onCreateView gets a view back from the base class; getItemCount and the loader's
     * posted update both use it.
     */
    private CalendarEventAdapter2 adapter;

    /**
     * Holds at most one executor; loadEvents replaces it, so only the newest load keeps running.
     */
    private ExecutorService executor;

    private void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow interrupts a load still in progress and accepts no new tasks; clearing
            // the field makes a second call a no-op.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void loadEvents() {
        shutdownExecutor();
        Calendar beginTime = Calendar.getInstance();
        Calendar until = Calendar.getInstance();
        // until copies beginTime's instant, so the window is exactly the start plus 24 hours
        // rather than two separate getInstance readings.
        until.setTimeInMillis(beginTime.getTimeInMillis());
        until.add(Calendar.HOUR_OF_DAY, 24);
        // Zone offset from UTC at the start instant in milliseconds, daylight saving included; for
        // example 7200000 for a zone two hours ahead.
        int offset = beginTime.getTimeZone().getOffset(beginTime.getTimeInMillis());
        executor = Executors.newSingleThreadExecutor();
        executor.submit(new EventLoader(beginTime.getTimeInMillis(), until.getTimeInMillis(), offset));
    }

    private class EventLoader implements Runnable {

        private final long startMillis;
        private final long endMillis;
        private final int offsetMillis;

        public EventLoader(long startMillis, long endMillis, int offsetMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.offsetMillis = offsetMillis;
        }

        @Override
        public void run() {
            final ArrayList events = com.bosch.myspin.virtualapps.calendar.data.EventRepository
                    .queryEvents(getContext(), startMillis, endMillis, offsetMillis);
            // The query runs on the executor thread, but the adapter is updated on the main thread
            // through the main Looper, since views may only be changed there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.setTimeRange(startMillis, endMillis);
                    adapter.setEvents(events);
                }
            });
        }
    }


    @Override
    protected int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    protected int getTitleResId() {
        return StringIds.calendarTitle;
    }

    @Override
    protected int getEmptyMessageResId() {
        return StringIds.calendarEmptyMessage;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof com.bosch.myspin.virtualapps.calendar.CalendarAppActionCallback) {
            callback = (com.bosch.myspin.virtualapps.calendar.CalendarAppActionCallback) context;
        } else {
            Log.e("MySpin:CalenderMoving", context.toString()
                    + " must implement CalendarAppActionCallback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            boolean format24Hours = DateFormat.is24HourFormat(getContext());
            // Passes on the device's 12- or 24-hour setting read just above.
            adapter = new CalendarEventAdapter2(this, format24Hours,
                    com.bosch.myspin.virtualapps.calendar.CalendarConfig.get());
            recyclerView.setAdapter(adapter);
        }
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the 24-hour window starts from the time of resuming.
        loadEvents();
    }

    @Override
    public void onItemClick(BaseEventAdapter.Item<?> event) {
        // Only title rows react; other item types are ignored.
        if (event instanceof CalendarEventAdapter2.TitleItem) {
            String eventName = ((CalendarEventAdapter2.TitleItem) event).getTitle();
            callback.onEventSelected(eventName);
        }
    }

    @Override
    public String getScreenName() {
        return "CalendarTwoWheelerMoving";
    }
}
