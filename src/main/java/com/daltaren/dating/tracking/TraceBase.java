/*
 * Empty abstract base with no members, extended by RequestStatsTracker.
 */
package com.daltaren.dating.tracking;

public abstract class TraceBase {
}
