/*
 * Extends Robolectric's Bluetooth LE advertiser shadow so that every started advertisement's
 * manufacturer data is appended to a static list once the normal shadow behaviour has run. Tests
 * read that list by index through sentSince, or ask firstOperation for the first packet that
 * StandInLight can read with a given network key.
 */
package com.samsung.lighting;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.util.SparseArray;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;

import java.util.ArrayList;
import java.util.List;

import standin.light.StandInLight;

/**
 * Robolectric's advertiser keeps only the phone's last advertisement, while a light hears every
 * one on air: the SDK's short empty advertisement after each answer (AdvertiseHelper) would hide
 * the packet the answer's callback sent. This keeps the manufacturer data of each, in order
 * (use with {@code @Config(shadows = ShadowAdvertisementsOnAir.class)}).
 */
@Implements(BluetoothLeAdvertiser.class)
public class ShadowAdvertisementsOnAir extends ShadowBluetoothLeAdvertiser {

    /**
     * Static and only ever appended to, so an index taken earlier still points at the same
     * advertisement; every access is synchronized on the list.
     */
    private static final List<byte[]> sent = new ArrayList<>();

    @Filter(order = Filter.Order.AFTER)
    @Override
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        super.startAdvertising(settings, data, callback);
        SparseArray<byte[]> manufacturerData = data.getManufacturerSpecificData();
        synchronized (sent) {
            // An advertisement without manufacturer data is recorded as an empty array, so list
            // positions still match the count of startAdvertising calls.
            sent.add(manufacturerData.size() > 0 ? manufacturerData.valueAt(0) : new byte[0]);
        }
    }

    /**
     * The first operation a light with {@code networkKey} can read among the advertisements from
     * the {@code from}-th on (plain bytes, as {@link StandInLight#readOperation} gives them), or null.
     */
    public static byte[] firstOperation(int from, byte[] networkKey) throws Exception {
        for (byte[] packet : sentSince(from)) {
            byte[] plain = StandInLight.readOperation(packet, networkKey);
            // Packets for which readOperation returns null are skipped.
            if (plain != null) {
                return plain;
            }
        }
        return null;
    }

    /** Every advertisement the phone started, from the {@code from}-th on. */
    public static List<byte[]> sentSince(int from) {
        synchronized (sent) {
            // A from past the end is clamped: from 7 with 5 recorded gives an empty list, while a
            // negative from throws. The copy lets the caller iterate outside the lock.
            return new ArrayList<>(sent.subList(Math.min(from, sent.size()), sent.size()));
        }
    }
}
