/*
 * Base for order fragments, with empty address-layout expand and collapse hooks.
 */
package pl.com.jaldetra.tservices.fragment;

public class NewOrderBaseFragment extends BaseFragment{
	public void onAddressLayoutExpand() {

	}

	public void onAddressLayoutCollapsed() {

	}
}
