/*
 * Calls TServicesClient directly rather than through screens, turning each listener callback into
 * a CompletableFuture that the test thread waits on for at most 15 seconds, because the client
 * answers on its own threads. It covers wrong passwords for customers and staff, an unknown token
 * and a point outside every location's area. It also covers one staff round: login, their
 * locations, the waiting orders, one order's details and a status change the customer then sees.
 */
package pl.com.jaldetra.tservices_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.AppTestCase;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.UserOrdersTest;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.tservices_client.listener.OnSLInfoListener;
import pl.com.jaldetra.tservices_client.listener.OnStatusChangedListener;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnUserOrderDetailsReceivedListener;

/**
 * The client's error paths, and the calls of a location's staff, against the replacement backend; it
 * calls back on its own threads.
 */
public class TServicesClientTest extends AppTestCase {

	@Test
	public void wrongPasswordGivesLoginCode0() throws Exception {
		CompletableFuture<Integer> code = new CompletableFuture<>();
		Engine.get_tServicesClient().logIn("jan.kowalski@example.pl", "zlehaslo".toCharArray(), "device", "reg",
				loginCode(code));
		// loginCode completes with the status from either callback, so code 0 is checked whichever
		// path reports it.
		assertEquals(0, (int) code.get(15, TimeUnit.SECONDS));
	}

	@Test
	public void staffWrongPasswordGivesLoginCode0() throws Exception {
		CompletableFuture<Integer> code = new CompletableFuture<>();
		Engine.get_tServicesClient().prov_logIn("perelka", "zlehaslo".toCharArray(), "device", "reg", loginCode(code));
		assertEquals(0, (int) code.get(15, TimeUnit.SECONDS));
	}

	/** A location's staff log in, list their locations and the waiting orders, open one and accept it. */
	@Test
	public void staffRoundAcceptsAnOrderTheCustomerThenSees() throws Exception {
		logInNewUser();
		long id = UserOrdersTest.placeOrder();
		TServicesClient client = Engine.get_tServicesClient();
		CompletableFuture<String> session = new CompletableFuture<>();
		// A one-slot array lets the anonymous listener hand back the user id; it is written before
		// session completes, and get returning after completion makes the write visible here.
		long[] lu = new long[1];
		client.prov_logIn("perelka", "obsluga1".toCharArray(), "device", "reg", new OnLogInOutListener() {
			public void onLogInOutSucces(int status, String token, long userId) {
				lu[0] = userId;
				session.complete(token);
			}

			public void onLogInOutError(ConnResult connResult, int status) {
				// Completing exceptionally makes get throw, failing the test with the login code.
				session.completeExceptionally(new AssertionError("login code " + status));
			}
		});
		String token = session.get(15, TimeUnit.SECONDS);

		CompletableFuture<ArrayList<ServiceLocation>> sls = new CompletableFuture<>();
		client.prov_getSL(lu[0], token, new OnSLInfoListener() {
			public void onSLInfoSucces(ArrayList<ServiceLocation> slList) {
				sls.complete(slList);
			}

			public void onSLInfoFailed(ConnResult connResult) {
				sls.completeExceptionally(new AssertionError(connResult.getResult()));
			}
		});
		// The staff login used here is expected to have exactly one location.
		assertEquals(1, sls.get(15, TimeUnit.SECONDS).size());
		ServiceLocation sl = sls.get().get(0);
		assertEquals("Pralnia Perełka", sl.getLocation_name());

		CompletableFuture<UserOrderTotal> waiting = new CompletableFuture<>();
		client.prov_downloadOrders(lu[0], sl.getService_location_id(), token, new int[] { 1 }, 0,
				System.currentTimeMillis() + 100000, 0, 1, "order_id", "desc", new OnDownloadUserOrderTotalReceivedListener() {
					public void onUserOrderTotalReceived(UserOrderTotal uot) {
						waiting.complete(uot);
					}

					public void onUserOrderTotalReceivedFailed(ConnResult connResult, int errorCode) {
						waiting.completeExceptionally(new AssertionError(connResult.getResult()));
					}
				});
		// Sorted by order_id descending, so the newest order comes first; the test expects just
		// the one placed above.
		ArrayList<UserOrder> page = waiting.get(15, TimeUnit.SECONDS).getUser_orders();
		assertEquals(1, page.size());
		assertEquals(id, (long) page.get(0).getOrder_id());

		CompletableFuture<UserOrder> opened = new CompletableFuture<>();
		client.prov_getUserOderDetails(lu[0], token, sl.getService_location_id(), id, details(opened));
		// The cost of 40 and the customer's e-mail are what placeOrder sent for the logged-in
		// user.
		assertEquals(40.0, opened.get(15, TimeUnit.SECONDS).getCost(), 0.001);
		assertEquals(Engine.getEmail(), opened.get().getEmail());

		CompletableFuture<Long> changed = new CompletableFuture<>();
		client.prov_changeStatus(lu[0], token, sl.getService_location_id(), id, 3, "Odbiór jutro 9-12",
				new OnStatusChangedListener() {
					public void onStatusChangedSuccess(long code) {
						changed.complete(code);
					}

					public void onStatusChangedFailed(ConnResult connResult, long code) {
						changed.completeExceptionally(new AssertionError(connResult.getResult()));
					}
				});
		// The staff status change to 3 with a comment reports success as code 1.
		assertEquals(1L, (long) changed.get(15, TimeUnit.SECONDS));

		CompletableFuture<UserOrder> mine = new CompletableFuture<>();
		// The customer's own call must see the staff's change: status 3 and the comment on the
		// first history entry.
		client.getUserOderDetails(Engine.getGUID(), Engine.getToken(), id, details(mine));
		assertEquals(3, (int) mine.get(15, TimeUnit.SECONDS).getStatus_id());
		assertEquals("Odbiór jutro 9-12", mine.get().getOrder_status_history().get(0).getComment());
	}

