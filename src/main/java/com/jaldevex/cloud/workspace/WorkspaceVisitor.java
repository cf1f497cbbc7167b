/*
 * Visitor over workspace request and info types: one overloaded visit per type, each taking a
 * CloudCallback and returning an ErrorInfo. Java picks the overload from the argument's
 * compile-time type, so a new request type needs its own visit method here, and every
 * implementation must then supply it.
 */
package com.jaldevex.cloud.workspace;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.workspace.list.WorkspaceListRequest;
import com.jaldevex.cloud.workspace.scene.SceneRequest;
import com.jaldevex.cloud.workspace.altscene.AltSceneRequest;
import com.jaldevex.cloud.workspace.status.StatusInfo;
import com.jaldevex.cloud.workspace.power.PowerLimitRequest;
import com.jaldevex.cloud.workspace.usage.DeviceUsageInfo;
import com.jaldevex.cloud.workspace.usage.UsageListRequest;

public interface WorkspaceVisitor {
	ErrorInfo visit(WorkspaceListRequest request, CloudCallback listener);
	
	ErrorInfo visit(SceneRequest request, CloudCallback listener);
	
	ErrorInfo visit(AltSceneRequest request, CloudCallback listener);
	
	ErrorInfo visit(StatusInfo request, CloudCallback listener);
	
	ErrorInfo visit(PowerLimitRequest request, CloudCallback listener);
	
	ErrorInfo visit(DeviceUsageInfo request, CloudCallback listener);

	ErrorInfo visit(UsageListRequest request, CloudCallback listener);
}
