/*
 * Shows a list of special offers that arrive through the download listener, and opens a
 * promotional order when one is tapped. onCreateView inflates the layout, finds the list, empty
 * view and progress bar, and keeps the host as pager listener if it implements ViewPagerListener.
 * onSpecialOffersDownload stores the offers and posts the adapter setup to the UI thread. It does
 * so through the handler inherited from the base fragment, which exists only after onCreate has
 * run.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.MainActivity;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.AdvListAdapter;
import pl.com.jaldetra.tservices.adapter.ViewPagerListener;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnSpecialOffersDownloadListener;

public class AdvListFragment extends NewOrderBaseFragment implements AdapterView.OnItemClickListener, OnSpecialOffersDownloadListener {
	private View v;
	private ListView listView;
	private Activity activity;
	public static final String TAG = AdvListFragment.class.getSimpleName();
	private TextView price;
	private TextView rate;
	private TextView favourite;
	private ViewPagerListener listener;
	private LinearLayout emptyListView;
	private ArrayList<Advertising> listAdv = null;
	private ProgressBar progressBar;
	private int type = 0;

	public AdvListFragment() {
		this.type = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_adv_list_fragment, container, false);
		findViews();

		activity = getActivity();

		// If the host does not implement ViewPagerListener, listener stays null and that null is
		// passed to the adapter.
		if (activity instanceof ViewPagerListener) {
			listener = (ViewPagerListener) activity;
		}

		return v;
	}

	public void findViews() {
		listView = (ListView) v.findViewById(R.id.list_view_providers);
		listView.setOnItemClickListener(this);
		emptyListView = (LinearLayout) v
				.findViewById(R.id.empty_list_view_providers);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
	}

	public void refreshList() {

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onFragmentCurrentlyShowed() {
		super.onFragmentCurrentlyShowed();

		// Re-runs onResume so the page refreshes whenever the pager brings it to the front.
		onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		Advertising item = (Advertising) parent.getAdapter().getItem(position);
		if (item != null) {
			// The order is flagged as a promotion and carries only the tapped offer's service
			// location; MainActivity receives it under the "uo_key" extra.
			UserOrder uo = new UserOrder();
			uo.setPromoOrder(true);
			uo.setService_location(item.getService_location());
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("uo_key", uo);
			activity.startActivity(intent);
		}
	}

	@Override
	public void onSpecialOffersDownload(ArrayList<Advertising> list) {

		// Offers that arrive before onCreate, while handler is still null, are dropped without
		// being stored.
		if (handler != null) {
			if (list != null) {
				listAdv = list;

			} else {
				// A null list is replaced with an empty one so the adapter is still built and the
				// empty view can appear.
				listAdv = new ArrayList<Advertising>();
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Each row is a third of the screen height, e.g. a 1920 px screen gives 640 px
					// rows.
					int itemSize = Engine.getScreenHeight() / 3;

					listView.setAdapter(new AdvListAdapter(activity,
							R.layout.li_adv_item, itemSize, listAdv, listener));
					// The empty view takes over when the adapter holds no offers.
					listView.setEmptyView(emptyListView);
					progressBar.setVisibility(View.GONE);
				}
			});
		}

	}

	@Override
	public void onSpecialOffersDownloadFailed(ConnResult connResult) {

	}

}
