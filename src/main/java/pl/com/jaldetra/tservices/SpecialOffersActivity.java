/*
 * Loads the list of special offers into the advertising list fragment, found by its tag, and shows
 * a retry view when loading can't go ahead. workBackground runs on every resume and on each retry
 * tap, and sends one request with the stored session and this activity as listener. A reply is
 * stored in listAdvert and posted to the handler, which passes it to the fragment and hides the
 * retry view. A failure shows a prefixed toast and the retry button.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.tservices.fragment.AdvListFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnSpecialOffersDownloadListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

public class SpecialOffersActivity extends DrawerActivity implements OnSpecialOffersDownloadListener {

	private ArrayList<Advertising> listAdvert = null;

	private AdvListFragment fragment;

	private TBar tbar;
	private TryAgain tryAgain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_special_offers);
		super.createViews();

		
		this.tbar = (TBar) findViewById(R.id.tbar);
		this.tbar.getLogo().setVisibility(View.INVISIBLE);
		this.tbar.getLogoText().setText(R.string.special_offers);
		this.tbar.getLogoText().setVisibility(View.VISIBLE);
		this.tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		this.tbar.getBtnDrawer().setVisibility(View.VISIBLE);
		this.tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SpecialOffersActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);
			}
		});

		this.fragment = (AdvListFragment) getSupportFragmentManager().findFragmentByTag("adv_list_fragment");
		tryAgain = (TryAgain) findViewById(R.id.try_again);
		tryAgain.getBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Progress is shown first; workBackground swaps it back to the button if it can't
				// send the request.
				tryAgain.showProgress();
				workBackground();
			}
		});
	}
	
	/**
	 * Same gate as the rating screen: without a session it sends nothing and shows the retry
	 * button, and when offline it shows the notice and retry button.
	 */
	public void workBackground(){
		if (Engine.isOnline()) {
			if (Engine.getGUID() == 0 || "0".equals(Engine.getToken())) {
				tryAgain.showBtn();
				return;
			}
			Engine.get_tServicesClient().getSpecialOffers(Engine.getGUID(), Engine.getToken(), this);
		} else {
			EngineHelper.notifyInternetConnectionNotAvailable(this);
			tryAgain.showBtn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		workBackground();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onSpecialOffersDownload(ArrayList<Advertising> list) {
		// A null reply and an empty reply both become a new empty list, so the fragment always
		// receives a non-null list; for example, a null reply still reaches
		// fragment.onSpecialOffersDownload with zero items and hides the retry view.
		if (list != null && list.size() > 0) {
			this.listAdvert = list;
		} else {
			this.listAdvert = new ArrayList<Advertising>();
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listAdvert != null) {

					// If the tag lookup found no fragment, the list is dropped but the retry view
					// is still hidden.
					if (fragment != null) {
						fragment.onSpecialOffersDownload(listAdvert);
					}
					tryAgain.setVisibility(View.GONE);
				} else {
					tryAgain.showBtn();
				}

			}
		});
	}

	@Override
	public void onSpecialOffersDownloadFailed(final ConnResult connResult) {
		if (handler != null) {
			String errorPrefix = getResources().getString(R.string.error_loading_special_offers);
			// Prefix and factory text are joined with no separator; the message is built here, and
			// only the toast and the button change are posted.
			final String errorMessage = errorPrefix + ErrorMessageFactory.createErrorMessage(this, connResult);
			handler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.makeText(SpecialOffersActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					tryAgain.showBtn();
				}
			});
		}
	}

}
