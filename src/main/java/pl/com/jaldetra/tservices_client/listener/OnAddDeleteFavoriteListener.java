package pl.com.jaldetra.tservices_client.listener;

public interface OnAddDeleteFavoriteListener {
	public void onAddFavorite(int slId);
	public void onDeleteFavorite(int slId);
}
