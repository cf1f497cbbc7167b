/*
 * Callbacks for a device list screen where each row is a ScheduleRequest, with progress and
 * message calls beside the list.
 */
package com.samsung.lighting.callback;

import com.samsung.lighting.domain.model.ScheduleRequest;

import java.util.ArrayList;

/**
 * The device list (firmware status list) as DeviceListPresenter drives it.
 */
public interface DeviceListView {

    void showProgress(String message);

    void hideProgress();

    void showDevices(ArrayList<ScheduleRequest> devices);

    void showMessage(String message);
}
