/*
 * Runs a connection instructions screen with two expandable sections, where opening one closes the
 * other, plus a header that can open an information page or share a PDF export. Child pages go
 * into a child fragment container with a back stack. Opening one suspends the launcher session and
 * emptying the stack resumes it, and the suspended flag keeps a service disconnect from stopping
 * the session in between. Connectivity updates from the base class stop this screen's listening
 * once a usable connection is reported, and control passes to the launcher controller.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.disconnected.ResourceAnims;
import com.bosch.myspin.disconnected.ResourceDimens;
import com.bosch.myspin.disconnected.ResourceIds;
import com.bosch.myspin.disconnected.ResourceLayouts;
import com.bosch.myspin.disconnected.ResourceStrings;
import com.bosch.myspin.disconnected.launcher.common.SubPageFragment;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderListener;
import com.bosch.myspin.disconnected.launcher.common.SubPageHeaderView;
import com.bosch.myspin.wlan.ConnectivityState;

import java.util.Objects;

/**
 * Shows the connection instructions in two expandable sections and hosts child pages opened from the header.
 */
public class ConnectivityFragment extends ServiceFragment implements View.OnClickListener, SubPageHeaderListener {
	/**
	 * Views captured by setupViews and compared in onClick to tell which section header was
	 * tapped.
	 */
	private View firstHeader;
	private ImageView firstArrow;
	private View firstPanel;
	private View secondHeader;
	private ImageView secondArrow;
	private View secondPanel;

	/**
	 * True while a child page is shown; it is set and cleared only through suspendSession and
	 * resumeSession.
	 */
	private boolean suspended;

	/**
	 * Closes hiddenSection and flips shownSection, then sets each arrow from the new visibility.
	 * Opening the first section while both are closed gives first VISIBLE, firstArrow 180 and
	 * secondArrow 0. isShown also needs the view attached and its ancestors visible; otherwise the
	 * arrows read 0.
	 */
	private void toggleSection(View hiddenSection, View shownSection, ImageView currentArrow, ImageView nextArrow) {
		hiddenSection.setVisibility(View.GONE);
		shownSection.setVisibility(shownSection.isShown() ? View.GONE : View.VISIBLE);
		currentArrow.setRotation(shownSection.isShown() ? 180 : 0);
		nextArrow.setRotation(hiddenSection.isShown() ? 180 : 0);
	}

