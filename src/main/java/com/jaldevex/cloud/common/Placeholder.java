/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldevex.cloud.common;

public class Placeholder {
}
