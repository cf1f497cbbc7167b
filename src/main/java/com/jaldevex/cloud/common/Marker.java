/*
 * Declares an empty interface with no methods.
 */
package com.jaldevex.cloud.common;

public interface Marker {
}
