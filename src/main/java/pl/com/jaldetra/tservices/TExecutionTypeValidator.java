/*
 * Classifies service items by where they are carried out: 0 when every item is standard, 1 for a
 * mix, 2 when all are at the customer or the list is empty.
 */
package pl.com.jaldetra.tservices;

import java.util.ArrayList;

import pl.com.jaldetra.base.objects.ServiceItem;

public class TExecutionTypeValidator {

    public static int checkExecutionType(ArrayList<ServiceItem> listItem) {

        // 0 = standard only, 1 = both, 2 = at customer only (or empty list)
        int executionType = 2;
        boolean atCustomer = false;
        boolean standard = false;

        for (ServiceItem serviceItem : listItem) {

            // A null at_customer flag counts as standard.
            if (serviceItem.getAt_customer() != null && serviceItem.getAt_customer())
                atCustomer = true;
            else
                standard = true;

        }

        if (atCustomer && standard) {
            executionType = 1;
        } else if (standard) {
            executionType = 0;
        }

        return executionType;

    }
}
