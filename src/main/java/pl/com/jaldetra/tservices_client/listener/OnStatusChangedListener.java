/*
 * Both callbacks carry the status as a long; the failure callback also passes the ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnStatusChangedListener {

	void onStatusChangedSuccess(long status);

	void onStatusChangedFailed(ConnResult connResult, long status);

}