	/**
	 * Completes on success and on error alike, carrying the status, so tests can assert the code
	 * either way.
	 */
	static OnLogInOutListener loginCode(CompletableFuture<Integer> code) {
		return new OnLogInOutListener() {
			public void onLogInOutSucces(int status, String token, long userId) {
				code.complete(status);
			}

			public void onLogInOutError(ConnResult connResult, int status) {
				code.complete(status);
			}
		};
	}

	/**
	 * Failure completes exceptionally, so a failed details call shows up as the test's error
	 * instead of a timeout.
	 */
	static OnUserOrderDetailsReceivedListener details(CompletableFuture<UserOrder> order) {
		return new OnUserOrderDetailsReceivedListener() {
			public void onUserOrderDetailsReceivedSuccess(UserOrder uo) {
				order.complete(uo);
			}

			public void onUserOrderDetailsReceivedFailed(ConnResult connResult) {
				order.completeExceptionally(new AssertionError(connResult.getResult()));
			}
		};
	}

	@Test
	public void unknownTokenGivesOrders403() throws Exception {
		CompletableFuture<Integer> code = new CompletableFuture<>();
		// Success completes with 200, so an unexpected success fails as 200 against 403 rather
		// than by timing out.
		Engine.get_tServicesClient().downloadUserOrders(1, "nieznany-token", new int[] { 1 }, 0, 0, 0, 10, "date",
				"desc", new OnDownloadUserOrderTotalReceivedListener() {
					public void onUserOrderTotalReceived(UserOrderTotal uot) {
						code.complete(200);
					}

					public void onUserOrderTotalReceivedFailed(ConnResult connResult, int errorCode) {
						code.complete(errorCode);
					}
				});
		assertEquals(403, (int) code.get(15, TimeUnit.SECONDS));
	}

	@Test
	public void pointNoLocationServesGivesSuperGroupsFailure() throws Exception {
		CompletableFuture<ConnResult> failed = new CompletableFuture<>();
		// Suwałki: a town of the places table no location's area covers
		Engine.get_tServicesClient().checkAvailableSuperGroups(54.1115, 22.9308, new OnSuperGroupsReceivedListener() {
			public void onSuperGroupsReceived(ArrayList<SuperGroup> list) {
				failed.completeExceptionally(new AssertionError("groups offered: " + list));
			}

			public void onSuperGroupsReceivedFailed(ConnResult connResult) {
				failed.complete(connResult);
			}
		});
		// Only checks that the failure callback fired; any success already failed the future.
		assertNotNull(failed.get(15, TimeUnit.SECONDS));
	}
}
