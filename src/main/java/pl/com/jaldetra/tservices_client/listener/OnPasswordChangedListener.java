package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnPasswordChangedListener {

	void onPasswordChangedSuccess(int passwordId);

	void onPasswordChangedFailed(ConnResult connResult, int errorCode);

}
