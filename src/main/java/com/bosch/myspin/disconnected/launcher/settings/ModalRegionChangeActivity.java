/*
 * Modal screen for choosing a region and accepting its EULA before the region change is applied.
 * The MODAL_MODE_EXTRA_KEY extra selects the flow. EULA-only mode shows the EULA for the region
 * passed under MODAL_REGION_EXTRA_KEY. Region mode first shows the region list and moves to the
 * EULA once onRegionSelected fires. Accept applies the region through LauncherController and
 * returns RESULT_OK. Cancel returns RESULT_CANCELED in EULA-only mode and goes back to the list in
 * region mode. The system back key is ignored, and a missing or unknown mode finishes the activity
 * immediately.
 */
package com.bosch.myspin.disconnected.launcher.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.R;
import com.bosch.myspin.disconnected.common.ActivityStyler;
import com.bosch.myspin.disconnected.launcher.LauncherController;
import com.bosch.myspin.disconnected.launcher.RegionListFragment;
import com.bosch.myspin.launcherlib.Region;

public class ModalRegionChangeActivity extends AppCompatActivity implements RegionListFragment.OnRegionSelectedListener, View.OnClickListener {

    /**
     * In which state the activity should be created, e.g. {@link #MODAL_MODE_EXTRA_REGION} to show the region selection
     */
    public static final String MODAL_MODE_EXTRA_KEY = "MODAL_MODE_EXTRA_KEY";

    /**
     * Putting this constant as a {@link #MODAL_MODE_EXTRA_KEY} in the intent will show only the EULA screen
     */
    public static final String MODAL_MODE_EXTRA_EULA_ONLY = "MODAL_MODE_EXTRA_EULA_ONLY";

    /**
     * Putting this constant as a {@link #MODAL_MODE_EXTRA_KEY} in the intent will show only the region selection screen
     */
    public static final String MODAL_MODE_EXTRA_REGION = "MODAL_MODE_EXTRA_REGION";

    /**
     * Key for the Region parcelable that the caller supplies in EULA-only mode.
     */
    public static final String MODAL_REGION_EXTRA_KEY = "MODAL_REGION_EXTRA_KEY";

    /**
     * Name of the member within the Bundles used in this class and its Fragments to deliver the selected Region
     */
    public static final String MODAL_EULA_BUNDLE_KEY_REGION = "MODAL_EULA_BUNDLE_KEY_REGION";

    private View regionContainer;

    private TextView messageView;

    private ImageView backButton;

    /**
     * Comes from the intent in EULA-only mode or from onRegionSelected. It is handed to the EULA
     * fragment and, on accept, to changeRegion.
     */
    private Region selectedRegion;

    /**
     * onCreate checks that this is one of the two mode constants before any click handler calls
     * equals on it.
     */
    private String mode;

    private void showEulaView() {
        regionContainer.setVisibility(View.VISIBLE);
        messageView.setText(getString(R.string.eula_title));

        // When the running package equals this hard-coded name, the back button is removed from
        // the layout and the title gets the margin for a header without a back button. Otherwise
        // the button is invisible but still takes up space.
        if (getPackageName().equals("com.daimler.boschmyspinlauncherapp.android")) {
            backButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            params.setMarginStart((int) getResources().getDimension(R.dimen.modal_title_margin_without_back));
            messageView.setLayoutParams(params);
        } else {
            backButton.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
            params.setMarginStart((int) getResources().getDimension(R.dimen.modal_title_margin_with_back));
            messageView.setLayoutParams(params);
        }

        Fragment f = new EulaFragment();
        Bundle data = new Bundle();
        // The EULA fragment reads the region from its arguments under
        // MODAL_EULA_BUNDLE_KEY_REGION.
        data.putParcelable(MODAL_EULA_BUNDLE_KEY_REGION, selectedRegion);
        f.setArguments(data);
        // replace swaps out whichever fragment is showing, so moving between the two views never
        // stacks them.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, f).commit();

    }

    private void showRegionView() {
        // On the region list step there is nothing to go back to, so the region info and the back
        // button are hidden.
        regionContainer.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        messageView.setText(getString(R.string.region_title));

        RegionSelectionFragment f = new RegionSelectionFragment();
        f.setOnRegionSelectedListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, f).commit();
    }

    @Override
    public void onRegionSelected(Region region) {
        selectedRegion = region;
        showEulaView();
        // Runs after showEulaView and overrides the visibility it set, so in region mode the user
        // can go back to the list.
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            showRegionView();
        } else if (v.getId() == R.id.button_accept) {
            LauncherController.getInstance().changeRegion(selectedRegion, this);
            finishWithResult(Activity.RESULT_OK);
        } else if (v.getId() == R.id.button_cancel && mode.equals(MODAL_MODE_EXTRA_EULA_ONLY)) {
            finishWithResult(Activity.RESULT_CANCELED);
        } else if (v.getId() == R.id.button_cancel && mode.equals(MODAL_MODE_EXTRA_REGION)) {
            showRegionView();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modal_region_change);

        ActivityStyler.applyColor(this, R.color.modal_window_color);

        regionContainer = findViewById(R.id.region_info_view);

        messageView = findViewById(R.id.back_text_view);
        messageView.setGravity(Gravity.CENTER);

        backButton = findViewById(R.id.back_button);

        findViewById(R.id.button_cancel).setOnClickListener(this);
        findViewById(R.id.button_accept).setOnClickListener(this);
        backButton.setOnClickListener(this);

        mode = getIntent().getStringExtra(MODAL_MODE_EXTRA_KEY);
        // Views and listeners are already set up by this point, so an invalid mode simply finishes
        // without showing either flow.
        if (mode == null || (!mode.equals(MODAL_MODE_EXTRA_EULA_ONLY) && !mode.equals(MODAL_MODE_EXTRA_REGION))) {
            finish();
            return;
        }

        if (mode.equals(MODAL_MODE_EXTRA_EULA_ONLY)) {
            selectedRegion = getIntent().getParcelableExtra(MODAL_REGION_EXTRA_KEY);
            showEulaView();
        } else {
            showRegionView();
        }
    }

    @Override
    public final void onBackPressed() {
        // no action
    }

    private void finishWithResult(int result) {
        setResult(result);
        finish();
        // Called after finish: no enter animation, and modal_exit for the closing screen.
        overridePendingTransition(0, R.anim.modal_exit);
    }
}
