/*
 * Adds no members of its own; everything it has comes from BaseModel.
 */
package com.jaldevex.cloud.utils;

import com.evrabex.core.model.base.BaseModel;

public class CloudBase extends BaseModel {
}
