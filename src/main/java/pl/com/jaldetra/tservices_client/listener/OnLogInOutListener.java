package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnLogInOutListener {


	void onLogInOutSucces(int userId, String login, long timeToLogOut);

	void onLogInOutError(ConnResult connResult, int errorCode);

}
