package pl.com.jaldetra.tservices_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.AppTestCase;
import pl.com.jaldetra.tservices.Engine;
import pl.com.jaldetra.tservices.io.ConnResult;
import pl.com.jaldetra.tservices_client.listener.OnDownloadUserOrderTotalReceivedListener;
import pl.com.jaldetra.tservices_client.listener.OnLogInOutListener;
import pl.com.jaldetra.tservices_client.listener.OnSuperGroupsReceivedListener;

/** The client's error paths against the replacement backend; it calls back on its own threads. */
public class TServicesClientTest extends AppTestCase {

	@Test
	public void wrongPasswordGivesLoginCode0() throws Exception {
		CompletableFuture<Integer> code = new CompletableFuture<>();
		Engine.get_tServicesClient().logIn("jan.kowalski@example.pl", "zlehaslo".toCharArray(), "device", "reg",
				new OnLogInOutListener() {
					public void onLogInOutSucces(int status, String token, long userId) {
						code.complete(status);
					}

					public void onLogInOutError(ConnResult connResult, int status) {
						code.complete(status);
					}
				});
		assertEquals(0, (int) code.get(15, TimeUnit.SECONDS));
	}

	@Test
	public void unknownTokenGivesOrders403() throws Exception {
		CompletableFuture<Integer> code = new CompletableFuture<>();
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
		assertNotNull(failed.get(15, TimeUnit.SECONDS));
	}
}
