/*
 * Shows the a_login_register_offer layout under the toolbar and looks up its fragment by tag;
 * pressing back closes the activity.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;

import pl.com.jaldetra.tservices.fragment.LoginRegisterOfferFragment;

public class LoginRegisterOfferActivity extends ToolbarActivity {

    private LoginRegisterOfferFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login_register_offer);
        // Null if the layout declares no fragment with this tag.
        fragment = (LoginRegisterOfferFragment) getSupportFragmentManager().findFragmentByTag(
                "login_register_offer_fragment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
