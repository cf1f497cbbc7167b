/*
 * Declares an empty class with no fields or methods, only the implicit default constructor.
 */
package com.samsung.lighting.util;

public class EmptyHolder {
}
