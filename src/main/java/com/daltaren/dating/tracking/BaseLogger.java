/*
 * Empty abstract base with no members, extended by CrashlyticsLogger.
 */
package com.daltaren.dating.tracking;

public abstract class BaseLogger {
}
