package pl.com.jaldetra.tservices.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices_client.TServicesClient;

/**
 * The terms page (TServicesClient.getRegUrl()) in a WebView. RegActivity handles the bar.
 */
public class RegFragment extends BaseFragment {

	private View v = null;
	private WebView webView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_reg, container, false);
		findViews();
		return v;
	}

	public void findViews() {
		webView = (WebView) v.findViewById(R.id.web_view);
		// Links on the page open here rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(TServicesClient.getRegUrl());
	}

}
