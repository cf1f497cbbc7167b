/*
 * Empty Tag implementation with no fields or methods of its own.
 */
package com.evrabex.wiseconnect.tag;

public class DefaultTag implements Tag
{
}
