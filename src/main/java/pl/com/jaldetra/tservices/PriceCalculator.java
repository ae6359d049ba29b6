/*
 * Prices a basket of service items against one or more service locations. Each item costs its
 * quantity times the matching entry in the location's own service item list, and a goods total
 * gets a transport cost looked up from the location's delivery bands. Min, max and cheapest
 * helpers repeat this over a provider list, and every money result is rounded to three decimals.
 * Several methods also write back to their arguments: totals land on the ServiceLocation through
 * setPrice, setPrice_transport and setPrice_without_transport, and the availability helpers set
 * active flags on items or locations, so those flags reflect whichever call ran last.
 */
package pl.com.jaldetra.tservices;

import android.util.Log;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.LocationDeliveryDetail;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;

public class PriceCalculator {
    public static final String TAG = PriceCalculator.class.getSimpleName();

    /**
     * These are the start values for min and max searches. A min search over an empty provider
     * list returns TO_BIG_PRICE, and a max search returns TO_SMALL_PRICE unchanged.
     */
    public static final double TO_BIG_PRICE = 99999999;
    public static final double TO_SMALL_PRICE = 0;

    public PriceCalculator(){}


    public static double calculatePriceWithTransport(ArrayList<ServiceItem> listItems,
                                                     ServiceLocation provider){
        // The goods total is priced first because the transport band is chosen by that total. Both
        // calls store their parts on the provider before the grand total is stored here. Example:
        // goods of 80 in a 0–100 band costing 15 give 95.
        double sum = calculatePrice(listItems, provider);
        sum += calculateTransportPrice(sum, provider);

        // Multiplying by 1000, rounding and dividing keeps three decimals; for example, 12.34567
        // becomes 12346 / 1000 = 12.346.
        provider.setPrice((Math.round(sum * 1000.0)) / 1000.0);

        return (Math.round(sum * 1000.0)) / 1000.0;
    }

    public static double calculateTransportPrice(ArrayList<ServiceItem> listItems,
                                                 ServiceLocation provider){
        // This recomputes the goods total, which also stores it on the provider, then returns only
        // the transport part.
        double sum = calculatePrice(listItems, provider);

        return calculateTransportPrice(sum, provider);
    }

    public static double calculateTransportPrice(double price,
                                                 ServiceLocation provider){

        double sum = 0;

        // The first band whose inclusive range [price_from, price_to] contains the price wins, so
        // at a shared boundary the earlier band in list order applies. A price that falls in no
        // band gets transport 0.
        for (LocationDeliveryDetail item : provider.getLocation_delivery_details())
        {
            if ((item.getPrice_to() >= price) && (item.getPrice_from() <= price))
            {
                sum = item.getCost();
                break;
            }
        }

        sum = (Math.round(sum * 1000.0)) / 1000.0;
        provider.setPrice_transport(sum);

        return sum;
    }

    public static double calculatePrice(ArrayList<ServiceItem> listItems,
                                        ServiceLocation provider){

        double sum = 0;

        for (ServiceItem item : listItems) {
            // Items the provider does not offer add 0, so a provider missing items can total less
            // than one offering them all; the OnlyAll methods exclude such providers.
            sum += calculatePrice(item, provider);
        }

        sum = (Math.round(sum * 1000.0)) / 1000.0;
        // As a side effect, the goods total without transport is stored on the provider.
        provider.setPrice_without_transport(sum);

        return sum;
    }

    public static double calculatePrice(ServiceItem item, ServiceLocation provider) {
        double sum = 0;

        for (ServiceItem providerPrices : provider.getService_items()) {
            // Every matching provider entry is summed, so an item id listed twice by the provider
            // is charged twice. Example: quantity 3 at price 2.5 gives 7.5.
            if(item.getItem_id().equals(providerPrices.getItem_id())){
                sum += item.getQuantity() * providerPrices.getPrice();
            }
        }

        return (Math.round(sum * 1000.0)) / 1000.0;
    }

    public static double calculatePromoPrice(ServiceItem item, ServiceLocation provider) {
        double sum = 0;

        for (ServiceItem providerPrices : provider.getService_items()) {
            if(item.getItem_id().equals(providerPrices.getItem_id())){
                // The promo price replaces the regular price only when it is set. Unlike
                // calculatePrice, neither promo method stores anything on the provider.
                if(providerPrices.getPrice_promo() != null)
                    sum += item.getQuantity() * providerPrices.getPrice_promo();
                else
                    sum += item.getQuantity() * providerPrices.getPrice();
            }
        }

        return (Math.round(sum * 1000.0)) / 1000.0;

    }

