/*
 * Sends device, schedule and status commands to mesh devices as BLE manufacturer-data
 * advertisements, and mostly learns their outcome by scanning for a status afterwards. Each public
 * start method installs an AdvertiseCallback, stops any current advertisement and then advertises
 * the first packet. On start success the callback keeps the packet on air for advertiseDelay ms,
 * stops it, and a few ms later starts a status scan through scanStatusManager with an internal
 * listener. That listener either reports to the caller's callback or rebuilds the packet with a
 * higher retry index and advertises again. The advertiser, retryCount, advertiseState,
 * advertiseDelay and the inherited device field are shared by every operation started on the same
 * instance.
 */
package com.evrabex.wiseconnect.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.DeviceCallbacks;
import com.evrabex.wiseconnect.devices.LegacyCallback;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.ResultCallback;
import com.evrabex.wiseconnect.scan.ScanSubscriber;
import com.evrabex.wiseconnect.scan.BleScanner;
import com.evrabex.wiseconnect.scan.helper.ScanHelper;
import com.evrabex.wiseconnect.scan.status.StatusScanManager;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.scan.status.device.DeviceStatusScanSubscriber;
import com.evrabex.wiseconnect.scan.status.device.ConnectionStatusCallback;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.LibraryConstants;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;
import com.evrabex.wiseconnect.util.StateHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends device and schedule operations as BLE advertisements and scans for their status.
 */
@SuppressLint("NewApi")
public class DeviceBleOperator<T> extends ConnectibleOperation {

	/**
	 * The one advertiser used by every operation; each start method replaces its start callback,
	 * and the timer chain replaces its stop callback, so the latest operation owns it.
	 */
	protected ManufacturerDataAdvertiser advertiser;
	/**
	 * Upper bound for retries; a retry happens only while retryCount is below this value, so at
	 * most MAX_RETRIES re-advertisements follow the first packet.
	 */
	public static final int MAX_RETRIES = LibraryConstants.DEFAULT_PAIR_TIMEOUT;
	DeviceStatusScanSubscriber deviceStatusManager;
	protected ScanHelper scanHelper;
	protected StatusScanManager scanStatusManager;
	protected ScanSubscriber scanManager;
	/**
	 * Progress marker written along the timer chain: 2 once advertising starts, 3 while stopping,
	 * 4 once a status scan is started, 5 when a flow finishes without scanning.
	 */
	int advertiseState = 0;

	/**
	 * Shared retry counter, passed to the packet builders as the packet's index; it is reset to 0
	 * when an operation starts and when it succeeds or finally fails.
	 */
	int retryCount = 0;
	/**
	 * How long, in ms, each advertisement stays on before the stop timer fires; several flows
	 * raise it to at least 200 and nothing here lowers it again, so a raised value carries over to
	 * later operations.
	 */
	long advertiseDelay = LibraryConstants.DEFAULT_SCAN_DURATION;

	final String bleOperatorLogTag = "WiSe SDK : WiSeDeviceBleOperator";

	/**
	 * Builds the advertiser, scanner and status scan manager per instance, while the scan
	 * subscriber and device status subscriber come from getInstance and are shared with other
	 * users of the same context.
	 */
	public DeviceBleOperator(Context context) {
		super();
		this.context = context;
		advertiser = new ManufacturerDataAdvertiser(context);
		this.scanner = new BleScanner(context);
		this.scanStatusManager = new StatusScanManager<>(context);
		this.scanManager = ScanSubscriber.getInstance(context);
		this.deviceStatusManager = DeviceStatusScanSubscriber.getInstance(context);
		scanHelper = new ScanHelper(context);
	}

	/**
	 * Forwards unchanged to startOperation; executeOperation uses it for the request codes it
	 * routes to the status-scan flow.
	 */
	private OperationResult runOperation(DeviceOperationPacketCreator packetCreator, OperationData operationData, T callback) {

		return startOperation(packetCreator, operationData, callback);
	}

