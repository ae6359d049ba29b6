package pl.com.jaldetra.tservices.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.R;

/**
 * Rows of super groups (categories). The resource given by the caller is not a layout, so each row
 * is inflated from li_super_group_item. Its progress_bar starts hidden; CategoryFragment shows it
 * in place of the name while the group loads. Rows are itemSize tall when itemSize > 0.
 */
public class SuperGroupListAdapter extends ArrayAdapter<SuperGroup> {

    private int itemSize;

    public SuperGroupListAdapter(Activity activity, int resource,
	    List<SuperGroup> objects, int itemSize) {
	super(activity, resource, objects);
	this.itemSize = itemSize;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
	final SuperGroup item = getItem(position);

	ViewHolder holder = null;
	if (row == null) {
	    holder = new ViewHolder();

	    row = LayoutInflater.from(getContext()).inflate(
		    R.layout.li_super_group_item, parent, false);
	    holder.name = (TextView) row.findViewById(R.id.name);
	    row.setTag(holder);
	} else
	    holder = (ViewHolder) row.getTag();

	holder.name.setText(item.getGroup_name() == null ? "" : item.getGroup_name());

	// With 0 (CategoryFragment's first pass, before it knows the row count) the row keeps the
	// height of its layout.
	if (itemSize > 0)
	    row.setLayoutParams(new AbsListView.LayoutParams(
		    AbsListView.LayoutParams.MATCH_PARENT, itemSize));

	return row;
    }

    static class ViewHolder {
	TextView name;
    }
}
