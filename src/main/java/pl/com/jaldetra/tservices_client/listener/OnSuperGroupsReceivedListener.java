/*
 * Delivers the downloaded list of SuperGroup objects, or on failure the ConnResult that
 * ErrorMessageFactory can render as a message.
 */
package pl.com.jaldetra.tservices_client.listener;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.SuperGroup;
import pl.com.jaldetra.tservices.io.ConnResult;

public interface OnSuperGroupsReceivedListener {

	void onSuperGroupsReceived(ArrayList<SuperGroup> list);

	void onSuperGroupsReceivedFailed(ConnResult connResult);

}