	/**
	 * Returns at once with a "started" result; the real outcome arrives later through callback,
	 * from the scan listener built here, after the advertise/stop/scan chain set up below has run.
	 */
	private OperationResult startOperation(final DeviceOperationPacketCreator packetCreator,
			final OperationData operationData, final T callback) {

		retryCount = 0;

		// Listener handed to the status scan; its responses list lives as long as this listener,
		// so chunks from successive results of one operation collect in the same list.
		final ScanStatusListener internalStatusCallbackInternal = new ScanStatusListener() {
			List<DeviceCallbacks.Response> responses = new ArrayList<>();
			@Override
			public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

				// A received status ends the retry sequence, so any later error-driven retry
				// counts again from zero.
				retryCount = 0;
				Logger.debug(bleOperatorLogTag,
						"operation success... operation success... operation success... operation success... operation success... after "
								+retryCount+" retries.");
				if (callback != null) {
					// A ScanStatusListener gets the raw status and the method returns, skipping
					// the AdvertiseHelper call at the end.
					if (callback instanceof ScanStatusListener) {
						((ScanStatusListener) callback).onStatusResult(device, status,
								timestamp);
						return;
					} else if(callback instanceof DeviceCallbacks.DeviceCallback) {
						DeviceCallbacks deviceCallbacksObject = new DeviceCallbacks();
						byte[] payload = status.getPayload();
						switch (operationData.getRequestCode()) {

							// Request code 546 yields a single Response carrying the payload, with
							// -1 in the three positional fields and 0 in the last.
							case 546:
								DeviceCallbacks.Response response = deviceCallbacksObject.new Response(payload, -1,
										-1, -1, 0);
								((DeviceCallbacks.DeviceCallback) callback).onSingleResponse(device, response);
								break;

							// Request code 547 is the chunked path; without a RetryConfig the
							// caller gets onComplete with a null list and no chunk is processed.
							case 547:
								final OperationData.RetryConfig retryConfig = operationData.getRetryConfig();
								if (retryConfig == null) {
									responses = null;
									((DeviceCallbacks.DeviceCallback) callback).onComplete(device, responses);
									return;
								}
								// The high four bits of payload[2] give the count the loop
								// compares against; for payload[2] = 0x35, (0x35 & 240) >> 4 = 3.
								int maxRetries = (payload[2] & 240) >> 4;
								// Builds a two-byte array from the high nibble of payload[4]
								// followed by payload[3], and ByteUtils.bytesToLong turns it into
								// the chunk index.
								int index = (int) ByteUtils.bytesToLong(new byte[]{(byte) ((payload[4] & 240) >> 4), payload[3]});
								final DeviceCallbacks.Response responseObj = deviceCallbacksObject.new Response(payload, index,
										payload[6], payload[7], payload[5]);
								((DeviceCallbacks.DeviceCallback) callback).onChunk(device, responseObj);
								// Each chunk goes to onChunk at once and is also kept so the final
								// onComplete can receive the whole list.
								responses.add(responseObj);
								// retryConfig.maxRetries works as a chunk counter here: if it
								// starts at 0 and the payload count is 3, it rises 0→1→2→3 over
								// three results, each one advertising again, and the fourth result
								// calls onComplete.
								if(retryConfig.maxRetries < maxRetries) {
									retryConfig.maxRetries++;
									// The follow-up packet is rebuilt from the same operationData
									// with index 0, not with retryCount.
									final byte[] packetPayload = packetCreator.buildIndexedPacket(
											operationData,
											0);
									advertiser.startAdvertising(packetPayload);
								}
								else {
									((DeviceCallbacks.DeviceCallback) callback).onComplete(device, responses);
								}
								break;

							default:
								break;
						}
					}
				}

				// Every path that does not return early ends by setting the AdvertiseHelper delay
				// to 65 and calling advertiseOnce.
				AdvertiseHelper.setDelayMs(65);
				AdvertiseHelper.advertiseOnce(context);
			}

			@Override
			public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

			}

			// Reached when the scan finds no valid status; a retry happens only while the count is
			// under MAX_RETRIES and the error object reports no error of its own.
			@Override
			public void onScanError(WiSeMeshDevice device, OperationError error, long timestamp) {

				Logger.error(bleOperatorLogTag,
						"Operation failed..Operation failed..Operation failed.. started retrying...retry count =>"
								+ retryCount);
				// Retry
				if (retryCount < MAX_RETRIES && !error.hasError()) {
					DeviceBleOperator.this.device = device;
					// The count is raised before building, so the first retry carries index 1, the
					// second index 2, and so on.
					retryCount++;
					final byte[] packetPayload = packetCreator.buildIndexedPacket(operationData,
							retryCount);
					advertiser.startAdvertising(packetPayload);
				} else {
					// Once retries run out or a real error is reported, the scan subscription for
					// this listener is looked up and StateHandler is reset through
					// removeSubscriber.
					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					retryCount = 0;
					if (callback != null) {
						if (callback instanceof ScanStatusListener) {
							((ScanStatusListener) callback).onScanError(device, error, timestamp);
							return;
						} else if(callback instanceof DeviceCallbacks.DeviceCallback) {
							// Only request codes 546 and 547 reach a DeviceCallback's onError; any
							// other code is dropped silently for that callback type.
							switch (operationData.getRequestCode()) {
								case 546:
								case 547:
									((DeviceCallbacks.DeviceCallback)callback).onError(device, error,
											operationData.getRequestCode());
									break;

								default:
									break;
							}
						}
					}
					// The final-failure branch, like the success path, ends with the
					// AdvertiseHelper call unless a ScanStatusListener returned earlier.
					AdvertiseHelper.setDelayMs(65);
					AdvertiseHelper.advertiseOnce(context);
				}

			}

