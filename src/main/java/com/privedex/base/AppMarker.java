/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.privedex.base;

public interface AppMarker {
}
