/*
 * Reports user creation as an integer status, or a failure with its ConnResult and error code.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnUserCreatedListener {

	void onUserCreatedSucces(int status);

	void onUserCreatedFailed(ConnResult connResult, int errorCode);

}