			@Override
			public void onStatusResults(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statuses) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		// The target device comes from operationData; the scan started later reads this field, and
		// retries overwrite it with the device the scan reports.
		this.device = operationData.getDevice();

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		// Drives the advertise→stop→scan chain; a failed start only calls the base method, so no
		// scan is started and no callback is notified.
		AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				// StateHandler is set to 4 while this operation is on air; removeSubscriber and
				// the no-scan completion paths set it back to 0.
				advertiseState = 2;
				StateHandler.setState(4);

				// Runs 5 ms after the stop and starts the status scan for the current device,
				// keyed by the request code.
				final TimerTask t = new TimerTask() {
					@Override
					public void run() {
						scanStatusManager.startScan(DeviceBleOperator.this.device, internalStatusCallbackInternal, operationData.getRequestCode());
						advertiseState = 4;
					}
				};

				// Kept so the stop callback is this same AdvertiseCallback instance.
				final AdvertiseCallback self = this;
				// stop advertising after the delay, then start scanning for the status

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {

						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 5);
					}
				}, advertiseDelay);

			}
		};

		// The callback is installed before the stop and start, so the success of the new
		// advertisement is handled by this operation rather than by an earlier one.
		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();

		retryCount = 0;

		// The first packet always carries index 0, because the counter was reset just above.
		final byte[] packetPayload = packetCreator
				.buildIndexedPacket(operationData, retryCount);

		advertiser.startAdvertising(packetPayload);

		OperationResult result = new OperationResult();
		result.setMessage("Operation has been started...");

		return result;

	}

	/**
	 * Request codes 542, 543, 546, 547, 551, 552, 553 and 556 go to the status-scan flow and
	 * ignore meshDevice and device; every other code uses the ResultCallback flow below, where a
	 * non-null meshDevice selects linked-device packets.
	 */
	public OperationResult executeOperation(final WiSeMeshDevice meshDevice, final DeviceOperationPacketCreator packetCreator,
											final WiSeMeshDevice device, final OperationData operationData, final T callback) {

		switch (operationData.getRequestCode()) {

			case 542:
			case 543:
			case 546:
			case 547:
			case 551:
			case 552:
			case 553:
			case 556:
				return runOperation(packetCreator, operationData, callback);

		}

		// Returned empty at the end, without the "started" message the other entry points set.
		final OperationResult result = new OperationResult();

		final ResultCallback internalStatusCallbackInternal = new ResultCallback() {

			@Override
			public void onStatus(WiSeMeshDevice device, int status) {

			}

			// Maps one success onto the caller's callback type: a ScanStatusListener gets a fresh
			// result object holding the rssi, a ResultCallback gets the request code in the rssi
			// argument's place, and a LegacyCallback gets onValue.
			@Override
			public void onSuccess(WiSeMeshDevice device, int rssi, long timestamp) {

				Logger.debug(bleOperatorLogTag,
						"operation success... operation success... operation success... operation success... operation success... after "
								+retryCount+" retries.");

				if(callback!=null) {
					if (callback instanceof ScanStatusListener) {

						final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
								context, device);

						operationResult.setRssi(rssi);

						((ScanStatusListener) callback).onStatusResult(device,
								operationResult, timestamp);

					} else if (callback instanceof ResultCallback) {
								((ResultCallback) callback).onSuccess(device,
										operationData.getRequestCode(), timestamp);
					}
					else if (callback instanceof LegacyCallback) {
						((LegacyCallback) callback).onValue(device, timestamp);
					}
				}

			}

			@Override
			public void onValue(final WiSeMeshDevice device, long timestamp) {

			}
			@Override
			public void onResponse(WiSeMeshDevice device, Object status,
					int requestCode, long timestamp) {

			}

			@Override
			public void onError(WiSeMeshDevice device, OperationError error,
					int requestCode) {

				// Retries wait longer each time: delay = retryCount * 30 ms, so the first retry
				// fires at once, the second after 30 ms and the third after 60 ms.
				if (retryCount < MAX_RETRIES && !error.hasError()) {

					Logger.error(bleOperatorLogTag,
							"Operation failed..Operation failed..Operation failed.. started retrying...retry count =>"
									+ retryCount);

					int delay = retryCount * 30;

					final Timer t = new Timer();

					t.schedule(new TimerTask() {
								   @Override
								   public void run() {

									   // Runs on a Timer thread; the device reported by the scan
									   // replaces the shared device before the packet is rebuilt.
									   DeviceBleOperator.this.device = device;

									   final byte[] packetPayload;

									   // Retries mirror the first send: a linked-device operation
									   // retries with an indexed link packet, otherwise with a
									   // child packet that carries the request code.
									   if (meshDevice != null) {

										   packetPayload = packetCreator.buildIndexedLinkPacket(meshDevice,
												   device, operationData, retryCount);
									   } else {

										   packetPayload = packetCreator.buildChildPacket(
												   operationData, operationData.getRequestCode(),
												   retryCount);

									   }

									   advertiser
											   .startAdvertising(packetPayload);

									   // The increment comes after advertising, so each retry
									   // packet carries the count from before it was raised.
									   retryCount++;

								   }
							   }, delay
					);

				} else {

					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					OperationError operationError = new OperationError();

					// Error code 555 is the default reported on final failure; it is used only
					// when the received error does not report its own error.
					operationError.setErrorCode(555);

					operationError = error.hasError() ? error : operationError;

					retryCount = 0;
					if (callback != null) {
						if (callback instanceof ScanStatusListener) {

							final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
									context, device);

							// For a ScanStatusListener the rssi field of the result carries the
							// request code, and onScanError is followed by onStatusChanged.
							operationResult.setRssi(requestCode);
							((ScanStatusListener) callback).onScanError(device,
									operationError, System.currentTimeMillis());
							((ScanStatusListener) callback).onStatusChanged(
									device, operationResult, System.currentTimeMillis());

						} else if(callback instanceof ResultCallback) {

							((ResultCallback)callback).onError(DeviceBleOperator.this.device,
									operationError, operationData.getRequestCode());
						}

						else if(callback instanceof LegacyCallback) {

							((LegacyCallback) callback).onStatus(DeviceBleOperator.this.device,

									555);
						}
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		retryCount = 0;

		// Unlike startOperation, the target here is the explicit device argument, not
		// operationData's device.
		this.device = device;

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				// Apart from the 613 branch and the 3 ms pause before its task, this chain matches
				// startOperation's: stop after advertiseDelay, then start the scan.
				StateHandler.setState(4);
				advertiseState = 2;

				final AdvertiseCallback self = this;

				final TimerTask t = new TimerTask() {
					@Override
					public void run() {

						// request code 613 is only advertised, no status is scanned for it
						if(self!=null &&
								operationData.getRequestCode() != 613) {
							scanStatusManager.startScan(DeviceBleOperator.this.device,
									internalStatusCallbackInternal, operationData.getRequestCode());

							advertiseState = 4;

						}
						else {

							// No scan is started on this branch, so StateHandler is reset here
							// instead of through the scan listener.
							StateHandler.setState(0);

							if(operationData.getRequestCode() == 613) {

								// For 613 success is reported as soon as the advertisement stops;
								// a ScanStatusListener gets the request code in the rssi field and
								// the task returns before the AdvertiseHelper call.
								if (callback instanceof ScanStatusListener) {

									final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
											context, device);

									operationResult.setRssi(operationData.getRequestCode());
									((ScanStatusListener) callback).onStatusResult(
											device, operationResult, System.currentTimeMillis());
									return;

								} else if(callback instanceof ResultCallback) {

									((ResultCallback) callback).onSuccess(device,
											operationData.getRequestCode(), System.currentTimeMillis());

								}
								else if(callback instanceof LegacyCallback) {

									((LegacyCallback) callback).onValue(device, System.currentTimeMillis());
								}

							}

							advertiseState = 5;

							Logger.info(bleOperatorLogTag, "CONFIG OPERATION FAILED BCZ CALL BACK NULL||CONFIG OPERATION FAILED BCZ CALL BACK NULL||CONFIG OPERATION FAILED BCZ CALL BACK NULL||:"
									+ callback);
							AdvertiseHelper
									.setDelayMs(65);
							AdvertiseHelper.advertiseOnce(context);

						}

					}
				};

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {

						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 3);
					}
				}, advertiseDelay);

			}
		};

		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();

		final byte[] packetPayload;

		// The first packet is not indexed: a linked-device packet when a mesh device is given,
		// otherwise a typed packet carrying the request code; retries switch to the indexed
		// builders.
		if (meshDevice != null) {


			packetPayload = packetCreator.buildLinkedDevicePacket(meshDevice,
					device, operationData);
		} else {

			packetPayload = packetCreator.buildTypedOperationPacket(
					operationData, operationData.getRequestCode());

		}

		advertiser.startAdvertising(packetPayload);

		return result;

	}

	/**
	 * Runs a two-step schedule exchange: the packet for step 0 is advertised, the first status
	 * that comes back triggers the step 1 packet, and only the second status reaches the listener.
	 */
	public OperationResult startScheduleOperation(
			final SceneSchedule schedule, final DeviceOperationPacketCreator packetCreator, final ScanStatusListener listener) {

		retryCount = 0;

		final ScanStatusListener internalStatusCallbackInternal = new ScanStatusListener() {
			// Counts the statuses received by this listener instance; it stays at 1 after the
			// first result, so every later result goes to the listener.
			int step = 0;
			@Override
			public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

				if(step>=1) {
					retryCount = 0;

					Logger.debug(bleOperatorLogTag,
							"operation success... operation success... operation success... operation success... operation success... after "
									+retryCount+" retries.");
					if (listener != null) {
						listener.onStatusResult(device, status,
								timestamp);
					}
				}
				else{
					Logger.info(bleOperatorLogTag, "GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||");

					// The step is raised before building, so the follow-up packet is built for
					// step 1 with retry index 0.
					step++;
					retryCount = 0;
					final byte[] packetPayload = packetCreator
							.buildScheduleCommandPacket(schedule,
									retryCount,step);

					advertiser.startAdvertising(packetPayload);

					// Index 0 was just used, so the next retry for step 1 is built with index 1.
					retryCount++;
				}
			}

			@Override
			public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

			}

			@Override
			public void onScanError(WiSeMeshDevice device, OperationError error, long timestamp) {

				Logger.error(bleOperatorLogTag,
						"Operation failed..Operation failed..Operation failed.. started retrying...retry count =>"
								+ retryCount);

				// Retries follow the schedule's enabled flag; for a disabled schedule no scan is
				// started in the first place.
				if (retryCount < MAX_RETRIES && schedule.isEnabled()) {

					// The device's sequence number is set from getOperationSequenceNumber() before each
					// retry, so the rebuilt packet carries that number.
					device.setSequenceNumber(device.getOperationSequenceNumber());
					DeviceBleOperator.this.device = device;
					// The schedule's device is updated so the rebuilt packet targets the device
					// the scan reported.
					schedule.setDevice(DeviceBleOperator.this.device);
					final byte[] packetPayload = packetCreator
							.buildScheduleCommandPacket(schedule,
									retryCount,step);

					advertiser.startAdvertising(packetPayload);

					retryCount++;

				} else {

					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					retryCount = 0;
					if (listener != null) {
						listener.onScanError(DeviceBleOperator.this.device, error, System.currentTimeMillis());
					}
				}

			}

			@Override
			public void onStatusResults(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statuses) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		this.device = schedule.getDevice();

		// A disabled schedule gets an advertisement of at least 200 ms; the raised value stays for
		// later operations.
		if (!schedule.isEnabled() && advertiseDelay < 200L) {
			advertiseDelay = 200L;
		}

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback callback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				advertiseState = 2;
				StateHandler.setState(4);
				final AdvertiseCallback self = this;

				final TimerTask t = new TimerTask() {
					@Override
					public void run() {

						// The scan is started only when the schedule is enabled and a listener
						// exists; otherwise the operation completes when the advertisement stops.
						if (schedule.isEnabled() && listener != null) {

							scanStatusManager.startScan(DeviceBleOperator.this.device,
									internalStatusCallbackInternal,
									schedule.getSlotIndex());
							advertiseState = 4;

						} else {

							StateHandler.setState(0);

							advertiseState = 5;
							Logger.info(bleOperatorLogTag, "DEVICE OPERATED SUCCESSFULLY:" + listener);
							if (listener != null) {
								// Completion without a scan is reported with a null status, so the
								// listener must allow a null result object.
								listener.onStatusResult(schedule.getDevice(), (WiSeAdvancedOperationResult) null, System.currentTimeMillis());
							} else {
								AdvertiseHelper.setDelayMs(65);
								AdvertiseHelper.advertiseOnce(context);
							}

						}

					}
				};

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {


						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 5);
					}
				}, advertiseDelay);

			}
		};

		advertiser.setStartCallback(callback);
		advertiser.stopAdvertising();

		retryCount = 0;

		// The first packet is for step 0 with retry index 0; the listener above advances to step
		// 1.
		final byte[] packetPayload = packetCreator
				.buildScheduleCommandPacket(schedule, retryCount,0);
		advertiser.startAdvertising(packetPayload);

		OperationResult result = new OperationResult();
		result.setMessage("Schedule operation has been started...");

		return result;

	}

	/**
	 * Unlike the other flows, success may be reported by the stop timer itself: when operationData
	 * does not require location, no scan is started and the listener is told of success once the
	 * advertisement stops.
	 */
	public void startDeviceOperation(final OperationData operationData,
			final DeviceOperationPacketCreator packetCreator, T listener) {

		final ResultCallback internalStatusCallbackInternal = new ResultCallback() {

			@Override
			public void onStatus(WiSeMeshDevice device, int status) {

			}

			// Only logs; success from the scan arrives through onSuccess.
			@Override
			public void onValue(WiSeMeshDevice device, long timestamp) {

				Logger.error(bleOperatorLogTag, "Success");

			}

			@Override
			public void onSuccess(WiSeMeshDevice device, int rssi, long timestamp) {

				Logger.debug(bleOperatorLogTag,
						"operation success... operation success... operation success... operation success... operation success... after "
								+retryCount+" retries.");
				retryCount = 0;
				if (listener instanceof ScanStatusListener) {

					final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
							context, device);

					operationResult.setRssi(rssi);
					((ScanStatusListener) listener).onStatusResult(device,
							operationResult, timestamp);

				}
				else if (listener instanceof ResultCallback) {
					((ResultCallback) listener).onSuccess(device,
							operationData.getRequestCode(), timestamp);
				}


				else if(listener instanceof LegacyCallback) {

					((LegacyCallback) listener).onValue(device, timestamp);
				}

			}

			@Override
			public void onResponse(WiSeMeshDevice device, Object status,
					int requestCode, long timestamp) {

			}

			// The third argument is passed on unchanged into the rssi field of the result handed
			// to a ScanStatusListener on final failure.
			@Override
			public void onError(final WiSeMeshDevice device, OperationError error,
					final int rssi) {

				if (retryCount < MAX_RETRIES && !error.hasError()) {

					Logger.error(bleOperatorLogTag,
							"Operation failed..Operation failed..Operation failed.. started retrying...retry count =>"
									+ retryCount);
					// Same linear back-off as executeOperation: retryCount * 30 ms, e.g. 0 ms,
					// then 30, then 60.
					int delay = retryCount * 30;
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {

							DeviceBleOperator.this.device = device;
							// operationData's device is updated so the indexed packet built next
							// targets the device the scan reported.
							operationData.setDevice(DeviceBleOperator.this.device);
							final byte[] packetPayload = packetCreator
									.buildIndexedOperationPacket(operationData, retryCount);

							advertiser.startAdvertising(packetPayload);

							retryCount++;

						}
					}, delay);

				} else {

					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					OperationError operationError = new OperationError();

					operationError
							.setErrorCode(555);

					operationError = error.hasError() ? error : operationError;

					retryCount = 0;
					// On final failure a ScanStatusListener gets onScanError and then
					// onStatusChanged, a ResultCallback gets onError, and any other non-null
					// listener is cast to LegacyCallback and gets onStatus with 555.
					if (listener instanceof ScanStatusListener) {

						final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
								context, operationData.getDevice());


						operationResult
								.setRssi(rssi);
						((ScanStatusListener) listener).onScanError(
								operationData.getDevice(), operationError,
								System.currentTimeMillis());
						((ScanStatusListener) listener).onStatusChanged(
								operationData.getDevice(), operationResult,
								System.currentTimeMillis());

					} else if (listener instanceof ResultCallback) {
						((ResultCallback) listener).onError(
								DeviceBleOperator.this.device, operationError,
								operationData.getRequestCode());
					}

					else if(listener!=null) {

						((LegacyCallback) listener).onStatus(DeviceBleOperator.this.device,
								555);
					}
				}

			}

			@Override
			public byte[] encodePayload(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		this.device = operationData.getDevice();

		// Operations that need no status scan get an advertisement of at least 200 ms, which
		// persists in advertiseDelay.
		if (!operationData.isLocationRequired() && advertiseDelay < 200L) {
			advertiseDelay = 200L;
		}

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback callback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				advertiseState = 2;
				StateHandler.setState(4);

				final AdvertiseCallback self = this;

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {


						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();

						// This path runs only when the listener is non-null; a ScanStatusListener
						// gets the request code in the rssi field and returns before the
						// AdvertiseHelper call.
						if (!operationData.isLocationRequired() && listener!=null) {

							StateHandler.setState(0);
							advertiseState = 5;
							Logger.info(bleOperatorLogTag, "DEVICE OPERATED SUCCESSFULLY:" + listener);
							if (listener != null) {
								if(listener instanceof ScanStatusListener) {

									final WiSeAdvancedOperationResult operationResult = new WiSeAdvancedOperationResult(
											context, operationData.getDevice());

									operationResult
											.setRssi(operationData.getRequestCode());
									((ScanStatusListener) listener).onStatusResult(
											operationData.getDevice(), operationResult,
											System.currentTimeMillis());
									return;
								}

								else if(listener instanceof ResultCallback){
									((ResultCallback) listener).onSuccess(
											operationData.getDevice(), operationData.getRequestCode(), System.currentTimeMillis());
								}
								else if (listener instanceof LegacyCallback) {

									((LegacyCallback) listener).onValue(
											operationData.getDevice(),
											System.currentTimeMillis());
								}

								AdvertiseHelper
										.setDelayMs(65);
								AdvertiseHelper.advertiseOnce(context);
							}

						}

					}
				}, advertiseDelay);


				// When location is required the scan starts 15 ms after advertising starts, while
				// the packet is still on air, rather than after the stop.
				if (operationData.isLocationRequired() && listener != null) {

					TimerTask t = new TimerTask() {
						@Override
						public void run() {

							if (operationData.isLocationRequired() && listener!=null) {


								scanStatusManager.startScan(DeviceBleOperator.this.device, internalStatusCallbackInternal, operationData.getRequestCode());
								advertiseState = 4;

							}
						}
					};
					new Timer().schedule(t, 15L);
				}

			}
		};

		advertiser.setStartCallback(callback);
		advertiser.stopAdvertising();

		retryCount = 0;
		// The first packet comes from buildOperationPacket without an index; retries use
		// buildIndexedOperationPacket with retryCount.
		final byte[] packetPayload = packetCreator
				.buildOperationPacket(operationData);
		advertiser.startAdvertising(packetPayload);

	}

	/**
	 * Advertises a status-scan packet built with the caller's retry count and starts no scan of
	 * its own; once the advertisement stops, the callback is told through onPacketReceived(null).
	 */
	public void startStatusOperation(final WiSeDeviceStatusScanData data,
									 final DeviceOperationPacketCreator packetCreator, int retryCount, ConnectionStatusCallback callback) {

		this.retryCount = retryCount;

		// Status packets always stay on air for at least 200 ms, whatever the operation needs.
		if (advertiseDelay < 200L) {
			advertiseDelay = 200L;
		}

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback advertiseCallback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				advertiseState = 2;
				StateHandler.setState(4);

				final AdvertiseCallback self = this;

				final TimerTask t = new TimerTask() {
					@Override
					public void run() {

						// With a null callback nothing follows the stop, and advertiseState stays
						// at 3.
						if (callback!=null) {

							callback.onPacketReceived(null);
							advertiseState = 4;

						}

					}
				};

				// stop advertising after the delay, then notify the callback
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {

						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 5);
					}
				}, advertiseDelay);

			}
		};

		advertiser.setStartCallback(advertiseCallback);
		advertiser.stopAdvertising();

		// Uses the stored count, so the caller chooses the index of this packet.
		final byte[] packetPayload = packetCreator
				.buildStatusScanPacket(data, this.retryCount);
		advertiser.startAdvertising(packetPayload);
	}

	/**
	 * Advertises a schedule packet and scans by slot index; when the slot index is 1105, a result
	 * starts startScheduleOperation with the same schedule and listener, which resets the retry
	 * counter and installs its own advertise callback.
	 */
	public OperationResult startAuxiliaryOperation(
			final SceneSchedule schedule, final DeviceOperationPacketCreator packetCreator, final ScanStatusListener listener) {

		final ScanStatusListener internalStatusCallbackInternal = new ScanStatusListener() {
			@Override
			public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {
				if(schedule.getSlotIndex() == 1105) {
					startScheduleOperation(schedule, packetCreator, listener
					);
				}
				else {
					if (listener != null) {
						listener.onStatusResult(device, status,
								timestamp);
					}
				}
			}

			@Override
			public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

			}

			@Override
			public void onScanError(WiSeMeshDevice device, OperationError error, long timestamp) {

				// Retries increment after advertising, so the first retry packet reuses index 0,
				// the same index as the initial packet built below.
				if (retryCount < MAX_RETRIES && schedule.isEnabled()) {

					DeviceBleOperator.this.device = device;
					schedule.setDevice(DeviceBleOperator.this.device);
					final byte[] packetPayload = packetCreator
							.buildSchedulePacket(schedule, retryCount);

					advertiser.startAdvertising(packetPayload);

					retryCount++;

				} else {

					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					retryCount = 0;
					if (listener != null) {
						listener.onScanError(DeviceBleOperator.this.device, error, System.currentTimeMillis());
					}
				}

			}

			@Override
			public void onStatusResults(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statuses) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		// The scan below is keyed by the schedule's slot index, not by a request code.
		this.device = schedule.getDevice();

		if (!schedule.isEnabled() && advertiseDelay < 200L) {
			advertiseDelay = 200L;
		}

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback callback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				advertiseState = 2;
				StateHandler.setState(4);
				final AdvertiseCallback self = this;

				final TimerTask t = new TimerTask() {
					@Override
					public void run() {

						// With a disabled schedule or no listener nothing follows the stop: no
						// scan is started and no completion is reported.
						if (schedule.isEnabled() && listener != null) {

							scanStatusManager.startScan(DeviceBleOperator.this.device,
									internalStatusCallbackInternal,
									schedule.getSlotIndex());
							advertiseState = 4;

						}

					}
				};

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {

						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 5);
					}
				}, advertiseDelay);

			}
		};

		advertiser.setStartCallback(callback);
		advertiser.stopAdvertising();

		retryCount = 0;

		final byte[] packetPayload = packetCreator
				.buildSchedulePacket(schedule, retryCount);
		advertiser.startAdvertising(packetPayload);

		OperationResult result = new OperationResult();
		result.setMessage("Schedule auxiliary operation has been started...");

		return result;

	}

	/**
	 * Resets StateHandler to 0 and returns whatever findScan gives for this device and callback,
	 * possibly null, logging which case occurred.
	 */
	protected ScanSubscriber<T> removeSubscriber(WiSeMeshDevice device, T callback) {

		StateHandler.setState(0);

		ScanSubscriber<T> subscription = this.scanStatusManager.findScan(device, callback);

		Logger.error(bleOperatorLogTag, subscription!=null?"removeSubscriberAfterOperationFailure() : Operation failed after retries.. removing scan subscriber from list..."
				+subscription.meshDevice.getUuid():"removeSubscriberAfterOperationFailure() : Operation failed after retries.. scan subscriber removal from list failed no such subscriber found...");
		return subscription;
	}

	/**
	 * Reads a schedule in up to two status packets, collected by step into statuses; the listener
	 * receives the array through onStatusResults.
	 */
	public OperationResult startReadOperation(
			final SceneSchedule schedule, final DeviceOperationPacketCreator packetCreator,
			final ScanStatusListener listener) {

		retryCount = 0;

		// Slot 0 holds the first status and slot 1 the second; if no second read is made, slot 1
		// stays null in the array delivered.
		final WiSeAdvancedOperationResult[] statuses = new WiSeAdvancedOperationResult[2];

		final ScanStatusListener internalStatusCallbackInternal = new ScanStatusListener() {
			int step = 0;
			@Override
			public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {
				Logger.error(bleOperatorLogTag, ByteUtils.toHexString(status.getPayload()));
				// After the first result step stays at 1, so any later result overwrites
				// statuses[1].
				statuses[step] = status;

				if(step>=1) {
					Logger.info(bleOperatorLogTag, "GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||GOT STATUS SCHEDULE SECOND PACKET ||");

					if (listener != null) {
						listener.onStatusResults(device, statuses);
					}
				}
				else{
					Logger.info(bleOperatorLogTag, "GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||GOT STATUS SCHEDULE FIRST PACKET ||");

					step++;
					retryCount = 0;
					// Only when the first payload byte equals 27 is a second read made; otherwise
					// the listener gets the array with only the first entry set.
					if(status.getPayload()[0]==27) {

						// The slot index is advanced before rebuilding, e.g. slot 4 becomes 5, and
						// the next scan started by the timer chain is keyed on the new index.
						schedule.setSlotIndex(schedule.getSlotIndex() + 1);

						final byte[] packetPayload = packetCreator
								.buildSchedulePacket(schedule,
										retryCount);

						advertiser.startAdvertising(packetPayload);

						retryCount++;
					}
					else {

						Logger.error(bleOperatorLogTag, "no schedule exists in the specified index.");

						if (listener != null) {
							listener.onStatusResults(device, statuses);
						}
					}
				}
			}

			@Override
			public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult status, long timestamp) {

			}

			@Override
			public void onScanError(WiSeMeshDevice device, OperationError error, long timestamp) {

				if (retryCount < MAX_RETRIES && schedule.isEnabled()) {

					// As in startScheduleOperation, the device takes its operation sequence number
					// before the packet is rebuilt.
					device.setSequenceNumber(device.getOperationSequenceNumber());
					DeviceBleOperator.this.device = device;
					schedule.setDevice(DeviceBleOperator.this.device);
					final byte[] packetPayload = packetCreator
							.buildSchedulePacket(schedule,
									retryCount);

					advertiser.startAdvertising(packetPayload);

					retryCount++;

				} else {

					removeSubscriber(DeviceBleOperator.this.device, (T) this);

					retryCount = 0;
					if (listener != null) {
						listener.onScanError(DeviceBleOperator.this.device, error, System.currentTimeMillis());
					}
				}

			}

			@Override
			public void onStatusResults(WiSeMeshDevice device, WiSeAdvancedOperationResult[] statuses) {

			}

			@Override
			public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long timestamp, int rssi) {
				return new byte[0];
			}
		};

		this.device = schedule.getDevice();

		// A disabled schedule gets at least 200 ms on air, and with it no scan or completion
		// follows the stop.
		if (!schedule.isEnabled() && advertiseDelay < 200L) {
			advertiseDelay = 200L;
		}

		if (advertiser == null) {
			advertiser = new ManufacturerDataAdvertiser(context);
		}

		AdvertiseCallback callback = new AdvertiseCallback() {

			@Override
			public void onStartFailure(int errorCode) {

				super.onStartFailure(errorCode);

			}

			@Override
			public void onStartSuccess(AdvertiseSettings settingsInEffect) {

				super.onStartSuccess(settingsInEffect);

				advertiseState = 2;
				StateHandler.setState(4);
				final AdvertiseCallback self = this;

				final TimerTask t = new TimerTask() {
					@Override
					public void run() {

						if (schedule.isEnabled() && listener != null) {

							scanStatusManager.startScan(DeviceBleOperator.this.device,
									internalStatusCallbackInternal,
									schedule.getSlotIndex());
							advertiseState = 4;

						}

					}
				};

				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {

						Logger.info(bleOperatorLogTag, "TIME : ADVERTISEMENT TRYING TO STOP @:" + System.currentTimeMillis());
						advertiseState = 3;
						advertiser.setStopCallback(self);
						advertiser.stopAdvertising();
						new Timer().schedule(t, 5);
					}
				}, advertiseDelay);

			}
		};

		advertiser.setStartCallback(callback);
		advertiser.stopAdvertising();

		retryCount = 0;

		// The first read uses the schedule's current slot index and retry index 0.
		final byte[] packetPayload = packetCreator
				.buildSchedulePacket(schedule, retryCount);
		advertiser.startAdvertising(packetPayload);

		OperationResult result = new OperationResult();
		result.setMessage("Schedule auxiliary(read) operation has been started...");

		return result;

	}
	
}
