/*
 * Delivers one UserOrder with its details on success, or the ConnResult describing why the request
 * failed.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.UserOrder;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnUserOrderDetailsReceivedListener {

	void onUserOrderDetailsReceivedSuccess(UserOrder uo);
	void onUserOrderDetailsReceivedFailed(ConnResult connResult);

}
