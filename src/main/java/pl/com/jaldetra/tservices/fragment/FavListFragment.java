/*
 * Shows the user's favourite service locations in a ListView. downloadFavourite requests them when
 * online with a GUID above zero. onFavouriteListDownload stores the result and posts work through
 * the inherited handler, which builds the adapter on the next layout pass with each row a third of
 * the root view's height. Tapping a row opens FavSLDetailsActivity with that location under
 * "sl_key".
 */
package pl.com.jaldetra.tservices.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.FavSLDetailsActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.BasketServiceListAdapter;
import pl.com.jaldetra.tservices.adapter.FavSLListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnFavouriteDownloadListener;

public class FavListFragment extends NewOrderBaseFragment implements BasketServiceListAdapter.OnListChanged, AdapterView.OnItemClickListener, OnFavouriteDownloadListener {

	public static final String TAG = FavListFragment.class.getSimpleName();
	private Activity activity = null;
	private View v = null;
	private LinearLayout emptyListView = null;
	private TextView rate = null;
	private TextView price = null;
	private TextView favourite = null;
	private ListView listView = null;
	private ArrayList<ServiceLocation> listFavourite = null;
	private ViewPagerListener listener = null;
	private int type = 0;
	private ProgressBar progressBar;

	public FavListFragment() {
		this.type = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_fav_list, container, false);
		findViews();
		// activity and listener are read only later, by callbacks that need the view returned
		// first, so setting them after findViews works.
		activity = getActivity();

		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		return v;
	}

	public void findViews() {
		listView = (ListView) v
				.findViewById(R.id.list_view_providers);
		emptyListView = (LinearLayout) v
				.findViewById(R.id.empty_list_view_providers);

		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
	}


	/**
	 * This and invalidate do nothing here; the list is rebuilt only when a download arrives.
	 */
	public void refreshList() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void downloadFavourite() {
		if (Engine.isOnline() && Engine.getGUID() > 0) {
			// Requests the range 0 to 999; the result comes back through onFavouriteListDownload
			// on this fragment.
			Engine.get_tServicesClient().getFavouriteList(Engine.getGUID(), Engine.getToken(), 0, 999, this);
		}
	}

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();
		onResume();
	}

	@Override
	public void invalidate() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		ServiceLocation item = (ServiceLocation) parent.getAdapter().getItem(position);
		// Rows the adapter returns as null are ignored.
		if (item != null) {
			Intent intent = new Intent(activity, FavSLDetailsActivity.class);
			intent.putExtra("sl_key", item);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onFavouriteIdDownload(FavouriteLocationTotal flt) {

	}

	@Override
	public void onFavouriteListDownload(ArrayList<ServiceLocation> listLocation) {

		// With no handler the downloaded list is not stored either, so the whole result is
		// dropped.
		if (handler != null) {

			if (listLocation != null) {
				listFavourite = listLocation;
			} else {
				listFavourite = new ArrayList<ServiceLocation>();
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					ViewTreeObserver vto = v.getViewTreeObserver();
					// The list is built once the layout is measured, so item height can follow the view height
					vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						public void onGlobalLayout() {
							// Integer division: a root height of 900 px gives rows of 300 px, and
							// 1000 px gives 333.
							int itemSize = v.getHeight() / 3;

							Log.d(TAG, "" + v.getHeight());
							listView.setAdapter(new FavSLListAdapter(activity, R.layout.li_fav_sl_list_item, itemSize, listFavourite, listener));
							listView.setEmptyView(emptyListView);
							listView.setOnItemClickListener(FavListFragment.this);
							// The listener removes itself after its first call, so each download
							// builds the adapter once; the older method name is used below API 16,
							// where the newer one does not exist.
							ViewTreeObserver obs = v.getViewTreeObserver();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								obs.removeOnGlobalLayoutListener(this);
							}else{
								obs.removeGlobalOnLayoutListener(this);
							}
						}
					});
					// A reload finds the progress bar already gone and so no layout pass coming: ask for one.
					v.requestLayout();
					progressBar.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Failures are ignored, so the progress bar stays visible.
	 */
	@Override
	public void onFavouriteDownloadFailed(ConnResult connResult, int status) {

	}
}
