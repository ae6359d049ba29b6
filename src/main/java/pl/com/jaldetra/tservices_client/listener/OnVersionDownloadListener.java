/*
 * Delivers the downloaded Version on success, or the ConnResult plus an integer error code on
 * failure.
 */
package pl.com.jaldetra.tservices_client.listener;

import pl.com.jaldetra.base.objects.Version;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnVersionDownloadListener  {

	void onVersionDownloadSuccess(Version v);

	void onVersionDownloadFailed(ConnResult connResult, int errorCode);

}
