/*
 * Shows the main map screen with search, recenter, follow and zoom controls, and routes to a
 * chosen destination. onCreateView builds, sizes and focus-links the views, and onMapLoaded later
 * binds the map controller, whose callbacks update location, zoom buttons and following.
 * Destinations come from the search fragment, from a launch intent (directly or through a geocode
 * task) or from a geocode result list. Each of them ends in navigateTo, which holds the route in
 * pendingLocation until a first fix exists. Driving mode and focus-controller input hide or
 * disable controls, and save and restore the focused view.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Guideline;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent;
import com.bosch.myspin.virtualapps.common.ui.ConstraintLayoutWithDrivingState;
import com.bosch.myspin.virtualapps.common.ui.FilledBackgroundDrawable;
import com.bosch.myspin.virtualapps.common.ui.PressableCheckableTintableImageView;
import com.bosch.myspin.virtualapps.maps.DrivingPressableTintableImageView;
import com.bosch.myspin.virtualapps.maps.MapsNavigation;
import com.bosch.myspin.virtualapps.maps.NavigationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MapFragment extends BaseFragment2
    implements FocusStateHandler , MapViewHolder.OnMapLoadedListener, MapController2.OnMapDragListener,
    MapController2.OnLocationChangedListener, MapController2.OnCameraChangeListener,
    MapController2.OnZoomChangeListener, View.OnClickListener, View.OnTouchListener,
    GeocodeResultListener , FocusControlHandler {

  /**
   * Null until onMapLoaded takes it from mapView, so zoom state and camera moves need the map to
   * have loaded first.
   */
  private MapController2 map;
  /**
   * Set in onAttach only when the hosting context implements MapsNavigation; the menu button uses
   * it to open the search fragment.
   */
  private MapsNavigation mapsNavigation;
  private ImageView recenterButton;
  private PressableCheckableTintableImageView followButton;
  private DrivingPressableTintableImageView zoomInButton;
  private DrivingPressableTintableImageView zoomOutButton;
  private ConstraintLayoutWithDrivingState bottomPanel;
  private TextView addressView;
  private TextView titleView;
  private TextView attributionView;
  private ImageView menuButton;
  private MapViewHolder mapView;
  /**
   * Last accepted fix; it stays null until a location other than exactly 0,0 arrives, and
   * navigateTo draws a route only once it is set.
   */
  private Location currentLocation;
  /**
   * Destination held while no fix exists; onLocationChanged retries navigateTo with it, and the
   * waiting dialog's cancel button clears it.
   */
  private Location pendingLocation;
  /**
   * True between onPause and onResume; it suppresses centering and pending-route retries in
   * onLocationChanged, though each fix is still stored.
   */
  private boolean paused;
  /**
   * Mirrors the last setDrivingMode call; updateControls and updateBottomPanel read it to keep the
   * recenter button and bottom panel hidden while driving.
   */
  private boolean drivingMode;

  /**
   * The single dialog this fragment tracks; each new dialog overwrites it, and dismissDialog
   * clears it only while it is still showing.
   */
  private Dialog2 currentDialog;
  /**
   * Label for the destination being resolved; navigateTo clears it after routing, and
   * onGeocodeResult acts on a result only while it is non-null.
   */
  private String destinationQuery;
  /**
   * Running geocode lookup, if any; starting a new intent lookup or pressing the progress dialog's
   * cancel button cancels it.
   */
  private GeocodeTask geocodeTask;

  /**
   * View to refocus when focus returns; saveFocusedView sets it, and requestFocusState(false)
   * clears it so the menu button is used next time.
   */
  protected View lastFocusedView;

  /**
   * Turns controller keys into zoom steps: action 0 only shows the matching zoom button pressed,
   * while action 1 or 1011 releases it and zooms one level, so one press and release zooms once.
   * Buttons that updateZoomButtons made unclickable ignore the key, and every event is reported as
   * handled.
   */
  @Override public boolean handleFocusEvent(MySpinFocusControlEvent focusControlEvent) {
    int keyCode = focusControlEvent.getKeyCode();

    if (focusControlEvent.getAction() == 0) {
      switch (keyCode) {
        // Zoom in keys
        case 19:
        case 22:
        case 1000:
        case 1002:
          if (zoomInButton.isClickable()) {
            zoomInButton.setPressed(true);
          }
          break;
        // Zoom out keys
        case 20:
        case 21:
        case 1001:
        case 1003:
          if (zoomOutButton.isClickable()) {
            zoomOutButton.setPressed(true);
          }
          break;
      }
    } else if (focusControlEvent.getAction() == 1
        || focusControlEvent.getAction() == 1011) {
      switch (keyCode) {
        case 19:
        case 22:
        case 1000:
        case 1002:
          if (zoomInButton.isClickable()) {
            zoomInButton.setPressed(false);
            zoomIn();
          }
          break;
        case 20:
        case 21:
        case 1001:
        case 1003:
          if (zoomOutButton.isClickable()) {
            zoomOutButton.setPressed(false);
            zoomOut();
          }
          break;
      }
    }

    return true;
  }

  /**
   * {@link #saveFocusedView()} should be called before entering driving mode in order to restore
   * focus <br/>
   * when leaving driving mode.
   *
   * @param drivingMode driving state of main activity
   * @param autoRestoreFocus If true, restore focus state according to head unit state, if false,
   * focus would be requested by {@link #requestFocusState(boolean)} afterwards
   */
  public void setDrivingMode(final boolean drivingMode, boolean autoRestoreFocus) {
    this.drivingMode = drivingMode;
    if (drivingMode) {
      bottomPanel.setDrivingState(true);
      // Must run before the focus is cleared below, otherwise no focused control would be found to
      // remember.
      saveFocusedView();
      // when entering driving mode, in case of touch mode,
      // we should always clear focus which would not be brought into driving mode.
      if (menuButton.isFocused()) {
        menuButton.clearFocus();
      } else if (recenterButton.isFocused()) {
        recenterButton.clearFocus();
      } else if (followButton.isFocused()) {
        followButton.clearFocus();
      } else if (zoomInButton.isFocused()) {
        zoomInButton.clearFocus();
      } else if (zoomOutButton.isFocused()) {
        zoomOutButton.clearFocus();
      }
      // Checked and driving state give the zoom buttons their driving look; the other controls
      // become INVISIBLE, so they keep their layout space.
      zoomInButton.setChecked(true);
      zoomOutButton.setChecked(true);
      zoomInButton.setDrivingState(true);
      zoomOutButton.setDrivingState(true);
      menuButton.setVisibility(View.INVISIBLE);
      // recenterButton has different status than others.
      if (recenterButton.getVisibility() != View.GONE) {
        recenterButton.setVisibility(View.INVISIBLE);
      }
      followButton.setVisibility(View.INVISIBLE);
      // With no destination text there is nothing to show in the panel while driving, so it is
      // taken out of the layout.
      if (addressView.getText().length() == 0) {
        bottomPanel.setVisibility(View.GONE);
      }
      titleView.setVisibility(View.VISIBLE);
    } else {
      bottomPanel.setDrivingState(false);
      zoomInButton.setChecked(false);
      zoomOutButton.setChecked(false);
      zoomInButton.setDrivingState(false);
      zoomOutButton.setDrivingState(false);
      menuButton.setVisibility(View.VISIBLE);
      followButton.setVisibility(View.VISIBLE);
      // Only an INVISIBLE recenter button was hidden by driving mode; a GONE one stays hidden
      // because no route exists.
      if (recenterButton.getVisibility() == View.INVISIBLE) {
        recenterButton.setVisibility(View.VISIBLE);
      }
      bottomPanel.setVisibility(View.VISIBLE);

      titleView.setVisibility(View.GONE);

      if (autoRestoreFocus && host.hasFocusControl()) {
        requestFocusState(host.isFocusHighlightEnabled());
      }

      // drivingMode is false here, so the panel stays visible whatever the recenter button's
      // state.
      updateBottomPanel();
    }
  }

  /**
   * The two-wheeler's snap mode went down (the map is shown) or up; with restoreFocus the map
   * takes the focus back as the head unit wants it.
   */
  public void updateSnapState(boolean snappedDown, boolean restoreFocus) {
    // Only focus is affected here, and a null host or a host without focus control skips the
    // restore.
    if (restoreFocus && host != null && host.hasFocusControl()) {
      requestFocusState(host.isFocusHighlightEnabled());
    }
  }

  @Override public void onAddressSelected(Address address) {
    // Any current route is dropped before routing to the picked address, whose formatted text
    // becomes the route label.
    clearRoute();
    if (getActivity() != null) {
      destinationQuery = NavigationUtils.formatAddressText(getActivity(), address, true);
      navigateTo(toLocation(address), destinationQuery);
    }
  }

  private Location toLocation(Address address) {
    // The provider name is only a label; only latitude and longitude are copied, so accuracy, time
    // and the other fields keep their defaults.
    Location loc = new Location(MapFragment.class.getSimpleName());
    loc.setLatitude(address.getLatitude());
    loc.setLongitude(address.getLongitude());
    return loc;
  }

  @Override public boolean requestFocusState(boolean enabled) {
    // Enabling gives focus back to the saved view, or to the menu button when none was saved;
    // disabling forgets the saved view. Either way the method returns true.
    if (enabled) {
      if (map != null) {
        map.canZoomIn();
      }
      if (map != null) {
        map.canZoomOut();
      }
      if (lastFocusedView != null) {
        lastFocusedView.requestFocus();
      } else {
        menuButton.requestFocus();
      }
    } else {
      lastFocusedView = null;
    }
    return true;
  }

  @Override public boolean onKeyNavigation(int keyEvent, boolean enabled) {
    // Only the follow and zoom buttons count here: keyEvent 1 or 1011 while one of them has focus
    // sends focus to the menu button and consumes the key, and anything else is passed on by
    // returning false.
    boolean controlFocused =
        followButton.isFocused() || zoomInButton.isFocused() || zoomOutButton.isFocused();

    // Action 1 or 1011 on a map control moves the focus back to the menu button
    if (controlFocused && (keyEvent == 1 || keyEvent == 1011)) {
      menuButton.requestFocus();
      return true;
    }

    return false;
  }

  @Override protected boolean restoreFocus() {
    // Uses the host's current highlight setting, so with highlighting disabled this clears
    // lastFocusedView instead of focusing a view.
    return requestFocusState(host.isFocusHighlightEnabled());
  }

  /**
   * Save current focused view for restoring focus when leaving driving mode.
   */
  @Override protected void saveFocusedView() {
    // Checks the controls in order and keeps the first focused one; the recenter button counts
    // only while VISIBLE, and if nothing has focus lastFocusedView keeps its old value.
    if (recenterButton.getVisibility() == View.VISIBLE && recenterButton.isFocused()) {
      lastFocusedView = recenterButton;
    } else if (menuButton.isFocused()) {
      lastFocusedView = menuButton;
    } else if (followButton.isFocused()) {
      lastFocusedView = followButton;
    } else if (zoomInButton.isFocused()) {
      lastFocusedView = zoomInButton;
    } else if (zoomOutButton.isFocused()) {
      lastFocusedView = zoomOutButton;
    }
  }

  /**
   * Searches for the given location in this activities map view.
   */
  @Override
  public boolean searchPlaces(MapController2.OnSearchForPlacesFinishedListener listener,
      String termToSearch) {
    // Returns false without searching until both the map and a first fix exist; results reach the
    // listener later, not through this return value.
    if (currentLocation != null && map != null) {
      map.setOnSearchForPlacesFinishedListener(listener);
      // 40000 is the radius (m) of the local search, which returns at most 10 places
      map.searchForLocationIncludingLocalLocations(termToSearch, new LatLng2(
              currentLocation.getLatitude(),
              currentLocation.getLongitude()), null, null, 10, 40000);
      return true;
    }
    return false;
  }

  @Override public void onGeocodeResult(List<Address> addresses, int errorCode) {
    // Any progress or waiting dialog is closed first, since a result ends the lookup.
    dismissDialog();

    // Routes only on a non-empty result with code 0 while a query is still pending.
    if (getActivity() != null && addresses != null && !addresses.isEmpty()
        && errorCode == 0 && destinationQuery != null) {
      // Disable following - otherwise, camera might jump to GPS location.
      setFollowing(false);
      // A single hit routes at once; two or more open a list dialog whose item click routes to the
      // chosen address.
      if (addresses.size() == 1) {
        navigateTo(toLocation(addresses.get(0)), destinationQuery);
      } else {
        // Ambiguous destination - let user choose one.
        BaseRecyclerAdapter<ArrayList<Address>, Address, Address> adapter =
            new AddressListAdapter(new ItemClickListener<Address>() {
              @Override public void onItemClick(Address item) {
                // Dismisses through currentDialog, which refers to this list dialog unless another
                // dialog has replaced it meanwhile.
                host.dismissDialog(currentDialog);
                navigateTo(toLocation(item), destinationQuery);
              }
            }, true);
        // Copied into a new ArrayList because the adapter's item collection type is ArrayList.
        adapter.setItems(new ArrayList<>(addresses));

        currentDialog =
            AlertDialogBuilder.createList(Objects.requireNonNull(getActivity()), Styles.dialog)
                .setAdapter(adapter)
                .setHeaderColor(
                        ContextCompat.getColor(getActivity(), ColorIds.list_dialog_header))
                .setTitle(getString(StringIds.choose_destination))
                .addButton(0, getString(StringIds.cancel), new AlertDialogBuilder.Callback() {
                  @Override public void onClick(Dialog2 dialog, int which) {
                    host.dismissDialog(dialog);
                  }
                }, false)
                .build();
        host.showDialog(currentDialog);
      }
    } else {
      // Result code 2 shows no error dialog.
      if (errorCode != 2) {
        // Otherwise show error.
        showSearchError(errorCode);
      }
    }
  }

  private void showSearchError(int errorCode) {
    final String message;
    if (errorCode == 3) {
      message = getString(StringIds.search_failed_alt);
    } else {
      message = getString(StringIds.search_failed);
    }
    // Without an activity no dialog is built, so the error goes unshown.
    if (getActivity() != null) {
      currentDialog =
          AlertDialogBuilder.create(getActivity(), Styles.dialog)
              .setMessage(message)
              .addButton(0, getString(StringIds.ok), new AlertDialogBuilder.Callback() {
                @Override public void onClick(Dialog2 dialog, int which) {
                  host.dismissDialog(dialog);
                }
              }, true)
              .build();
      host.showDialog(currentDialog);
    }
  }

  private void dismissDialog() {
    // Only a dialog that is still showing is dismissed and forgotten; one that is already closed
    // stays referenced until the next dialog replaces it.
    if (currentDialog != null && currentDialog.isShowing()) {
      host.dismissDialog(currentDialog);
      currentDialog = null;
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The menu button's search needs a hosting context that implements MapsNavigation; otherwise
    // only an error is logged here.
    if (context instanceof MapsNavigation) {
      mapsNavigation = (MapsNavigation) context;
    } else {
      Log.e("MySpin:MapsMain", context.toString() + " must implement MapsAppActionCallback");
    }
  }

  @Override public void onClick(View v) {
    // Recenter drops the route, centers on the fix and zooms to 15, and follow flips its own
    // checked state. The zoom buttons act here only when focused, because onTouch consumes touches
    // on them.
    if (v == recenterButton) {
      clearRoute();
      centerOnCurrentLocation();
      map.moveCamera(CameraUpdates.zoomTo(15.0F));
    } else if (v == menuButton) {
      AddressSearchFragment searchFragment = new AddressSearchFragment();
      searchFragment.setResultListener(this);
      mapsNavigation.showFragment(searchFragment);
    } else if (v == followButton) {
      boolean following = followButton.isChecked();
      setFollowing(!following);
    } else if (v == zoomInButton && zoomInButton.isFocused()) {
      zoomIn();
    } else if (v == zoomOutButton && zoomOutButton.isFocused()) {
      zoomOut();
    }
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // scale is both the edge length of the control buttons and the bottom panel height; for
    // example, 96 gives a 96 px panel, a guideline at 48 and 192 px side padding on the address
    // text.
    View v = inflater.inflate(LayoutIds.fragment_main, container, false);
    float scale = DisplayScale.getButtonSize();

    bottomPanel = (ConstraintLayoutWithDrivingState) v.findViewById(ViewIds.bottom_panel);
    ViewGroup.LayoutParams params = bottomPanel.getLayoutParams();
    params.height = (int) scale;

    // Title bar
    Context context = Objects.requireNonNull(getContext());
    titleView = (TextView) v.findViewById(ViewIds.title_view);
    int accentFillColor = ContextCompat.getColor(context, ColorIds.title_background);
    titleView.setBackground(new FilledBackgroundDrawable(accentFillColor));

    Guideline separator = (Guideline) v.findViewById(ViewIds.center_guideline);
    separator.setGuidelineBegin((int) (1.0f * scale / 2.0f));

    // measure(0, 0) gives the title its natural size, and that height becomes the left and right
    // padding, so the horizontal inset grows with the text height.
    titleView.measure(0, 0);
    int circleDiameter = titleView.getMeasuredHeight();

    int padding = (int) context.getResources().getDimension(DimenIds.title_vertical_padding);
    titleView.setPadding(circleDiameter, padding, circleDiameter, padding);

    // Address text view
    addressView = (TextView) v.findViewById(ViewIds.address_text);
    addressView.setPadding((int) (2.0f * scale), 0, (int) (2.0f * scale), 0);

    // Recenter button
    recenterButton = (ImageView) v.findViewById(ViewIds.recenter_button);
    recenterButton.setOnClickListener(this);

    // Map

    MapOptions options = new MapOptions();
    // Zoom is bounded to 3..19, and the map's own zoom controls are off because the fragment
    // supplies its own zoom buttons.
    options.minZoom(3);
    options.maxZoom(19);
    options.zoomControlsEnabled(false);
    mapView = new MapViewHolder(context, options);

    // The map view takes no focus, so controller navigation moves only between the buttons.
    mapView.setFocusableInTouchMode(false);
    mapView.setFocusable(false);

    RelativeLayout mapGroup = (RelativeLayout) v.findViewById(ViewIds.map_container);
    mapGroup.addView(mapView);

    attributionView = (TextView) v.findViewById(ViewIds.attribution_text);

    // Map controls
    followButton = (PressableCheckableTintableImageView) v.findViewById(ViewIds.follow_button);
    zoomInButton = (DrivingPressableTintableImageView) v.findViewById(ViewIds.zoom_in_button);
    zoomOutButton = (DrivingPressableTintableImageView) v.findViewById(ViewIds.zoom_out_button);

    followButton.setOnClickListener(this);
    zoomInButton.setOnClickListener(this);
    zoomOutButton.setOnClickListener(this);
    // These touch listeners make the zoom buttons zoom on touch release through onTouch.
    zoomInButton.setOnTouchListener(this);
    zoomOutButton.setOnTouchListener(this);

    // Button sizes
    RelativeLayout.LayoutParams paramsR = (RelativeLayout.LayoutParams) followButton.getLayoutParams();
    paramsR.height = (int) scale;
    paramsR.width = (int) scale;
    followButton.setLayoutParams(paramsR);

    LinearLayout.LayoutParams paramsL =
            (LinearLayout.LayoutParams) zoomInButton.getLayoutParams();
    paramsL.height = (int) scale;
    paramsL.width = (int) scale;
    zoomInButton.setLayoutParams(paramsL);

    paramsL = (LinearLayout.LayoutParams) zoomOutButton.getLayoutParams();
    paramsL.height = (int) scale;
    paramsL.width = (int) scale;
    zoomOutButton.setLayoutParams(paramsL);

    menuButton = (ImageView) v.findViewById(ViewIds.menu_button);
    menuButton.setVisibility(View.VISIBLE);
    menuButton.setOnClickListener(this);

    // Base focus links are set first, then updateZoomButtons overrides the zoom-related links and
    // updateControls(false) hides the recenter button. With map still null, both zoom buttons
    // start disabled and unclickable.
    setupFocusOrder();
    updateZoomButtons();
    updateControls(false);

    return v;
  }

  @Override public void onDestroy() {
    // mapView exists only after onCreateView, so the check covers a destroy that comes without a
    // created view.
    if (mapView != null) {
      mapView.onDestroy();
    }

    super.onDestroy();
  }

  @Override public void onLocationChanged(Location location) {
    // A fix at exactly 0,0 is ignored, so currentLocation stays null and any pending navigation
    // keeps waiting.
    if (location.getLatitude() != 0 || location.getLongitude() != 0) {
      // The first fix centers the map even when following is off.
      boolean wasFirstFix = currentLocation == null;
      currentLocation = location;

      if (!paused) {
        if (followButton.isChecked() || wasFirstFix) {
          centerOnCurrentLocation();
        }

        // The retry uses up the pending route, because navigateTo clears pendingLocation once
        // currentLocation is set.
        if (pendingLocation != null) {
          // Retry the pending navigation now that a location is available.
          dismissDialog();
          navigateTo(pendingLocation, destinationQuery);
        }
      }
    }
  }

  @Override public void onMapDragStart() {
    // The follow change touches views, so it is run through runOnUiThread.
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          // Disable following when user drags the map - otherwise, camera might jump to GPS
          // location.
          if (followButton.isChecked()) {
            setFollowing(false);
          }
        }
      });
    }
  }

  @Override public void onMapDrag() {
    // unused
  }

  @Override public void onMapDragEnd() {
    // unused
  }

  @SuppressLint("MissingPermission") @Override public void onMapLoaded() {
    // map is assigned only here, so controls that need it do nothing until the map loads.
    map = mapView.getMap();
    map.getUiSettings().setZoomControlsEnabled(false);
    // The starting zoom of 15 matches the level used by recenter, follow and routing.
    map.moveCamera(CameraUpdates.zoomSet(15.0F));
    map.setMyLocationEnabled(true);
    map.setOnMapDragListener(this);
    map.setOnCameraChangeListener(this);
    map.setOnZoomChangeListener(this);
    // The zoom set above came before the listener, so the buttons learn the map's limits here.
    updateZoomButtons();
    map.setOnLocationChangedListener(this);
    attributionView.setText(mapView.getMap().getAttribution());

    // Perform first center immediately and in onLocationChange
    // (current location may not be available yet)
    setFollowing(true);

    // A destination from the launch intent takes precedence over centering; navigateTo turns
    // following off again if it can route.
    boolean navigatingToIntent = handleNavigationIntent();
    if (!navigatingToIntent) {
      centerOnCurrentLocation();
    }
  }

  @Override public void onPause() {
    super.onPause();
    dismissDialog();
    // Removing the loaded listener keeps onMapLoaded from firing while paused; onResume sets it
    // again before resuming the view.
    mapView.setOnMapLoadedListener(null);
    paused = true;
    mapView.onPause();
  }

  @Override public void onResume() {
    super.onResume();
    // The listener is restored before mapView.onResume so that a load completing on resume reaches
    // onMapLoaded.
    mapView.setOnMapLoadedListener(this);
    mapView.onResume();
    paused = false;
  }

  @SuppressLint("ClickableViewAccessibility") @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          if (null == map) {
            return;
          }
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if ((v == zoomInButton) && zoomInButton.isClickable()) {
              zoomInButton.setPressed(true);
            } else if ((v == zoomOutButton) && zoomOutButton.isClickable()) {
              zoomOutButton.setPressed(true);
            }
          } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if ((v == zoomInButton) && zoomInButton.isClickable()) {
              zoomInButton.setPressed(false);
              zoomIn();
            } else if ((v == zoomOutButton) && zoomOutButton.isClickable()) {
              zoomOutButton.setPressed(false);
              zoomOut();
            }
          }
        }
      });
    }
    return true;
  }

  @Override public void onZoomLevelChange(float zoomLevel) {
    // Buttons are refreshed on the UI thread after each zoom change, so reaching a limit the map
    // reports changes which zoom buttons stay clickable.
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          updateZoomButtons();
        }
      });
    }
  }

  @Override public void onCameraChange(CameraPosition position) {
    // unused
  }

  @Override public String getScreenName() {
    return "MainFragment";
  }

  /**
   * Shows or hides the recenter button and rewires focus around it. When shown, it sits left of
   * the menu (right in RTL) and above the follow button. When hidden, it becomes GONE, focus moves
   * from it to the menu button, and the menu's side link points back to itself. While driving it
   * is kept INVISIBLE instead, so setDrivingMode can show it again.
   */
  private void updateControls(boolean showRecenterButton) {
    final boolean canZoomIn = map != null && map.canZoomIn();
    final boolean canZoomOut = map != null && map.canZoomOut();
    boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    if (showRecenterButton) {
      recenterButton.setVisibility(drivingMode ? View.INVISIBLE : View.VISIBLE);
      recenterButton.setNextFocusForwardId(menuButton.getId());

      if (rtl) {
        menuButton.setNextFocusRightId(recenterButton.getId());
      } else {
        menuButton.setNextFocusLeftId(recenterButton.getId());
      }

      // Only the first zoom button that can act gets an up link to the menu.
      if (canZoomIn) {
        zoomInButton.setNextFocusUpId(menuButton.getId());
      } else if (canZoomOut) {
        zoomOutButton.setNextFocusUpId(menuButton.getId());
      }

      followButton.setNextFocusUpId(recenterButton.getId());
    } else {
      // Focus is moved off before hiding, so it never stays on a GONE view.
      if (recenterButton.isFocused()) {
        menuButton.requestFocus();
      }
      recenterButton.setVisibility(View.GONE);
      recenterButton.setNextFocusForwardId(View.NO_ID);

      followButton.setNextFocusUpId(menuButton.getId());

      if (canZoomIn) {
        zoomInButton.setNextFocusUpId(menuButton.getId());
      } else if (canZoomOut) {
        zoomOutButton.setNextFocusUpId(menuButton.getId());
      }

      if (rtl) {
        menuButton.setNextFocusRightId(menuButton.getId());
      } else {
        menuButton.setNextFocusLeftId(menuButton.getId());
      }
    }

    updateBottomPanel();
  }

  private void centerOnCurrentLocation() {
    // With no fix the route is cleared instead; map must already be loaded either way.
    if (currentLocation != null) {
      LatLng2 loc = new LatLng2(currentLocation.getLatitude(), currentLocation.getLongitude());
      map.moveCamera(CameraUpdates.newLatLng(loc));
    } else {
      clearRoute();
    }
  }

  private void clearRoute() {
    map.removeRoutes();
    // Empty address text marks that no route is shown, which setDrivingMode reads to hide the
    // bottom panel.
    addressView.setText("");
    updateControls(false);
  }

  private void zoomIn() {
    // Steps one zoom level within the 3..19 bounds from onCreateView; onZoomLevelChange then
    // refreshes the buttons.
    map.moveCamera(CameraUpdates.zoomBy(1));
  }

  private void zoomOut() {
    map.moveCamera(CameraUpdates.zoomBy(-1));
  }

  private void updateBottomPanel() {
    // The panel is visible outside driving mode or whenever the recenter button is VISIBLE, and
    // GONE otherwise.
    boolean showRecenterButton = recenterButton.getVisibility() == View.VISIBLE;
    if (showRecenterButton || !drivingMode) {
      bottomPanel.setVisibility(View.VISIBLE);
    } else {
      bottomPanel.setVisibility(View.GONE);
    }
  }

  private boolean handleNavigationIntent() {
    // Returns true whenever the launch intent carries the navigation action, even when no route
    // could be started, so onMapLoaded skips centering.
    if (map == null || getActivity() == null) {
      return false;
    }

    Intent navIntent = getActivity().getIntent();
    if (navIntent != null && navIntent.getAction() != null && navIntent.getAction().equals(
        "com.bosch.myspin.action.INITIATE_NAVIGATION")) {
      // A location extra routes directly; otherwise the intent's address text is geocoded behind a
      // cancellable progress dialog, and onGeocodeResult carries on from there.
      if (navIntent.hasExtra("com.bosch.myspin.EXTRA_NAVIGATION_DESTINATION_LOCATION")) {
        Location destLocation = NavigationUtils.getDestinationLocation(navIntent);
        if (destLocation != null) {
          destinationQuery = NavigationUtils.getDestinationDescription(navIntent);
          navigateTo(destLocation, destinationQuery);
        }
      } else {
        destinationQuery = NavigationUtils.buildDestinationText(navIntent);
        if (!destinationQuery.isEmpty()) {
          // Only one lookup runs at a time, so a previous one is cancelled first.
          if (geocodeTask != null) {
            geocodeTask.cancel(true);
            geocodeTask = null;
          }
          geocodeTask = new GeocodeTask(getActivity(), this, destinationQuery);
          currentDialog =
              AlertDialogBuilder.createProgress(getActivity(), Styles.dialog)
                  .setMessage(getString(StringIds.searching_destination)
                      + "\n"
                      + getString(StringIds.searching_destination_detail))
                  .addButton(0, getString(StringIds.cancel),
                      new AlertDialogBuilder.Callback() {
                        @Override public void onClick(Dialog2 dialog, int which) {
                          if (geocodeTask != null) {
                            geocodeTask.cancel(true);
                            geocodeTask = null;
                          }
                          // Clearing the query makes a late result fail the pending-query check in
                          // onGeocodeResult.
                          destinationQuery = null;
                          host.dismissDialog(dialog);
                        }
                      }, true)
                  .build();
          host.showDialog(currentDialog);
          // The task reports back to this fragment through onGeocodeResult.
          geocodeTask.execute();
        }
      }
      return true;
    }
    return false;
  }

  private void navigateTo(Location loc, String address) {
    // With a fix, shows the label, draws a route to loc, zooms to 15 and clears the pending state.
    // Without one, it stores loc and address and replaces any dialog with a waiting dialog, and
    // onLocationChanged retries later.
    if (currentLocation != null) {
      // Following is turned off so that location updates do not pull the camera away from the new
      // route.
      setFollowing(false);
      addressView.setText(address);
      bottomPanel.setVisibility(View.VISIBLE);
      updateControls(true);

      map.addRoute(new LatLng2(loc.getLatitude(), loc.getLongitude()));
      map.moveCamera(CameraUpdates.zoomTo(15.0F));
      pendingLocation = null;
      destinationQuery = null;

      // Perform routing, then re-enable following.
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          setFollowing(true);
        }
      }, 5000L);
    } else {
      // Task stays pending, try again when first location is available.
      pendingLocation = loc;
      destinationQuery = address;

      if (getActivity() != null) {
        dismissDialog();
        currentDialog =
            AlertDialogBuilder.create(getActivity(), Styles.dialog)
                .setMessage(getString(StringIds.waiting_for_location))
                .addButton(0, getString(StringIds.cancel), new AlertDialogBuilder.Callback() {
                  @Override public void onClick(Dialog2 dialog, int which) {
                    pendingLocation = null;
                    destinationQuery = null;
                    host.dismissDialog(dialog);
                  }
                }, true)
                .build();
        host.showDialog(currentDialog);
      }
    }
  }

  private void setFollowing(boolean val) {
    // Before the map loads, nothing changes and an error is logged.
    if (map == null) {
      Log.e("MySpin:MapsMain", "MySpinMap is null");
      return;
    }

    // Turning following on recenters and zooms to 15 only when a fix exists, but the button is
    // checked either way; turning it off only unchecks it.
    if (val) {
      if (currentLocation != null) {
        centerOnCurrentLocation();
        map.moveCamera(CameraUpdates.zoomTo(15.0F));
      }
    }

    followButton.setChecked(val);
  }

  private void setupFocusOrder() {
    // MenuButton setup
    menuButton.setNextFocusForwardId(followButton.getId());
    menuButton.setNextFocusUpId(menuButton.getId());
    zoomInButton.setNextFocusUpId(menuButton.getId());
    menuButton.setNextFocusRightId(menuButton.getId());
    menuButton.setNextFocusLeftId(menuButton.getId());
    followButton.setNextFocusUpId(menuButton.getId());

    // RecenterButton setup
    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      recenterButton.setNextFocusRightId(recenterButton.getId());
      recenterButton.setNextFocusLeftId(menuButton.getId());
    } else {
      recenterButton.setNextFocusRightId(menuButton.getId());
      recenterButton.setNextFocusLeftId(recenterButton.getId());
    }
    zoomOutButton.setNextFocusDownId(zoomOutButton.getId());
    followButton.setNextFocusDownId(followButton.getId());
    recenterButton.setNextFocusUpId(recenterButton.getId());
    recenterButton.setNextFocusDownId(followButton.getId());

    // followButton setup
    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
      zoomInButton.setNextFocusRightId(followButton.getId());
      zoomOutButton.setNextFocusRightId(followButton.getId());

      zoomInButton.setNextFocusLeftId(zoomInButton.getId());
      zoomOutButton.setNextFocusLeftId(zoomOutButton.getId());
      followButton.setNextFocusRightId(followButton.getId());

    } else {
      zoomInButton.setNextFocusLeftId(followButton.getId());
      zoomOutButton.setNextFocusLeftId(followButton.getId());

      zoomInButton.setNextFocusRightId(zoomInButton.getId());
      zoomOutButton.setNextFocusRightId(zoomOutButton.getId());
      followButton.setNextFocusLeftId(followButton.getId());
    }
  }

  private void updateZoomButtons() {
    // Both-enabled is the only case that sets forward, down and side focus links through the zoom
    // buttons; the other cases leave the links as they were.
    boolean canZoomIn = map != null && map.canZoomIn();
    boolean canZoomOut = map != null && map.canZoomOut();
    boolean rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

    if (canZoomIn && canZoomOut) {
      followButton.setNextFocusForwardId(zoomInButton.getId());
      zoomInButton.setNextFocusForwardId(zoomOutButton.getId());
      zoomInButton.setNextFocusDownId(zoomOutButton.getId());
      zoomOutButton.setNextFocusUpId(zoomInButton.getId());
      menuButton.setNextFocusDownId(zoomInButton.getId());
      if (rtl) {
        followButton.setNextFocusLeftId(zoomInButton.getId());
      } else {
        followButton.setNextFocusRightId(zoomInButton.getId());
      }
      zoomOutButton.setDisableState(false);
      zoomInButton.setDisableState(false);
      zoomInButton.setClickable(true);
      zoomOutButton.setClickable(true);
    } else if (canZoomIn) {
      zoomInButton.setDisableState(false);
      zoomInButton.setClickable(true);
      zoomOutButton.setDisableState(true);
      zoomOutButton.setClickable(false);
    } else {
      // With the map null, both flags are false and both buttons end up disabled.
      zoomInButton.setDisableState(true);
      zoomInButton.setClickable(false);
      zoomOutButton.setDisableState(!canZoomOut);
      zoomOutButton.setClickable(canZoomOut);
    }
  }
}
