package com.samsung.lighting.sync;

import android.os.AsyncTask;

import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeSchedule;
import com.samsung.lighting.storage.device2.GroupDao;
import com.samsung.lighting.storage.device2.ScheduleDao;
import com.samsung.lighting.storage.dao.GroupStorage;
import com.samsung.lighting.storage.dao.ScheduleRepository;
import com.jaldevex.cloud.schedule.CloudSchedule;
import com.jaldevex.cloud.schedule.get.GetSchedulesResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Saves one schedules page off the main thread and asks the manager for the next page once saving
 * is done.
 */
class ScheduleSyncTask extends AsyncTask<Void, Void, Void>{

	final GetSchedulesResponse response;
	final SyncManager owner;
	ScheduleSyncTask(SyncManager mgr, GetSchedulesResponse response){
		owner = mgr;
		this.response = response;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ScheduleDao scheduleDao = new ScheduleRepository(owner.context);
		ArrayList<CloudSchedule> scheduleList = response.getSchedules();
		if(scheduleList != null && scheduleList.size() > 0){
			BigDecimal mx = new BigDecimal(0.0);
			GroupDao groupDao = new GroupStorage(owner.context);
			for (CloudSchedule scheduleDetails : scheduleList) {
				BigDecimal bigDecimal = new BigDecimal(scheduleDetails.getUpdatedTime());
				mx = mx.max(bigDecimal);

				WiSeSchedule wiSeSchedule = new WiSeSchedule();
				WiSeGroup group = groupDao.getGroupByIndex(scheduleDetails.getSceneId(), 3);
				if(group != null){
					// This scene id is overwritten on the next line, and several other fields
					// below are also set twice; the last call wins.
					wiSeSchedule.setSceneId(group.getMeshGroupId());
				}
				wiSeSchedule.setSceneId((int) scheduleDetails.getSceneId());
				wiSeSchedule.setScheduleId(scheduleDetails.getScheduleId());
				wiSeSchedule.setOwnerId(scheduleDetails.getOwnerId());
				wiSeSchedule.setStartTime(scheduleDetails.getStartDate());
				wiSeSchedule.setScheduleId(scheduleDetails.getScheduleNumber());
				wiSeSchedule.setStartTime(scheduleDetails.getStartTime()*1000L);
				wiSeSchedule.setStopTime(scheduleDetails.getStopTime()*1000L);
				wiSeSchedule.setOwnerId(scheduleDetails.getOwnerType());
				wiSeSchedule.setStopTime(scheduleDetails.getStopDate());
				wiSeSchedule.setTriggerType(scheduleDetails.getTriggerType());
				wiSeSchedule.setEndDate(scheduleDetails.getEndDate());

				((WiSeBaseModel) wiSeSchedule).setStatus(1);
				((WiSeBaseModel) wiSeSchedule).setCreatedTime(System.currentTimeMillis());
				// The local times are set to now, so archive comparisons use the moment of saving,
				// not the server time.
				wiSeSchedule.setUpdatedTime(System.currentTimeMillis());


				scheduleDao.insert(wiSeSchedule);


			}
			// The key stores the largest server updated time in the page.
			owner.store.putString(85, mx.toPlainString());
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		if (null != response) {
			if (response.getTotalCount() - SyncManager.PAGE_SIZE > 0) {

				owner.requestScheduleSync();
			}
		}
	}
}
