/*
 * Top bar compound view. It inflates its layout, caches the child views once in initView, and
 * exposes setters that change the logo, texts and left and right buttons. It also holds references
 * to a basket view and a drawer layout for callers. Clicks on the drawer button are routed to this
 * class's own onClick.
 */
package pl.com.jaldetra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.jaldetra.tservices_core.R;

public class TBar extends LinearLayout implements View.OnClickListener {

	private ImageView logo;
	private TextView logoText;
	private TextView extraText;
	private TextView priceText;
	private ImageView btnLeft;
	private ImageView btnRight;
	private ImageView btnDrawer;
	/**
	 * Taken from the inflated layout in initView; setTbasket replaces the reference without
	 * touching the view hierarchy.
	 */
	TBasketMain tbasket;
	/**
	 * Null until a caller supplies it through setmDrawerLayout.
	 */
	DrawerLayout mDrawerLayout;


	public DrawerLayout getmDrawerLayout() {
		return mDrawerLayout;
	}

	public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}

	public TBasketMain getTbasket() {
		return tbasket;
	}

	public void setTbasket(TBasketMain tbasket) {
		this.tbasket = tbasket;
	}

	public ImageView getLogo() {
		return logo;
	}

	public TextView getLogoText() {
		return logoText;
	}

	public TextView getExtraText() {
		return extraText;
	}

	public TextView getPriceText() {
		return priceText;
	}

	//lewy button
	public ImageView getBtnLeft() {
		return btnLeft;
	}

	//prawy button
	public ImageView getBtnRight() {
		return btnRight;
	}

	public ImageView getBtnDrawer() {
		return btnDrawer;
	}

	/**
	 * Only swaps the field; the new view gets no click listener, and the inflated button keeps its
	 * listener.
	 */
	public void setBtnDrawer(ImageView btnDrawer) {
		this.btnDrawer = btnDrawer;
	}

	public TBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tbar, this);

		// initView must follow inflation, because the child lookups only find views once the
		// layout has been added.
		initView();
	}

	private void initView() {
		logo = (ImageView)findViewById(R.id.logo);

		logoText = (TextView)findViewById(R.id.logo_text);

		extraText = (TextView)findViewById(R.id.extra_text);

		priceText = (TextView)findViewById(R.id.price_text);

		btnLeft = (ImageView)findViewById(R.id.btn_left);

		btnRight = (ImageView)findViewById(R.id.btn_right);

		btnDrawer = (ImageView)findViewById(R.id.btn_drawer);
		btnDrawer.setOnClickListener(this);



		// The cast throws ClassCastException if the view with this id is not a TBasketMain.
		tbasket = (TBasketMain)findViewById(R.id.tbasket);
	}

	public void setLogo(int res) {
		logo.setImageResource(res);
	}

	public void setLogo(Drawable res) {
		logo.setImageDrawable(res);
	}

	/**
	 * Sets plain text; unlike the toasts and message views, no HTML parsing is applied.
	 */
	public void setLogoText(String text) {
		logoText.setText(text);
	}

	public void setExtraText(String text) {
		extraText.setText(text);
	}

	public void setPriceText(String text) {
		priceText.setText(text);
	}

	public void setButtonLeft(int res) {
		btnLeft.setImageResource(res);
	}

	public void setButtonLeft(Drawable res) {
		btnLeft.setImageDrawable(res);
	}

	/**
	 * Replaces any listener set earlier, since a view holds only one click listener.
	 */
	public void setButtonLeftOnClickListener(OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setButtonRight(int res) {
		btnRight.setImageResource(res);
	}

	public void setButtonRight(Drawable res) {
		btnRight.setImageDrawable(res);
	}

	public void setButtonRightOnClickListener(OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}


	@Override
	public void onClick(View v) {
	}


	public void changeStateDrawerLayout() {
	}

}
