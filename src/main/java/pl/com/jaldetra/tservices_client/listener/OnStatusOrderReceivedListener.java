/*
 * Three callbacks: an order status with its order id, a first-order result with guid, token and
 * order id, or a failure with its ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnStatusOrderReceivedListener {
	public void onStatusOrderReceived(int status, String orderId);
	public void onStatusFirstOrderReceived(int guid, String token, String orderId);
	public void onStatusOrderReceivedFailed(ConnResult connResult);
}
