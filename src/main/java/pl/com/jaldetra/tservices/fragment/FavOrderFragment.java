/*
 * Lets the user enter a city and street, with server-backed autocomplete, or have them filled by
 * reverse geocoding an accurate GPS fix. It then forward-geocodes that address, pins it on a map
 * that cannot be dragged, and asks the client which service groups are available there. Network
 * results arrive through listener callbacks, and each posts its UI work to handler; the geocode
 * result saves the coordinates and address into Engine, and the super-groups reply, success or
 * failure, unlocks the inputs and advances through listener.goNext. Touching an address field
 * collapses the map and sets collapsed, so the next geocode only shows the map and a later one
 * (online, not the first) requests the groups.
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

public class FavOrderFragment extends NewOrderBaseFragment implements View.OnClickListener,
        OnGeocodeReceivedListener, OnMapReadyCallback, OnLocationChangedListener,
        DelayAutoCompleteTextView.SimpleListener,OnSuperGroupsReceivedListener, View.OnTouchListener{

    private Activity activity;
    private View v;
    private boolean gonext=false;
    private DelayAutoCompleteTextView addressLine1;
    private DelayAutoCompleteTextView addressLine2;
    private Button startNewOrder;
    private RelativeLayout addressLayout;
    private String addressLine;
    private ProgressBar progressBar;
    private ProgressBar progressBarMap;
    private ProgressBar progressBarBtnNext;
    private LinearLayout layoutLogo;
    private ImageView logo;
    private TextView textLogo;
    /**
     * Set by hideMap when an address field is touched; the next geocode result then skips the
     * super-groups request and clears this flag.
     */
    private boolean collapsed = false;
    private LinearLayout topAddressLayout;
    private LinearLayout layoutLogoText;
    private ViewPagerListener listener;
    private Button btnRegister;
    private View center;
    private LinearLayout magnetaButtonBar;
    private TextView provAddress;
    private LinearLayout layoutMapView;
    /**
     * True until the first geocode result is handled; that first result never triggers a
     * super-groups request.
     */
    private boolean firstTime = true;
    private Button btnLogin;
    private LinearLayout bottomButtonBar;
    /**
     * Toggled by the camera-change listener so each recentering move it makes is not itself
     * recentered again.
     */
    private boolean mapFlag = true;

    /**
     * Null until onMapReady runs; geocode results that arrive before that take the
     * problem_with_geocoding branch.
     */
    private GoogleMap map;

    @Override
    public void onResume() {
        super.onResume();
        gonext=false;
        // A logged-in user with a positive GUID and a token other than "-1" gets no login/register
        // bar, and the magneta bar is anchored to the parent's bottom edge in its place.
        if (Engine.isLogged() && Engine.getGUID()>0 && !Engine.getToken().equals("-1")) {
            bottomButtonBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            magnetaButtonBar.setLayoutParams(layoutParams);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews reads from v, so the inflation must come first.
        v=inflater.inflate(R.layout.f_fav_order, container, false);
        findViews();
        activity = getActivity();
        // listener stays null when the host activity is not a ViewPagerListener.
        if (activity instanceof ViewPagerListener) {
            listener = (ViewPagerListener) activity;
        }

        return v;
    }
    public void findViews(){
        startNewOrder = (Button) v.findViewById(R.id.btn_next);
        startNewOrder.setOnClickListener(this);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressBarMap = (ProgressBar) v.findViewById(R.id.progress_bar_map);
        progressBarBtnNext = (ProgressBar) v.findViewById(R.id.progress_bar_btn_next);
        addressLine1 = (DelayAutoCompleteTextView) v.findViewById(R.id.address_line1);
        addressLine2 = (DelayAutoCompleteTextView) v.findViewById(R.id.address_line2);
        layoutMapView = (LinearLayout) v.findViewById(R.id.layout_map_view);

        // "0" in Engine's city or street means no saved address; both must be set for the fields
        // to be pre-filled.
        if (!Engine.getCity().equals("0") && !Engine.getStreet().equals("0")) {
            addressLine1.setText(Engine.getCity());
            addressLine2.setText(Engine.getStreet());
            addressLine1.clearFocus();
            addressLine2.clearFocus();
        }

        // Each adapter gets its field's id, which its filter uses to choose the city or the street
        // query.
        addressLine1.setAdapter(new PlacesAutoCompleteAdapter(getActivity(),
                R.layout.li_autocomplete_item, addressLine1.getId()));
        addressLine1.setOnTouchListener(this);
        provAddress = (TextView) v.findViewById(R.id.provide_address);
        addressLine2.setAdapter(new PlacesAutoCompleteAdapter(getActivity(),
                R.layout.li_autocomplete_item, addressLine2.getId()));
        addressLine2.setOnTouchListener(this);

        addressLine2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the street field starts the same geocode as the
                // next button, but without running validate.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    simpleNotify();
                }
                return false;
            }
        });
        addressLayout = (RelativeLayout) v.findViewById(R.id.address_layout);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady.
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
    public String getFullAddress() {
        // Joins city and street with one space; city "Gdansk" and street "Main 5" give "Gdansk
        // Main 5", the text that is forward-geocoded.
        return addressLine1.getText().toString() + " " + addressLine2.getText().toString();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (validate()) {
                    // Empties Engine's item and service-location lists before geocoding, so the
                    // new address starts with empty lists.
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
        }
    }
    private boolean validate() {
        // The city is checked before the street, so only the first empty field is reported;
        // missing views give the generic error.
        boolean valid = false;
        if (addressLine1 != null && addressLine2 != null) {
            if (addressLine1.getText().length() == 0) {
                CustomToast.makeText(activity, R.string.city_field_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else if (addressLine2.getText().length() == 0) {
                CustomToast.makeText(activity, R.string.street_field_cannot_be_empty, Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        } else {
            CustomToast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
    @Override
    public void onGeocodeLocationReceived(final Location loc) {
        if (activity != null && handler!=null) {
            // The geocoder callback is not run on the UI thread here, so all view and map work is
            // posted to handler.
            handler.post(new Runnable(){
                @Override
                public void run() {
                    if (map!=null && loc!=null){
                        final LatLng latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
                        // Zoom 17 is fixed; map.clear removes the marker from an earlier result
                        // before the new one is added.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,17f));
                        map.clear();
                        Marker marker = map.addMarker(new MarkerOptions().
                                position(latLng));
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_mag));
                        progressBarMap.setVisibility(View.INVISIBLE);
                        startNewOrder.setEnabled(true);
                        // Setting this listener replaces the one from an earlier result, so
                        // recentering always targets the latest latLng.
                        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // Keep the camera on the marker; the flag skips the change caused by this move
                                if (mapFlag) {
                                    mapFlag = false;

                                    map.moveCamera(CameraUpdateFactory.
                                            newLatLng(latLng));
                                } else {
                                    mapFlag = true;
                                }
                            }
                        });

                        // Stores the coordinates with the field text as it is when this runnable
                        // runs; in onGeocodeAddressReceived the text update is posted first, so
                        // the geocoded address is stored.
                        Engine.setLatitude(loc.getLatitude());
                        Engine.setLongitude(loc.getLongitude());
                        Engine.setCity(addressLine1.getText().toString());
                        Engine.setStreet(addressLine2.getText().toString());

                        // Ask for the service groups available at this location
                        if (Engine.isOnline() && !collapsed && !firstTime) {
                            Engine.get_tServicesClient().checkAvailableSuperGroups(loc.getLatitude(),
                                loc.getLongitude(), FavOrderFragment.this);
                            // Spinners show and both fields are locked until onSuperGroupsReceived
                            // or onSuperGroupsReceivedFailed unlocks them.
                            progressBarBtnNext.setVisibility(View.VISIBLE);
                            startNewOrder.setText("");
                            progressBar.setVisibility(View.VISIBLE);
                            addressLine1.setEnabled(false);
                            addressLine2.setEnabled(false);
                        }
                        if (collapsed) {
                            collapsed = false;
                        }
                        // Only a successful result clears firstTime; failures leave it set.
                        firstTime = false;

                    }else{
                        // A missing map or location only reports the problem and re-enables the
                        // button, so the user can retry.
                        CustomToast.makeText(activity, R.string.problem_with_geocoding, Toast.LENGTH_SHORT).show();
                        progressBarMap.setVisibility(View.INVISIBLE);
                        startNewOrder.setEnabled(true);
                    }
                }
            });

        }
    }

    @Override
    public void onGeocodeReceivedFailed(ConnResult connResult) {
        if(activity!=null && handler!=null) {
            String errorPrefix = activity.getResources().
                    getString(R.string.problem_with_geocoding);
            // A null connResult gives the prefix alone; otherwise the factory's text is appended
            // directly after it.
            final String errorMessage = (connResult!=null)?errorPrefix + ErrorMessageFactory.
                    createErrorMessage(activity, connResult):errorPrefix;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    progressBarMap.setVisibility(View.INVISIBLE);
                    startNewOrder.setEnabled(true);
                }
            });
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null){
            map.getUiSettings().setZoomControlsEnabled(true);
            // Gestures are off but zoom controls stay on, so camera changes come from zooming,
            // which the listener recenters on the marker.
            map.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    @Override
    public void onLocationChangedListener(Location loc) {
        // Fixes with accuracy 50 or worse are ignored and listening continues; the first better
        // fix reverse-geocodes only when online, and in both cases GPS listening stops.
        if (activity!=null && handler!=null && loc.getAccuracy()<50) {
            if (Engine.isOnline()) {
                Engine.get_tServicesClient().geocodeFromLocationGeocoder(activity, this, loc);
            }
            MGpsManager.getInstance(activity).removeOnLocationChangedListener(this);
            MGpsManager.getInstance(activity).stop();
        }
    }

    @Override
    public void onGeocodeAddressReceived(final String city, final String street, final String number, final Location loc) {
        if(activity!=null && handler!=null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    addressLine1.setText(city);
                    addressLine2.setText(street + " " + number);
                }

            });
            // Called directly, not posted, so its own runnable is queued after the text update
            // above.
            onGeocodeLocationReceived(loc);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes the listener and stops GPS if no accurate fix ever arrived.
        MGpsManager.getInstance(getActivity()).removeOnLocationChangedListener(this);
        MGpsManager.getInstance(getActivity()).stop();
    }

    @Override
    public void simpleNotify() {

        // Reached from the next button, the keyboard's Done action and the text view's
        // SimpleListener callback.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (layoutMapView.getVisibility() != View.VISIBLE){
                    // showMap disables the button; the geocode callbacks re-enable it, and offline
                    // the branch below does.
                    showMap();
                }
                if (Engine.isOnline()) {
                    Engine.get_tServicesClient().geocodeFromAddressGeocoder(activity, FavOrderFragment.this,
                            getFullAddress());
                }else{
                    EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
                    // Offline no geocode is requested, so the button must be re-enabled here or it
                    // would stay disabled after showMap.
                    startNewOrder.setEnabled(true);

                }
            }
        });
    }
    public void hideMap(){
        RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutLogo.setLayoutParams(logoParams);
        RelativeLayout.LayoutParams logoTextParams =
                (RelativeLayout.LayoutParams) layoutLogoText.getLayoutParams();
        // addRule with 0 removes the ABOVE rule, so the layouts stack top-down from the parent's
        // top instead.
        logoTextParams.addRule(RelativeLayout.ABOVE, 0);
        logoTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams topAddressParams =
                (RelativeLayout.LayoutParams) topAddressLayout.getLayoutParams();
        topAddressParams.addRule(RelativeLayout.ABOVE, 0);
        topAddressParams.addRule(RelativeLayout.BELOW, R.id.text_logo_layout);

        RelativeLayout.LayoutParams addressParams =
                (RelativeLayout.LayoutParams) addressLayout.getLayoutParams();
        addressParams.addRule(RelativeLayout.ABOVE, 0);
        addressParams.addRule(RelativeLayout.BELOW, R.id.top_address_layout);
        addressLayout.setLayoutParams(addressParams);

        RelativeLayout.LayoutParams buttonBarParams =
                (RelativeLayout.LayoutParams) magnetaButtonBar.getLayoutParams();
        buttonBarParams.addRule(RelativeLayout.ABOVE, 0);
        buttonBarParams.addRule(RelativeLayout.BELOW, R.id.address_layout);
        magnetaButtonBar.setLayoutParams(buttonBarParams);
        // Hides the logo and the map so the address fields take the screen while typing.
        layoutLogo.setVisibility(View.GONE);
        if (layoutMapView.getVisibility() == View.VISIBLE) {
            layoutMapView.setVisibility(View.GONE);
            provAddress.setText(getString(R.string.provide_address));
        }
        // The button now reads confirm; the next geocode result only shows the map because
        // collapsed is set.
        startNewOrder.setText(R.string.confirm);
        collapsed = true;
        // The map spinner stays visible until a geocode result or failure hides it.
        progressBarMap.setVisibility(View.VISIBLE);
    }
    public void showMap(){
        RelativeLayout.LayoutParams topAddressParams =
                (RelativeLayout.LayoutParams) topAddressLayout.getLayoutParams();
        // Puts the address block under the map and moves the button bar above the bottom bar,
        // dropping the BELOW rule hideMap added.
        topAddressParams.addRule(RelativeLayout.BELOW, R.id.layout_map_view);
        topAddressLayout.setLayoutParams(topAddressParams);

        RelativeLayout.LayoutParams buttonBarParams = (RelativeLayout.
                LayoutParams) magnetaButtonBar.getLayoutParams();
        buttonBarParams.addRule(RelativeLayout.BELOW, 0);
        buttonBarParams.addRule(RelativeLayout.ABOVE, R.id.bottom_button_bar);
        magnetaButtonBar.setLayoutParams(buttonBarParams);

        startNewOrder.setText(R.string.next);
        // Stays disabled until a geocode result or failure enables it.
        startNewOrder.setEnabled(false);
        layoutMapView.setVisibility(View.VISIBLE);
        provAddress.setText(getString(R.string.your_address));
    }
    @Override
    public void onSuperGroupsReceived(final ArrayList<SuperGroup> list) {
        if (activity!=null && handler!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBarBtnNext.setVisibility(View.INVISIBLE);
                    startNewOrder.setText(R.string.next);
                    progressBar.setVisibility(View.INVISIBLE);
                    addressLine1.setEnabled(true);
                    addressLine2.setEnabled(true);
                    // Advances the pager first, then hands the list to the activity if it is an
                    // OnSuperGroupsReceivedListener.
                    listener.goNext();
                    if (activity instanceof OnSuperGroupsReceivedListener){
                        ((OnSuperGroupsReceivedListener) activity).
                                onSuperGroupsReceived(list);
                    }
                }
            });
        }
    }
    @Override
    public void onSuperGroupsReceivedFailed(final ConnResult connResult) {
        if (activity!=null && handler!=null){
            String errorPrefix = activity.getResources().
                    getString(R.string.error_loading_supergroups);
            // Unlike the geocode failure, connResult is not checked for null here before the
            // factory is called.
            final String errorMessage = errorPrefix + ErrorMessageFactory.
                    createErrorMessage(activity, connResult);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CustomToast.makeText(activity,errorMessage,
                            Toast.LENGTH_LONG).show();
                    progressBarMap.setVisibility(View.INVISIBLE);
                    startNewOrder.setEnabled(true);
                    progressBarBtnNext.setVisibility(View.INVISIBLE);
                    startNewOrder.setText(R.string.next);
                    progressBar.setVisibility(View.INVISIBLE);
                    addressLine1.setEnabled(true);
                    addressLine2.setEnabled(true);
                    // After showing the error and unlocking the inputs, the pager still advances.
                    listener.goNext();

                }
            });
        }
    }

    /**
     * Autocomplete source for one address field: the filter queries the client and the adapter
     * shows the last result list.
     */
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable{
        /**
         * Replaced on the UI thread by publishResults; null until the first result and after a
         * null constraint.
         */
        private ArrayList<String> resultList;
        int idResource;

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId, int idResource) {
            super(context, textViewResourceId);
            this.idResource = idResource;
        }

        @Override
        public int getCount() {
            // The count and items come from the last filter result, which publishResults hands to
            // the UI thread, not from the ArrayAdapter's own storage.
            return resultList == null ? 0 : resultList.size();
        }

        @Override
        public String getItem(int index) {
            // Index must be below getCount, since it reads the last result list directly.
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results with count 0, which clears the
                    // suggestions.
                    if (constraint != null) {
                        ArrayList<String> list = null;
                        switch (idResource) {
                            case R.id.address_line1:
                                // Filter runs performFiltering on a worker thread, so these
                                // blocking client calls stay off the UI thread; the country code
                                // comes from the default locale.
                                list = Engine.get_tServicesClient().
                                        getAutocompleteCity(constraint.toString(), Locale.getDefault().getCountry());
                                break;
                            case R.id.address_line2:
                                // Street suggestions are limited to the city currently typed in
                                // the first field, trimmed.
                                list = Engine.get_tServicesClient().
                                        getAutocompleteStreet(constraint.toString(),
                                                addressLine1.getText().toString().trim(), Locale.getDefault().getCountry());
                                break;
                        }
                        filterResults.values = list;
                        filterResults.count = list.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is assigned before notifying; no results invalidate the dropdown
                    // rather than show an empty one.
                    resultList = (ArrayList<String>) results.values;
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on either address field, for each event type, collapses the map.
        switch (v.getId()) {
            case R.id.address_line1:
            case R.id.address_line2:
                hideMap();
                break;
        }
        // Returning false lets the text view still handle the touch, for focus and cursor
        // placement.
        return false;
    }
}
