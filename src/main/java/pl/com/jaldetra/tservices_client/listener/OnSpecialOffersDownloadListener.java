/*
 * Delivers downloaded Advertising objects as a list, or on failure the ConnResult describing the
 * failed connection or HTTP status.
 */
package pl.com.jaldetra.tservices_client.listener;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.Advertising;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnSpecialOffersDownloadListener {

	void onSpecialOffersDownload(ArrayList<Advertising> list);

	void onSpecialOffersDownloadFailed(ConnResult connResult);

}
