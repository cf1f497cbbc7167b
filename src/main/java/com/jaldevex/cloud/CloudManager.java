/*
 * Entry point of the SDK, kept as static state plus one lazily made instance. initialize checks
 * its arguments, stores the context and the URL callback, marks the SDK ready and returns the
 * instance. The instance hands out a new handler object from every service getter call and routes
 * app registration through executeRequest, which returns error codes instead of throwing for bad
 * request data. The same static context backs the log service and the network checker, so
 * setContext changes both. Queue size and count go through the shared RequestQueue, and
 * resolveServerUrl chooses the callback's URL or the ServerConfig default.
 */
package com.jaldevex.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.annotation.RequiresPermission;

import com.jaldevex.cloud.network.NetworkStatusChecker;
import com.jaldevex.cloud.registration.AppRegistrationManager;
import com.jaldevex.cloud.registration.AppRegistrationRequest;
import com.jaldevex.cloud.request.RequestQueue;
import com.jaldevex.cloud.utils.ErrorInfo;
import com.jaldevex.cloud.utils.NetworkLossReceiver;
import com.jaldevex.cloud.utils.ServerConfig;
import com.jaldevex.cloud.utils.log.LogBridge;
import com.jaldevex.cloud.utils.log.WiSeCloudLog;
import com.evrabex.util.InvalidArgumentException;

