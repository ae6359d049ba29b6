/*
 * Reports a password change as an integer status, or a failure with its ConnResult and error code.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnPasswordChangedListener {

	void onPasswordChangedSuccess(int status);

	void onPasswordChangedFailed(ConnResult connResult, int errorCode);

}
