/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.evrabex.wiseconnect.advertise;

public interface AdvertiseTag
{
}
