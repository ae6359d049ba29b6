/*
 * Hosts the login screen from a_login inside the drawer layout, hiding the toolbar's left button
 * and showing its drawer button.
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import pl.com.jaldetra.tservices.fragment.LoginFragment;
import pl.com.jaldetra.widget.TBar;

public class LoggingActivity extends DrawerActivity {

    public static final String EMAIL_KEY = "email_key";
    private LoginFragment loginFragment;
    private TBar tbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);
        super.createViews();
        super.activityNumber = ActivityNumbers.LoggingActivity;
        tbar = (TBar)findViewById(R.id.tbar);
        tbar.getBtnLeft().setVisibility(View.INVISIBLE);
        tbar.getBtnDrawer().setVisibility(View.VISIBLE);
        tbar.getBtnDrawer().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The drawer button replays a menu key press through onKeyDown with a null event,
				// so that key handling must accept a null event.
				LoggingActivity.this.onKeyDown(KeyEvent.KEYCODE_MENU, null);		
			}
		});
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag(
                "login_fragment");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the parent's back handling so the screen closes even if that handling does
        // not finish it.
        finish();
    }
}
