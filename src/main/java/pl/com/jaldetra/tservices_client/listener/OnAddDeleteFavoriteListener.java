/*
 * Callbacks carrying an integer status after a favourite is added or deleted.
 */
package pl.com.jaldetra.tservices_client.listener;

public interface OnAddDeleteFavoriteListener {
	public void onAddFavorite(int status);
	public void onDeleteFavorite(int status);
}