    public static double calculatePromoPrice(ArrayList<ServiceItem> listItems, ServiceLocation provider){
        double sum = 0;

        for (ServiceItem item : listItems) {
            sum += calculatePromoPrice(item, provider);
        }

        // Each item is rounded before summing, and the total is rounded again.
        return (Math.round(sum * 1000.0)) / 1000.0;
    }

    public static double calculateMinPrice(ArrayList<ServiceItem> listItems,
                                           ArrayList<ServiceLocation> listProviders){
        // Only goods totals are compared, with missing items counted as 0; each call also
        // overwrites the provider's price_without_transport.
        double min = TO_BIG_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            double tempPrice = calculatePrice(listItems, provider);

            if(min > tempPrice)
                min = tempPrice;
        }

        return min;
    }

    public static double calculateMaxPrice(ArrayList<ServiceItem> listItems,
                                           ArrayList<ServiceLocation> listProviders){
        double max = TO_SMALL_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            double tempPrice = calculatePrice(listItems, provider);

            if(max < tempPrice)
                max = tempPrice;
        }

        return max;
    }

    public static double calculateMinPriceWithTransport(ArrayList<ServiceItem> listItems,
                                                        ArrayList<ServiceLocation> listProviders){
        double min = TO_BIG_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            // calculatePriceWithTransport overwrites each provider's price, transport price and
            // goods price, so after the loop every provider carries its own totals.
            double tempPrice = calculatePriceWithTransport(listItems, provider);

            if(min > tempPrice)
                min = tempPrice;
        }

        return min;
    }

    public static double calculateMaxPriceWithTransport(ArrayList<ServiceItem> listItems,
                                                        ArrayList<ServiceLocation> listProviders){
        double max = TO_SMALL_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            double tempPrice = calculatePriceWithTransport(listItems, provider);

            if(max < tempPrice)
                max = tempPrice;
        }

        return max;
    }


    //Calucation only for all items
    public static double calculateMinPriceOnlyAll(ArrayList<ServiceItem> listItems,
                                                  ArrayList<ServiceLocation> listProviders){

        // Only providers that offer every item with positive quantity count; if none qualifies,
        // TO_BIG_PRICE is returned. Each setAvailableServiceItem call rewrites the items' active
        // flags, so after the loop they reflect the last provider in the list.
        double min = TO_BIG_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) ) {
                double tempPrice = calculatePrice(listItems, provider);

                if(min > tempPrice){
                    min = tempPrice;
                }
            } else {
                Log.d(TAG, " MIN false");

            }
        }

        return min;
    }

    public static double calculateMaxPriceOnlyAll(ArrayList<ServiceItem> listItems,
                                                  ArrayList<ServiceLocation> listProviders){

        // This uses the same filter as the minimum; with no qualifying provider the result stays
        // TO_SMALL_PRICE, which is 0.
        double max = TO_SMALL_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) ) {
                double tempPrice = calculatePrice(listItems, provider);

                if(max < tempPrice)
                    max = tempPrice;
            } else {
                Log.d(TAG, " MAX false");

            }
        }

        return max;
    }

    public static double calculateMinPriceOnlyAllWithTransport(ArrayList<ServiceItem> listItems,
                                                               ArrayList<ServiceLocation> listProviders){

        // Providers are filtered as in calculateMinPriceOnlyAll, but goods plus transport are
        // compared, and all three totals are stored on each qualifying provider.
        double min = TO_BIG_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) )
            {
                double tempPrice = calculatePriceWithTransport(listItems, provider);

                if(min > tempPrice)
                    min = tempPrice;
            } else {
                Log.d(TAG, " MIN false");

            }
        }

        return min;
    }

    public static double calculateMaxPriceOnlyAllWithTransport(ArrayList<ServiceItem> listItems,
                                                               ArrayList<ServiceLocation> listProviders){

        double max = TO_SMALL_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) )
            {
                double tempPrice = calculatePriceWithTransport(listItems, provider);

                if(max < tempPrice)
                    max = tempPrice;
            } else {
                Log.d(TAG, " MAX false");

            }
        }

        return max;
    }

    public static double calculateMinTransportPriceOnlyAll(ArrayList<ServiceItem> listItems,
                                                           ArrayList<ServiceLocation> listProviders){

        // Transport cost alone is compared; it depends on each provider's goods total and bands,
        // which calculateTransportPrice recomputes and stores on the provider.
        double min = TO_BIG_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) )
            {
                double tempPrice = calculateTransportPrice(listItems, provider);

                if(min > tempPrice)
                    min = tempPrice;
            } else {
                Log.d(TAG, " MIN false");

            }
        }

        return min;
    }

    public static double calculateMaxTransportPriceOnlyAll(ArrayList<ServiceItem> listItems,
                                                           ArrayList<ServiceLocation> listProviders){

        double max = TO_SMALL_PRICE;


        for (ServiceLocation provider : listProviders)
        {
            //Calculate for all items
            if( setAvailableServiceItem(listItems, provider) )
            {
                double tempPrice = calculateTransportPrice(listItems, provider);

                if(max < tempPrice)
                    max = tempPrice;
            } else {
                Log.d(TAG, " MAX false");

            }
        }

        return max;
    }

    public static double findMaxPrice(ServiceItem item,
                                      ArrayList<ServiceLocation> listProviders){
        // Every offer of the item across all providers is scanned, and quantity is ignored. With
        // no offer the result stays 0.
        double max = TO_SMALL_PRICE;

        for (ServiceLocation provider : listProviders)
        {
            for (ServiceItem providerPrices : provider.getService_items())
            {
                if(item.getItem_id().equals(providerPrices.getItem_id()))
                {
                    if(max <= providerPrices.getPrice())
                        max = providerPrices.getPrice();
                }
            }
        }

        return max;
    }

    public static double findMinPrice(ServiceItem item,
                                      ArrayList<ServiceLocation> listProviders){
        // With no offer anywhere, the result stays TO_BIG_PRICE.
        double min = TO_BIG_PRICE;

        for (ServiceLocation provider : listProviders)
        {
            for (ServiceItem providerPrices : provider.getService_items())
            {
                if(item.getItem_id().equals(providerPrices.getItem_id()))
                {
                    if(min >= providerPrices.getPrice())
                        min = providerPrices.getPrice();
                }
            }
        }

        return min;
    }

    public static double findItemPrice(ServiceItem item,
                                       ServiceLocation provider){
        // Returns the unit price of the first matching entry, not multiplied by quantity. An item
        // the provider does not offer gives 0, the same as a free item.
        double price = 0;

        for (ServiceItem providerPrices : provider.getService_items())
        {
            if(item.getItem_id().equals(providerPrices.getItem_id()))
            {
                price = providerPrices.getPrice();
                break;
            }
        }

        return price;
    }

    public static ServiceLocation findCheapestServiceLocation(ArrayList<ServiceItem> listItems,
                                                              ArrayList<ServiceLocation> listProviders) {
        double min = TO_BIG_PRICE;

        ServiceLocation cheapest = null;

        for (ServiceLocation provider : listProviders)
        {
            double tempPrice = calculatePrice(listItems, provider);

            // Strict comparison keeps the earliest provider among equal totals. Null comes back
            // for an empty list or when no total is below TO_BIG_PRICE, and providers missing
            // items are not excluded here.
            if(min > tempPrice){
                min = tempPrice;
                cheapest = provider;
            }
        }

        return cheapest;
    }

    /**
     * Marks each service location as active, then deactivates it when it does not
     * offer one of the items with a positive quantity.
     * @param listItems
     * @param listProviders
     */
    public static void setActiveServiceLocation(ArrayList<ServiceItem> listItems,
                                                ArrayList<ServiceLocation> listProviders){

        // Each provider starts active and is switched off when a positive-quantity item is missing
        // from its list; once it is off, the break below skips its remaining items.
        for (ServiceLocation provider : listProviders){
            provider.setActive(true);

            for (ServiceItem item: listItems){
                if(provider.getActive()){
                    // Items with zero or negative quantity are ignored, so they never deactivate a
                    // provider.
                    if(item.getQuantity() > 0){
                        boolean flag = false;
                        for (ServiceItem i: provider.getService_items()) {
                            if(i.getItem_id().equals(item.getItem_id())){
                                flag = true;
                                provider.setActive(flag);
                                break;
                            }

                            // Entries scanned before a match switch the provider off, but a later
                            // match or the final setActive(flag) below settles the state. The net
                            // result is active exactly when the item was found.
                            if(!flag){
                                provider.setActive(flag);
                            }
                        }
                        // A provider with no items matches nothing either.
                        provider.setActive(flag);
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Marks an item as active when at least one active service location offers it,
     * otherwise as inactive.
     * @param listItems
     * @param listProviders
     */
    public static void setActiveAvailableServiceItem(ArrayList<ServiceItem> listItems,
                                                     ArrayList<ServiceLocation> listProviders){
        // Quantity is not looked at here. An item stays active when any provider whose active flag
        // is true lists it, so the result depends on flags set earlier, for example by
        // setActiveServiceLocation.
        for (ServiceItem item: listItems){
            item.setActive(false);
        }

        for (ServiceItem item: listItems){
            item.setActive(false);
            for (ServiceLocation provider : listProviders){
                for (ServiceItem i: provider.getService_items()) {
                    if(i.getItem_id().equals(item.getItem_id()) && provider.getActive()){
                        item.setActive(true);
                    }
                }
            }
        }
    }

    /**
     * Marks an item as active when at least one service location offers it,
     * otherwise as inactive.
     * @param listItems
     * @param listProviders
     */
    public static void setActiveServiceItems(ArrayList<ServiceItem> listItems,
                                             ArrayList<ServiceLocation> listProviders){
        //Set all value to default
        for (ServiceItem item: listItems){
            item.setActive(false);
        }

        //Check Service Locations and set proper value to all ServiceItems
        for (ServiceItem item: listItems){
            item.setActive(false);
            // Unlike setActiveAvailableServiceItem, the provider's active flag is ignored: any
            // listing provider makes the item active.
            for (ServiceLocation provider : listProviders){
                for (ServiceItem i : provider.getService_items()){
                    if(i.getItem_id().equals(item.getItem_id())){
                        item.setActive(true);
                    }
                }
            }
        }
    }

    /**
     * Service items available at this service location are set active,
     * the others inactive.
     * @param listItems
     * @param provider
     * @return true if every item with a positive quantity is available,
     *         false otherwise
     */
    public static boolean setAvailableServiceItem(ArrayList<ServiceItem> listItems,
                                                  ServiceLocation provider){
        // The flag starts true, so an empty list, or one whose items all have quantity 0 or less,
        // returns true.
        boolean flag = true;

        for (ServiceItem item: listItems){
            item.setActive(false);
        }

        for (ServiceItem item: listItems){
            for (ServiceItem i: provider.getService_items()) {
                if(i.getItem_id().equals(item.getItem_id())){
                    item.setActive(true);
                    break;
                }
            }
            // An unavailable item fails the check only when it has positive quantity. Example:
            // items A (qty 2, offered) and B (qty 0, not offered) return true, with A active and B
            // inactive.
            if(!item.getActive() && item.getQuantity() > 0)
                flag = false;
        }

        return flag;
    }

    /**
     * Checks whether the service location offers the item.
     * @param item
     * @param provider
     * @return true if the item is offered
     */
    public static boolean isItemAvailable(ServiceItem item,
                                          ServiceLocation provider){
        // Items are matched by id only; the provider's active flag and the item's quantity play no
        // part.
        boolean flag = false;

        for (ServiceItem i: provider.getService_items()) {
            if(i.getItem_id().equals(item.getItem_id())){
                flag = true;
                break;
            }
        }

        return flag;
    }

    public static ArrayList<ServiceItem> getAvailableServiceItem(ArrayList<ServiceItem> listItems,
                                                                 ServiceLocation provider){

        // Every item's active flag is cleared and none is set again here. The result holds the
        // same item objects that the provider offers, in the basket's order.
        ArrayList<ServiceItem> listResult = new ArrayList<>();
        for (ServiceItem item: listItems){
            item.setActive(false);
        }

        for (ServiceItem item: listItems){
            for (ServiceItem i: provider.getService_items()) {
                if(i.getItem_id().equals(item.getItem_id())){
                    listResult.add(item);
                    break;
                }
            }
        }
        return listResult;
    }

    public static int getQuantityOfAllItems(ArrayList<ServiceItem> listItems){
        int quantity = 0;

        // Quantities of all items are summed, whether offered or not and whatever their active
        // flag.
        for (ServiceItem item: listItems){
            quantity += item.getQuantity();
        }

        return quantity;
    }
}
