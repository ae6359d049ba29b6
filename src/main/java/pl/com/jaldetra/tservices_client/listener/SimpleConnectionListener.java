/*
 * Generic outcome callback: success passes a status code, and failure passes the ConnResult plus a
 * status code.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface SimpleConnectionListener {
	
	public void onConnectionSuccess(int statusCode);
	
	public void onConnectionFailed(ConnResult connResult, int statusCode);
}
