package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

/**
 * Base for calendar fragments. The hosting activity is expected to implement CalendarActions.
 */
abstract class CalendarBaseFragment extends Fragment
{
    /**
     * Callback to the activity.
     */
    protected CalendarActions callback;

    @Override
    public void onAttach(final Activity activity) // This is called when fragment associated to an activity
    {
        // Make sure that container activity implement the callback interface
        super.onAttach(activity);
        try
        {
            callback = (CalendarActions) activity;
        }
        catch (final ClassCastException e) // This is thrown with invalid casting
        {
            // Only logs. On a failed cast, callback keeps its previous value, which is null on a
            // first attach.
            Log.e("MySpin:Cal.BaseFrag.", activity.toString() + " must implement CalendarFragmentActionCallback");
        }
    }
}
