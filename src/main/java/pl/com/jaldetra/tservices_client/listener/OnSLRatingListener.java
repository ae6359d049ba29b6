/*
 * Reports a rating as an integer status, or a failure through its ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnSLRatingListener {
	public void onRate(int status);
	public void onRateFailed(ConnResult connResult);
}
