/*
 * Shows one service location's contact details, rating, images and paged comments, and lets a
 * logged-in user add or remove it as a favourite or start a new order from it. setServiceLocation
 * stores the location, requests its first comment page and fills the views through invalidate,
 * which skips any view not yet created. onResume asks the server for the user's favourite ids so
 * the favourite button's label and the isFavourite flag can be set. Server replies arrive through
 * the listener callbacks, which post their UI work to the inherited handler; comment pages are
 * appended to a list as they arrive.
 */
package pl.com.jaldetra.tservices.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.LocationRate;
import pl.com.jaldetra.base.objects.LocationRateTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.ImageLoaderHelper;
import pl.com.jaldetra.tservices.MainActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnAddDeleteFavoriteListener;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.tservices_client.listener.OnSLCommReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;

/**
 * Acts as its own click listener and as the listener for favourite add/delete, favourite download
 * and comment replies, so every server request here passes this.
 */
public class FavSLDetailsFragment extends BaseFragment implements View.OnClickListener, OnAddDeleteFavoriteListener, OnFavouriteDownloadListener,
OnSLCommReceivedListener{

    private ImageView imageProvider;
    private ImageView logoProvider;
    private TextView tvPhone;
    private TextView tvCell;
    private TextView tvMail;
    private TextView tvAddresss;
    private TextView tvDescription;
    private TextView tvRate;
    private TBar tbar;
    private RatingBar rating;
    private Button btnFavorite;
    private Button btnNext;
    private ViewPagerListener listener;
    private Activity activity;
    private ProgressDialog pDialog;
    private View v;
    /**
     * Page size for comments: each request asks for this many, and the offset start moves by this
     * amount per click.
     */
    private final int INTERVAL = 5;
    private ServiceLocation serviceLocation = null;
    private LinearLayout listCommentsLay = null;
    private TextView tvComments;
    /**
     * Total comment count from the last comment reply; null until the first reply arrives, which
     * makes the first "more" click always fetch.
     */
    protected Long total;
    private ProgressBar favProgressBar;
    /**
     * Starts true to match the initial "delete favourite" label set in findViews;
     * onFavouriteIdDownload corrects both once the id list arrives.
     */
    private boolean isFavourite = true;
    /**
     * Offset of the most recently requested comment page, starting at 0.
     */
    private int start = 0;
    private View imgLay;

    public FavSLDetailsFragment() {

    }

    public ServiceLocation getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ServiceLocation serviceLocation) {
        this.serviceLocation = serviceLocation;
        // This fetches the comment page at the current start offset, so serviceLocation must not
        // be null. invalidate() may run before onCreateView; the text fields and images are filled
        // only when their views exist.
        Engine.get_tServicesClient().getServiceLocationComments(serviceLocation.getService_location_id(), start, INTERVAL, this);
        invalidate();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept in v because findViews and the layout listener both read it.
        v = inflater.inflate(R.layout.f_service_location_details, container, false);
        findViews();

        // The host activity is cached for dialogs, toasts, inflation and intents; the callbacks
        // check it for null before posting.
        activity = getActivity();
        if (activity instanceof ViewPagerListener) {
            listener = (ViewPagerListener) activity;
        }

        // The one-shot layout listener waits for the first layout pass, when the root height is
        // known, and sets the image area to a third of it; for example a 1200 px root gives a 400
        // px image area.
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {

                int itemSize = v.getHeight() / 3;
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imgLay.getLayoutParams();
                p.height = itemSize;
                imgLay.setLayoutParams(p);

                ViewTreeObserver obs = v.getViewTreeObserver();
                // The listener removes itself so later layout passes don't resize the image area
                // again; the removal method differs by API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Created here so the favourite click handler can show it and the add/delete callbacks can
        // dismiss it.
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage(getString(R.string.load));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only runs for an online, logged-in user (GUID above zero); ids 0 to 999 are requested
        // and the spinner stays up until onFavouriteIdDownload or onFavouriteDownloadFailed hides
        // it.
        if (Engine.isOnline() && Engine.getGUID() > 0) {
            Engine.get_tServicesClient().getFavouriteIds(Engine.getGUID(), Engine.getToken(), 0, 999, this);
            favProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after v is inflated, since every lookup goes through v; it also wires this fragment
     * as click listener for the bar's left button, the two buttons and the comments link.
     */
    public void findViews() {
        tbar = (TBar) v.findViewById(R.id.tbar);
        tbar.getBtnLeft().setOnClickListener(this);
        tbar.getLogo().setVisibility(View.INVISIBLE);
        if (Engine.getFictionMode()){
            tbar.getExtraText().setVisibility(View.VISIBLE);
        }
        imageProvider = (ImageView) v.findViewById(R.id.prov_image);
        logoProvider = (ImageView) v.findViewById(R.id.prov_logo);
        tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        tvCell = (TextView) v.findViewById(R.id.tv_cell_phone);
        tvMail = (TextView) v.findViewById(R.id.tv_mail);
        tvAddresss = (TextView) v.findViewById(R.id.tv_address);
        tvDescription = (TextView) v.findViewById(R.id.tv_description);
        tvRate = (TextView) v.findViewById(R.id.tv_rate);

        rating = (RatingBar) v.findViewById(R.id.rating_bar);

        btnFavorite = (Button) v.findViewById(R.id.btn_favorite);
        btnFavorite.setOnClickListener(this);
        btnFavorite.setText(R.string.delete_favorite);

        btnNext = (Button) v.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnNext.setText(R.string.new_order);

        listCommentsLay = (LinearLayout) v.findViewById(R.id.comments_list_lay);
        tvComments = (TextView) v.findViewById(R.id.comments);
        // Reparses the layout's own text as HTML so markup in the string resource is rendered
        // instead of shown literally.
        tvComments.setText(Html.fromHtml("" + tvComments.getText()));
        tvComments.setOnClickListener(this);

        favProgressBar = (ProgressBar) v.findViewById(R.id.fav_progress_bar);

        favProgressBar.setVisibility(View.INVISIBLE);

        imgLay = v.findViewById(R.id.image_lay);
    }

    @SuppressWarnings("deprecation")
    public void invalidate() {

        if (serviceLocation != null) {

            if (serviceLocation.getPhone() != null && tvPhone != null) {
                tvPhone.setText(serviceLocation.getPhone());
            }
            // The cell field is filled from the same phone value as tvPhone.
            if (serviceLocation.getPhone() != null && tvCell != null) {
                tvCell.setText(serviceLocation.getPhone());
            }
            if (serviceLocation.getEmail() != null && tvMail != null) {
                tvMail.setText(serviceLocation.getEmail());
            }
            // The address needs street, post code and city all present; it is shown as street on
            // one line and "postcode city" on the next.
            if (serviceLocation.getStreet() != null && serviceLocation.getCity() != null && serviceLocation.getPost_code() != null
                    && tvAddresss != null) {
                tvAddresss.setText(Html.fromHtml(serviceLocation.getStreet() + "<br> " + serviceLocation.getPost_code() + " " + serviceLocation.getCity()));

            }
            if (serviceLocation.getDescription() != null && tvDescription != null) {
                    tvDescription.setText(Html.fromHtml(serviceLocation.getDescription()));
            }

            if (serviceLocation.getLocation_name() != null && tbar != null && tbar.getLogoText() != null) {
                tbar.getLogoText().setText(TStringFormatter.getTBarProviderName(serviceLocation.getLocation_name()));
                tbar.getLogoText().setVisibility(View.VISIBLE);
            }

            if (serviceLocation.getRate() != null && tvRate != null && rating != null) {
                tvRate.setText("" + serviceLocation.getRate());
                rating.setRating(serviceLocation.getRate().floatValue());
            }

            // Stops before the images if the image views don't exist yet; the text fields above
            // have already been handled.
            if (imageProvider == null || logoProvider == null) {
                return;
            }
            // A missing background number falls back to a bundled empty background, and a missing
            // photo name clears the logo to transparent.
            if (serviceLocation.getBackground_num() != null){
                ImageLoaderHelper.setBackLProvImg(imageProvider, serviceLocation.getBackground_num());
            }
            else{
                imageProvider.setBackgroundResource(R.drawable.empty_prov_back);
            }

            if (serviceLocation.getPhoto_name() != null){
                ImageLoaderHelper.setProvImg(logoProvider, serviceLocation.getPhoto_name());
            }
            else {
                logoProvider.setImageResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Closes the whole host activity, not just this fragment.
     */
    protected void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Reads btnNext, so it may be called only after onCreateView has run findViews.
     */
    public void hideButtons() {
        btnNext.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
            	// Builds an order flagged as a favourite order for this location, hands it to
            	// MainActivity under "uo_key" with history-clearing flags, then finishes the
            	// current activity.
            	UserOrder uo = new UserOrder();
                uo.setFavoriteOrder(true);
                uo.setService_location(serviceLocation);
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("uo_key", uo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.btn_favorite:
                // Offline users get a connection notice and anonymous users a login hint; neither
                // case sends a request.
                if (Engine.isOnline()) {
                    if (Engine.getGUID() > 0) {
                        // isFavourite chooses between add and delete. The dialog stays up until
                        // onAddFavorite or onDeleteFavorite dismisses it.
                        if (!isFavourite) {
                            Engine.get_tServicesClient().addFavoriteProvider(Engine.getGUID(), Engine.getToken(), serviceLocation.getService_location_id(), this);
                        } else {
                            Engine.get_tServicesClient().deleteFavoriteProvider(Engine.getGUID(), Engine.getToken(), serviceLocation.getService_location_id(), this);
                        }
                        pDialog.show();
                    } else {
                        CustomToast.makeText(activity, R.string.option_available_after_logging, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    EngineHelper.notifyInternetConnectionNotAvailable(activity);
                }
                break;
            case R.id.comments:

                if (Engine.isOnline()) {

                    // Pages forward only while more comments remain. With total 12 and start 5,
                    // start becomes 10 and offset 10 is fetched; the next click sees 10 + 5 >= 12,
                    // sets start to 12 and sends nothing.
                    if (total != null && start + INTERVAL >= total) {
                        start = total.intValue();
                    } else {
                        start += INTERVAL;
                        Engine.get_tServicesClient().getServiceLocationComments(serviceLocation.getService_location_id(), start, INTERVAL,
                                this);
                    }

                }

                break;
            case R.id.btn_left:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    public void onAddFavorite(final int status) {
        // If the activity or handler is gone the result is dropped and the progress dialog is left
        // as it is.
        if (activity != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status > 0 && status < 9) {
                        CustomToast.makeConfirmText(activity, R.string.favourite_add_succesfully, Toast.LENGTH_SHORT).show();
                        btnFavorite.setText(R.string.delete_favorite);
                        isFavourite = true;
                    } else {
                        CustomToast.makeText(activity, R.string.favourite_add_failed, Toast.LENGTH_SHORT).show();
                    }
                    pDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onDeleteFavorite(final int status) {
        if (activity != null && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status > 0 && status < 9) {
                        CustomToast.makeConfirmText(activity, R.string.favourite_delete_succesfully, Toast.LENGTH_SHORT).show();
                        btnFavorite.setText(R.string.add_to_favorite);
                        isFavourite = false;
                    } else {
                        CustomToast.makeText(activity, R.string.favourite_delete_failed, Toast.LENGTH_SHORT).show();
                    }
                    pDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFavouriteIdDownload(final FavouriteLocationTotal flt) {
        if (activity != null && handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // A null list keeps the previous state but still hides the spinner and shows
                    // the button.
                    if (flt != null) {
                        // Assumed not favourite until some downloaded id equals this location's
                        // id; with serviceLocation still null no id can match.
                        isFavourite = false;
                        for (ServiceLocation location : flt.getService_locations()) {
                            if (serviceLocation != null && location.getService_location_id().equals(serviceLocation.getService_location_id())) {
                                isFavourite = true;
                                btnFavorite.setText(R.string.delete_favorite);
                            }
                        }
                        if (!isFavourite) {
                            isFavourite = false;
                            btnFavorite.setText(R.string.add_to_favorite);
                        }
                    }
                    favProgressBar.setVisibility(View.INVISIBLE);
                    btnFavorite.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {

    }

    @Override
    public void onFavouriteDownloadFailed(ConnResult connResult, int status) {
        if (activity != null && handler != null) {
            String errorPrefix = activity.getResources().getString(R.string.error_loading_favorite_locations);
            final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(activity, connResult);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CustomToast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                    favProgressBar.setVisibility(View.INVISIBLE);
                    btnFavorite.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onCommentsReceived(final LocationRateTotal lrt) {
        if (activity != null && handler != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (lrt != null) {
                        // Stored so the next "more" click in onClick can tell whether another page
                        // exists.
                        total = lrt.getTotal();
                        if (lrt.getLocation_rates() != null) {
                            for (LocationRate rate : lrt.getLocation_rates()) {
                                // Rates without a comment are skipped; each remaining one becomes
                                // a row with its date, user name and comment text.
                                if (rate.getComment() != null) {
                                    RelativeLayout lay = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.li_comments_item, null);
                                    ((TextView) lay.findViewById(R.id.date)).setText(TStringFormatter.getDateOnly(rate.getDate_rate().longValue()));
                                    ((TextView) lay.findViewById(R.id.user)).setText("" + rate.getUname());
                                    ((TextView) lay.findViewById(R.id.comment)).setText("" + rate.getComment());
                                    // Converts 5 dp to pixels for the row padding; at density 2.0
                                    // this gives 10 px.
                                    int pad = (int) (5 * activity.getResources().getDisplayMetrics().density);
                                    lay.setPadding(pad, pad, pad, pad);
                                    listCommentsLay.addView(lay);
                                }
                            }
                        }
                        // The link text is rebuilt from how many comments have been requested so
                        // far, start plus one page, against the total.
                        tvComments.setText(Html.fromHtml(TStringFormatter.showMoreComments(activity, start + INTERVAL, total)));
                    }
                }
            });
        }
    }
}
