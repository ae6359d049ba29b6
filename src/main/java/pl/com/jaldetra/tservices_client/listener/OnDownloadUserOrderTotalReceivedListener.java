/*
 * Delivers the downloaded UserOrderTotal, or on failure the ConnResult together with a separate
 * integer error code.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.UserOrderTotal;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnDownloadUserOrderTotalReceivedListener {

	void onUserOrderTotalReceived(UserOrderTotal uot);

	void onUserOrderTotalReceivedFailed(ConnResult connResult, int errorCode);

}
