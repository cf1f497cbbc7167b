/*
 * Saves one page of cloud schedules on a background thread, then asks SyncManager for the next
 * page. doInBackground turns each cloud record into a WiSeSchedule and links it to a scene, taken
 * from the local scene or else from an already stored schedule. It inserts each one and saves the
 * page's largest note value under cursor key 85, which requestScheduleSync sends with its next
 * request. onPostExecute runs on the main thread after the save and pages again while the reported
 * total exceeds PAGE_SIZE.
 */
package com.samsung.lighting.sync;

import android.os.AsyncTask;

import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.jaldevex.cloud.schedule3.ScheduleDetails;
import com.jaldevex.cloud.schedule4.ScheduleListResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

class ScheduleSyncTask extends AsyncTask<Void, Void, Void>{

	final ScheduleListResponse response;
	final SyncManager owner;
	ScheduleSyncTask(SyncManager mgr, ScheduleListResponse response){
		owner = mgr;
		this.response = response;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ScheduleDao scheduleDao = new ScheduleRepository(owner.context);
		ArrayList<ScheduleDetails> scheduleList = response.getSchedules();
		if(scheduleList != null && scheduleList.size() > 0){
			BigDecimal mx = new BigDecimal(0.0);
			for (ScheduleDetails scheduleDetails : scheduleList) {
				// getNote() is read as the record's time, and mx keeps the page's largest. For
				// example, notes 100, 250 and 180 leave 250, which becomes the next request's
				// starting point.
				BigDecimal bigDecimal = new BigDecimal(scheduleDetails.getNote());
				mx = mx.max(bigDecimal);

				// stored as ScheduleRepository keeps a schedule: cloud id, mesh id, organization,
				// name, times in ms, operation, enable status and recurrence
				WiSeSchedule wiSeSchedule = new WiSeSchedule();
				wiSeSchedule.setLastTriggerTime(scheduleDetails.getScheduleId());
				wiSeSchedule.setBrightness(scheduleDetails.getPriority());
				wiSeSchedule.setTimestamp(scheduleDetails.getNextRunTime());
				wiSeSchedule.setScheduleName(scheduleDetails.getName());
				wiSeSchedule.setStartTime(scheduleDetails.getStartTime()*1000L);
				wiSeSchedule.setStopTime(scheduleDetails.getEndTime()*1000L);
				wiSeSchedule.setColorTemp(scheduleDetails.getOperationType());
				wiSeSchedule.setMode(scheduleDetails.getLegacyStatus());
				wiSeSchedule.setActionType(scheduleDetails.getRecurrence());
				// its scene: the one the cloud names, else the one the phone holds (the insert
				// rewrites the whole row)
				WiSeGroup scene = new GroupStorage(owner.context).getGroupByIndex(scheduleDetails.getRecurrenceEndTime(), 3);
				// The stored copy is found by priority and next run time, the same two values just
				// placed in brightness and timestamp.
				WiSeSchedule held = scheduleDao.getScheduleByIndex(scheduleDetails.getPriority(), scheduleDetails.getNextRunTime());
				// The cloud's scene wins over the stored copy. With neither, schedule id and
				// repeat days stay unset in the inserted row.
				if (scene != null) {
					wiSeSchedule.setScheduleId(scene.getMeshId());
					wiSeSchedule.setRepeatDays(scene.getMeshGroupId());
				} else if (held != null) {
					wiSeSchedule.setScheduleId(held.getScheduleId());
					wiSeSchedule.setRepeatDays(held.getRepeatDays());
				}

				((WiSeBaseModel) wiSeSchedule).setStatus(1);
				((WiSeBaseModel) wiSeSchedule).setCreatedTime(System.currentTimeMillis());
				wiSeSchedule.setUpdatedTime(System.currentTimeMillis());


				scheduleDao.insert(wiSeSchedule);


			}
			// Written once, after every record is inserted, and only for a non-empty page, so an
			// empty page keeps the old cursor.
			owner.store.putString(85, mx.toPlainString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		if (null != response) {
			// With a page size of 50, a total of 120 gives 70, so it asks again from the new
			// cursor; a total of 50 stops. The request is dropped while op 250 is pending or after
			// stop().
			if (response.getTotal() - SyncManager.PAGE_SIZE > 0) {

				owner.requestScheduleSync();
			}
		}
	}
}
