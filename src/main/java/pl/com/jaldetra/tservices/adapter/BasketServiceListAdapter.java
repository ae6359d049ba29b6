/*
 * Binds ServiceItem entries to basket rows showing a name, a group icon, a price and a TCount
 * quantity control. A quantity change is written back to the item, removes it when the value drops
 * below zero, calls OnListChanged.invalidate and collapses every other registered counter. The
 * price depends on the service location of preBasketActivity.uo: with a location it shows one
 * price there, without one a min-to-max range over listServiceLocation. With showActive on, items
 * not available at the chosen location show the lay panel in place of price and counter. List rows
 * are disabled as clickable items.
 */
package pl.com.jaldetra.tservices.adapter;

import android.animation.LayoutTransition;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.PreBasketActivity;
import pl.com.jaldetra.tservices.PriceCalculator;
import pl.com.jaldetra.tservices.R;
import pl.com.jaldetra.tservices.TStringFormatter;
import pl.com.jaldetra.widget.TCount;
import pl.com.jaldetra.widget.VerticalTextView;

public class BasketServiceListAdapter extends ArrayAdapter<ServiceItem> {
	
    static class ViewHolder {
    	RelativeLayout animatorLayout;
	TextView name;
	VerticalTextView groupName;
	TextView price;
	ImageView img;
	LinearLayout lay;
	TCount count;
    }
    
    /**
     * Not read by this class; it is visible to the package and to subclasses.
     */
    protected static final Integer MAX_ITEMS = 150;
    private ArrayList<ServiceLocation> listServiceLocation;
    private OnListChanged listener;
    /**
     * Overwritten from preBasketActivity.uo on every getView, so a location passed to the second
     * constructor is replaced on the first bind.
     */
    private ServiceLocation sl;
    /**
     * Every counter bound by getView, so a change in one counter can collapse all the others.
     */
    private ArrayList<TCount> listBaskets;
    private PreBasketActivity preBasketActivity;
    /**
     * When true, rows for items unavailable at the chosen location hide price and counter; when
     * false every item shows its price.
     */
    boolean showActive = false;
    public boolean isShowActive() {
        return showActive;
    }
    public void setShowActive(boolean showActive) {
        this.showActive = showActive;
    }
    /**
     * The context must be a PreBasketActivity because getView reads the current order from its uo
     * field.
     */
    public BasketServiceListAdapter(PreBasketActivity context, int resource, List<ServiceItem> objects, ArrayList<ServiceLocation> listServiceLocation, OnListChanged listener) {
        super(context, resource, objects);
        this.listener = listener;
        this.listServiceLocation = listServiceLocation;
        this.listBaskets = new ArrayList<TCount>();   
        this.preBasketActivity = context;
    }

