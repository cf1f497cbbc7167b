/*
 * Declares a visitor over the cloud request types: each visit method takes one request or batch
 * with a CloudCallback and returns an ErrorInfo. An implementation gives one handler per type, so
 * a dispatcher can route each kind without casting; visitSettingsUpdate and visitSettingsSync take
 * the same InfantPositionReading type as visitInfantPosition, so those three are told apart only
 * by which method is called.
 */
package com.jaldevex.cloud.dispatch;

import com.jaldevex.cloud.CloudCallback;
import com.jaldevex.cloud.alarm.AlarmBatch;
import com.jaldevex.cloud.dispatch.infantadd.InfantAddRequest;
import com.jaldevex.cloud.dispatch.infantbatch.InfantBatchRequest;
import com.jaldevex.cloud.infant.position.InfantPositionReading;
import com.jaldevex.cloud.dispatch.profile.ProfileRequest;
import com.jaldevex.cloud.dispatch.status.DeviceStatusRequest;
import com.jaldevex.cloud.zone.rule.ZoneRuleBatch;
import com.jaldevex.cloud.utils.ErrorInfo;

public interface RequestVisitor {

	public ErrorInfo visitDeviceStatusRequest(DeviceStatusRequest req,
			CloudCallback cb);

	public ErrorInfo visitInfantAddRequest(InfantAddRequest req,
			CloudCallback cb);

	
	public ErrorInfo visitInfantBatchRequest(InfantBatchRequest req,
			CloudCallback cb);
	
	public ErrorInfo visitProfileRequest(ProfileRequest req,
			CloudCallback cb);
	
	public ErrorInfo visitInfantPosition(InfantPositionReading req, CloudCallback cb);

	public ErrorInfo visitZoneRuleBatch(ZoneRuleBatch req, CloudCallback cb);

	public ErrorInfo visitAlarmBatch(AlarmBatch req, CloudCallback cb);

	public ErrorInfo visitSettingsUpdate(InfantPositionReading req, CloudCallback cb);

	public ErrorInfo visitSettingsSync(InfantPositionReading req, CloudCallback cb);
	
	
}
