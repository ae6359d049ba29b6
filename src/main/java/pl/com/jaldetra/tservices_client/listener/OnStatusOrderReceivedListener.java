package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnStatusOrderReceivedListener {
	public void onStatusOrderReceived(int oldOrderStatusChanged, String date);
	public void onStatusFirstOrderReceived(int oldOrderStatusChanged, String date, String orderDate);
	public void onStatusOrderReceivedFailed(ConnResult connResult);
}
