/*
 * Builds a single-choice list whose first row means no default app and whose other rows are the
 * repository's pending apps. It checks the row of the app now selected in the launcher's
 * preferences. A click stores the clicked app, or null for the first row, and goes back.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.launcher.LauncherController;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;
import com.bosch.myspin.launcherlib.AppDescriptor;
import com.bosch.myspin.launcherlib.AppRepository;
import com.bosch.myspin.launcherlib.LauncherApi;
import com.bosch.myspin.launcherlib.MySpinLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the default app among the installed apps of the region, or none. The
 * choice is stored and the page goes back.
 */
public class AppChoiceFragment extends SubPageFragment implements AdapterView.OnItemClickListener {

    private final List<AppDescriptor> apps = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_choice, container, false);
        SubPageHeaderView header = view.findViewById(R.id.app_header);
        header.setNavigator(navigator);
        header.setTitle(getString(R.string.default_app_item_title));

        // The list is refilled each time the view is created. Position 0 holds null so that list
        // positions and label positions match one to one.
        apps.clear();
        apps.add(null);
        AppRepository repository = LauncherController.getInstance().getAppRepository();
        // Without a repository, only the no-app row is offered.
        if (repository != null) {
            apps.addAll(repository.getPendingApps());
        }
        List<String> labels = new ArrayList<>();
        for (AppDescriptor app : apps) {
            // The null entry gets the "none" string as its label, and every other entry uses its
            // own label.
            labels.add(app == null ? getString(R.string.default_app_none) : app.getLabel());
        }
        ListView listView = view.findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.region_list_item, labels));
        listView.setOnItemClickListener(this);
        // Checks the row found by indexOfSelected, which falls back to 0, the none row.
        listView.setItemChecked(indexOfSelected(), true);
        return view;
    }

    /**
     * Matches by package name starting at 1 to skip the null row. It returns 0 when nothing is
     * selected, nothing matches, or AppUnavailableException is thrown. For example, pending apps A
     * and B with B selected give the list [null, A, B] and the index 2.
     */
    private int indexOfSelected() {
        try {
            AppDescriptor selected = MySpinLauncher.getInstance().getApi().getAppPreferences().getSelectedApp();
            for (int i = 1; selected != null && i < apps.size(); i++) {
                if (apps.get(i).getPackageName().equals(selected.getPackageName())) {
                    return i;
                }
            }
        } catch (AppUnavailableException e) {
            // the chosen app isn't offered: none is checked
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LauncherApi.AppPreferences preferences = MySpinLauncher.getInstance().getApi().getAppPreferences();
        // Position 0 stores null, which clears the default choice.
        preferences.setSelectedApp(apps.get(position));
        navigator.goBack();
    }
}
