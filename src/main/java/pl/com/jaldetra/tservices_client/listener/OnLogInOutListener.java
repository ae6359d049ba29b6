/*
 * Reports a login or logout with its status, token and user id, or a failure with its ConnResult
 * and code.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnLogInOutListener {


	void onLogInOutSucces(int status, String token, long userId);

	void onLogInOutError(ConnResult connResult, int errorCode);

}
