/*
 * Helps name, version-check and rename mesh devices through the device DAO. The constructor stores
 * the context in a static field that the name generators, getDeviceCount and renameDevice use to
 * open a DeviceRepositoryImpl. An instance must therefore be created before either static name
 * generator is called. Both generators append "-1", "-2", and so on to a base name, keep the
 * result within 15 characters, and return the first candidate the DAO does not report as flagged.
 * renameDevice saves the renamed device and reports through a listener kept in a static field.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.lighting.domain.model.WiSeBaseModel;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.VersionUtils;

public class DeviceNameHelper {

    static String TAG = "com.samsung.lighting.util.m";
    /**
     * Shared by every instance; each new constructor call replaces it.
     */
    static Context appContext;
    static OnItemSelectedListener renameListener;

    public DeviceNameHelper(Context context) {
        appContext = context;
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists in this
     * package.
     */
    public static int getResourceId(Context context, String type, String nameResource) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(nameResource, type, context.getPackageName());
        return resourceId;
    }

    public static int compareFirmwareVersions(String currentVersion, String incomingVersion) {
        // Returns -1, 0 or 1, comparing major, minor and patch as numbers one by one (a missing
        // part counts as 0), so "1.10.0" is older than "2.0.0" and newer than "1.9.0".
        return VersionUtils.compareVersions(currentVersion, incomingVersion);
    }

    public static String generateDeviceName(String name) {

        DeviceDao deviceDao = new DeviceRepositoryImpl(appContext);
        int nodeNamecount = 0;
        String finalName;
        do {
            nodeNamecount++;
            finalName = name + "-" + nodeNamecount;
            // For example, the 15-character name "LivingRoomLight" with count 1 gives a
            // 17-character candidate. It is cut to 13 characters plus "-1", which is exactly 15.
            int numberCount = String.valueOf(nodeNamecount).length();
            // The base is cut so that base, "-" and suffix total 15 characters.
            if (finalName.length() > 15) {
                // The truncated name is the one checked against the DAO.
                finalName = finalName.substring(0, 15 - numberCount - 1) + "-" + nodeNamecount;
                AppLogger.logInfo(TAG, "Device name after truncating exes space" + finalName);
            }
        } while (deviceDao.isFlagged(finalName));
        return finalName;
    }

    /**
     * As in generateDeviceName, the name is truncated before the flag check, so the returned name
     * is the one actually tested.
     */
    public static String generateUniqueDeviceName(String name) {
        DeviceDao deviceDao = new DeviceRepositoryImpl(appContext);
        int nodeNamecount = 0;
        String uniqueName;
        while (true) {
            nodeNamecount++;
            uniqueName = name + "-" + nodeNamecount;
            // Here the count includes the hyphen, and the cut is applied to the base name rather
            // than the candidate, giving the same 15-character result as generateDeviceName.
            int numberCount = String.valueOf(nodeNamecount).length() + 1;

            // names are limited to 15 characters, so the base name is cut to fit the suffix
            if (uniqueName.length() > 15) {
                uniqueName = name.substring(0, (15) - (numberCount)) + "-" + nodeNamecount;
            }

            // The loop ends only when the DAO reports the candidate as not flagged, and the count
            // keeps rising until then.
            if (!deviceDao.isFlagged(uniqueName)) {
                break;
            }
        }
        return uniqueName;
    }

    /**
     * "1.2.3" gives 1000 + 200 + 3 = 1203. Fewer than three parts gives 0, and a null or
     * non-numeric part gives -1.
     */
    public static int parseFirmwareVersion(String versionString) {

        try {
            String[] parts = versionString.split("\\.");
            int sum = 0;
            if (parts.length > 2) {
                sum += Integer.parseInt(parts[0]) * 1000;
                sum += Integer.parseInt(parts[1]) * 100;
                sum += Integer.parseInt(parts[2]) * 1;
            }

            Logger.debug(TAG, "FIRMWRAE CHECK>>>" + sum + ":" + parts.length);
            return sum;
        } catch (Exception e) {
            return -1;
        }
    }


    /**
     * Math.round rounds half up. With precision 2, 3.14159 becomes 314.159, then 314, then 3.14. A
     * negative precision throws IllegalArgumentException.
     */
    public double roundTo(final double value, int precision) {
        if (precision < 0)
            throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, precision);
        return ((double) (Math.round(value * factor)) / factor);
    }

    public long getDeviceCount(Context context) {
        // The count comes from a DAO opened on the stored static context.
        DeviceDao deviceDao = new DeviceRepositoryImpl(appContext);
        return deviceDao.getCount();
    }

    public void renameDevice(WiSeDevice mDevice, String newName, OnItemSelectedListener nameListner) {

        // Old serial Number
        renameListener = nameListner;
        String oldSerialNumber = mDevice.getSerialNumber();
        // New Serial Number
        String currentSerialNumber = newName;

        DeviceDao deviceDao = new DeviceRepositoryImpl(appContext);
        int deviceType = deviceDao.getTypeByName(mDevice.getSerialNumber());

        mDevice.setSerialNumber(newName);
        mDevice.setStatus(0);

        AppLogger.logDebug(TAG, "previous name" + oldSerialNumber + " Current Name" + currentSerialNumber + "Count " + deviceType);

        // A negative device id gives type 26; any other id gives 27.
        mDevice.setType(mDevice.getDeviceId() < 0 ? 26 : 27);
        deviceDao.saveWithFlag(mDevice, 0);

        // When the old name's stored type was 2, the field for that old name is reset to 0.
        if (deviceType == 2) {
            deviceDao.setDeviceField(oldSerialNumber, 0);
        }

        // The listener is always told 0, whatever the outcome of the save.
        if (renameListener != null) {
            renameListener.onItemSelected(0);
        }
    }
}
