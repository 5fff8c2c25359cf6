/*
 * Shows an event's notes in a scrolling text view built in code. The scroll position is kept in a
 * static field across views until clearState resets it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the notes (description) of an event.
 */
public class NotesFragment extends CalendarBaseFragment {
    /** The scroll position, kept while the notes are left for a moment. */
    private static int scrollY;

    private ScrollView scrollView;

    /**
     * Forgets the scroll position.
     */
    public static void clearState() {
        scrollY = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        // Missing arguments or missing notes show an empty text.
        String notes = getArguments() != null ? getArguments().getString("com.bosch.myspin.calendar.NOTES") : null;
        text.setText(notes != null ? BidiFormatter2.getInstance().unicodeWrapString(notes) : "");
        scrollView.addView(text);
        // The scroll is posted so that it runs after the text has been laid out; an immediate
        // scroll would find no content height and stay at the top.
        scrollView.post(() -> scrollView.scrollTo(0, scrollY));
        return scrollView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved on pause. Being static, it is shared by every instance and
        // outlives this fragment.
        scrollY = scrollView.getScrollY();
    }
}
