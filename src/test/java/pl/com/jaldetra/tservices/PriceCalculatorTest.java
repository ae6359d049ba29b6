/*
 * Unit tests of PriceCalculator on locations built by hand, with no Android involved. They cover
 * the total with and without delivery, the delivery tier picked by the items' total, the minimum
 * and maximum over locations, and the cheapest location. Basket items carry only an id and a
 * quantity, with a null price. The asserts show that prices come from the location's own item with
 * the same id: 2 of item 1 at 20 gives 40.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import pl.com.jaldetra.base.objects.LocationDeliveryDetail;
import pl.com.jaldetra.base.objects.ServiceItem;
import pl.com.jaldetra.base.objects.ServiceLocation;

public class PriceCalculatorTest {

	/**
	 * Builds an item; its price may be null, as it is for basket items.
	 */
	static ServiceItem item(long id, int quantity, Double price) {
		ServiceItem i = new ServiceItem();
		i.setItem_id(id);
		i.setQuantity(quantity);
		i.setPrice(price);
		return i;
	}

	/**
	 * Builds one delivery tier, whose cost applies when the items' total lies between from and to.
	 */
	static LocationDeliveryDetail tier(int ldr, double from, double to, double cost) {
		LocationDeliveryDetail d = new LocationDeliveryDetail();
		d.setLdr_id(ldr);
		d.setPrice_from(from);
		d.setPrice_to(to);
		d.setCost(cost);
		return d;
	}

	/** A location pricing item 1 at price1 and item 2 at 12, delivery 9.99 up to 50, free above. */
	static ServiceLocation location(double price1) {
		ServiceLocation sl = new ServiceLocation();
		// Item 2 costs 12 at every location, so locations differ only in the price of item 1.
		sl.setService_items(new ArrayList<ServiceItem>(Arrays.asList(item(1, 0, price1), item(2, 0, 12.0))));
		// Delivery costs 9.99 for totals from 0 to 50 and is free from 50.01 to 1000.
		sl.setLocation_delivery_details(new ArrayList<LocationDeliveryDetail>(Arrays.asList(
				tier(1, 0, 50, 9.99), tier(2, 50.01, 1000, 0))));
		return sl;
	}

	@Test
	public void deliveryTierFollowsItemsTotal() {
		ServiceLocation sl = location(20);
		// 2 x 20 = 40: first tier
		assertEquals(49.99, PriceCalculator.calculatePriceWithTransport(
				new ArrayList<ServiceItem>(Arrays.asList(item(1, 2, null))), sl), 0.0001);
		// calculatePriceWithTransport also stores its parts on the location: 9.99 for transport
		// and 40 for the items.
		assertEquals(9.99, sl.getPrice_transport(), 0.0001);
		assertEquals(40, sl.getPrice_without_transport(), 0.0001);
		// 2 x 20 + 2 x 12 = 64: free delivery
		assertEquals(64, PriceCalculator.calculatePriceWithTransport(
				new ArrayList<ServiceItem>(Arrays.asList(item(1, 2, null), item(2, 2, null))), sl), 0.0001);
		// getPrice holds the full total with delivery: 64 + 0.
		assertEquals(64, sl.getPrice(), 0.0001);
		assertEquals(0, sl.getPrice_transport(), 0.0001);
	}

	@Test
	public void minAndMaxOverLocations() {
		ServiceLocation cheap = location(20);
		ServiceLocation dear = location(25.5);
		// The dear location comes first, so the results cannot come from simply taking the first
		// entry.
		ArrayList<ServiceLocation> locations = new ArrayList<ServiceLocation>(Arrays.asList(dear, cheap));
		ArrayList<ServiceItem> basket = new ArrayList<ServiceItem>(Arrays.asList(item(1, 2, null)));

		// Without delivery: minimum 2 x 20 = 40, maximum 2 x 25.5 = 51.
		assertEquals(40, PriceCalculator.calculateMinPrice(basket, locations), 0.0001);
		assertEquals(51, PriceCalculator.calculateMaxPrice(basket, locations), 0.0001);
		// with delivery: 40 + 9.99 and 51 + 0
		assertEquals(49.99, PriceCalculator.calculateMinPriceWithTransport(basket, locations), 0.0001);
		assertEquals(51, PriceCalculator.calculateMaxPriceWithTransport(basket, locations), 0.0001);
		// These are unit prices of the one item; they are exact, so the delta is 0.
		assertEquals(20, PriceCalculator.findMinPrice(basket.get(0), locations), 0);
		assertEquals(25.5, PriceCalculator.findMaxPrice(basket.get(0), locations), 0);
		// assertSame checks that the same instance is returned, not an equal copy.
		assertSame(cheap, PriceCalculator.findCheapestServiceLocation(basket, locations));
	}
}
