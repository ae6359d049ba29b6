/*
 * Reports the added id on success; a failure carries only an integer code and no ConnResult.
 */
package pl.com.jaldetra.tservices_client.listener;

public interface OnUsersAddListener {
	
	public void onUsersAddSucces(int id);
	public void onUsersAddFailed(int errorCode);

}
