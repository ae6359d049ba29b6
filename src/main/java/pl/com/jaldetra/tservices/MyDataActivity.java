/*
 * Shows the logged-in user's details in MyDataFragment. workBackground sends the request on every
 * resume and whenever the TryAgain button is pressed. Success hides TryAgain and hands the User to
 * the fragment on the UI thread, while failure shows a toast and brings back the retry button.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.tservices.fragment.MyDataFragment;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnUserDetailsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;
import pl.com.jaldetra.widget.TBar;
import pl.com.jaldetra.widget.TryAgain;

public class MyDataActivity extends DrawerActivity implements OnUserDetailsReceivedListener {

    private MyDataFragment fragment;
    private TryAgain tryAgain;
    private TBar tbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_mydata);
		super.createViews();
		tbar = (TBar)findViewById(R.id.tbar);
		tbar.getBtnLeft().setVisibility(View.INVISIBLE);
		tbar.getBtnDrawer().setVisibility(View.VISIBLE);
		tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyDataActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);					
			}
		});
        fragment = (MyDataFragment) getSupportFragmentManager().findFragmentByTag(
                "mydata_fragment");
        this.tryAgain = (TryAgain) findViewById(R.id.try_again);
        tryAgain.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress stays until workBackground or a callback replaces it with the button or
                // hides the view.
                tryAgain.showProgress();
                workBackground();
            }
        });
	}

    /**
     * The request goes out only when online and logged in (GUID not 0, token not "0"). When
     * offline, the user is notified and the retry button is shown. When online but logged out,
     * nothing is sent and the retry button is shown.
     */
    public void workBackground() {
        if (Engine.isOnline()) {
            if (Engine.getGUID() != 0 && !"0".equals(Engine.getToken())) {
                Engine.get_tServicesClient().getUserDetails(Engine.getGUID(), Engine.getToken(),
                        MyDataActivity.this);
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
        // Runs on every resume, so returning to the screen fetches the data again.
        workBackground();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

    @Override
    public void onUserDetailsReceived(final User user) {
        // The callback may arrive off the main thread, so the view changes are moved onto it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without the fragment the result is dropped and TryAgain keeps its current state.
                if (fragment != null) {
                    tryAgain.setVisibility(View.GONE);
                    fragment.onUserDetailsReceived(user);
                }
            }
        });
    }

    @Override
    public void onUserDetailsReceivedFailed(ConnResult connResult) {
        // With no handler the failure is ignored and TryAgain keeps its current state.
        if (handler != null) {
            String alert_title = getResources().getString(R.string.error_loading_user_data);
            // The error title is followed directly by the text ErrorMessageFactory builds for
            // connResult.
            final String errorMessage = alert_title + ErrorMessageFactory.createErrorMessage(this, connResult);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(MyDataActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    tryAgain.showBtn();
                }
            });
        }
    }
}
