/*
 * Delivers a list of ServiceLocation objects on success; on failure it passes the ConnResult,
 * which ErrorMessageFactory can turn into text.
 */
package pl.com.jaldetra.tservices_client.listener;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceLocation;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnSLInfoListener {

	public void onSLInfoSucces(ArrayList<ServiceLocation> slList);

	public void onSLInfoFailed(ConnResult connResult);
}
