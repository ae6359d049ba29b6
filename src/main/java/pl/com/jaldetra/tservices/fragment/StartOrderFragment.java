/*
 * Lets the user fix a starting address, as a city and a street, before an order begins, and shows
 * that address on a map. onCreateView wires the views and starts GPS, and the first fix under 50
 * of accuracy is reverse-geocoded: onGeocodeAddressReceived fills both fields, then
 * onGeocodeLocationReceived drops a marker and stores the point and text in Engine. Touching a
 * field collapses the map through hideMap, while the Next button or the keyboard's Done key
 * reaches simpleNotify, which shows the map and geocodes the typed text. The flags gonext,
 * collapsed, firstTime and adressChanged, shared by these callbacks, decide the layout and whether
 * super groups are fetched, and that result goes to the activity. UI work from these callbacks is
 * posted through handler.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.LoggingActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.RegisterActivity;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices.io.MGpsManager;
import pl.com.jaldetra.tservices.io.OnLocationChangedListener;
import pl.com.jaldetra.tservices_client.listener.OnGeocodeReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.DelayAutoCompleteTextView;

public class StartOrderFragment extends NewOrderBaseFragment implements View.OnClickListener,
		OnGeocodeReceivedListener, OnMapReadyCallback, OnLocationChangedListener,
		DelayAutoCompleteTextView.SimpleListener, OnSuperGroupsReceivedListener, View.OnTouchListener {

	/**
	 * Assigned both in onAttach and in onCreateView; every async callback checks it for null
	 * before posting work.
	 */
	private Activity activity;

	private Button startNewOrder;

	private DelayAutoCompleteTextView addressLine1;

	private DelayAutoCompleteTextView addressLine2;
	private String addressLine;

	private ViewPagerListener listener;
	/**
	 * True after showMap and false after hideMap; simpleNotify re-lays out the map only while it
	 * is false.
	 */
	private boolean gonext = false;
	/**
	 * Set by hideMap and reset by the next successful geocode, so the first geocode after a
	 * collapse never requests super groups.
	 */
	private boolean collapsed = false;
	/**
	 * Makes the first successful geocode, normally the GPS one, skip the super-group request;
	 * cleared after each successful geocode.
	 */
	private boolean firstTime = true;
	/**
	 * Once a field is touched or a location is geocoded, onResume stops overwriting the fields
	 * with the city and street stored in Engine.
	 */
	private boolean adressChanged = false;
	/**
	 * Toggled by the camera listener so only every other camera change re-centres the map.
	 */
	private boolean mapFlag = true;

	private RelativeLayout addressLayout;
	private LinearLayout topAddressLayout;
	private LinearLayout layoutLogoText;
	private LinearLayout magnetaButtonBar;
	private LinearLayout bottomButtonBar;

	/**
	 * Null until onMapReady runs; the geocode callback treats a null map as a geocoding failure.
	 */
	private GoogleMap map;

	private View center;

	private LinearLayout layoutMapView;
	private LinearLayout layoutLogo;
	private View v;

	private TextView provAddress;

	private TextView textLogo;

	private ImageView logo;

	private Button btnLogin;

	private Button btnRegister;

	private ProgressBar progressBar;

	private ProgressBar progressBarMap;

	private ProgressBar progressBarBtnNext;

	@Override
	public void onResume() {
		super.onResume();
		// Counts as logged in only with the logged flag set, a positive GUID and a token other
		// than "-1"; the login/register bar is then hidden and the magneta bar drops to the
		// bottom.
		if (Engine.isLogged() && Engine.getGUID() > 0 && !Engine.getToken().equals("-1")) {
			bottomButtonBar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			magnetaButtonBar.setLayoutParams(lp);
		} else {
			bottomButtonBar.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
			lp.addRule(RelativeLayout.ABOVE, R.id.bottom_button_bar);
			// Passing 0 removes ALIGN_PARENT_BOTTOM, so the bar sits only above the login/register
			// bar.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			magnetaButtonBar.setLayoutParams(lp);
		}

		if (!adressChanged) {
			// The string "0" from Engine means no city or street is stored; both must be set for
			// either to be restored.
			if (!Engine.getCity().equals("0") && !Engine.getStreet().equals("0")) {
				addressLine1.setText(Engine.getCity());
				addressLine2.setText(Engine.getStreet());
				addressLine1.clearFocus();
				addressLine2.clearFocus();
			}
		}

		// Adapters are attached after the restored text is set, so that text is written while the
		// fields have none; each adapter gets its field's id to choose the city or the street
		// lookup.
		addressLine1.setAdapter(new PlacesAutoCompleteAdapter(getActivity(),
				R.layout.li_autocomplete_item, addressLine1.getId()));

		addressLine2.setAdapter(new PlacesAutoCompleteAdapter(getActivity(),
				R.layout.li_autocomplete_item, addressLine2.getId()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_start_order, container, false);
		findViews();
		activity = getActivity();
		// The listener removes itself and stops GPS once an accurate fix arrives; onDestroy does
		// the same otherwise.
		MGpsManager.getInstance(activity).setOnLocationChangedListener(this);
		MGpsManager.getInstance(activity).start();
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}
		return v;
	}

	public void findViews() {
		startNewOrder = (Button) v.findViewById(R.id.btn_next);
		startNewOrder.setOnClickListener(this);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		progressBarMap = (ProgressBar) v.findViewById(R.id.progress_bar_map);
		progressBarBtnNext = (ProgressBar) v.findViewById(R.id.progress_bar_btn_next);

		addressLine1 = (DelayAutoCompleteTextView) v.findViewById(R.id.address_line1);
		addressLine2 = (DelayAutoCompleteTextView) v.findViewById(R.id.address_line2);
		layoutMapView = (LinearLayout) v.findViewById(R.id.layout_map_view);

		// Left without suggestions here; onResume attaches the adapters.
		addressLine1.setAdapter(null);
		addressLine1.setOnTouchListener(this);

		provAddress = (TextView) v.findViewById(R.id.provide_address);
		addressLine2.setAdapter(null);
		addressLine2.setOnTouchListener(this);
		addressLine2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done geocodes the typed address without validate, unlike the Next button;
				// returning false leaves the key's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					simpleNotify();
				}
				return false;
			}
		});

		addressLayout = (RelativeLayout) v.findViewById(R.id.address_layout);

		SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(
				R.id.map);
		// The map arrives later in onMapReady; until then map stays null.
		mapFragment.getMapAsync(this);
		layoutLogo = (LinearLayout) v.findViewById(R.id.layout_logo);
		textLogo = (TextView) v.findViewById(R.id.text_logo);
		logo = (ImageView) v.findViewById(R.id.main_image);
		topAddressLayout = (LinearLayout) v.findViewById(R.id.top_address_layout);
		layoutLogoText = (LinearLayout) v.findViewById(R.id.text_logo_layout);
		center = v.findViewById(R.id.center);
		magnetaButtonBar = (LinearLayout) v.findViewById(R.id.magneta_button_bar);
		btnLogin = (Button) v.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) v.findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(this);
		bottomButtonBar = (LinearLayout) v.findViewById(R.id.bottom_button_bar);
	}

	/**
	 * Joins city and street with one space, e.g. city "Oldtown" and street "Mill Road 5" give
	 * "Oldtown Mill Road 5"; this text is sent to the forward geocoder.
	 */
	public String getFullAddress() {
		return addressLine1.getText().toString() + " "
				+ addressLine2.getText().toString();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The item and service-location lists in Engine are emptied only after validation
			// passes, before the address is geocoded again.
			if (validate()) {
				Engine.getListItems().clear();
				Engine.getListServiceLocation().clear();
				simpleNotify();
				EngineHelper.hideKeyboard(getActivity(), v);
			}

			break;
		case R.id.btn_login:
			activity.startActivity(new Intent(activity, LoggingActivity.class));
			break;
		case R.id.btn_register:
			activity.startActivity(new Intent(activity, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when both fields exist and are non-empty; only the first failing check
	 * shows a toast, and whitespace counts as text.
	 */
	private boolean validate() {
		boolean valid = false;

		if (addressLine1 != null && addressLine2 != null) {
			if (addressLine1.getText().length() == 0) {
				CustomToast.makeText(activity, R.string.city_field_cannot_be_empty,
						Toast.LENGTH_SHORT).show();
			} else if (addressLine2.getText().length() == 0) {
				CustomToast.makeText(activity, R.string.street_field_cannot_be_empty,
						Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		} else {
			CustomToast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
		}

		return valid;
	}

	public void onGeocodeLocationReceived(final Location loc) {
		// Dropped silently when detached or when there is no handler; the map and views are
		// touched only inside the posted runnable.
		if (activity != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						if (map != null && loc != null) {
							final LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
							// Zoom level 17 centres closely on the found point.
							map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

							// Clearing first keeps a single marker on the map after repeated
							// geocodes.
							map.clear();
							Marker marker = map.addMarker(new MarkerOptions().position(latLng));
							marker.setIcon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_mag));
							progressBarMap.setVisibility(View.INVISIBLE);

							startNewOrder.setEnabled(true);

							// Keeps the camera pinned on the geocoded position
							map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

								// With gestures off, each camera change is answered by moving back
								// to latLng; that move fires this listener again, and the flipped
								// flag makes that call do nothing, so it does not loop.
								public void onCameraChange(CameraPosition position) {
									if (mapFlag) {
										mapFlag = false;
										map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
									} else {
										mapFlag = true;
									}

								}
							});

							// Point and current field text go to Engine, which onResume would read
							// back if adressChanged were still false.
							Engine.setLatitude(loc.getLatitude());
							Engine.setLongitude(loc.getLongitude());
							Engine.setCity(addressLine1.getText().toString());
							Engine.setStreet(addressLine2.getText().toString());

							if (Engine.isOnline()) {
								// Trace: the GPS geocode has firstTime true, so no request. The
								// user taps a field (collapsed true) and presses Next, so there is
								// still no request and collapsed resets. Pressing Next again sends
								// the request.
								if (!collapsed && !firstTime) {
									Engine.get_tServicesClient().checkAvailableSuperGroups(
											loc.getLatitude(), loc.getLongitude(), StartOrderFragment.this);
									// The button text gives way to a spinner and both fields lock
									// until onSuperGroupsReceived or onSuperGroupsReceivedFailed
									// unlock them.
									progressBarBtnNext.setVisibility(View.VISIBLE);
									startNewOrder.setText("");
									progressBar.setVisibility(View.VISIBLE);
									addressLine1.setEnabled(false);
									addressLine2.setEnabled(false);
								}
							}
							// Reset even when offline, so the next successful geocode can request
							// super groups.
							if (collapsed) {
								collapsed = false;
							}
							firstTime = false;
							adressChanged = true;
						} else {
							CustomToast.makeText(activity, R.string.problem_with_geocoding,
									Toast.LENGTH_SHORT).show();
							progressBarMap.setVisibility(View.INVISIBLE);
							startNewOrder.setEnabled(true);
						}
					}
				});
			}
		}
	}

	/**
	 * All gestures are off so the map moves only from code; the zoom controls stay available.
	 */
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		if (map != null) {
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setAllGesturesEnabled(false);
		}
	}

	public void onLocationChangedListener(final Location loc) {
		// Location accuracy is in metres; only a fix under 50 is used, and even offline GPS is
		// then stopped, so at most one reverse geocode comes from GPS.
		if (loc.getAccuracy() < 50) {
			if (Engine.isOnline()) {
				Engine.get_tServicesClient().geocodeFromLocationGeocoder(activity, this, loc);
			}
			MGpsManager.getInstance(getActivity()).removeOnLocationChangedListener(this);
			MGpsManager.getInstance(getActivity()).stop();
		}
	}

	/**
	 * Both runnables go to the same handler and run in post order, so the fields hold the new city
	 * and street before the location runnable copies them into Engine.
	 */
	public void onGeocodeAddressReceived(final String city, final String street, final String number,
			final Location loc) {
		if (activity != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						addressLine1.setText(city);
						// Street and house number are joined with one space in the second field.
						addressLine2.setText(street + " " + number);
					}
				});
				onGeocodeLocationReceived(loc);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops GPS if no fix was accurate enough to stop it earlier.
		super.onDestroy();
		MGpsManager.getInstance(getActivity()).removeOnLocationChangedListener(this);
		MGpsManager.getInstance(getActivity()).stop();
	}

	/**
	 * Runs on handler; the map is laid out only if it is not already shown, and offline use just
	 * notifies and re-enables the button.
	 */
	public void simpleNotify() {
		if (activity != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						if (!gonext) {
							showMap();
						}
						if (Engine.isOnline()) {
							Engine.get_tServicesClient().geocodeFromAddressGeocoder(activity,
									StartOrderFragment.this, getFullAddress());
						} else {
							EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
							startNewOrder.setEnabled(true);
						}
					}
				});
			}
		}
	}

	public void hideMap() {
		gonext = false;
		// Only screens where getScreenHeightDensity gives 900 or less hide the logo and stack the
		// texts from the top; taller screens only move the button bar.
		if (EngineHelper.getScreenHeightDensity(activity) <= 900) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutLogo.setLayoutParams(lp);

			RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) layoutLogoText.getLayoutParams();
			// A rule value of 0 removes ABOVE, so the BELOW rule alone places each block.
			lp2.addRule(RelativeLayout.ABOVE, 0);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) topAddressLayout.getLayoutParams();
			lp3.addRule(RelativeLayout.ABOVE, 0);
			lp3.addRule(RelativeLayout.BELOW, R.id.text_logo_layout);

			RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) addressLayout.getLayoutParams();
			lp4.addRule(RelativeLayout.ABOVE, 0);
			lp4.addRule(RelativeLayout.BELOW, R.id.top_address_layout);
			addressLayout.setLayoutParams(lp4);

			layoutLogo.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
		lp.addRule(RelativeLayout.ABOVE, 0);
		lp.addRule(RelativeLayout.BELOW, R.id.address_layout);
		magnetaButtonBar.setLayoutParams(lp);

		// The map itself is hidden only on the shorter screens; the prompt text changes on every
		// screen size.
		if (layoutMapView.getVisibility() == View.VISIBLE) {
			if (EngineHelper.getScreenHeightDensity(activity) <= 900) {
				layoutMapView.setVisibility(View.GONE);
			}
			provAddress.setText(getString(R.string.provide_address));
		}
		// The map spinner stays visible until the next geocode result or failure hides it.
		startNewOrder.setText(R.string.confirm);
		collapsed = true;
		progressBarMap.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Undoes hideMap's bar placement: addresses below the map, the magneta bar above the bottom
	 * bar, button text back to next.
	 */
	public void showMap() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topAddressLayout.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, R.id.layout_map_view);
		topAddressLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
		lp2.addRule(RelativeLayout.BELOW, 0);
		lp2.addRule(RelativeLayout.ABOVE, R.id.bottom_button_bar);
		magnetaButtonBar.setLayoutParams(lp2);
		startNewOrder.setText(R.string.next);
		layoutMapView.setVisibility(View.VISIBLE);
		provAddress.setText(getString(R.string.your_address));
		gonext = true;
	}

	/**
	 * Restores what the super-group request locked, then forwards the list only if the activity
	 * implements the listener.
	 */
	public void onSuperGroupsReceived(final ArrayList<SuperGroup> list) {
		if (activity != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						progressBarBtnNext.setVisibility(View.INVISIBLE);
						startNewOrder.setText(R.string.next);
						progressBar.setVisibility(View.INVISIBLE);
						addressLine1.setEnabled(true);
						addressLine2.setEnabled(true);
						if (activity instanceof OnSuperGroupsReceivedListener) {
							((OnSuperGroupsReceivedListener) activity).onSuperGroupsReceived(list);
						}
					}
				});
			}
		}
	}

	/**
	 * The message is the error_loading_supergroups prefix followed by ErrorMessageFactory's text;
	 * every control locked by the request is restored.
	 */
	public void onSuperGroupsReceivedFailed(ConnResult connResult) {
		if (activity != null) {
			if (handler != null) {
				String errorPrefix = activity.getResources().getString(
						R.string.error_loading_supergroups);
				final String message = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);

				handler.post(new Runnable() {
					public void run() {
						CustomToast.makeText(activity, message, Toast.LENGTH_LONG)
								.show();
						progressBarMap.setVisibility(View.INVISIBLE);
						startNewOrder.setEnabled(true);
						progressBarBtnNext.setVisibility(View.INVISIBLE);
						startNewOrder.setText(R.string.next);
						progressBar.setVisibility(View.INVISIBLE);
						addressLine1.setEnabled(true);
						addressLine2.setEnabled(true);
					}
				});
			}
		}
	}

	public void onGeocodeReceivedFailed(ConnResult connResult) {
		if (activity != null) {
			if (handler != null) {
				String result = activity.getResources().getString(R.string.problem_with_geocoding);
				// A null connResult gives just the problem_with_geocoding text.
				if (connResult != null) {
					result += ErrorMessageFactory.createErrorMessage(activity, connResult);
				}
				final String message = result;
				handler.post(new Runnable() {
					public void run() {
						CustomToast.makeText(activity, message, Toast.LENGTH_LONG)
								.show();
						progressBarMap.setVisibility(View.INVISIBLE);
						startNewOrder.setEnabled(true);
					}
				});
			}
		}
	}

	/**
	 * Every touch event on a field, not just the first, marks the address as changed and collapses
	 * the map; returning false lets the field still handle the touch.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.address_line1:
		case R.id.address_line2:
			adressChanged = true;
			hideMap();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * The count and the items come from resultList, which publishResults replaces on the UI thread
	 * with each query's list, not from ArrayAdapter's own storage.
	 */
	final private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
		private ArrayList<String> resultList;
		/**
		 * The id of the field this adapter serves; it picks the city or the street lookup.
		 */
		int idResource;

		public PlacesAutoCompleteAdapter(Context context, int textViewResourceId, int idResource) {
			super(context, textViewResourceId);
			this.idResource = idResource;
		}

		@Override
		public int getCount() {
			// No results have been published before the first query, so the count is 0.
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public String getItem(int index) {
			return resultList.get(index);
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						ArrayList<String> list = null;
						switch (idResource) {
						case R.id.address_line1:
							list = Engine.get_tServicesClient().getAutocompleteCity(
									constraint.toString(), Locale.getDefault().getCountry());
							break;
						case R.id.address_line2:
							// Street suggestions are narrowed by the trimmed city field and the
							// device's country code.
							list = Engine.get_tServicesClient().getAutocompleteStreet(
									constraint.toString(), addressLine1.getText().toString().trim(),
									Locale.getDefault().getCountry());
							break;
						default:
							break;
						}
						// Assign the data to the FilterResults
						filterResults.values = list;
						filterResults.count = list.size();
					}
					return filterResults;

				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					resultList = (ArrayList<String>) results.values;
					// At least one result refreshes the dropdown; otherwise the data set is marked
					// invalid.
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}
}
