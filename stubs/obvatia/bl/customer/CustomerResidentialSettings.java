// Stand-in for the ABSSolute application server and its client library (see README).
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/** Settings of a residential (care home) customer; no seeded customer has them. */
public class CustomerResidentialSettings extends PersistentObject {
}
