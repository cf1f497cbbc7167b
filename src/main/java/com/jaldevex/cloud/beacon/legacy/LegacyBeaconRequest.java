/*
 * Reuses AddLibraryRequest as a separate type with no added fields or behavior.
 */
package com.jaldevex.cloud.beacon.legacy;

import com.jaldevex.cloud.beacon.addlibrary.AddLibraryRequest;

public class LegacyBeaconRequest extends AddLibraryRequest{
	
}
