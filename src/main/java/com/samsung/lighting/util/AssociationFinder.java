/*
 * Static lookups that each scan a caller-supplied list of association or group records with
 * Guava's Iterables.find and return the first element whose fields equal the given values. Every
 * method has the same shape. A null list returns null at once. A list with no match makes
 * Iterables.find throw NoSuchElementException, which is caught, logged under TAG and turned into a
 * null result. Callers must therefore null-check every result, and when several entries match,
 * only the earliest in list order is returned.
 */
package com.samsung.lighting.util;

import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class AssociationFinder {

    /**
     * Log tag shared by the no-match message of every lookup in this class.
     */
    public static final String TAG = "aj";

    /**
     * Returns the first entry whose group type equals gType; example: for group types [2, 5, 5]
     * and gType 5, the entry at index 1 is returned and the one at index 2 is never examined.
     */
    public static WiSeDeviceGroupAssociation findDeviceGroupAssociation(ArrayList<WiSeDeviceGroupAssociation> conditionArr, final int gType) {
        // Stays null unless a match is found, so both the null-list path and the no-match path
        // return null.
        WiSeDeviceGroupAssociation deviceGroupAssociation = null;
        if (conditionArr != null) {
            try {
                deviceGroupAssociation = Iterables.find(conditionArr, new Predicate<WiSeDeviceGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeDeviceGroupAssociation deviceGroupAssociationPojo) {
                        // The predicate is applied in list order and iteration stops at the first
                        // true result.
                        return deviceGroupAssociationPojo.getGroupType() == gType;
                    }
                });
            } catch (NoSuchElementException e) {

                // Reached when nothing matches, including an empty list; the exception is not
                // rethrown, so the method returns the initial null.
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return deviceGroupAssociation;
    }

    /**
     * Matches on the group's mesh ID, not on any other identifier, using exact equality.
     */
    public static WiSeGroup findGroupById(ArrayList<WiSeGroup> conditionArr, final long meshId) {
        WiSeGroup groupPojo = null;
        if (conditionArr != null) {
            try {
                groupPojo = Iterables.find(conditionArr, new Predicate<WiSeGroup>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeGroup groupPojo) {
                        return groupPojo.getMeshId() == meshId;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No Item in addedItem list");
            }

        }
        return groupPojo;
    }


    /**
     * An entry matches only when both the group ID and the device ID equal the arguments; matching
     * one of them alone is not enough.
     */
    public static WiSeGroupAssociation findGroupAssociation(ArrayList<WiSeGroupAssociation> conditionArr, final long groupId, final long did) {
        WiSeGroupAssociation groupAssociationPojo = null;
        if (conditionArr != null) {
            try {
                groupAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeGroupAssociation groupAssociationPojo) {
                        return groupAssociationPojo.getGroupId() == groupId && groupAssociationPojo.getDeviceId() == did;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return groupAssociationPojo;
    }


    /**
     * All four fields must match: schedule type, device type, rule and group ID; an entry
     * differing in any one of them is skipped.
     */
    public static WiSeScheduleAssociation findScheduleAssociation(ArrayList<WiSeScheduleAssociation> conditionArr, final int scheduleType, final int dtype, final int rule, final long groupId) {
        WiSeScheduleAssociation scheduleAssociationPojo = null;
        if (conditionArr != null) {
            try {
                scheduleAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation scheduleAssociationPojo) {
                        return scheduleAssociationPojo.getScheduleType() == scheduleType && scheduleAssociationPojo.getDeviceType() == dtype && scheduleAssociationPojo.getRule() == rule && scheduleAssociationPojo.getGroupId() == groupId;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return scheduleAssociationPojo;
    }


    /**
     * Matches by rule and by group ID against the cid argument, and also requires an active state
     * of exactly 1; entries with any other active state are skipped even when rule and group
     * match.
     */
    public static WiSeScheduleAssociation findActiveScheduleAssociation(ArrayList<WiSeScheduleAssociation> conditionArr, final int rule, final long cid) {
        WiSeScheduleAssociation scheduleAssociationPojo = null;

        if (conditionArr != null) {
            try {
                scheduleAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation scheduleAssociationPojo) {
                        return scheduleAssociationPojo.getRule() == rule && scheduleAssociationPojo.getGroupId() == cid && scheduleAssociationPojo.getActiveState() == 1;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return scheduleAssociationPojo;
    }


    /**
     * Schedule type is compared against stype and device type against dtype. Only
     * enabled entries with an active state of 0 qualify.
     */
    public static WiSeScheduleAssociation findScheduleAssociationByTiming(ArrayList<WiSeScheduleAssociation> conditionArr, final int rule, final long groupId, final int stype, final int dtype) {
        WiSeScheduleAssociation scheduleAssociationPojo = null;

        if (conditionArr != null) {
            try {
                scheduleAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation scheduleAssociationPojo) {
                        // Contrasts with findActiveScheduleAssociation, which requires active
                        // state 1: here an entry with active state 1 is rejected even when every
                        // other field matches, and the enable state must also be 1.
                        return scheduleAssociationPojo.getRule() == rule && scheduleAssociationPojo.getGroupId() == groupId && scheduleAssociationPojo.getEnableState() == 1 && scheduleAssociationPojo.getScheduleType() == stype
                                && scheduleAssociationPojo.getActiveState() == 0 && scheduleAssociationPojo.getDeviceType() == dtype;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return scheduleAssociationPojo;
    }


    /**
     * Returns the first entry with the given sensor type and sensor device type whose linked ID is
     * 0; entries with any nonzero linked ID are ignored.
     */
    public static WiSeSensorAssociation findSensorAssociation(ArrayList<WiSeSensorAssociation> conditionArr, final int stype, final int sdevicetype) {
        WiSeSensorAssociation sensorAssociationPojo = null;
        if (conditionArr != null) {
            try {
                sensorAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation sensorAssociationPojo) {
                        return sensorAssociationPojo.getSensorType() == stype && sensorAssociationPojo.getSensorDeviceType() == sdevicetype && sensorAssociationPojo.getLinkedId() == 0;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return sensorAssociationPojo;
    }


    /**
     * Same as findSensorAssociation with an extra sub-type condition; example: for stype 1,
     * sdevicetype 2 and subType 3, an entry (1, 2, 4, linked 0) is skipped and a later (1, 2, 3,
     * linked 0) is returned.
     */
    public static WiSeSensorAssociation findSensorAssociationByType(ArrayList<WiSeSensorAssociation> conditionArr, final int stype, final int sdevicetype, final int subType) {
        WiSeSensorAssociation sensorAssociationPojo = null;
        if (conditionArr != null) {
            try {
                sensorAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation sensorAssociationPojo) {
                        return sensorAssociationPojo.getSensorType() == stype && sensorAssociationPojo.getSensorDeviceType() == sdevicetype && sensorAssociationPojo.getSubType() == subType && sensorAssociationPojo.getLinkedId() == 0;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return sensorAssociationPojo;
    }

    /**
     * Uses the opposite linked-ID rule from the two sensor lookups above: only entries with a
     * linked ID greater than 0 qualify, and their device ID must equal that of the given device.
     * The device's ID is read for each element tested, so the device argument must be non-null
     * whenever the list has elements.
     */
    public static WiSeSensorAssociation findSensorAssociationForDevice(ArrayList<WiSeSensorAssociation> conditionArr, final int stype, final WiSeDevice deviceAssociationPojo) {
        WiSeSensorAssociation sensorAssociationPojo = null;
        if (conditionArr != null) {
            try {
                sensorAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation sensorDeviceAssociationPojo) {
                        return sensorDeviceAssociationPojo.getSensorType() == stype && sensorDeviceAssociationPojo.getDeviceId() == deviceAssociationPojo.getDeviceId() && sensorDeviceAssociationPojo.getLinkedId() > 0;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return sensorAssociationPojo;
    }

    /**
     * An entry matches only when both its device ID and its group type equal the arguments.
     */
    public static WiSeDeviceGroupAssociation findDeviceGroupAssociationForDevice(ArrayList<WiSeDeviceGroupAssociation> conditionArr, final int deviceId, final int type) {
        WiSeDeviceGroupAssociation deviceAssociationPojo = null;
        if (conditionArr != null) {
            try {
                deviceAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeDeviceGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeDeviceGroupAssociation deviceAssociationPojo) {
                        return deviceAssociationPojo.getDeviceId() == deviceId && deviceAssociationPojo.getGroupType() == type;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return deviceAssociationPojo;
    }

    /**
     * The device_id argument is compared with each entry's device type, and the entry must also
     * have an enable state of 1.
     */
    public static WiSeScheduleAssociation findEnabledScheduleAssociation(ArrayList<WiSeScheduleAssociation> conditionArr, final int device_id) {
        WiSeScheduleAssociation scheduleAssociationPojo = null;

        if (conditionArr != null) {
            try {
                scheduleAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation scheduleAssociationPojo) {
                        return scheduleAssociationPojo.getDeviceType() == device_id && scheduleAssociationPojo.getEnableState() == 1;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return scheduleAssociationPojo;

    }

    /**
     * Unlike findScheduleAssociation, this ignores the group ID, so the first entry with a
     * matching rule, device type and schedule type is returned whatever group it belongs to.
     */
    public static WiSeScheduleAssociation findScheduleAssociationByGroup(ArrayList<WiSeScheduleAssociation> conditionArr, final int rule, final int deviceType, final int scheduleType) {
        WiSeScheduleAssociation scheduleAssociationPojo = null;
        if (conditionArr != null) {
            try {
                scheduleAssociationPojo = Iterables.find(conditionArr, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation scheduleAssociationPojo) {
                        return scheduleAssociationPojo.getRule() == rule && scheduleAssociationPojo.getDeviceType() == deviceType && scheduleAssociationPojo.getScheduleType() == scheduleType;
                    }
                });
            } catch (NoSuchElementException e) {

                Log.e(TAG, "No item in addedItem list");
            }
        }
        return scheduleAssociationPojo;
    }

}
