/*
 * Declares one no-argument workBackground hook for components to implement.
 */
package pl.com.jaldetra.tservices;

public interface WorkBackgroundListener {
    void workBackground();
}
