/*
 * Two success callbacks each carry a UserOrderRateTotal, and one failure callback passes the
 * ConnResult of the failed download.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.UserOrderRateTotal;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnSLRateDownloadListener {

	void onUOToRateDownload(UserOrderRateTotal uort);

	void onUOTDownloadFailed(ConnResult connResult);

	void onUORatedDownload(UserOrderRateTotal uort);

}
