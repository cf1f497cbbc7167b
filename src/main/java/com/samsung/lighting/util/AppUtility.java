/*
 * Static helpers for an Android lighting-mesh app. They convert screen sizes and percentages, make
 * random ids, format dates, hex strings and hashes, and map role and room codes to strings and
 * drawables. Most methods search a list of devices, groups or association rows with Guava's
 * Iterables.find and return the first match, or null or false when nothing matches.
 * buildNetworkInfo puts together mesh credentials from preferences, a mesh helper and organization
 * storage, and saves fallback values back to preferences. The class keeps no mutable state apart
 * from the log tag, and sha512Hex relies on bytesToHex.
 */
package com.samsung.lighting.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.data.DeviceMappingReader;
import com.samsung.lighting.domain.model.MeshSettings;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.domain.model.WiSeDeviceGroupAssociation;
import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.lighting.domain.model.WiSeGroupAssociation;
import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeScheduleAssociation;
import com.samsung.lighting.domain.model.WiSeSensorAssociation;
import com.samsung.lighting.domain.model.WiSeUserPrivilege;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.storage.dao.OrganizationStorage;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.WiSeCCTTube;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.util.DeviceTypes;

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

import javax.annotation.Nullable;

/**
 * Every member is static, so callers use the helpers without creating an instance.
 */
public class AppUtility extends Activity
{

	private static String LOG_TAG = "Utils";

	/**
	 * Lookup table for bytesToHex: a value from 0 to 15 indexes its uppercase hex digit.
	 */
	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static int randomPositiveInt()
	{
		// nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE - 1, so adding 1 gives a result from 1
		// to Integer.MAX_VALUE without overflow.
		return Math.abs(new Random().nextInt(Integer.MAX_VALUE) + 1);
	}

	public static int randomSmallId()
	{
		// nextInt(8191) gives 0 to 8190, so the result runs from 1 to 8191.
		return Math.abs(new Random().nextInt(8191) + 1);
	}

	public static int positiveModulo(int number, int divisor)
	{
		// Java's % keeps the sign of the dividend. For example, -7 % 3 is -1, and adding the
		// divisor gives 2. A divisor of zero throws ArithmeticException.
		int result = number % divisor;
		return result < 0 ? result + divisor : result;
	}

	public static String colorToString(int color)
	{

		// Alpha is dropped and each channel is written in decimal. For example, 0xFF336699 becomes
		// "51,102,153".
		String colorCode = Color.red(color) + ","
				+ Color.green(color) + ","
				+ Color.blue(color);

        AppLogger.logVerbose(LOG_TAG, "Color code in string format, comma separated : " + colorCode);

		return colorCode;

	}

    public static float dpToPx(Resources r, float dp)
    {
        // The 0.5 offset makes a later cast to int round to the nearest pixel. For example,
        // density 2.0 and 10 dp give 20.5, which truncates to 20.
        float px = dp * r.getDisplayMetrics().density + 0.5f;
        return px;
    }

    public static float convertPxToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 is the scale from dp to px. For example, at 480 dpi the scale is 3, so
        // 300 px becomes 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Convert a size in dp to pixels.
     *
     * @param dp
     *        the size in dp to convert to pixels.
     * @param context
     *        the context, for use in getting the display density.
     * @return the corresponding size in pixels.
     */
    public static int dpToPxInt(int dp, Context context)
    {
        int px = 0;
        // A null context or a dp of zero or less returns 0 without reading the display metrics.
        if (context != null && dp > 0)
        {
            // Rounds to the nearest pixel. For example, density 2.625 and 10 dp give 26.25, which
            // becomes 26.
            px = Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
        return px;
    }

	public static float dpToPxFloat(float dp, Context context){
		// Uses densityDpi over DENSITY_DEFAULT (160) with no rounding offset, so the float can
		// keep a fraction.
		return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);

	}

	public static float spToPx(Resources r, float sp)
	{
		// scaledDensity includes the user's font-size setting, so text sizes follow that setting.
		float px = sp * r.getDisplayMetrics().scaledDensity;
		return px;
	}

