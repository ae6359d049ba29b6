/*
 * Shows the details of one favourite service location in a fragment declared in the layout, and
 * passes favourite download results to it. The location comes from the sl_key extra, and id
 * results are forwarded directly. Failures appear as a long toast made of a fixed message followed
 * by text built from the connection result.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.fragment.FavSLDetailsFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.utils.CustomToast;

public class FavSLDetailsActivity extends ToolbarActivity implements OnFavouriteDownloadListener {

    private FavSLDetailsFragment fragment;

    private ServiceLocation sl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_fav_sl_details);

        Bundle extras = getIntent().getExtras();
        // Found by tag after setContentView, so the layout must declare sl_details_fragment.
        // Otherwise fragment is null and the calls below throw.
        fragment = (FavSLDetailsFragment) getSupportFragmentManager().findFragmentByTag(
                "sl_details_fragment");

        if (extras != null) {
            sl = (ServiceLocation) extras.getSerializable("sl_key");
            if (sl != null) {
                fragment.setServiceLocation(sl);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onFavouriteIdDownload(FavouriteLocationTotal id) {
        // Forwarded as is, on whatever thread delivered the callback.
        fragment.onFavouriteIdDownload(id);
    }

    @Override
    public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {
        // not used
    }

    @Override
    public void onFavouriteDownloadFailed(ConnResult connResult, int reason) {
        // When handler is null the failure is skipped and no message is shown.
        if (null != handler) {
            String partMessage = getResources().getString(R.string.error_loading_favorite_locations);
            final String errorMessage = partMessage + ErrorMessageFactory.createErrorMessage(this,
                    connResult);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    CustomToast.makeText(FavSLDetailsActivity.this, errorMessage, Toast.LENGTH_LONG)
                            .show();
                }
            });
        }
    }
}
