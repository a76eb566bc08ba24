/*
 * Gives other components access to the shared BillingManager.
 */
package galnolix.apps.periodictable.hd.billing;

public interface BillingProvider {

    @SuppressWarnings("unused")
    BillingManager getBillingManager();

}
