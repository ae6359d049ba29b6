/*
 * Lists the service super groups and, when one is tapped, downloads its service location data and
 * hands it to the host activity. onSuperGroupsReceived stores the groups and fills the list with
 * rows that share the fragment's height. The list and row size are saved in the instance state, so
 * a recreated view rebuilds the adapter without a new download. The enabled flag blocks further
 * taps from a click until the download succeeds or fails. itemView remembers the tapped row so its
 * progress bar can be hidden afterwards.
 */
package pl.com.jaldetra.tservices.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.EngineHelper;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.adapter.SuperGroupListAdapter;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices.io.ErrorMessageFactory;
import pl.com.jaldetra.tservices_client.listener.OnServiceLocationItemReceived;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.utils.CustomToast;

public class CategoryFragment extends BaseFragment implements
		OnSuperGroupsReceivedListener, AdapterView.OnItemClickListener,
		OnServiceLocationItemReceived {

	private static final String TAG = CategoryFragment.class.getSimpleName();

	private View v;
	private ListView listView;
	private Activity activity;
	private ArrayList<SuperGroup> list;
	public static final String SG_LIST_KEY = "sg_list_key";
	public static final String IS_KEY = "is_key";
	private View itemView;
	/**
	 * Created when the fragment is constructed, so it exists before onCreate; within this class
	 * this field hides the handler of BaseFragment.
	 */
	private Handler handler = new Handler();
	private boolean enabled = true;
	private int itemSize = 0;
	private RelativeLayout cat1;
	private RelativeLayout cat2;
	private RelativeLayout cat3;
	private RelativeLayout cat4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.f_category, container, false);
		findViews();
		// Restores the list and row size saved by onSaveInstanceState; without a saved list the
		// view waits for onSuperGroupsReceived.
		if (savedInstanceState != null) {
			list = (ArrayList<SuperGroup>) savedInstanceState
					.getSerializable(SG_LIST_KEY);
			itemSize = savedInstanceState.getInt(IS_KEY);
			if (list != null) {
				listView.setAdapter(new SuperGroupListAdapter(activity,
						R.id.list_view, list, itemSize));
				setEnabled(true);
			}
		}
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void findViews() {

		listView = (ListView) v.findViewById(R.id.list_view);
		listView.setEmptyView(v.findViewById(R.id.empty_list_view));
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);
		listView.setDivider(null);

	}

	/**
	 * Związane z zapobieganiem podwójnemu wybraniu super grupy jako opcji
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (list != null) {
			outState.putSerializable(SG_LIST_KEY, list);
		}
		outState.putInt(IS_KEY, itemSize);
	}

	@Override
	public void onSuperGroupsReceived(final ArrayList<SuperGroup> list) {

		this.list = list;
		if (activity != null && handler != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					if (list != null) {
						// This first adapter, with row size 0, is set only so the row count can be
						// read for the size calculation.
						listView.setAdapter(new SuperGroupListAdapter(activity,
								R.id.list_view, list, 0));
						// items share the fragment's height equally
						if (listView.getAdapter().getCount() > 0) {
							// Division binds before subtraction: a height of 1200 with 4 groups
							// and divider 0 gives 300 per row; with no groups, itemSize keeps its
							// previous value.
							itemSize = (v.getHeight()
									/ listView.getAdapter().getCount() - listView.getDividerHeight());
						}

						listView.setAdapter(new SuperGroupListAdapter(activity,
								R.id.list_view, list, itemSize));
						setEnabled(true);
					}
				}
			});
		}
	}

	@Override
	public void onSuperGroupsReceivedFailed(ConnResult connResult) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The position indexes the stored list directly, so it relies on the adapter keeping the
		// same order.
		SuperGroup group = list.get(position);

		// While disabled, taps are ignored without a message; only the offline case notifies the
		// user.
		if (Engine.isOnline() && isEnabled()) {
			setEnabled(false);
			Engine.get_tServicesClient().downloadServiceLocationItem(
					Engine.getLatitude(), Engine.getLongitude(),
					group.getService_locations(), group, this);

			// ListView children exist only for visible rows, so the index is shifted by the first
			// visible position; e.g. position 5 with row 3 first visible gives child 2.
			itemView = parent.getChildAt(position - parent.getFirstVisiblePosition());
			((ProgressBar) itemView.findViewById(R.id.progress_bar))
					.setVisibility(View.VISIBLE);
			((TextView) itemView.findViewById(R.id.name))
					.setVisibility(View.INVISIBLE);
		} else {
			if (!Engine.isOnline()) {
				EngineHelper.notifyInternetConnectionNotAvailable(getActivity());
			}
		}
	}

	@Override
	public void onServiceLocationItemReceived(final SuperGroup group,
			final ServiceLocationItem item) {
		// itemView is set only by a tap, so a result that arrives with no tapped row is dropped.
		if (activity != null && handler != null && itemView != null) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setEnabled(true);
					// Every item of the downloaded location data is marked active before the host
					// receives it.
					for (ServiceItem i : item.getService_items()) {
						i.setActive(true);
					}
					if (activity instanceof OnServiceLocationItemReceived) {
						((OnServiceLocationItemReceived) activity)
								.onServiceLocationItemReceived(group, item);
					}
					((ProgressBar) itemView.findViewById(R.id.progress_bar))
							.setVisibility(View.INVISIBLE);
					((TextView) itemView.findViewById(R.id.name))
							.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	@Override
	public void onServiceLocationItemFailed(ConnResult connResult) {
		if (activity != null && handler != null) {
			String errorPrefix = activity.getResources().getString(
					R.string.error_loading_supergroups);
			// The message is the string resource prefix followed by the text built from the
			// connection result.
			final String errorMessage = errorPrefix
					+ ErrorMessageFactory.createErrorMessage(activity,
							connResult);
			handler.post(new Runnable() {

				@Override
				public void run() {

					CustomToast.makeText(activity, errorMessage,
							Toast.LENGTH_LONG).show();
					// Re-enabling here lets the user retry the same group or pick another.
					setEnabled(true);
					if (itemView != null) {
						((ProgressBar) itemView.findViewById(R.id.progress_bar))
								.setVisibility(View.INVISIBLE);
						((TextView) itemView.findViewById(R.id.name))
								.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}
}
