/*
 * Checks how checkExecutionType derives an order's execution type from its items' at-customer
 * flags: a null flag counts like false (null alone gives 0, null with true gives 1), and an empty
 * list gives 2.
 */
package pl.com.jaldetra.tservices;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import pl.com.jaldetra.base.objects.ServiceItem;

/** 0: all items done at the location, 1: mixed, 2: all at the customer's. */
public class TExecutionTypeValidatorTest {

	/**
	 * Builds one item per argument with only its at-customer flag set, then returns what the
	 * validator derives.
	 */
	static int type(Boolean... atCustomer) {
		ArrayList<ServiceItem> items = new ArrayList<>();
		for (Boolean b : atCustomer) {
			ServiceItem i = new ServiceItem();
			i.setAt_customer(b);
			items.add(i);
		}
		return TExecutionTypeValidator.checkExecutionType(items);
	}

	@Test
	public void executionTypeFollowsTheItems() {
		assertEquals(0, type(false, false));
		assertEquals(0, type((Boolean) null));
		assertEquals(1, type(true, false));
		assertEquals(1, type(null, true));
		assertEquals(2, type(true, true));
		assertEquals(2, type());
	}
}