    public BasketServiceListAdapter(PreBasketActivity context, int resource, ServiceLocation sl, List<ServiceItem> objects, ArrayList<ServiceLocation> listServiceLocation, OnListChanged listener) {
        this(context, resource, objects, listServiceLocation, listener);
        this.sl = sl;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceItem item = getItem(position);
        final ViewHolder holder;
        
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_basket_service_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.lay = (LinearLayout) convertView.findViewById(R.id.row_layout);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.count = (TCount) convertView.findViewById(R.id.tcount);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.animatorLayout = (RelativeLayout) convertView.findViewById(R.id.animator_layout);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Disable layout animations while the row is being rebound
        LayoutTransition layoutTransition = holder.animatorLayout.getLayoutTransition();
        holder.animatorLayout.setLayoutTransition(null);
        
        // Resets the default row state, since a recycled view may have been left expanded or with
        // the unavailable panel showing.
        holder.name.setVisibility(View.VISIBLE);
        holder.price.setVisibility(View.VISIBLE);
        holder.lay.setVisibility(View.GONE);
        holder.count.setCollapsed(true);
        
        holder.name.setText(item.getItem_name());
        
        holder.count.setValue(item.getQuantity());
        
        // Registers the counter so later changes in other rows can collapse it.
        listBaskets.add(holder.count);
        
        // A new listener replaces the one from the row's previous binding and closes over this
        // position's item and holder.
        holder.count.setListener(new TCount.BasketListener() {
            
            @Override
            public void onBasketValueChanged(int v) {
                item.setQuantity(v);
                // Only negative values remove the item: a quantity of 0 keeps the row, -1 removes
                // it through ArrayAdapter.remove, which refreshes the list.
                if(v<0) {
                    remove(item);
                }
                listener.invalidate();
                
                // Compared by reference, so only the counter that changed stays expanded.
                for (TCount tCount : listBaskets) {
                    if(tCount!=holder.count)
                        tCount.collapse();
                }
            }
            
            @Override
            public void onBasketExpand() {
                // While the counter is expanded it takes the space of the name and price.
                holder.name.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);                
            }
            
            @Override
            public void onBasketCollapsed() {
                holder.name.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);               
            }
        });
        
        // 0 means no icon. Super group 1 maps groups 1 to 14, super group 2 groups 15 to 17 and
        // super group 3 groups 18 and 19; for example super group 2 with group 16 gives
        // tapicerka_meblowa_3, while super group 1 with group 15 matches no case and stays 0.
        // Groups 1 and 6 share one drawable.
        Integer resId = 0;
        if (item.getSuper_group_id() == 1) {
            switch (item.getGroup_id()) {
            case 1:
        	resId = R.drawable.codzienne_3;
        	break;
            case 2:
        	resId = R.drawable.garnitury_garsonki_3;
        	break;
            case 3:
        	resId = R.drawable.koszule_bluzki_3;
        	break;
            case 4:
        	resId = R.drawable.spodnie_3;
        	break;
            case 5:
        	resId = R.drawable.sukienki_spodnice_3;
        	break;
            case 6:
        	resId = R.drawable.codzienne_3;
        	break;
            case 7:
        	resId = R.drawable.odziez_wierzchnia_3;
        	break;
            case 8:
        	resId = R.drawable.odziez_skorzana_3;
        	break;
            case 9:
        	resId = R.drawable.akcesoria_3;
        	break;
            case 10:
        	resId = R.drawable.koldry_poduszki_3;
        	break;
            case 11:
        	resId = R.drawable.posciel_3;
        	break;
            case 12:
        	resId = R.drawable.koce_narzuty_3;
        	break;
            case 13:
        	resId = R.drawable.firany_zaslony_3;
        	break;
            case 14:
        	resId = R.drawable.jadalnia_lazienka_3;
        	break;
            }
        } else
    	if (item.getSuper_group_id() == 2) {
    	    switch (item.getGroup_id()) {
    	    case 15:
                    resId = R.drawable.dywany_wykladziny_3;
                    break;
    	    case 16:
                    resId = R.drawable.tapicerka_meblowa_3;
                    break; 
    	    case 17:
                    resId = R.drawable.materace_3;
                    break;		
    	    }
    	} else
    	    if (item.getSuper_group_id() == 3) {
        	switch (item.getGroup_id()) {
        	case 18:
                    resId = R.drawable.samochod_3;
                    break;
        	case 19:
                    resId = R.drawable.van3;
                    break; 		
        	}
            }
        
        // With no match, the icon is cleared, so a reused row does not keep another item's icon.
        if (resId != 0)
            holder.img.setImageResource(resId);
        else
            holder.img.setImageDrawable(null);
        
        // Read on every bind, so a location chosen later in the activity shows on the next redraw.
        sl = preBasketActivity.uo.getService_location();
        if (sl != null) {
            // With showActive off the availability check is skipped and every item shows its
            // price.
            if (!showActive || PriceCalculator.isItemAvailable(item, sl)) {
                holder.lay.setVisibility(View.GONE);
                holder.price.setVisibility(View.VISIBLE);
                holder.count.setVisibility(View.VISIBLE);
                // A one-element list makes findMinPrice return the price at this single location.
                ArrayList<ServiceLocation> tmpList = new ArrayList<ServiceLocation>();
                tmpList.add(sl);
                double price = PriceCalculator.findMinPrice(item, tmpList);
                holder.price.setText(TStringFormatter.formatPrice(getContext(), price));
            } else {
                // INVISIBLE keeps the space of price and counter, so the row does not change size
                // while the panel is shown.
                holder.lay.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.INVISIBLE);
                holder.count.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.lay.setVisibility(View.GONE);
            // Without a chosen location the row shows the cheapest and dearest price over all
            // given locations, and the formatted string is parsed as HTML.
            double priceMin = PriceCalculator.findMinPrice(item, listServiceLocation);
            double priceMax = PriceCalculator.findMaxPrice(item, listServiceLocation);
            holder.price.setText(Html.fromHtml(TStringFormatter.getBasketPriceRange(getContext(), priceMin, priceMax)));
        }
        
        // Restores the saved transition so expand and collapse done by the user animate again.
        holder.animatorLayout.setLayoutTransition(layoutTransition);
        
        return convertView;
    }
    
    @Override
    public boolean isEnabled(int position) {
	return false;
    }
    
    /**
     * Called after every quantity change so the owner can refresh what depends on the basket.
     */
    public interface OnListChanged {
	public void invalidate();
    }
}
