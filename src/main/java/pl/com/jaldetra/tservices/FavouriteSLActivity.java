/*
 * Lists the user's favourite service locations, with a retry control. On each resume and each
 * retry tap, workBackground asks the shared client for the list when the device is online and
 * credentials are set. The client answers through the OnFavouriteDownloadListener callbacks, whose
 * work is posted through handler. A list goes to the fragment found by tag and hides the retry
 * view. A null list or a failure brings the retry button back, and a failure also shows a toast.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.fragment.FavListFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

public class FavouriteSLActivity extends DrawerActivity implements OnFavouriteDownloadListener {

    private FavListFragment fragment;

    private TBar tbar;

    private TryAgain tryAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_favourite);
        super.createViews();

        tbar = (TBar) findViewById(R.id.tbar);
        tbar.getLogo().setVisibility(View.INVISIBLE);
        tbar.getLogoText().setText(R.string.favourite);
        tbar.getLogoText().setVisibility(View.VISIBLE);
        tbar.getBtnLeft().setVisibility(View.INVISIBLE);
        tbar.getBtnDrawer().setVisibility(View.VISIBLE);
        tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses the menu-key path with a null event, so the drawer button acts like the
                // menu key in the base class.
                FavouriteSLActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);
            }
        });

        // Found by tag in the layout. It may be null, which the download callback checks for.
        fragment = (FavListFragment) getSupportFragmentManager().findFragmentByTag(
                "favourite_list_fragment");

        tryAgain = (TryAgain) findViewById(R.id.try_again);
        tryAgain.getBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Progress is shown first. workBackground may switch straight back to the button
                // when offline or when credentials are missing.
                tryAgain.showProgress();
                workBackground();
            }
        });
    }

    /**
     * Requests the favourites only when online, with a GUID other than 0 and a token other than
     * "0". If that check fails, nothing is sent and the retry button is shown again.
     */
    public void workBackground() {
        if (Engine.isOnline()) {
            if (Engine.getGUID() != 0 && !"0".equals(Engine.getToken())) {
                // Asynchronous: the result arrives later through the callbacks below, with this
                // activity as listener. Until then the retry view is left showing whatever it had.
                Engine.get_tServicesClient().getFavouriteList(Engine.getGUID(), Engine.getToken(),
                        0, 999, this);

            } else {
                tryAgain.showBtn();
            }
        } else {
            EngineHelper.notifyInternetConnectionNotAvailable(this);
            tryAgain.showBtn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always fetches the list again.
        workBackground();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onFavouriteIdDownload(final FavouriteLocationTotal id) {
    }

    @Override
    public void onFavouriteListDownload(final ArrayList<ServiceLocation> listLocation) {
        // Posted so that the fragment and retry view are updated on the handler's thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (listLocation != null) {
                    if (fragment != null) {
                        fragment.onFavouriteListDownload(listLocation);
                    }
                    // GONE removes the retry view after any non-null result, even an empty list.
                    tryAgain.setVisibility(View.GONE);
                } else {
                    tryAgain.showBtn();
                }
            }
        });
    }

    @Override
    public void onFavouriteDownloadFailed(ConnResult connResult, int reason) {
        // With a null handler the failure is ignored and the retry view stays as it was.
        if (null != handler) {
            String partMessage = getResources().getString(R.string.error_loading_favorite_locations);
            final String errorMessage = partMessage + ErrorMessageFactory.createErrorMessage(this,
                    connResult);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CustomToast.makeText(FavouriteSLActivity.this, errorMessage, Toast.LENGTH_LONG)
                            .show();
                    tryAgain.showBtn();
                }
            });
        }
    }
}
