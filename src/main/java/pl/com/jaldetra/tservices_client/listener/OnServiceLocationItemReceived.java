/*
 * On success delivers a SuperGroup together with a ServiceLocationItem in one call; on failure
 * passes the ConnResult for the caller to inspect.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.ServiceLocationItem;
import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnServiceLocationItemReceived {

	void onServiceLocationItemReceived(SuperGroup sg, ServiceLocationItem sli);

	void onServiceLocationItemFailed(ConnResult connResult);

}
