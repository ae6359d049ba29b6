package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.com.jaldetra.tservices.OrderActivityTest.choose;
import static pl.com.jaldetra.tservices.OrderActivityTest.frames;
import static pl.com.jaldetra.tservices.OrderActivityTest.orderIntent;
import static pl.com.jaldetra.tservices.OrderActivityTest.rowOf;
import static pl.com.jaldetra.tservices.OrderActivityTest.shown;
import static pl.com.jaldetra.tservices.OrderActivityTest.tap;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import pl.com.jaldetra.tservices.fragment.ChooseSLFragment;

/** J7-J11: the pre-basket, the choice of a location, its details, the basket and the offer to log in. */
public class PreBasketTest extends AppTestCase {

	@Test
	public void preBasketListsTheChosenServicesAndAnEmptyOneIsRefused() {
		PreBasketActivity empty = preBasket();
		next(empty);
		assertEquals(empty.getString(R.string.empty_basket_), toast());

		PreBasketActivity basket = preBasket(3, 2);
		Fragment page = shown(basket.getSupportFragmentManager());
		assertEquals("Pranie codzienne", rowText(page, R.id.list_view, 0));
		assertEquals("T-shirt", rowText(page, R.id.list_view, 1));
		assertEquals(2, ((ListView) page.getView().findViewById(R.id.list_view)).getCount());
	}

	@Test
	public void locationsAreListedByPriceAndByRating() {
		// 5 kg of washing: Perełka 60 + 8 zł delivery, Czysty Kazimierz 50 + 12 zł, Zwierzyniec 70 + 10 zł.
		// Perełka is the promoted location (ols_order_number) and leads both tabs; the others follow by
		// price, and by rating (Zwierzyniec 5.0, Kazimierz 4.0).
		PreBasketActivity basket = preBasket(5);
		next(basket);
		Fragment byPrice = locations(basket, 0);
		assertEquals("Pralnia Perełka", rowText(byPrice, R.id.list_view_providers, 0));
		assertEquals("Czysty Kazimierz", rowText(byPrice, R.id.list_view_providers, 1));
		assertEquals("Pralnia Zwierzyniec", rowText(byPrice, R.id.list_view_providers, 2));
		assertEquals(TStringFormatter.formatPrice(basket, 62),
				((TextView) rowOf(byPrice, R.id.list_view_providers, 1).findViewById(R.id.price)).getText().toString());
		Fragment byRating = locations(basket, 1);
		assertEquals("Pralnia Perełka", rowText(byRating, R.id.list_view_providers, 0));
		assertEquals("Pralnia Zwierzyniec", rowText(byRating, R.id.list_view_providers, 1));
		assertEquals("Czysty Kazimierz", rowText(byRating, R.id.list_view_providers, 2));
	}

	@Test
	public void locationDetailsShowCommentsAndALoggedInUserAddsItToFavourites() throws Exception {
		logInNewUser();
		PreBasketActivity basket = preBasket(5);
		next(basket);
		ListView list = (ListView) locations(basket, 0).getView().findViewById(R.id.list_view_providers);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		ServiceLocationDetailsActivity details = follow(ServiceLocationDetailsActivity.class);
		ViewGroup comments = (ViewGroup) details.findViewById(R.id.comments_list_lay);
		waitFor(() -> comments.getChildCount() > 0);
		boolean seeded = false; // Czysty Kazimierz's comment in the seed data
		for (int i = 0; i < comments.getChildCount(); i++)
			seeded |= "Solidnie.".equals(((TextView) comments.getChildAt(i).findViewById(R.id.comment)).getText().toString());
		assertTrue(seeded);

		Button favourite = (Button) details.findViewById(R.id.btn_favorite);
		waitFor(() -> favourite.getText().toString().equals(details.getString(R.string.add_to_favorite)));
		favourite.performClick();
		waitFor(() -> details.getString(R.string.favourite_add_succesfully).equals(toast()));
		assertEquals(details.getString(R.string.delete_favorite), favourite.getText().toString());
	}

