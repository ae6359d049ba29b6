/*
 * Shows the registration confirmation screen from its layout and looks up its fragment by tag;
 * pressing back runs the default handling and then finish().
 */
package pl.com.jaldetra.tservices;

import android.os.Bundle;

import pl.com.jaldetra.tservices.fragment.ConfirmRegisterFragment;

public class ConfirmRegisterActivity extends ToolbarActivity{
	
	private ConfirmRegisterFragment registerFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_confirm_register);
		registerFragment = (ConfirmRegisterFragment) getSupportFragmentManager()
				.findFragmentByTag("confirm_register_fragment");
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
