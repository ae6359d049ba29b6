/*
 * Reports a user update as an integer status, or a failure through its ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnUserUpdatedListener {

	void onUserUpdated(int status);
	void onUserUpdatedFailed(ConnResult connResult);

}
