/*
 * Declares callbacks for moving forward, with or without a value, or back.
 */
package pl.com.jaldetra.tservices.adapter;

public interface ViewPagerListener {
	public void goNext(Object object);
	public void goBack();
	public void goNext();
	
}
