/*
 * Shows up to 50 recent calls in a scrollable list placed inside the dialer's base page. Choosing
 * a call asks the hosting activity to show an alert for calling that number back. The page content
 * is inflated into a stub of the base view, and the host is taken in onAttach. refreshContent
 * fills the adapter when the view is created and again on each later call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.bosch.myspin.connectedcommon.scroll.MySpinScrollableRecyclerView;
import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.virtualapps.dialer.DialerNavigation;

/**
 * The dialer's page of recent calls; choosing one calls its number back.
 */
public class DialerPageFragment extends BaseDialerFragment implements ItemClickListener<ListItem> {
    private static final int MAX_CALLS = 50;

    private DialerNavigation dialerNavigation;
    private PhoneNumberAdapter adapter;
    private MySpinScrollableRecyclerView list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onItemClick calls this host without a check, so clicks need an activity that implements
        // DialerNavigation.
        if (context instanceof DialerNavigation) {
            dialerNavigation = (DialerNavigation) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setHeaderEnabled(true);
        // The base layout must contain this stub; inflating it replaces the stub with the page
        // content.
        ViewStub stub = root.findViewById(R.id.content_stub);
        stub.setLayoutResource(R.layout.dialer_page_content);
        View content = stub.inflate();
        list = content.findViewById(R.id.dialer_call_list);
        TextView empty = content.findViewById(R.id.dialer_call_list_empty);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setEmptyView(empty);
        adapter = new PhoneNumberAdapter(this);
        list.setAdapter(adapter);
        refreshContent();
        return root;
    }

    @Override
    protected void refreshContent() {
        // Does nothing before the view exists or after the fragment is detached, when there is no
        // adapter or no activity.
        if (adapter != null && getActivity() != null) {
            adapter.setItems(ListItem.loadRecentCalls(getActivity(), MAX_CALLS));
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        // A caller with no name uses the number as the alert's title.
        String name = item.getName() != null ? item.getName() : item.getNumber();
        dialerNavigation.showAlert(name, item.getNumber());
    }

    @Override
    public boolean requestFocusOnEntry(boolean enter) {
        // Focus goes to the first row only on entry; if the list cannot focus position 0, the
        // result is false as well.
        return enter && list.setCurrentFocusByPosition(0);
    }

    @Override
    public String getTitle() {
        return getString(R.string.dialer_recent_calls);
    }
}
