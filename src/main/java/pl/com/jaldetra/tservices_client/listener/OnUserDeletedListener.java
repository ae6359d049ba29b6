/*
 * Single callback passing the id of a deleted user, with no failure callback.
 */
package pl.com.jaldetra.tservices_client.listener;

public interface OnUserDeletedListener {

	void onUserDeleted(int userId);

}