    // Returns the position of the value in the array, or 0 when it is not present
    public static int indexOfValue(int value, int[] values)
    {
        // A null array also returns 0. A match at position 0 and a missing value both give 0, so
        // the result alone cannot tell them apart.
        if (values != null)
        {
            int index = 0;
            try
            {
                for (; index < values.length; index++)
                {
                    if (values[index] == value)
                    {
                        return index;
                    }
                }
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }
        return 0;
    }
	
    /**
     * Builds the mesh credentials from one of two sources: after a skipped login all three values
     * come from MeshNetworkUtils; otherwise the id and key come from preferences, with the
     * organization stored under "sub_org" as fallback.
     */
    public static WiseNetworkInfo buildNetworkInfo(Context context)
    {
        // The skipped-login flag decides where the credentials come from. Both branches take the
        // source id from MeshNetworkUtils.
        PreferenceStore prefs = new PreferenceStore(context);

        WiseNetworkInfo networkInfo = null;

        if (prefs.getBoolean("is_skipped_log_in"))
        {

            int sourceId = MeshNetworkUtils.getInstance(context).getSourceId();
            long networkId = MeshNetworkUtils.getInstance(context).getNetworkId();

            byte[] key = MeshNetworkUtils.getInstance(context).getNetworkKey();
            networkInfo = new WiseNetworkInfo(networkId, key, sourceId);

        } else
        {

            int sourceId = MeshNetworkUtils.getInstance(context).getSourceId();

            long networkId = prefs.getLong("network_id1");
            String networkKey = prefs.getString("network_key");

            // Organization storage is read only when the stored network id is missing or not
            // positive, or the stored key is empty. An organization must exist under the "sub_org"
            // id, because its fields are read directly.
            if (networkId <= 0 || TextUtils.isEmpty(networkKey))
            {
                OrganizationStorage organizationStorage = new OrganizationStorage(context);
                WiSeOrganization organization = organizationStorage
                        .getOrganization(prefs.getLong("sub_org"));

                networkKey = organization.getNetworkKey();

                // The organization's getNetworkId value is used as the network id here.
                networkId = organization.getNetworkId();

                // Only a positive id and a non-empty key are written back, so the next call can
                // skip the storage lookup.
                if (networkId > 0)
                {
                    prefs.putLong("network_id1", networkId);
                }

                if (!TextUtils.isEmpty(networkKey))
                {
                    prefs.putString("network_key", networkKey);
                }

            }

            // The stored key is Base64 text. It is decoded into the raw bytes that WiseNetworkInfo
            // takes.
            byte[] decodedKey = Base64Utils.decode(networkKey);
            networkInfo = new WiseNetworkInfo(networkId, decodedKey, sourceId);

        }

        return networkInfo;
    }


	public static Handler createMainHandler(Handler.Callback callback)
	{
		// Messages posted to this handler are passed to the callback on the main thread, whichever
		// thread builds the handler.
		return new Handler(Looper.getMainLooper(), callback);
	}
    public static String percentToMillivolts(int percent)
    {
        // Maps 0..100 linearly onto 2700..6500, truncating the fraction. For example, 50 gives
        // 4600 and 33 gives 2700 + 1254 = 3954.
        int millivots = (int) ((percent / 100.0) * 3800) + 2700;
        return String.valueOf(millivots);
    }

    public static String percentToKelvin(int percent)
    {
        // Maps 0..100 linearly onto 2700..12700. For example, 50 gives 7700 and 100 gives 12700.
        int kelvin = (int) ((percent / 100.0) * 10000) + 2700;
        return String.valueOf(kelvin);
    }

    public static WiSeDeviceGroupAssociation findDeviceGroupAssociation(ArrayList<WiSeDeviceGroupAssociation> list, final int deviceType, final long linkId)
    {
        WiSeDeviceGroupAssociation association = null;
        if (list != null)
        {
            try
            {
                // Iterables.find returns the first row whose device type equals deviceType and
                // whose association id equals linkId. It throws NoSuchElementException when none
                // matches, and the catch turns that into a null result.
                association = Iterables.find(list, new Predicate<WiSeDeviceGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDeviceGroupAssociation in)
                    {
                        return in.getDeviceType() == deviceType && in.getAssociationId() == linkId;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }
        return association;
    }

    public static WiSeDeviceGroupAssociation findDeviceGroupAssociationForDevice(final ArrayList<WiSeDeviceGroupAssociation> list, final int deviceType, final WiSeDevice device, Context context)
    {
        WiSeDeviceGroupAssociation association = null;
        // Only a device whose lock state is 3 is searched for; any other lock state returns null
        // at once.
        if (device.getLockState() != 3)
        {
            return association;
        }

        DeviceRepositoryImpl deviceRepository = new DeviceRepositoryImpl(context);
        // This repository query runs before the null check on list, so it runs even when list is
        // null.
        final ArrayList<WiSeDevice> devices = deviceRepository.getDevicesForGroup(device.getAddedTime());

        if (list != null)
        {
            try
            {
                association = Iterables.find(list, new Predicate<WiSeDeviceGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable final WiSeDeviceGroupAssociation in)
                    {
                        // A row matches when any loaded device has the row's association id as its
                        // device id and the target device's added time as its last update, and the
                        // row's device type equals deviceType.
                        return Iterables.any(devices, new Predicate<WiSeDevice>()
                        {
                            @Override
                            public boolean apply(@Nullable WiSeDevice candidate)
                            {
                                return in.getAssociationId() == candidate.getDeviceId()
                                        && candidate.getLastUpdate() == device.getAddedTime()
                                        && in.getDeviceType() == deviceType;
                            }
                        });
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }
        return association;
    }

    public static WiSeGroup findGroupById(ArrayList<WiSeGroup> list, final long meshId)
	{
		WiSeGroup group = null;

		if (list != null)
		{

			try
			{
				// Returns the first group whose mesh id equals meshId. A null list or no match
				// gives null.
				group = Iterables.find(list, new Predicate<WiSeGroup>()
				{

					@Override
					public boolean apply(@Nullable WiSeGroup sr)
					{
						return (sr.getMeshId() == meshId);
					}
				});
			} catch (NoSuchElementException ex)
			{
                Log.e(LOG_TAG, "No Item in addedItem list");
			}

		}

		return group;

	}

    /**
     * True when some association has linkedGroupType 0, matches the group's scene id and mesh group id,
     * and has bit value 2 set in its index; an index of 3 passes, 1 does not.
     */
    public static boolean hasActiveGroupAssociation(ArrayList<WiSeDeviceGroupAssociation> list, final WiSeGroup group)
    {
        WiSeDeviceGroupAssociation groupAssociation = null;

        if (list != null)
        {
            try
            {
                // A null list and no match both leave the association null, so the method returns
                // false.
                groupAssociation = Iterables.find(list, new Predicate<WiSeDeviceGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDeviceGroupAssociation in)
                    {
                        return in.getLinkedGroupType() == 0
                                && in.getLastUpdated() == group.getSceneId()
                                && (in.getIndex() & 2) == 2
                                && in.getDeviceType() == group.getMeshGroupId();
                    }
                });
            } catch (NoSuchElementException ex)
            {
                groupAssociation = null;
            }
        }

        return groupAssociation != null;

    }

    public static boolean hasRgbDeviceInGroup(ArrayList<WiSeDevice> list, final WiSeGroup group, final Context context)
    {
        WiSeDevice device = null;

        if (list != null)
        {
            try
            {
                // A device counts when its last-seen time equals the group's scene id and its mesh
                // form is a WiSeMeshRGB. instanceof also accepts subclasses.
                device = Iterables.find(list, new Predicate<WiSeDevice>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDevice in)
                    {
                        return in.getLastSeenTime() == group.getSceneId()
                                && in.toMeshDevice(context) instanceof WiSeMeshRGB;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                device = null;
            }
        }

        return device != null;

    }

    public static int applyDeviceProfile(Context context,final WiSeDevice device)
    {
        DeviceMappingReader deviceMappingReader = new DeviceMappingReader(context);
        int capacityAccepted = 0;
        MeshSettings mappingSettings;

        // A positive lock state selects the mapping by capability; zero or below selects it by
        // device type.
        if (device.getLockState() > 0)
        {
            mappingSettings = deviceMappingReader.findMappingByCapability(device.getLockState());
        } else
        {
            mappingSettings = deviceMappingReader.findMappingByDeviceType(device.getDeviceType());
        }

        if (mappingSettings != null)
        {
            ArrayList<MeshSettings.Item> itemList = mappingSettings.getGroups();

            if (itemList != null)
            {
                // The return value is the number of group items in the mapping, and 0 when the
                // mapping or its list is null.
                capacityAccepted = itemList.size();

                // The device takes the start and end values only when exactly one item is present.
                // For example, two items return 2 and leave the device unchanged.
                if (capacityAccepted == 1)
                {
                    MeshSettings.Item item = itemList.get(0);
                    device.setBrightnessStep(item.getStart());
                    device.setEnergyLevel(item.getEnd());
                }
            }
        }

        return capacityAccepted;
    }

    public static WiSeGroupAssociation findGroupAssociation(ArrayList<WiSeGroupAssociation> list, final long groupId, final long deviceId)
    {
        WiSeGroupAssociation groupAssociation = null;

        if (list != null)
        {
            try
            {
                // Both the group id and the device id must match. The first such row is returned,
                // and null is returned when there is none.
                groupAssociation = Iterables.find(list, new Predicate<WiSeGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeGroupAssociation in)
                    {
                        return in.getGroupId() == groupId
                                && in.getDeviceId() == deviceId;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return groupAssociation;
    }


    public static WiSeScheduleAssociation findScheduleAssociationByKey(ArrayList<WiSeScheduleAssociation> list, final int type, final int groupId,
                                                                       final int deviceId, final long scheduleId)
    {
        WiSeScheduleAssociation scheduleAssociation = null;

        if (list != null)
        {
            try
            {
                scheduleAssociation = Iterables.find(list, new Predicate<WiSeScheduleAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeScheduleAssociation in)
                    {
                        // The arguments are compared with these getters: type with
                        // getScheduleMode, groupId with getType, deviceId with getDeviceId and
                        // scheduleId with getGroupId.
                        return in.getScheduleMode() == type
                                && in.getType() == groupId
                                && in.getDeviceId() == deviceId
                                && in.getGroupId() == scheduleId;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return scheduleAssociation;
    }

    public static WiSeScheduleAssociation findScheduleAssociationByGroup(ArrayList<WiSeScheduleAssociation> list, final int groupId, final long scheduleId)
    {
        WiSeScheduleAssociation scheduleAssociation = null;

        if (list != null)
        {
            try
            {
                scheduleAssociation = Iterables.find(list, new Predicate<WiSeScheduleAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeScheduleAssociation in)
                    {
                        // groupId is compared with getDeviceId and scheduleId with getGroupId.
                        // Only rows whose state is 1 qualify.
                        return in.getDeviceId() == groupId
                                && (in.getGroupId() == scheduleId)
                                && in.getState() == 1;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return scheduleAssociation;
    }

    public static WiSeScheduleAssociation findScheduleAssociationByTimes(ArrayList<WiSeScheduleAssociation> list, final int scheduleAssociationId, final long organizationId, final int status, final int index)
    {
        WiSeScheduleAssociation scheduleAssociation = null;

        if (list != null)
        {
            try
            {
                // status and index are both compared with getSourceType, so a row matches only
                // when the two arguments are equal to each other and to its source type.
                scheduleAssociation = Iterables.find(list, new Predicate<WiSeScheduleAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeScheduleAssociation in)
                    {
                        // the link's schedule mesh id, location and scene mesh id, as the row holds them
                        return in.getGroupIndex() == scheduleAssociationId
                                && (in.getDelay() == organizationId)
                                && in.getStatus() == 1
                                && in.getSourceType() == status && in.getSourceType() == index;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return scheduleAssociation;
    }


    public static WiSeScheduleAssociation findActiveScheduleAssociation(ArrayList<WiSeScheduleAssociation> list, final int scheduleType)
    {
        WiSeScheduleAssociation scheduleAssociation = null;

        if (list != null)
        {
            try
            {
                scheduleAssociation = Iterables.find(list, new Predicate<WiSeScheduleAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeScheduleAssociation in)
                    {
                        // Returns the first row of the given type whose status is 1, and null when
                        // there is none.
                        return in.getType() == scheduleType
                                && in.getStatus() == 1;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return scheduleAssociation;
    }

    public static WiSeScheduleAssociation findScheduleAssociation(ArrayList<WiSeScheduleAssociation> list, final int type, final int deviceId, final int index)
    {
        WiSeScheduleAssociation scheduleAssociation = null;

        if (list != null)
        {
            try
            {
                scheduleAssociation = Iterables.find(list, new Predicate<WiSeScheduleAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeScheduleAssociation in)
                    {
                        // type is compared with getDeviceId, deviceId with getType and index with
                        // getScheduleMode.
                        return in.getDeviceId() == type
                                && in.getType() == deviceId
                                && in.getScheduleMode() == index;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return scheduleAssociation;
    }

    public static String getUserRoleName(int role, @android.support.annotation.NonNull Context context)
    {
        String userRole = "";
        // Codes 1 to 5 each have their own string resource; every other code, including 0 and
        // negative codes, gets the unknown-user string.
        switch (role)
        {
            case 1:
                userRole = context.getString(R.string.root_admin);
                break;

            case 2:
                userRole = context.getString(R.string.manager);
                break;

            case 3:
                userRole = context.getString(R.string.standard_user);
                break;

            case 4:
                userRole = context.getString(R.string.tech_user);
                break;

            case 5:
                userRole = context.getString(R.string.bridge_user);
                break;
            default:
                userRole = context.getString(R.string.unknown_user);
                break;
        }

        return userRole;
    }


    public static WiSeSensorAssociation findSensorAssociation(ArrayList<WiSeSensorAssociation> list, int sequence, long source, int index)
    {
        WiSeSensorAssociation sensorAssociation = null;

        if (list != null)
        {
            try
            {
                // The parameters are not final, so these final copies let the anonymous predicate
                // capture them.
                final int targetSequence = sequence;
                final long targetSource = source;
                final int targetMax = index;

                sensorAssociation = Iterables.find(list, new Predicate<WiSeSensorAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeSensorAssociation in)
                    {
                        // Only rows whose value mode is 0 match. source is compared with getDelay
                        // and index with getMaxValue.
                        return in.getSequence() == targetSequence
                                && in.getDelay() == targetSource
                                && in.getMaxValue() == targetMax
                                && in.getValueMode() == 0;

                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return sensorAssociation;
    }


    public static WiSeSensorAssociation findSensorAssociationForGroup(ArrayList<WiSeSensorAssociation> list, final WiSeGroup group, final WiSeDevice device)
    {
        WiSeSensorAssociation sensorAssociation = null;

        if (list != null)
        {
            try
            {

                sensorAssociation = Iterables.find(list, new Predicate<WiSeSensorAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeSensorAssociation in)
                    {
                        // Matches on the group's mesh group id and the device's id alone; the
                        // value mode is not checked here.
                        return in.getSequence() == group.getMeshGroupId()
                                && in.getSourceId() == device.getDeviceId();

                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return sensorAssociation;
    }


    public static WiSeSensorAssociation findInactiveSensorAssociation(ArrayList<WiSeSensorAssociation> list, int sequence, long delay)
    {
        WiSeSensorAssociation sensorAssociation = null;

        if (list != null)
        {
            try
            {
                final int targetSequence = sequence;
                final long targetDelay = delay;

                sensorAssociation = Iterables.find(list, new Predicate<WiSeSensorAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeSensorAssociation in)
                    {
                        // Like findSensorAssociation without the max-value test: sequence, delay
                        // and a value mode of 0.
                        return in.getSequence() == targetSequence
                                && in.getDelay() == targetDelay
                                && in.getValueMode() == 0;

                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return sensorAssociation;
    }

    public static WiSeSensorAssociation findSensorAssociationForDevice(ArrayList<WiSeSensorAssociation> list, int sequence, WiSeDevice device)
    {
        WiSeSensorAssociation sensorAssociation = null;

        if (list != null)
        {
            try
            {
                final int targetSequence = sequence;
                final WiSeDevice targetDevice = device;

                sensorAssociation = Iterables.find(list, new Predicate<WiSeSensorAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeSensorAssociation in)
                    {
                        // Unlike the lookups above, this one requires a value mode greater than 0,
                        // so it never returns the rows they find.
                        return in.getSequence() == targetSequence
                                && in.getSourceId() == targetDevice.getDeviceId()
                                && in.getValueMode() > 0;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return sensorAssociation;
    }

    private static boolean isSpecialGroupType(WiSeGroup group)
    {
        // True for exactly these four capacity values, and false for every other value.
        return group.getCapacity() == 515
                || group.getCapacity() == 526
                || group.getCapacity() == 525
                || group.getCapacity() == 514;

    }

    public static String formatDateTime(long date)
    {
        // The value is milliseconds since the epoch. The pattern gives a two-digit day, a comma,
        // the abbreviated month, the year and a 12-hour time with AM/PM, in the default locale and
        // time zone.
        java.sql.Date toDate = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd,MMM yyyy hh:mm:ss a");
        String reportDate = simpleDateFormat.format(toDate);
        return reportDate;
    }


    public static final String getAppVersionName(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the text "null". A missing
            // package makes the method return null instead.
            return "" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public static String sha512Hex(String origPassword)
    {
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("sha512");
            // The password is hashed as UTF-8 bytes. bytesToHex then gives 128 uppercase hex
            // characters for the 64-byte digest, and either checked exception returns null.
            byte[] passwordBytes = origPassword.getBytes("UTF-8");
            messageDigest.update(passwordBytes, 0, passwordBytes.length);

            return bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            ThrowableExtension.printStackTrace(e);
        }

        return null;

    }

    public static String splitFirstPart(String string, String regex)
    {
        String result = "";
        if (string != null && regex != null)
        {
            // The second argument is a regex, not a literal. For example, "a:b" with ":" gives
            // "a". ":::" splits into an empty array, so the method returns "".
            String[] strings = string.split(regex);
            if (strings != null && strings.length > 0)
            {
                result = strings[0];
            }
        }

        return result;
    }


    public static String bytesToHex(byte[] bytes)
    {
        if (bytes != null && bytes.length > 0)
        {
            char[] hexChars = new char[(bytes.length * 2)];
            for (int j = 0; j < bytes.length; j++)
            {
                // The mask maps a signed byte to 0..255 before the nibbles are taken. For example,
                // -1 becomes 255 and is written as "FF"; 0x0A is written as "0A".
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = HEX_DIGITS[v >>> 4];
                hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
            }
            return new String(hexChars);
        }

        // A null or empty array gives an empty string, never null.
        return "";
    }

    public static List<WiSeUserPrivilege> sortPrivilegesByLevel(List<WiSeUserPrivilege> userPrivileges)
    {

        synchronized (new Object())
        {
            // Sorts the given list in place, ascending by expire time cast to int, and returns the
            // same list. Collections.sort is stable, so rows with equal values keep their order.
            Collections.sort(userPrivileges, new Comparator()
            {

                @SuppressLint("NewApi")
                public int compareLevels(WiSeUserPrivilege privilege1, WiSeUserPrivilege privilege2)
                {
                    return Integer.compare((int) privilege1.getExpireTime(), (int) privilege2.getExpireTime());
                }

                @SuppressLint("NewApi")
                @Override
                public int compare(Object one, Object two)
                {
                    return compareLevels((WiSeUserPrivilege) one, (WiSeUserPrivilege) two);
                }
            });
        }

        return userPrivileges;
    }

    public static void showUpdateTimeDialog(Context context, String header)
    {
        if (context != null)
        {
            // The context must be an Activity, since the cast is unchecked. A null context shows
            // nothing.
            final Activity activity = (Activity) context;
            final CustomDialog dialog = new CustomDialog(context);
            PreferenceStore mPreferenceStore = new PreferenceStore(context);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Starts from the dialog window's current attributes, so only the width and height
            // differ when they are applied after show().
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // The dialog is not shown once the activity is destroyed. The attributes and title
            // below are still set.
            if (!activity.isDestroyed())
            {
                dialog.show();
            }
            dialog.getWindow().setAttributes(lp);
            dialog.setTitleText(context.getString(R.string.please_update_time) + ":" + header);

            dialog.setOkListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    switch (view.getId())
                    {
                        // Only the view with id ll_ok dismisses the dialog, and only while the
                        // activity is alive.
                        case R.id.ll_ok:
                        {
                            if (!activity.isDestroyed())
                            {
                                dialog.dismiss();
                            }
                        }
                        break;
                    }
                }
            });
        }
    }


    public static boolean hasGroupAssociationOfType(ArrayList<WiSeDeviceGroupAssociation> list, final WiSeGroup group)
    {
        WiSeDeviceGroupAssociation groupAssociation = null;

        if (list != null)
        {
            try
            {
                groupAssociation = Iterables.find(list, new Predicate<WiSeDeviceGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDeviceGroupAssociation in)
                    {
                        // Like hasActiveGroupAssociation, except the index must be 0 or have bit
                        // value 1 set. For example, 0, 1 and 3 pass, and 2 does not.
                        return in.getLinkedGroupType() == 0
                                && in.getLastUpdated() == group.getSceneId()
                                && ((in.getIndex() & 1) == 1 || in.getIndex() == 0)
                                && in.getDeviceType() == group.getMeshGroupId();
                    }
                });
            } catch (NoSuchElementException ex)
            {
                groupAssociation = null;
            }
        }

        return groupAssociation != null;
    }


    public static String toHex4String(int value)
    {
        // Zero-pads to at least four uppercase hex digits. For example, 255 gives "00FF" and 70000
        // gives "11170". A negative value prints its two's-complement form, so -1 gives
        // "FFFFFFFF".
        return String.format("%04X", value);
    }

    public static long parseLeadingLong(String str)
    {
        long result = 0;
        try
        {
            if (str != null && !TextUtils.isEmpty(str))
            {
                // Only the text before the first dot is parsed. For example, "12.5" gives 12,
                // while ".5" splits to an empty first part, fails to parse and returns 0.
                String[] strings = str.split("\\.");
                if (strings != null && strings.length > 0)
                {
                    result = Long.parseLong(strings[0]);
                }
            }
        } catch (NumberFormatException e1)
        {
            AppLogger.logDebug(LOG_TAG, e1.getLocalizedMessage());
        }

        return result;
    }

    public static boolean hasDimmableDevice(ArrayList<WiSeDevice> list, final Context context)
    {
        WiSeDevice device = null;

        if (list != null)
        {
            try
            {
                device = Iterables.find(list, new Predicate<WiSeDevice>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDevice in)
                    {
                        // toMeshDevice may be called up to four times for each device. A device
                        // counts when its mesh form is any one of the four listed types.
                        return in.toMeshDevice(context) instanceof WiSeMeshRGBWLed
                                || in.toMeshDevice(context) instanceof WiSeCCTTube
                                || in.toMeshDevice(context) instanceof DimmerSwitchDualTone
                                || in.toMeshDevice(context) instanceof WiseMeshTwoToneBulb;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                device = null;
            }
        }

        return device != null;
    }

    public static int getRoomIconRes(int roomType)
    {
        switch (roomType)
        {
            // Codes 0 to 32 each select a drawable. Any other code falls back to office_5, the
            // same image as code 11.
            case 0:
                return R.drawable.img_light_control_picture_frame_off;
            case 1:
                return R.drawable.bathroom;

            case 2:
                return R.drawable.bedroom;

            case 3:
                return R.drawable.cubicles;

            case 4:
                return R.drawable.garage;

            case 5:
                return R.drawable.laundry;

            case 6:
                return R.drawable.living;

            case 7:
                return R.drawable.office_1;

            case 8:
                return R.drawable.office_2;

            case 9:
                return R.drawable.office_3;

            case 10:
                return R.drawable.office_4;

            case 11:
                return R.drawable.office_5;

            case 12:
                return R.drawable.office_6;

            case 13:
                return R.drawable.office_file;

            case 14:
                return R.drawable.office_room;

            case 15:
                return R.drawable.parking;

            case 16:
                return R.drawable.warehouse;

            case 17:
                return R.drawable.scene_1;

            case 18:
                return R.drawable.scene_2;

            case 19:
                return R.drawable.scene_3;

            case 20:
                return R.drawable.scene_4;

            case 21:
                return R.drawable.scene_5;

            case 22:
                return R.drawable.scene_6;

            case 23:
                return R.drawable.scene_7;

            case 24:
                return R.drawable.scene_8;

            case 25:
                return R.drawable.scene_9;

            case 26:
                return R.drawable.scene_10;

            case 27:
                return R.drawable.scene_11;

            case 28:
                return R.drawable.scene_12;

            case 29:
                return R.drawable.scene_13;

            case 30:
                return R.drawable.scene_14;

            case 31:
                return R.drawable.scene_15;

            case 32:
                return R.drawable.scene_16;

            default:
                return R.drawable.office_5;

        }
    }

    public static boolean isMarshmallowOrAbove()
    {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isValueOne(final int value)
    {
        return value == 1;
    }


    public static boolean isSupportedScanResult(WiSeScanResult result)
    {
        // A scan result is accepted only when its device type is in none of the standard, bridge
        // or tag ranges.
        return !DeviceTypes.isStandardRangeType(result.getDeviceType())
                && !DeviceTypes.isBridgeRangeType(result.getDeviceType())
                && !DeviceTypes.isTagType(result.getDeviceType());
    }

    public static WiSeDeviceGroupAssociation findDeviceGroupLink(ArrayList<WiSeDeviceGroupAssociation> list, final int groupLinkId, final long deviceId)
    {
        WiSeDeviceGroupAssociation groupLink = null;

        if (list != null)
        {
            try
            {
                groupLink = Iterables.find(list, new Predicate<WiSeDeviceGroupAssociation>()
                {
                    @Override
                    public boolean apply(@Nullable WiSeDeviceGroupAssociation in)
                    {
                        // Compares the same two fields as findDeviceGroupAssociation: the device
                        // type and the association id.
                        return in.getDeviceType() == groupLinkId
                                && in.getAssociationId() == deviceId;
                    }
                });
            } catch (NoSuchElementException ex)
            {
                Log.e(LOG_TAG, "No item in addedItem list");
            }
        }

        return groupLink;
    }

    public static ArrayList<WiSeDevice> filterDevicesByType(ArrayList<WiSeDevice> list, final int deviceSelectionOption)
    {
        // Returns a new list and leaves the input unchanged. Guava's Iterables.filter needs a
        // non-null list.
        return Lists.newArrayList(Iterables.filter(list, new Predicate<WiSeDevice>()
        {
            @Override
            public boolean apply(WiSeDevice meshDevice)
            {
                // Option 0 removes bridge-range, range-eleven and tag devices. Any other option
                // also removes standard-range devices.
                switch (deviceSelectionOption)
                {
                    case 0:
                        return !DeviceTypes.isBridgeRangeType(meshDevice.getDeviceType())
                                && !DeviceTypes.isRangeElevenType(meshDevice.getDeviceType())
                                && !DeviceTypes.isTagType(meshDevice.getDeviceType());

                    default:
                        return !DeviceTypes.isBridgeRangeType(meshDevice.getDeviceType())
                                && !DeviceTypes.isRangeElevenType(meshDevice.getDeviceType())
                                && !DeviceTypes.isTagType(meshDevice.getDeviceType())
                                && !DeviceTypes.isStandardRangeType(meshDevice.getDeviceType());
                }
            }
        }));
    }

    public static void initWiseConnect()
    {
        // Runs the library's default initialization and then sets manufacturer id 407.
        com.evrabex.wiseconnect.WiSeConnect.initializeDefault();
        com.evrabex.wiseconnect.WiSeConnect.setManufacturerId(407);
    }

}