public class CloudManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static CloudManager instance;

	/**
	 * Set to true by initWithContext; nothing in this class sets it back to false.
	 */
	private static boolean initialized = false;

	/**
	 * Read through getLogLevel; setLogLevel maps zero or negative input back to this default.
	 */
	private static int logLevel = SdkConstants.defaultLogLevel;

	private static boolean debugMode = SdkConstants.defaultDebugMode;
	
	/**
	 * Stays null unless initialize receives a callback with a non-null URL, and while it is null
	 * resolveServerUrl uses ServerConfig.
	 */
	private static UrlConfigCallback urlCallback;
	
	/**
	 * Shared by static helpers and instance methods; it is set by initialize or setContext and is
	 * null before either runs.
	 */
	static Context appContext;

    /**
     * Receiver currently registered for connectivity and Wi-Fi state changes, or null when none is
     * held.
     */
    static NetworkLossReceiver connectivityReceiver;

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private CloudManager() {

	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static boolean getDebugMode() {
		return debugMode;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Throws InvalidArgumentException for a null context or callback. The callback is stored only
	 * when getServerUrl() returns non-null, so a callback that returns null here leaves any
	 * earlier stored callback in place.
	 */
	@RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"})
	public static CloudManager initialize(Context ctx, UrlConfigCallback callback) {

		if (ctx == null)
			throw new InvalidArgumentException(
					"Context is null... Please give a valid instance of Context...");

		if (callback == null)
			throw new InvalidArgumentException(
					"WiSeCloudUrlConfigurationCallBack is null... Please "
			 +"provide a valid instance of Callback. Otherwise You can use  "
			 +"private static WiSeConnectCloudManager initialize(Context ctx)"
			 +" method...");
		
    	// callback is already known to be non-null here; getServerUrl is called now and again on
    	// every resolveServerUrl call.
    	if (callback != null &&
    			callback.getServerUrl() != null)
    		
    		urlCallback = callback;
    	
		return initWithContext(ctx);
	}

	public static void setLogLevel(int level) {

		// Example: setLogLevel(0) and setLogLevel(-3) both store the default 1, while
		// setLogLevel(4) stores 4.
		logLevel = (level <= 0) ? SdkConstants.defaultLogLevel : level;

	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Marks the manager ready and returns the shared instance; on first use this creates it and
	 * clears the request queue.
	 */
	private static CloudManager initWithContext(Context c) {
		appContext = c;
		initialized = true;

		return getInstance();
	}

	/**
	 * Builds a new checker on every call around the current appContext, which is null before
	 * initialize or setContext.
	 */
	public static NetworkStatusChecker getContextHelper() {
		return new NetworkStatusChecker(appContext);
	}

	/**
	 * The parameter shadows the static appContext, so registration uses the passed context. When
	 * that context is non-null, any held receiver is unregistered first, so repeated calls replace
	 * the receiver instead of adding another.
	 */
	public static void registerConnectivityReceiver(Context appContext) {
		IntentFilter intentFilter = new IntentFilter();
		unregisterConnectivityReceiver(appContext);
		if (connectivityReceiver == null) {
			connectivityReceiver = new NetworkLossReceiver();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			appContext.registerReceiver(connectivityReceiver, intentFilter);
		}
	}

	public static void unregisterConnectivityReceiver(Context appContext) {
		// Does nothing when no receiver is held or the context is null; clearing the field lets
		// registerConnectivityReceiver make a fresh one.
		if (connectivityReceiver != null && appContext != null) {
			appContext.unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	/**
	 * The request queue is cleared only at the moment the instance is first created, not on later
	 * calls.
	 */
	public static CloudManager getInstance() {
		if (instance == null) {
			instance = new CloudManager();
            RequestQueue.getInstance().clear();

		}
		return instance;
	}

	/**
	 * Each service getter builds a new handler object per call and none is cached, so callers that
	 * need one handler across calls must keep it. getNotificationService and getAlertService both
	 * build an AlertManager.
	 */
	public com.jaldevex.cloud.archive.ArchiveVisitor getArchiveService() {
		return new com.jaldevex.cloud.archive.ArchiveManager();
	}

	public com.jaldevex.cloud.access.AccessApi getSessionService() {
		return new com.jaldevex.cloud.access.AccessHandler();
	}

	public com.jaldevex.cloud.api.RequestVisitor getAuthService() {
		return new com.jaldevex.cloud.api.WiSeUserManager();
	}

	public com.jaldevex.cloud.beacon.BeaconRequestHandler getBeaconService() {
		return new com.jaldevex.cloud.beacon.BeaconManager();
	}

	public com.jaldevex.cloud.message.MessageService getKeyService() {
		return new com.jaldevex.cloud.message.MessageManager();
	}

	public com.jaldevex.cloud.workspace.WorkspaceVisitor getAccountService() {
		return new com.jaldevex.cloud.workspace.WorkStationApiImpl();
	}

	public com.jaldevex.cloud.alert.ResultVisitor getNotificationService() {
		return new com.jaldevex.cloud.alert.AlertManager();
	}

	public com.jaldevex.cloud.export.OfficeApi getMessagingService() {
		return new com.jaldevex.cloud.export.OfficeService();
	}

	public com.jaldevex.cloud.operation.CloudOperationApi getHeartbeatService() {
		return new com.jaldevex.cloud.operation.CloudOperationManager();
	}

	public com.jaldevex.cloud.sensor.SensorLinkApi getWirelessService() {
		return new com.jaldevex.cloud.sensor.SensorLinkManager();
	}

	public com.jaldevex.cloud.shutter.ShutterOperations getPolicyService() {
		return new com.jaldevex.cloud.shutter.ShutterOperationManager();
	}

	public com.jaldevex.cloud.scene.SceneManager getUserService() {
		return new com.jaldevex.cloud.scene.SceneManagerImpl();
	}

	public com.jaldevex.cloud.region.RegionApi getQueryService() {
		return new com.jaldevex.cloud.region.RegionHandler();
	}

	public com.jaldevex.cloud.dispatch.RequestVisitor getCacheService() {
		return new com.jaldevex.cloud.dispatch.InfantManager();
	}

	public com.jaldevex.cloud.zone.ZoneService getAdService() {
		return new com.jaldevex.cloud.zone.ZoneManager();
	}

	public com.jaldevex.cloud.icon.IconHandler getInventoryService() {
		return new com.jaldevex.cloud.icon.IconManager();
	}

    public com.jaldevex.cloud.dispatch2.RequestDispatcher getOperationService() {
        return new com.jaldevex.cloud.dispatch2.OrganizationManager();
    }

	public com.jaldevex.cloud.tag.CloudRequestHandler getSyncService() {
		return new com.jaldevex.cloud.tag.TagManager();
	}

	public com.jaldevex.cloud.alert.ResultVisitor getAlertService() {
		return new com.jaldevex.cloud.alert.AlertManager();
	}

	public com.jaldevex.cloud.zone_loc.ZoneService getZoneLocationService() {
		return new com.jaldevex.cloud.zone_loc.ZoneManager();
	}

	public com.jaldevex.cloud.device.DeviceRequestHandler getFeedbackService() {
		return new com.jaldevex.cloud.device.RegistrationManager();
	}

	public com.jaldevex.cloud.settings.SettingsManager getTelemetryService() {
        return new com.jaldevex.cloud.settings.SettingsManagerImpl();
	}

    public com.jaldevex.cloud.group2.OfficeApi getGroupService() {
        return new com.jaldevex.cloud.group2.OfficeManager();
    }

    public com.jaldevex.cloud.schedule3.ScheduleService getRequestHandler() {
        return new com.jaldevex.cloud.schedule3.ScheduleManager();
    }

    public com.jaldevex.cloud.map.MapHandler getJobService() {
        return new com.jaldevex.cloud.map.MapManager();
    }


	// Start the service to capture the Logs
	public void startLogService() {
		// Skipped when no context is set. Android's startService returns null when the service
		// component cannot be found, and that case is logged.
		if (appContext != null) {
			Intent msgServiceStarter = new Intent(appContext, WiSeCloudLog.class);
			if(appContext.startService(msgServiceStarter)==null){
				LogBridge.a("WISE CLOUD MANAGER"," manifest declaration missing");
			}
		}
	}

	// Stop the service
	public void stopLogService() {
		// Does nothing when no context is set.
		if (appContext != null) {
			Intent stopServiceIntent = new Intent(appContext,
					WiSeCloudLog.class);
			appContext.stopService(stopServiceIntent);
		}
	}
	
	/**
	 * Reports request problems as an ErrorInfo code instead of throwing: 204 from
	 * validateSubOrganization for bad parameters, 103 when no context is set, otherwise whatever
	 * registerApp returns.
	 */
	public ErrorInfo executeRequest(AppRegistrationRequest request,
			CloudCallback callback) {

		// Only a null callback fails here, since any non-null argument is already a CloudCallback;
		// a null request throws NullPointerException on the next call.
		if (callback == null || !(callback instanceof CloudCallback)) {
			throw new IllegalArgumentException("INVALID WISE-CLOUD RESPONSE CALLBACK");
		}
		ErrorInfo response = null;
		int message = request.validateSubOrganization();
		ErrorInfo sResponse = new ErrorInfo();
		// Example: a request with a set phone id, token and organization id yields 0 and goes on
		// to registration, while an empty token yields 204, which becomes the returned code.
		if (message == 0) {
			if (appContext != null) {
				response = new AppRegistrationManager().registerApp(request,
						callback);
			} else {
				sResponse.setCode(103);
				return sResponse;
			}

			return response;
		} else {
			sResponse.setCode(message);
			return sResponse;
		}

	}

    /**
     * Replaces the static context for every user of the class; it does not mark the manager
     * initialized.
     */
    public void setContext(Context appContext) {
        CloudManager.appContext = appContext;
    }

    /**
     * Sets the shared RequestQueue's size; no range check is done here.
     */
    public void setSessionLimit(int limit) {
        RequestQueue.getInstance().setQueueSize(limit);
    }


    /**
     * Reports the shared RequestQueue's current count.
     */
    public int getSessionId() {
        return RequestQueue.getInstance().getCount();
    }

    /**
     * Returns the count and empties the queue. Example: with 3 entries it returns 3 and leaves 0,
     * and with none it returns 0 without clearing.
     */
    public int consumeSessionId() {
        int size = RequestQueue.getInstance().getCount();
        if (size == 0) {
            return 0;
        } else {
            RequestQueue.getInstance().clear();
            return size;
        }
    }

    /**
     * The callback's URL is read fresh on each call, so it can differ from the non-null value
     * checked in initialize.
     */
    public String resolveServerUrl() {
        if(urlCallback == null)
        {
            return ServerConfig.getBaseUrl();
        }
        else
        {
            return urlCallback.getServerUrl();
        }
    }

    /**
     * Like the other getters, this builds a new handler on every call.
     */
    public com.jaldevex.cloud.group.GroupRequestHandler getGroupRequestHandler() {
        return new com.jaldevex.cloud.group.GroupManager();
    }
}
