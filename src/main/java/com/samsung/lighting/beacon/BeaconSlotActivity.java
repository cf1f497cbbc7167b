/*
 * Builds the slot list for the beacon screen. It reads the device from the intent and loads that
 * device's configured beacons from the repository, keyed by the device's added time. Each slot
 * number from 0 to 4 is paired with the beacon stored there, or with null. The list goes to
 * SlotAdapter, which handles the taps, together with the same added time as the device id.
 */
package com.samsung.lighting.beacon;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.samsung.lighting.beacon.adapter.SlotAdapter;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.model.BeaconModel;
import com.samsung.lighting.model.BeaconSlot;
import com.samsung.lighting.presentation.ui.activities.BaseActivity;
import com.samsung.lighting.storage.dao.WiSeBeaconRepository;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The beacon slots of one device (extra "mDevice"), five rows; a slot holds the device's stored
 * beacon of that slot number, and a tap opens ConfigureBeaconActivity for it.
 */
public class BeaconSlotActivity extends BaseActivity {

    private static final int SLOT_COUNT = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beacon_slots);
        setupToolbarWithTitle(getString(R.string.beacon_slots));

        WiSeDevice device = getIntent().getParcelableExtra("mDevice");
        // Without a device the id is 0 and the beacon list is empty, so all five slots show as
        // free.
        long deviceId = device != null ? device.getAddedTime() : 0;

        List<BeaconModel> configured = device != null
                ? new WiSeBeaconRepository(this).getConfiguredBeacons(device.getAddedTime())
                : new ArrayList<BeaconModel>();
        List<BeaconSlot> slots = new ArrayList<>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            BeaconModel inSlot = null;
            // The null check covers a repository that returns null. When two beacons share a slot
            // number, the later one in the list wins.
            for (int j = 0; configured != null && j < configured.size(); j++) {
                if (configured.get(j).getSlot() == i) {
                    inSlot = configured.get(j);
                }
            }
            slots.add(new BeaconSlot(inSlot, i));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_beacon_slots);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SlotAdapter(slots, deviceId, this));
    }
}
