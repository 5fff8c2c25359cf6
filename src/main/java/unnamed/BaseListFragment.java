package unnamed;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;

/**
 * A screen of a title over a list, with a message while the list is empty.
 */
public abstract class BaseListFragment extends BaseFragment2 {

    protected RecyclerView recyclerView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_list_fragment, container, false);
        TextView title = root.findViewById(R.id.base_list_title);
        title.setText(getTitleResId());
        emptyView = root.findViewById(R.id.base_list_empty);
        emptyView.setText(getEmptyMessageResId());
        recyclerView = root.findViewById(R.id.base_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateEmptyView());
        return root;
    }

    private void updateEmptyView() {
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** The number of rows in the list. */
    protected abstract int getItemCount();

    /** The string of the title. */
    protected abstract int getTitleResId();

    /** The string shown while the list is empty. */
    protected abstract int getEmptyMessageResId();
}
