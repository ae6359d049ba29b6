/*
 * Holds the messaging project number as one shared constant.
 */
package pl.com.jaldetra.tservices.cloudmessaging;

public class GCMValues {
    public static final String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";
}
