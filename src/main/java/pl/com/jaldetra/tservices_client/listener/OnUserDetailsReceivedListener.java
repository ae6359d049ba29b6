/*
 * Delivers a User on success, or the ConnResult when fetching the user details fails.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.User;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnUserDetailsReceivedListener {

	void onUserDetailsReceived(User me);

	void onUserDetailsReceivedFailed(ConnResult connResult);

}