	private void setupViews(View view) {
		// Centers the shared header title with a start margin taken from dimensions. The header
		// icon is then hidden and this fragment becomes the header listener.
		TextView title = view.findViewById(com.bosch.myspin.disconnected.ResourceIds.headerTitle);
		RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) title.getLayoutParams());
		layoutParams.setMarginStart((int) getResources().getDimension(ResourceDimens.titleMarginStart));
		title.setLayoutParams(layoutParams);
		title.setGravity(Gravity.CENTER);
		title.setText(getString(ResourceStrings.connectionTitle));
		SubPageHeaderView subPageHeaderView = view.findViewById(com.bosch.myspin.disconnected.ResourceIds.subPageHeader);
		subPageHeaderView.setListener(this);

		view.findViewById(ResourceIds.headerIcon).setVisibility(View.INVISIBLE);

		firstHeader = view.findViewById(ResourceIds.firstSectionHeader);
		firstHeader.setOnClickListener(this);
		TextView detailHeaderView = firstHeader.findViewById(ResourceIds.sectionText);
		detailHeaderView.setText(getString(ResourceStrings.firstSectionTitle, getString(ResourceStrings.productName)));
		firstArrow = firstHeader.findViewById(ResourceIds.sectionArrow);

		firstPanel = view.findViewById(ResourceIds.firstSectionContent);
		((TextView) firstPanel.findViewById(ResourceIds.sectionText))
				.setText(getString(ResourceStrings.firstSectionDescription, getString(ResourceStrings.productName)));
		// Both panels use the same button and link IDs, so onClick handles them by ID whichever
		// panel they sit in.
		firstPanel.findViewById(ResourceIds.bluetoothSettingsButton).setOnClickListener(this);
		firstPanel.findViewById(ResourceIds.bluetoothSettingsLink).setOnClickListener(this);

		secondHeader = view.findViewById(ResourceIds.secondSectionHeader);
		secondHeader.setOnClickListener(this);
		detailHeaderView = secondHeader.findViewById(ResourceIds.sectionText);
		detailHeaderView.setText(getString(ResourceStrings.secondSectionTitle));
		secondArrow = secondHeader.findViewById(ResourceIds.sectionArrow);

		secondPanel = view.findViewById(ResourceIds.secondSectionContent);
		detailHeaderView = secondPanel.findViewById(ResourceIds.sectionText);
		// The second panel's text is set only when the feature is enabled, and the branded wording
		// is chosen for one specific package name; otherwise the layout's own text stays.
		if (ConnectivityFeatures.getInstance().isEnabled()) {
			if (!getActivity().getPackageName().equals("com.daimler.boschmyspinlauncherapp.android")) {
				detailHeaderView.setText(getString(ResourceStrings.secondSectionDescription));
			}else{
				detailHeaderView.setText(getString(ResourceStrings.secondSectionDescriptionBranded,
						getString(ResourceStrings.brandName), getString(ResourceStrings.appName)));
			}
		}

		secondPanel.findViewById(ResourceIds.bluetoothSettingsButton).setOnClickListener(this);
		secondPanel.findViewById(ResourceIds.bluetoothSettingsLink).setOnClickListener(this);

		detailHeaderView = view.findViewById(ResourceIds.footerText);
		detailHeaderView.setText(getString(ResourceStrings.footerHint, getString(ResourceStrings.appName)));

		View doneButton = view.findViewById(ResourceIds.doneButton);
		doneButton.setOnClickListener(this);
	}

	private void suspendSession() {
		suspended = true;
		launcherController.suspend();
	}

	private void resumeSession() {
		suspended = false;
		launcherController.resume();
	}

	@Override
	public void onHeaderAction(SubPageHeaderListener.HeaderAction action) {
		switch (action) {
			case INFORMATION:
				// The session is suspended before the information page opens, so a service
				// disconnect in the meantime does not stop it; navigateBack resumes it.
				suspendSession();
				SubPageFragment fragment = new InformationFragment();
				fragment.setListener(this);
				showChildFragment(fragment, true);
				break;
			case EXPORT:
				Context context = getContext();
				// Throws if the fragment is not attached to a context.
				Objects.requireNonNull(context);
				Intent intent = PdfExport.createShareIntent(context, context.getApplicationContext().getPackageName());
				// A null intent means there is nothing to share; an intent that no installed app
				// can handle is only logged.
				if (intent != null) {
					if (intent.resolveActivity(context.getPackageManager()) != null) {
						startActivity(Intent.createChooser(intent, ""));
					} else {
						Log.w("MySpin:WlanP2P:ConnFrag", "Could not export pdf. No compatible app installed.");
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void updateConnectivity(ConnectivityState state) {
		// Updates are ignored unless the fragment is resumed. The three listed states leave
		// everything unchanged. Any other state records the connection in settings, detaches the
		// listener from the service and tells the controller.
		if (isResumed()) {
			switch (state) {
				case BT_DISCONNECTED:
				case BT_DISABLED:
				case BT_NOT_PAIRED:
					break;
				default:
					com.bosch.myspin.disconnected.LauncherSettings.getInstance(getActivity()).setBluetoothConnected(true);
					try {
						if (service != null) {
							// A RemoteException from the service is only logged, and the
							// controller is still notified.
							service.removeListener(connectivityListener.asBinder());
						}
					} catch (RemoteException e) {
						Log.e("MySpin:WlanP2P:ConnFrag", "handleConnectivityState() - Can't remove listener: " + e);
					}
					launcherController.onBluetoothConnected();
					break;
			}
		}
	}

	public boolean popChildFragment() {
		// Returns true when a child page existed and was popped, so the caller can treat the back
		// press as handled.
		boolean hasChildFragmentManager = getChildFragmentManager().getBackStackEntryCount() > 0;
		if (hasChildFragmentManager) {
			navigateBack();
		}
		return hasChildFragmentManager;
	}

	@Override
	public void navigateBack() {
		FragmentManager childFragmentManager = getChildFragmentManager();
		// The immediate pop runs synchronously, so the count below already reflects it; the
		// session resumes only when the last child page is gone.
		childFragmentManager.popBackStackImmediate();
		if (childFragmentManager.getBackStackEntryCount() == 0) {
			resumeSession();
		}
	}

	@Override
	public void showChildFragment(Fragment fragment, boolean animateTransition) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (animateTransition) {
			// In right-to-left layouts the slide directions are mirrored; the same pair serves
			// both entering and popping.
			if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				transaction.setCustomAnimations(ResourceAnims.slideInLeft,
						ResourceAnims.slideOutRight,
						ResourceAnims.slideInLeft,
						ResourceAnims.slideOutRight);
			} else {
				transaction.setCustomAnimations(ResourceAnims.slideInRight,
						ResourceAnims.slideOutLeft,
						ResourceAnims.slideInRight,
						ResourceAnims.slideOutLeft);
			}
		}
		// Each call replaces the container's content and adds a back stack entry, which
		// popChildFragment and navigateBack later undo.
		transaction.replace(ResourceIds.childFragmentContainer, fragment);
		transaction.addToBackStack("BACKSTACK");
		transaction.commit();
	}

	@Override
	public void onReportRequested() {
	}

	@Override
	public void onReportExported() {
	}

	@Override
	public void onReportDone() {
	}

	@Override
	public void onClick(View view) {
		// Done ends the session. Either settings control opens the system Bluetooth settings in a
		// new task, and the section headers toggle their panels.
		if (view.getId() == ResourceIds.doneButton) {
			launcherController.stopSession();
		} else if (view.getId() == ResourceIds.bluetoothSettingsButton || view.getId() == ResourceIds.bluetoothSettingsLink) {
			// getActivity is null once the fragment is detached, and then the tap does nothing.
			if (getActivity() != null) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		} else if (view.equals(firstHeader)) {
			toggleSection(secondPanel, firstPanel, firstArrow, secondArrow);
		} else if (view.equals(secondHeader)) {
			toggleSection(firstPanel, secondPanel, secondArrow, firstArrow);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching it, because the framework adds the returned
		// view to the container.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceLayouts.fragmentConnectivity, container, false);

		setupViews(view);

		return view;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		super.onServiceDisconnected(name);
		// A disconnect while a child page is open leaves the session alone; otherwise the session
		// is stopped if a controller is set.
		if (!suspended) {
			if (launcherController != null) {
				launcherController.stopSession();
			}
		}
	}
}
