package pl.com.jaldetra.tservices;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import pl.com.jaldetra.tservices.adapter.IntroPagerAdapter;

/**
 * Intro pages shown by MainActivity to a user who is not logged in. MainActivity stays under this
 * screen, so leaving is only finish().
 */
public class IntroActivity extends ToolbarActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private IntroPagerAdapter adapter;
	private Button btnNext, btnSkip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_intro);

		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new IntroPagerAdapter(this);
		viewPager.setAdapter(adapter);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnSkip = (Button) findViewById(R.id.btn_skip);
		btnSkip.setOnClickListener(this);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setButtonText(position);
			}
		});
		setButtonText(viewPager.getCurrentItem());
	}

	/**
	 * "Dalej" moves to the next page; on the last page the button starts the app and skip is
	 * hidden.
	 */
	private void setButtonText(int position) {
		if (position < adapter.getCount() - 1) {
			btnNext.setText(R.string.next);
			btnSkip.setVisibility(View.VISIBLE);
		} else {
			btnNext.setText(R.string.intro_start);
			btnSkip.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				if (viewPager.getCurrentItem() < adapter.getCount() - 1)
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				else
					finish();
				break;
			case R.id.btn_skip:
				finish();
				break;
			default:
				break;
		}
	}

}
