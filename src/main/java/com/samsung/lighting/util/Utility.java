/*
 * Provides static helpers for the lighting app. These cover unit conversion from display metrics,
 * first-match lookups over device, group, schedule and sensor association lists, list filtering
 * and de-duplication, text, hex and hash formatting, product-id checks for firmware updates and
 * scan results, and assembly of the mesh network info. Each lookup wraps Guava's Iterables.find
 * and turns a missing match into null. The filters build new lists, except that the two cloud-id
 * filters give null instead of an empty list. State shared across calls is limited to the static
 * fields; buildNetworkInfo additionally reads preferences and may write back values it recovers
 * from organization storage.
 */
package com.samsung.lighting.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.ScheduleRequest;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class Utility extends Activity {


    /**
     * Log tag used by every helper in this class that writes to the log.
     */
    private static String TAG = "Utils";
    /**
     * Lowest firmware version accepted by both firmware-update checks; it is kept as a dotted
     * version string and passed to VersionUtils.compareVersions.
     */
    private static String MIN_FIRMWARE_VERSION = "2.2.78";
    /**
     * Uppercase hex lookup table indexed by a 4-bit value (0 to 15); bytesToHex reads it once per
     * nibble.
     */
    protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Returns a float with 0.5 added, so a caller's later int cast rounds to the nearest pixel;
     * for example 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
     */
    public static float dpToPx(Resources resources, float dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * metrics.density + 0.5f;
        return px;
    }

    /**
     * Scales by scaledDensity rather than density, so the result follows the user's font-size
     * setting as well as screen density; no rounding offset is added here.
     */
    public static float spToPx(Resources resources, float sp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = sp * metrics.scaledDensity;
        return px;
    }

    /**
     * Unlike dpToPx this returns a rounded int and checks its inputs: a null context or a dp of
     * zero or less yields 0. For example 3dp at density 1.5 is Math.round(4.5) = 5.
     */
    public static int dpToPixels(int dp, Context context) {
        int _return = 0;
        float scale = -1;

        if (context == null || dp <= 0) return _return;

        scale = context.getResources().getDisplayMetrics().density;
        _return = Math.round(dp * scale);

        return _return;
    }

    /**
     * Remainder that is never negative for a positive divisor: Java's % keeps the sign of x, so a
     * negative remainder is shifted up by y. For example x = -7, y = 3 gives -7 % 3 = -1, then -1
     * + 3 = 2. A y of zero throws ArithmeticException.
     */
    public static int floorMod(final int x, final int y) {
        final int r = x % y;
        if (r < 0)
            return r + y;
        else
            return r;
    }


    /**
     * Returns the index of the value in the array, or 0 when it is not found.
     */
    public static int indexOf(final int findValue, final int[] array) {
        // Returns the first matching position; a match at index 0 and no match at all both give 0,
        // so the result alone does not separate those two cases.
        if (array != null) {
            try {
                int _return = -1;
                for (int i = 0; i < array.length; i++) {
                    if (array[i] == findValue) {
                        _return = i;
                        return _return;
                    }
                }

            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return 0;
    }

    /**
     * Returns how many settings items the device's mapping has, or 0 when no mapping or no item
     * list is found. The device's profile key and value are set only when exactly one item exists;
     * with two or more items the device is left unchanged and the caller receives the count.
     */
    public static int applyDeviceProfile(final Context context, final WiSeDevice wiseNewDevice) {

        int _return = 0;
        DeviceMappingReader mappingReader = new DeviceMappingReader(context);
        MeshSettings settings = null;
        // A positive profile (capability) takes precedence; otherwise the product id is used to
        // find the settings.
        if (wiseNewDevice.getLockState() > 0) {
            settings = mappingReader.findMappingByCapability(wiseNewDevice
                    .getLockState());
        } else {
            settings = mappingReader.findMappingByDeviceType(wiseNewDevice.getProductId());
        }

        if (settings == null) return _return;

        ArrayList<MeshSettings.Item> mItems = settings.getItems();
        if (mItems == null) return _return;
        _return = mItems.size();
        if (_return == 1) {
            MeshSettings.Item item = mItems.get(0);

            wiseNewDevice
                    .setProfileKey(item.getKey());

            wiseNewDevice
                    .setProfileValue(item.getValue());
        }

        return _return;
    }

    /**
     * Provides a {@link android.os.Handler} ensuring messages published to it are published to the main thread.
     *
     * @param callback The callback for messages published to the handler.
     * @return The newly instantiated {@link android.os.Handler}.
     */
    public static Handler newMainHandler(Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback);
    }


    /**
     * Builds a new device that carries over only the MAC address, name and description and links
     * back to the source device. The server id is forced to 0, and every other field keeps
     * whatever the no-argument constructor gives it.
     */
    public static WiSeDevice copyDevice(WiSeDevice wiSeDevice
    ) {
        WiSeDevice _return = new WiSeDevice();
        _return.setServerId(0);
        _return.setMacAddress(wiSeDevice
                          .getMacAddress());
        _return.setName(wiSeDevice
                          .getName());

        _return.setDescription(wiSeDevice
                          .getDescription());

        _return.setSourceDevice(wiSeDevice);


        return _return;
    }

    /**
     * Find the device_group association from the specified list
     *
     * @param wiSeDeviceGroupMappingList List of device_group associations
     * @param groupMeshId                Group mesh id of the association
     * @param associationId              Device mesh id of the association
     * @return {@link WiSeDeviceGroupAssociation} Device group association
     */
    public static WiSeDeviceGroupAssociation findDeviceGroupAssociation(final ArrayList<WiSeDeviceGroupAssociation> wiSeDeviceGroupMappingList, final int groupMeshId, final long associationId) {
        // A null list skips the search and returns null, the same result as a list with no match.
        if (wiSeDeviceGroupMappingList != null) {
            try {
                // Iterables.find throws NoSuchElementException when nothing matches, which is caught below
                // so the method returns null.
                return Iterables.find(wiSeDeviceGroupMappingList, new Predicate<WiSeDeviceGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeDeviceGroupAssociation input) {

                        // Both ids must match; associationId is a long, so the device mesh id is
                        // compared as a long.
                        return input.getGroupMeshId() == groupMeshId
                                && input.getDeviceMeshId() == associationId;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Find the device_group association from the specified list
     *
     * @param wiSeDeviceGroupMappingList List of device_group associations
     * @param groupMeshId                Group mesh id of the association
     * @param associationId              Device mesh id of the association
     * @return {@link WiSeDeviceGroupAssociation} Device group association
     */
    public static WiSeDeviceGroupAssociation lookupDeviceGroupAssociation(final ArrayList<WiSeDeviceGroupAssociation> wiSeDeviceGroupMappingList, final int groupMeshId, final long associationId) {
        // Iterables.find scans in list order, so when several entries share the same group and
        // device mesh ids the earliest one is returned.
        if (wiSeDeviceGroupMappingList != null) {
            try {
                return Iterables.find(wiSeDeviceGroupMappingList, new Predicate<WiSeDeviceGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeDeviceGroupAssociation input) {

                        return input.getGroupMeshId() == groupMeshId
                                && input.getDeviceMeshId() == associationId;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Find group from the specified list based on group id
     *
     * @param groupsList List of groups from database
     * @param groupId    Group id of the group to match from list
     * @return {@link WiSeGroup} group object matching group id
     */
    public static WiSeGroup findGroup(final ArrayList<WiSeGroup> groupsList, final long groupId) {
        // Matches on the database group id, not the group mesh id, and returns the first such
        // group, or null for a null list or no match.
        if (groupsList != null) {
            try {
                return Iterables.find(groupsList, new Predicate<WiSeGroup>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeGroup input) {
                        return input.getGroupId() == groupId;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No Item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Find the device_group association from the specified list
     * using the device id and group id
     *
     * @param groupDeviceMappingList List of device_group associations
     * @param groupId                Id of group from database
     * @param deviceId               Id of device from database
     * @return {@link WiSeGroupAssociation} Group association object matching group and device id
     */
    public static WiSeGroupAssociation findGroupAssociation(final ArrayList<WiSeGroupAssociation> groupDeviceMappingList, final long groupId, final long deviceId) {
        // Uses database ids for both group and device, whereas findDeviceGroupAssociation matches
        // on mesh ids.
        if (groupDeviceMappingList != null) {
            try {
                return Iterables.find(groupDeviceMappingList, new Predicate<WiSeGroupAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeGroupAssociation input) {
                        return input.getGroupId() == groupId
                                && input.getDeviceId() == deviceId;

                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }


    /**
     * Finds the first enabled schedule association with the given event type.
     */
    public static WiSeScheduleAssociation findScheduleAssociation(final ArrayList<WiSeScheduleAssociation> scheduleAssociationsFromDBList, final int mWiSeDeleteScheduleId) {
        // The mWiSeDeleteScheduleId argument is compared against getEventType(), and only entries
        // whose enable status is exactly 1 qualify.
        if (scheduleAssociationsFromDBList != null) {
            try {
                return Iterables.find(scheduleAssociationsFromDBList, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation input) {
                        return input.getEventType() == mWiSeDeleteScheduleId && input.getEnableStatus() == 1;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }


    /**
     * Finds the first enabled, inactive schedule association matching schedule id, start key and event type.
     */
    public static WiSeScheduleAssociation findScheduleAssociationMatching(final ArrayList<WiSeScheduleAssociation> scheduleAssociationsFromDBList, final int mWiSeDeleteScheduleId, final long scheduleKey, final int mWiSeDeleteScheduleType, final int mWiSeDeleteEventId) {
        // Every condition must hold at once, including enable status 1, active status 0 and a
        // start key equal to scheduleKey; among equal candidates the earliest list entry wins.
        if (scheduleAssociationsFromDBList != null) {
            try {
                return Iterables.find(scheduleAssociationsFromDBList, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation input) {
                        return input.getScheduleId() == mWiSeDeleteScheduleId && input.getStartKey() == scheduleKey && input.getEnableStatus() == 1
                                && input.getEventType() == mWiSeDeleteScheduleType && input.getActiveStatus() == 0
                                && input.getEventType() == mWiSeDeleteEventId;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Matches end key, event type and schedule id with no condition on enable or active status, so
     * disabled or active entries can be returned.
     */
    public static WiSeScheduleAssociation findScheduleAssociationByIds(final ArrayList<WiSeScheduleAssociation> scheduleAssociationsFromDBList, final int mWiSeDeleteScheduleId, final int mWiSeDeleteScheduleType, final long mWiSeDeleteEndKey) {
        if (scheduleAssociationsFromDBList != null) {
            try {
                return Iterables.find(scheduleAssociationsFromDBList, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation input) {
                        return input.getEndKey() == mWiSeDeleteEndKey && input.getEventType() == mWiSeDeleteScheduleType
                                && input.getScheduleId() == mWiSeDeleteScheduleId;


                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Finds the first active schedule association matching schedule id and start key.
     */
    public static WiSeScheduleAssociation findActiveScheduleAssociation(final ArrayList<WiSeScheduleAssociation> scheduleAssociationsFromDBList, final int mWiSeDeleteScheduleId, final long mWiSeDeleteStartKey) {
        // Requires active status 1 and places no condition on enable status or event type;
        // findScheduleAssociationMatching, by contrast, requires active status 0.
        if (scheduleAssociationsFromDBList != null) {
            try {
                return Iterables.find(scheduleAssociationsFromDBList, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation input) {
                        return input.getScheduleId() == mWiSeDeleteScheduleId && input.getStartKey() == mWiSeDeleteStartKey
                                && input.getActiveStatus() == 1;


                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Finds the first schedule association matching end key, event type, schedule id and start key.
     */
    public static WiSeScheduleAssociation findScheduleAssociationByKey(final ArrayList<WiSeScheduleAssociation> scheduleAssociationsFromDBList, final long mWiSeDeleteEndKey, final int mWiSeDeleteScheduleType, final int mWiSeDeleteScheduleId, final long mWiSeDeleteStartKey) {
        // Requires all four keys to match and places no condition on enable or active status.
        if (scheduleAssociationsFromDBList != null) {
            try {
                return Iterables.find(scheduleAssociationsFromDBList, new Predicate<WiSeScheduleAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeScheduleAssociation input) {
                        return input.getEndKey() == mWiSeDeleteEndKey && input.getEventType() == mWiSeDeleteScheduleType
                                && input.getScheduleId() == mWiSeDeleteScheduleId && input.getStartKey() == mWiSeDeleteStartKey;


                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Finds the first sensor association for the sensor and switch with target type 0.
     */
    public static WiSeSensorAssociation findSensorAssociation(final ArrayList<WiSeSensorAssociation> sensorAssociationsFromDBList, final int mSensorId, final int targetSwitch) {
        // Only type-0 targets are considered; entries with a positive target type are the ones
        // findSensorAssociationForDevice searches.
        if (sensorAssociationsFromDBList != null) {
            try {
                return Iterables.find(sensorAssociationsFromDBList, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation input) {
                        return input.getSensorId() == mSensorId && input.getTargetSwitch() == targetSwitch
                                && input.getTargetType() == 0;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Finds the first sensor association for the sensor, switch and level with target type 0.
     */
    public static WiSeSensorAssociation findSensorAssociationByLevel(final ArrayList<WiSeSensorAssociation> sensorAssociationsFromDBList, final int mSensorId, final int targetSwitch, final int level) {
        // Same conditions as findSensorAssociation plus an exact level match.
        if (sensorAssociationsFromDBList != null) {
            try {
                return Iterables.find(sensorAssociationsFromDBList, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation input) {
                        return input.getSensorId() == mSensorId && input.getTargetSwitch() == targetSwitch
                                && input.getLevel() == level && input.getTargetType() == 0;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * @param sensorAssociationsFromDBList
     * @param selectedSensorId
     * @param wiseDevice
     * @return the first association of the sensor targeting the device, or null
     */
    public static WiSeSensorAssociation findSensorAssociationForDevice(final ArrayList<WiSeSensorAssociation> sensorAssociationsFromDBList, final int selectedSensorId, final WiSeDevice wiseDevice) {
        // Compares the entry's target mesh id with the device's mesh id and accepts only a target
        // type above 0, whereas the switch-based lookups require type 0.
        if (sensorAssociationsFromDBList != null) {
            try {
                return Iterables.find(sensorAssociationsFromDBList, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@android.support.annotation.Nullable WiSeSensorAssociation input) {

                        return input.getSensorId() == selectedSensorId && input.getTargetMeshId() == wiseDevice
                                .getMeshId() && input.getTargetType() > 0;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * @param sensorAssociationsFromDBList
     * @param wiseSensorGroup
     * @param wiseDevice
     * @param collectedDevicesList
     * @return the first association of the group targeting one of the collected devices, or null
     */
    public static WiSeSensorAssociation findSensorAssociationInGroup(final ArrayList<WiSeSensorAssociation> sensorAssociationsFromDBList, final WiSeGroup wiseSensorGroup, final WiSeDevice wiseDevice, final ArrayList<WiSeDevice> collectedDevicesList) {
        // An entry qualifies when its sensor id equals the group's mesh id and its target mesh id
        // belongs to some device in collectedDevicesList; the first such entry in list order is
        // returned.
        if (sensorAssociationsFromDBList != null) {
            try {
                return Iterables.find(sensorAssociationsFromDBList, new Predicate<WiSeSensorAssociation>() {
                    @Override
                    public boolean apply(@javax.annotation.Nullable WiSeSensorAssociation input) {
                        if (input
                                .getSensorId() == wiseSensorGroup
                                .getGroupMeshId()) {
                            // Iterables.any reports whether any element matches; the wiseDevice argument is
                            // not used in this test.
                            return Iterables.any(collectedDevicesList, new Predicate<WiSeDevice>() {
                                @Override
                                public boolean apply(@javax.annotation.Nullable WiSeDevice device) {
                                    return device
                                            .getMeshId() == input
                                            .getTargetMeshId();
                                }
                            });
                        }
                        return false;
                    }
                });
            } catch (NoSuchElementException e) {
                Log.e(TAG, "No item in addedItem list");
            }
        }
        return null;
    }

    /**
     * Maps a 0-100 percentage to a colour temperature between 2700 and 6500.
     */
    public static String toColorTemperature(int percent) {
        // Scales linearly over a 3800 span and truncates before adding the 2700 base. For example
        // 50 gives (int)(0.5 * 3800) + 2700 = 4600, 0 gives 2700 and 100 gives 6500. Values
        // outside 0-100 are passed through the same formula.
        return String.valueOf((int) (percent / 100.0 * 3800.0) + 2700);
    }

    /**
     * Maps user types 1 to 5 to string resource names and every other value to "unknown_user";
     * ResourceUtil turns the name into a resource id before the context reads the text.
     */
    public static String getUserTypeName(int userType, @android.support.annotation.NonNull Context context) {
        String resourceName;
        switch (userType) {
            case 1:
                resourceName = "root_admin";
                break;
            case 2:
                resourceName = "manager";
                break;
            case 3:
                resourceName = "standard_user";
                break;
            case 4:
                resourceName = "tech_user";
                break;
            case 5:
                resourceName = "bridge_user";
                break;
            default:
                resourceName = "unknown_user";
                break;
        }
        return context.getString(ResourceUtil.getStringResourceId(resourceName, context));
    }

    /**
     * A new SimpleDateFormat is built per call, so no formatter instance is shared between
     * threads. It uses the default locale and time zone, so month names and the AM/PM marker
     * follow device settings; hh is the 12-hour clock (01-12).
     */
    public static String formatDate(long timeMillis) {
        Date date = new Date(timeMillis);
        return new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a").format(date);
    }

    public static final String getAppVersion(Context context) {
        try {
            // Concatenating with "" turns a null versionName into the text "null"; null is
            // returned only when the package lookup fails.
            return "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Returns a fixed label for the listed product ids, with 2001/2006 and 2003/2007 sharing a
     * label, and hands every other id to ProductNames.getProductName.
     */
    public static String getDeviceModelName(Context context, int productId) {
        switch (productId) {
            case 1021:
                return "RGB CCT";
            case 1023:
                return "SLM-A-BD";
            case 1029:
                return "SLM-D-B";
            case 1502:
                return "SSM-M-B";
            case 1503:
                return "SSM-U-B";
            case 2001:
            case 2006:
                return "Motion sensor";
            case 2003:
            case 2007:
                return "Daylight sensor";
            case 2009:
                return "SCM-S-B";
            case 5004:
                return "Remote";
            case 13001:
                return "SBM-U-BW";
            default:
                return com.evrabex.wiseconnect.util.ProductNames.getProductName(productId);
        }
    }


    /**
     * Hashes the UTF-8 bytes of the text and returns the 64-byte digest as 128 uppercase hex
     * characters through bytesToHex; null is returned if the algorithm or the encoding is
     * unavailable.
     */
    public static String sha512Of(String password) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("sha512");
            byte[] bytes = password.getBytes("UTF-8");
            md.update(bytes, 0, bytes.length);
            byte[] sha512 = md.digest();

            String passwordString = bytesToHex(sha512);

            return passwordString;


        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return null;
        }

    }

    /**
     * delim is a regular expression passed to String.split, so characters such as '.' or '|' must
     * be escaped. The method returns "" for null arguments and also when str holds only
     * delimiters, because split drops trailing empty strings: "a,b" with "," gives "a", and ",,"
     * gives "".
     */
    public static String firstToken(String str, String delim) {
        String _return = "";
        if (str == null || delim == null) return _return;

        String[] tokens = str.split(delim);
        if (tokens != null && tokens.length > 0) {
            _return = tokens[0];
        }

        return _return;
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking with 0xFF stops negative bytes
     * from sign-extending, so byte -1 becomes 255 and prints as "FF". 0xAB gives 171, then
     * HEX_DIGITS[10] and HEX_DIGITS[11], "AB". Null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) return "";
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Zero-pads to at least four uppercase digits but never truncates: 255 gives "00FF", 0x12345
     * gives "12345", and -1 gives "FFFFFFFF" because %X prints the two's-complement value.
     */
    public static String toHex4(int i) {
        return String.format("%04X", i);
    }

    /**
     * Returns the devices whose cloud id is zero, or null when there are none.
     *
     * @param wiseDevicesList
     */
    public static ArrayList<WiSeDevice> filterDevicesCloudIdZero(final ArrayList<WiSeDevice> wiseDevicesList) {

        ArrayList<WiSeDevice> _return = null;

        // FluentIterable.toList produces an ImmutableList, so the copy made below is what lets
        // callers modify the returned ArrayList.
        List<WiSeDevice> filteredList = FluentIterable
                .from(wiseDevicesList
                           ).filter(new
                                        Predicate<WiSeDevice>() {
                                            @Override
                                            public boolean apply(@android.support.annotation.Nullable WiSeDevice input) {
                                                return input.getCloudId() == 0;
                                            }
                                        }
                ).toList();

        // Lists.newArrayList copies the filtered result into a new ArrayList.
        if (filteredList != null && filteredList.size() > 0)
            _return = Lists.newArrayList(filteredList);
        return _return;
    }

    /**
     * Returns the devices whose cloud id is not zero, or null when there are none.
     *
     * @param wiseDevicesList
     */
    public static ArrayList<WiSeDevice> filterDevicesCloudIdNonZero(final ArrayList<WiSeDevice> wiseDevicesList) {

        // Mirror of filterDevicesCloudIdZero with the test inverted; together the two split a list
        // by whether the cloud id is 0.
        ArrayList<WiSeDevice> _return = null;

        List<WiSeDevice> filteredList = FluentIterable
                .from(wiseDevicesList
                           ).filter(new
                                        Predicate<WiSeDevice>() {
                                            @Override
                                            public boolean apply(@android.support.annotation.Nullable WiSeDevice input) {
                                                return input.getCloudId() != 0;
                                            }
                                        }
                ).toList();

        if (filteredList != null && filteredList.size() > 0)
            _return = Lists.newArrayList(filteredList);
        return _return;
    }

    /**
     * filterType 0 drops remote, bridge and dimmer-switch product types; any other value also
     * drops sensors. Unlike the cloud-id filters, this always returns an ArrayList, which is empty
     * when nothing passes.
     */
    public static ArrayList<WiSeDevice> filterDevicesByType(final ArrayList<WiSeDevice> mDevices, final int filterType) {
        return Lists.newArrayList(Iterables.filter(mDevices, new Predicate<WiSeDevice>() {
            @Override
            public boolean apply(WiSeDevice input) {
                boolean _return = false;
                if (filterType == 0) {
                    _return = !com.evrabex.wiseconnect.util.DeviceTypes.isRemoteRangeType(input.getProductId()) &&
                            !com.evrabex.wiseconnect.util.DeviceTypes.isBridgeRangeType(input.getProductId())
                            && !com.evrabex.wiseconnect.util.DeviceTypes.isDimmerSwitchType(input.getProductId());
                    return _return;

                } else {
                    _return = !com.evrabex.wiseconnect.util.DeviceTypes.isRemoteRangeType(input.getProductId()) &&
                            !com.evrabex.wiseconnect.util.DeviceTypes.isBridgeRangeType(input.getProductId())
                            && !com.evrabex.wiseconnect.util.DeviceTypes.isDimmerSwitchType(input.getProductId()) &&
                            !com.evrabex.wiseconnect.util.DeviceTypes.isSensorType(input.getProductId());
                    return _return;
                }
            }
        }));
    }


    /**
     * Keeps each device of mDevices, in order, that has a matching association for this group. A
     * match needs equal device id, node id and group mesh id, plus a flag condition that depends
     * on the group type. A null mapping list gives an empty result.
     */
    public static ArrayList<WiSeDevice> devicesForGroup(final ArrayList<WiSeDevice> mDevices, final WiSeGroup wiSeGroup, final ArrayList<WiSeDeviceGroupAssociation> deviceGroupMappingList) {

        ArrayList<WiSeDevice> filteredDevices = new ArrayList<>();


        for (final WiSeDevice device : mDevices) {

            // Reset for each device so that a match found for one device never carries over to the
            // next.
            WiSeDeviceGroupAssociation association = null;

            // Special group types admit only product id 1501 whose association has bit 0x02 set;
            // for example flags 2 or 3 qualify, while flags 0 or 1 do not.
            if (isSpecialGroup(wiSeGroup)) {
                if (device.getProductId() == 1501
                        && deviceGroupMappingList != null) {

                    try {
                        association = Iterables.find(
                                deviceGroupMappingList,
                                new Predicate<WiSeDeviceGroupAssociation>() {
                                    @Override
                                    public boolean apply(
                                            @android.support.annotation.Nullable WiSeDeviceGroupAssociation input) {
                                        return input.getDeviceId() == device
                                                .getDeviceId()
                                                && input
                                                .getNodeId() == device
                                                .getNodeId() && (input
                                                .getAssociationFlags() & 0x02) == 2
                                                && input
                                                .getGroupMeshId() == wiSeGroup
                                                .getGroupMeshId();
                                    }
                                });
                    } catch (NoSuchElementException e) {
                        Log.e(TAG, "No item in addedItem list");
                    }

                }
                if (association != null) {
                    filteredDevices.add(device);
                }

            } else {
                // Ordinary groups accept an association with bit 0x01 set or with no flags at all:
                // flags 0, 1 and 3 qualify, flags 2 does not.
                if (deviceGroupMappingList != null) {
                    try {
                        association = Iterables.find(
                                deviceGroupMappingList,
                                new Predicate<WiSeDeviceGroupAssociation>() {
                                    @Override
                                    public boolean apply(
                                            @android.support.annotation.Nullable WiSeDeviceGroupAssociation input) {
                                        return input.getDeviceId() == device
                                                .getDeviceId()
                                                && input
                                                .getNodeId() == device
                                                .getNodeId() && ((input
                                                .getAssociationFlags() & 0x01) == 1 || input
                                                .getAssociationFlags() == 0)
                                                && input
                                                .getGroupMeshId() == wiSeGroup
                                                .getGroupMeshId();
                                    }
                                });

                    } catch (NoSuchElementException e) {
                        Log.e(TAG, "No item in addedItem list");
                    }

                }
                if (association != null) {
                    filteredDevices.add(device);
                }

            }


        }
        return filteredDevices;
    }

    /**
     * Returns the schedule requests whose product id matches one of the given devices.
     */
    public static ArrayList<ScheduleRequest> filterByDeviceModels(final ArrayList<WiSeDevice> mDevices, final ArrayList<ScheduleRequest> wiseDeviceSchedulesList) {

        // Only product ids are compared, so a single device of a model keeps every request for
        // that model; an empty device list keeps nothing, and kept requests stay in their original
        // order.
        ArrayList<ScheduleRequest> _return =
                Lists.newArrayList(Iterables.filter(wiseDeviceSchedulesList,
                        new Predicate<ScheduleRequest>() {
                            @Override
                            public boolean apply(ScheduleRequest input) {

                                boolean _return = false;
                                // A schedule request is kept when its
                                // product id matches some device, and dropped otherwise.
                                _return = Iterables.any(mDevices, new Predicate<WiSeDevice>() {
                                    @Override
                                    public boolean apply(@javax.annotation.Nullable WiSeDevice device) {
                                        return input.getProductId() == device.getProductId();

                                    }
                                });

                                return _return;
                            }
                        }));
        return _return;
    }


    /**
     * Group types 514, 515, 525 and 526 select the 0x02-flag rule in devicesForGroup; every other
     * type uses the 0x01-or-zero rule.
     */
    private static boolean isSpecialGroup(final WiSeGroup wiSeGroup) {
        return wiSeGroup.getGroupType() == 515
                || wiSeGroup.getGroupType() == 526
                || wiSeGroup.getGroupType() == 525
                || wiSeGroup.getGroupType() == 514;
    }

    /**
     * Returns the devices that have a non-deleted association in the given list.
     */
    public static ArrayList<WiSeDevice> devicesInAssociations(final ArrayList<WiSeDeviceGroupAssociation> associations, List<WiSeDevice> existingDevices) {
        // A device is kept when some association has its mesh id as device mesh id and a delete
        // flag of 0; kept devices stay in the order of existingDevices.
        ArrayList<WiSeDevice> filtered = Lists.newArrayList(Iterables.filter(existingDevices,
                new Predicate<WiSeDevice>() {
                    @Override
                    public boolean apply(WiSeDevice input) {
                        boolean _return = false;
                        _return = Iterables.any(associations, new Predicate<WiSeDeviceGroupAssociation>() {
                            @Override
                            public boolean apply(@javax.annotation.Nullable WiSeDeviceGroupAssociation association) {
                                boolean _return = false;
                                if (input
                                        .getMeshId() == association
                                        .getDeviceMeshId() && association
                                        .getDeleteFlag() == 0) {
                                    _return = true;
                                }
                                return _return;
                            }
                        });

                        return _return;
                    }
                })
        );
        return filtered;
    }

    /**
     * Sorts the list in place by privilege level.
     *
     * @param privilegeList
     * @return the sorted list
     */
    public static List<WiSeUserPrivilege> sortByPrivilege(List<WiSeUserPrivilege> privilegeList) {
        List<WiSeUserPrivilege> _return = null;
        synchronized (new Object()) {
            // The list passed in is sorted in place, lowest privilege level first, and that same
            // instance is returned. Collections.sort is stable, so equal levels keep their
            // relative order, and Integer.compare avoids the overflow that subtracting levels
            // could cause.
            Collections.sort(privilegeList, new Comparator<WiSeUserPrivilege
                    >() {
                @SuppressLint("NewApi")
                @Override
                public int compare(WiSeUserPrivilege lhs, WiSeUserPrivilege rhs) {
                    return Integer.compare(lhs.getPrivilegeLevel(), rhs.getPrivilegeLevel());

                }
            });
            _return = privilegeList;
        }
        return _return;
    }


    public static boolean isAndroidMOrAbove() {
        boolean _return = false;
        // Android version num
        final int sdk = android.os.Build.VERSION.SDK_INT;
        // API level 23 is Android 6.0 (Marshmallow).
        if (sdk >= 23) {
            _return = true;
        }
        return _return;
    }

    public static boolean isFirmwareUpdateSupported(int productID, String currentVersion) {

        // The product check runs first, so other products never reach the version comparison. The
        // version passes when compareVersions against MIN_FIRMWARE_VERSION returns 0 or more.
        return (productID == 1023 ||
                productID == 1029 ||
                productID == 1502) &&
                com.evrabex.wiseconnect.util.VersionUtils.compareVersions(currentVersion, MIN_FIRMWARE_VERSION) >= 0;
    }

    public static boolean isFirmwareUpdateSupportedScan(WiSeScanResult scanResult) {

        // Applies the same product list and version floor as isFirmwareUpdateSupported, reading
        // both values from the scan result instead of from arguments.
        boolean _return = (scanResult.getDeviceType() == 1023 ||
                scanResult.getDeviceType() == 1029 ||
                scanResult.getDeviceType() == 1502) &&
                com.evrabex.wiseconnect.util.VersionUtils.compareVersions(scanResult.getFirmwareVersion(), MIN_FIRMWARE_VERSION) >= 0;


        return _return;
    }

    public static boolean isSupportedScanResult(WiSeScanResult scanResult) {

        // Excludes sensor, remote and dimmer-switch types; bridge types are not excluded here,
        // unlike in filterDevicesByType.
        boolean _return = !com.evrabex.wiseconnect.util.DeviceTypes.isSensorType(scanResult.getDeviceType()) &&
                !com.evrabex.wiseconnect.util.DeviceTypes.isRemoteRangeType(scanResult.getDeviceType()) &&
                !com.evrabex.wiseconnect.util.DeviceTypes.isDimmerSwitchType(scanResult.getDeviceType());

        return _return;
    }

    public static boolean isKnownDeviceModel(int pidVal) {

        // Every listed id lies in 1021-1999, so the whole condition reduces to pidVal >= 1021 &&
        // pidVal < 2000; && binds tighter than ||, which makes the last two tests one term. For
        // example 1500 is accepted and 2001 is not.
        if (pidVal == 1021 ||
                pidVal == 1022 ||
                pidVal == 1023 ||
                pidVal == 1029 ||
                pidVal == 1030 ||
                pidVal == 1501 ||
                pidVal == 1502 ||
                pidVal == 1503 ||
                pidVal == 1026 ||
                pidVal == 1025 ||
                pidVal == 1024 ||
                pidVal == 1027 ||
                pidVal >= 1021 &&
                        pidVal < 2000) {
            return true;
        }

        return false;

    }

    public static int randomId() {
        // nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE - 1, so adding 1 yields 1 to
        // Integer.MAX_VALUE without overflow, and the result is never 0 or negative. A new Random
        // is created on each call.
        return Math.abs(new Random().nextInt(Integer.MAX_VALUE) + 1);
    }

    public static int randomSmallId() {
        // Yields 1 to 8191 inclusive.
        return Math.abs(new Random().nextInt(8191) + 1);
    }

    public static String rgbToString(int colorCode) {

        String _return = "";

        // Color.red, green and blue take the 8-bit channels of an ARGB int, and alpha is dropped;
        // for example 0xFF102030 gives "16,32,48".
        int red = Color.red(colorCode);
        int green = Color.green(colorCode);
        int blue = Color.blue(colorCode);


        _return = red + "," + green + "," + blue;
        AppLogger.logVerbose(TAG, "Color code in string format, comma separated : " + _return);

        return _return;
    }

    /**
     * Selects only distinct devices
     *
     * @param mNewDevicesList
     * @return
     */
    public static ArrayList<WiSeDevice> distinctDevices(ArrayList<WiSeDevice> mNewDevicesList) {
        // TreeSet.addAll keeps the first device seen for each unique id and ignores later ones.
        // The returned list is ordered by ascending unique id, not by input order.
        Set<WiSeDevice> distinctDevices = new TreeSet<WiSeDevice>(new Comparator<WiSeDevice>() {
            @Override
            public int compare(WiSeDevice o1,
                               WiSeDevice o2) {
                // Orders by unique id, so the TreeSet keeps one device per unique id.
                if (o1.getUniqueId() == o2.getUniqueId()) {
                    return 0;
                }
                return o1.getUniqueId() < o2.getUniqueId() ? -1 : 1;

            }
        });

        distinctDevices.addAll(mNewDevicesList);
        return new ArrayList<WiSeDevice>(distinctDevices);
    }

    /**
     * Selects only sensor associations with distinct sensor ids
     *
     * @param mNewSensorAssociationList
     * @return
     */
    public static ArrayList<WiSeSensorAssociation> distinctSensorAssociations(ArrayList<WiSeSensorAssociation> mNewSensorAssociationList) {
        // Keeps the first association for each sensor id and drops later ones, even if they target
        // other switches or devices; the result is ordered by ascending sensor id.
        Set<WiSeSensorAssociation> distinctSensorAssociations = new TreeSet<WiSeSensorAssociation>(new Comparator<WiSeSensorAssociation>() {
            @Override
            public int compare(WiSeSensorAssociation o1,
                               WiSeSensorAssociation o2) {
                if (o1.getSensorId() == o2
                        .getSensorId()) {
                    return 0;
                }
                return o1.getSensorId() < o2.getSensorId() ? -1 : 1;
            }
        });

        distinctSensorAssociations.addAll(mNewSensorAssociationList);
        return new ArrayList<WiSeSensorAssociation>(distinctSensorAssociations);
    }


    /**
     * Parses the part before the first '.' as a long, so "12.5" gives 12 and "-3.9" gives -3. Null
     * or empty text gives 0. ".5" (empty leading part) and non-numeric text such as "abc" also
     * give 0, after the NumberFormatException is logged.
     */
    public static long parseLeadingLong(final String value) {
        long _return = 0;

        String localValue = null;

        try {

            if (value != null && (!TextUtils.isEmpty(value))) {
                localValue = value;
            } else {
                return _return;
            }


            // The dot is escaped because split takes a regular expression, in which an unescaped
            // '.' matches every character.
            String[] parts = localValue.split("\\.");
            if (parts != null && parts.length > 0) {
                _return = Long.parseLong(parts[0]);
            }
        } catch (NumberFormatException e) {
            AppLogger.logDebug(TAG, e.getLocalizedMessage());
        }

        return _return;
    }

    public static void resetWiseConnect() {
        WiSeConnect.initializeDefault();
        WiSeConnect.setManufacturerId(407);
    }

    /**
     * After a skipped login, the id, key and source id all come from MeshNetworkUtils. Otherwise
     * only the source id does, while the id and the Base64 key come from preferences. When either
     * of those is missing, both fall back to the organization stored for the "sub_org" preference,
     * and usable fallback values are written back so later calls find them in preferences.
     */
    public static WiseNetworkInfo buildNetworkInfo(Context context) {

        long networkID = 0;
        int sourceID = 0;
        byte[] networkKey = null;
        String userPassword = null;

        PreferenceStore store = new PreferenceStore(context);
        // After a skipped login, all three values come from MeshNetworkUtils; otherwise the id and
        // key come from preferences.
        if (store
                .getBoolean("is_skipped_log_in")) {

            sourceID = MeshNetworkUtils.getInstance(context).getSourceId();
            networkID = MeshNetworkUtils.getInstance(context).getNetworkId();
            networkKey = MeshNetworkUtils.getInstance(context).getNetworkKey();

        } else {

            sourceID = MeshNetworkUtils.getInstance(context).getSourceId();

            networkID = store
                    .getLong("network_id1");

            userPassword = store
                    .getString("network_key");
            // The fallback runs when the stored id is 0 or less or the key is empty, and it then
            // replaces both values, including the one that was present.
            if (networkID <= 0 ||
                    TextUtils.isEmpty(userPassword)) {
                WiSeOrganization organization = new OrganizationStorage(context
                                                                                     ).getOrganization(store
                                                                                                 .getLong("sub_org"));

                userPassword = organization
                        .getNetworkKey();
                networkID = organization
                        .getNetworkId();

                // Only a positive id and a non-empty key are written back, so an organization
                // lacking a value does not overwrite preferences with it.
                if (networkID > 0) {

                    store.putLong("network_id1", networkID);
                }

                if (!TextUtils.isEmpty(userPassword)) {
                    store.putString("network_key", userPassword);
                }

            }

            // Decoding happens on this path only, because the skipped-login path already receives
            // raw key bytes from MeshNetworkUtils.
            networkKey = Base64Utils.decode(userPassword);


        }
        WiseNetworkInfo _return = new WiseNetworkInfo(networkID, networkKey, sourceID);

        return _return;
    }

    /**
     * User type 1 is the value that getUserTypeName labels with the "root_admin" resource.
     */
    public static boolean isRootAdminType(int userType) {
        boolean _return = (userType == 1);
        return _return;
    }
}
