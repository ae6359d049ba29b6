package pl.com.jaldetra.tservices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.R;

/**
 * Rows are keyed by fixed position: 0 header, 7 log in/out, 8 and 9 disabled rows without an icon,
 * the rest an icon plus the list text. Reordering the list means changing both switches and
 * getItemViewType.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<String> {
    private Context context;

    public NavigationDrawerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // One type for each layout getView inflates, so a row is reused only for its own layout.
        return position == 0 ? 0 : position == 7 ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        // The layout is chosen by position only when a new row is inflated; getItemViewType hands
        // back only a row of the same layout.
        if (convertView == null) {
            switch (position) {
                case 0:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_naviagtion_drawer_header, parent, false);
                    break;
                case 7:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_naviagtion_drawer_item_log, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_naviagtion_drawer_item, parent, false);
            }
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.navigation_drawer_img);
        // A row reused from position 8 or 9 gets its icon and its taps back; those cases hide and
        // disable them again below.
        img.setVisibility(View.VISIBLE);
        convertView.setEnabled(true);
        convertView.setClickable(false);
        int resId = 0;
        switch (position) {
            case 0: // header
                // Header ignores focus and clicks so selecting it triggers nothing.
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
                convertView.setClickable(false);
                convertView.setEnabled(false);
                convertView.setOnClickListener(null);
                return convertView;
            case 1:
                resId = R.drawable.new_order;
                break;
            case 2:
                resId = R.drawable.name;
                break;
            case 3:
                resId = R.drawable.orders;
                break;
            case 4:
                resId = R.drawable.like_it;
                break;
            case 5:
                resId = R.drawable.rating_star;
                break;
            case 6:
                resId = R.drawable.special_deals;
                break;
            case 7: // log in/out
                // Login state is read at bind time; the row changes only when getView runs again.
                resId = Engine.isLogged() ? R.drawable.logout : R.drawable.login;
                img.setImageResource(resId);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.navigation_drawer_title);
                tvTitle.setText(Engine.isLogged() ? R.string.log_out : R.string.log_in);
                // Email is shown only when logged in and longer than two characters. Otherwise it
                // is cleared so a reused view shows no old text.
                if (Engine.isLogged() && Engine.getEmail() != null && Engine.getEmail().length() > 2) {
                    ((TextView) convertView.findViewById(R.id.name)).setText(Engine.getEmail());
                } else {
                    ((TextView) convertView.findViewById(R.id.name)).setText("");
                }
                // Returns early so the list text does not overwrite the log in/out title.
                return convertView;
            case 8: // non-clickable rows without icon
            case 9:
                // INVISIBLE keeps the icon's space, so the text stays aligned with other rows.
                img.setVisibility(View.INVISIBLE);
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
                convertView.setClickable(false);
                convertView.setEnabled(false);
                convertView.setOnClickListener(null);
                resId = 0;
                break;
            case 10:
                resId = R.drawable.rules;
                break;
            case 11:
                resId = R.drawable.phone;
                break;
        }
        // 0 means no icon is set here, and the view keeps whatever image it already has.
        if (resId != 0) {
            img.setImageResource(resId);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.navigation_drawer_title);
        tvTitle.setText(item);

        return convertView;
    }
}
