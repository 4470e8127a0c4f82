/* Stand-in for the ironSource mediation SDK, which no registry here serves: see IronSource. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