	@Test
	public void basketShowsTheDeliveryTierAndRefusesAnOrderBelowTheMinimum() {
		PreBasketActivity basket = preBasket(5);
		Fragment page = chooseFirstLocation(basket); // Perełka: 5 kg 60 zł, delivery 8 zł (50-100 zł)
		assertEquals(TStringFormatter.formatPrice(basket, 8), deliveryCost(page));

		View count = rowOf(page, R.id.list_view, 0).findViewById(R.id.tcount);
		tap(count);
		for (int i = 0; i < 3; i++)
			tap(count.findViewById(R.id.img_minus)); // 2 kg: 24 zł, delivery 15 zł (0-50 zł), minimum 30 zł
		assertEquals(TStringFormatter.formatPrice(basket, 15), deliveryCost(page));
		page.getView().findViewById(R.id.btn_next).performClick();
		assertEquals(basket.getString(R.string.service_location_min_order) + " 30.0", toast().trim()); // shown as HTML
	}

	@Test
	public void userWithoutAccountIsOfferedToLogInAndContinuesToFinishing() {
		PreBasketActivity basket = preBasket(3); // 36 zł at Perełka, above its minimum
		chooseFirstLocation(basket).getView().findViewById(R.id.btn_next).performClick();
		LoginRegisterOfferActivity offer = follow(LoginRegisterOfferActivity.class);
		for (int id : new int[] { R.id.btn_login, R.id.btn_register, R.id.btn_next })
			assertEquals(View.VISIBLE, offer.findViewById(id).getVisibility());

		offer.findViewById(R.id.btn_next).performClick();
		assertTrue(offer.isFinishing());
		shadowOf(basket).receiveResult(offer.getIntent(), shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
		FinishOrderActivity finish = follow(FinishOrderActivity.class);
		assertEquals("Pralnia Perełka", finish.uo.getService_location().getLocation_name());
		assertEquals(3, (int) finish.uo.getService_items().get(0).getQuantity());
	}

	/**
	 * OrderActivity as MainActivity opens it in Kraków, the quantities set on the rows of its first
	 * tab (kilos of washing, T-shirts), then a tap on the basket icon of its bar.
	 */
	static PreBasketActivity preBasket(int... quantities) {
		OrderActivity order = start(OrderActivity.class, orderIntent());
		for (int row = 0; row < quantities.length; row++)
			choose(order, 0, row, quantities[row]);
		order.findViewById(R.id.tbasket).performClick();
		PreBasketActivity basket = follow(PreBasketActivity.class);
		frames(basket);
		return basket;
	}

	static void next(PreBasketActivity basket) {
		shown(basket.getSupportFragmentManager()).getView().findViewById(R.id.btn_next).performClick();
		frames(basket);
	}

	/** The location list on this tab of the choice page. */
	static Fragment locations(PreBasketActivity basket, int tab) {
		ChooseSLFragment choice = (ChooseSLFragment) shown(basket.getSupportFragmentManager());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) choice.getView().findViewById(R.id.pager_header)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		frames(basket);
		return shown(choice.getChildFragmentManager());
	}

	/** From the pre-basket, on to the choice page and the choose button of the cheapest tab's first row. */
	static Fragment chooseFirstLocation(PreBasketActivity basket) {
		next(basket);
		rowOf(locations(basket, 0), R.id.list_view_providers, 0).findViewById(R.id.btn).performClick();
		frames(basket);
		return shown(basket.getSupportFragmentManager());
	}

	static String rowText(Fragment page, int listId, int row) {
		return ((TextView) rowOf(page, listId, row).findViewById(R.id.name)).getText().toString();
	}

	static String deliveryCost(Fragment basketPage) {
		return ((TextView) basketPage.getView().findViewById(R.id.transport_lay).findViewById(R.id.price)).getText()
				.toString();
	}
}
