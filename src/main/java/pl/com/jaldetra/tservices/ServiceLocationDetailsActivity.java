/*
 * Shows the details of one service location, which arrives in the launch intent as a Serializable
 * under "sl_key" and is handed to the details fragment found by its tag. As the favourites
 * listener it forwards an id result straight to that fragment and ignores list results. On failure
 * it posts a toast with a prefixed error message.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.fragment.SLDetailsFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;
import pl.com.jaldetra.utils.CustomToast;

/**
 * klasa okna szczegółów ulubionej usługi
 * 
 * 
 */
public class ServiceLocationDetailsActivity extends ToolbarActivity implements
		OnFavouriteDownloadListener {
	private SLDetailsFragment fragment;

	private ServiceLocation sl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sl_details);

		Bundle extras = getIntent().getExtras();
		// The fragment is looked up before the extras are read; without extras, or with no
		// location under the key, it is never given one.
		this.fragment = (SLDetailsFragment) getSupportFragmentManager().findFragmentByTag("sl_details_fragment");
		if (extras != null) {
			this.sl = (ServiceLocation) extras.getSerializable("sl_key");

			if (this.sl != null) {
				// The fragment is used without a null check here, so the tag must resolve whenever
				// a location is passed.
				this.fragment.setServiceLocation(this.sl);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onFavouriteIdDownload(FavouriteLocationTotal flt) {
		// Forwarded on the thread the callback arrives on, with no handler post, unlike the
		// failure path.
		this.fragment.onFavouriteIdDownload(flt);
	}

	@Override
	public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {
	}

	@Override
	public void onFavouriteDownloadFailed(ConnResult connResult, int status) {
		if (handler != null) {
			String errorPrefix = getResources().getString(R.string.error_loading_favorite_locations);
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(this, connResult);
			handler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.makeText(ServiceLocationDetailsActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
