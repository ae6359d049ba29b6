/*
 * Favourite download callbacks: one delivers a FavouriteLocationTotal, another a list of
 * ServiceLocation objects, and the failure callback passes the ConnResult with an error code.
 */
package pl.com.jaldetra.tservices_client.listener;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.FavouriteLocationTotal;
import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnFavouriteDownloadListener {

	void onFavouriteIdDownload(FavouriteLocationTotal flt);

	void onFavouriteListDownload(ArrayList<ServiceLocation> list);

	void onFavouriteDownloadFailed(ConnResult connResult, int errorCode);

}
