/*
 * Empty marker interface with no methods; DefaultTag implements it.
 */
package com.evrabex.wiseconnect.tag;

public interface Tag
{
}
