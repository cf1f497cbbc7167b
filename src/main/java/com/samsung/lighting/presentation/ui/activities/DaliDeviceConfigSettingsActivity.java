/*
 * Runs DALI maintenance on one stored controller device from a settings screen: addressing,
 * refreshing the address count, reset, and device and system failure checks. Each operation
 * reloads the controller from the DeviceDao by its added time, sets its status and type, raises
 * its signal strength value by one, turns it into a WiSeMeshDevice and runs a DALI operation whose
 * ScanStatusListener stores the outcome and shows a message. A refresh reads the address count
 * and, when it is above the stored progress, walks the addresses one at a time through
 * addressDeviceAt and onAddressingStep, which recurse until the last index. New child devices
 * collect in pendingDevices and syncDevices writes them at each step. onCreate must load the
 * device before the controls are wired, since every handler reads the device field.
 */
package com.samsung.lighting.presentation.ui.activities;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.lighting.callback.DeviceCallback;
import com.samsung.lighting.devicefactory.DaliDeviceFactory;
import com.samsung.lighting.domain.model.UseCaseError;
import com.samsung.lighting.domain.model.WiSeDevice;
import com.samsung.lighting.interactor.DeviceOperations;
import com.samsung.lighting.storage.device2.Callback;
import com.samsung.lighting.storage.device2.DeviceDao;
import com.samsung.lighting.storage.dao.DeviceRepositoryImpl;
import com.samsung.lighting.util.Base64Utils;
import com.samsung.lighting.util.AppLogger;
import com.samsung.lighting.util.ToastUtils;
import com.samsung.lighting.util.Utility;
import com.samsung.slp_lighting.R;
import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.scan.status.ScanStatusListener;
import com.evrabex.wiseconnect.scan.status.WiSeAdvancedOperationResult;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.HexCodec;
import com.evrabex.wiseconnect.util.OperationError;
import com.evrabex.wiseconnect.util.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class DaliDeviceConfigSettingsActivity extends BaseActivity implements DeviceCallback {
    /**
     * The controller this screen acts on. Each operation replaces it with the copy that
     * deviceStore returns for its added time, and the listeners reach it through the outer-class
     * reference, so a reload during a chained step changes which object later writes go to.
     */
    WiSeDevice device;
    TextView resetView, addressingView, systemFailureView, deviceFailureView;
    DeviceOperations presenter;
    DeviceOperations listPresenter;
    /**
     * Created in loadDeviceFromIntent from the context; resetChildDevices also creates one if it
     * is still null. Every operation reads and writes the controller through it.
     */
    DeviceDao deviceStore;
    /**
     * Set to the activity itself in onCreate, before any setup method uses it.
     */
    Context context;
    ImageView refreshIconView;

    /**
     * Counts address steps finished since the last refresh or retry. onAddressingStep raises it,
     * refreshAddressing and the retry button clear it, and the failure path only logs it.
     */
    int successCount = 0;
    String tag = DaliDeviceConfigSettingsActivity.class.getName();

    /**
     * Child devices built from addressing responses that are not yet saved. syncDevices writes
     * them and onAddressingStep then starts a new empty list before the next address, so each step
     * saves only the children it added.
     */
    List<WiSeDevice> pendingDevices = new ArrayList<>();




    /**
     * Reads the DALI address at position index out of count, then chains on to the next one. It
     * reloads the controller, puts the index into the configuration settings and runs operation
     * pid. In the reply, index 0 goes through readFirmwareVersion and readVersionAndAddDevice
     * before onAddressingStep, while any other index builds its child with addDeviceFromResponse
     * and calls onAddressingStep at once. For example, with 3 addresses stored and 5 reported,
     * readNewDevices calls this with index 3, that step calls index 4, and the step for index 4
     * ends the chain.
     */
    private void addressDeviceAt(final int index, final int count, final int pid) {

        // A single-element array, so the anonymous listener and the nested runnables can read the
        // index. It is set once here and not changed afterwards.
        final int[] current = {index};

        // Raised by one before the operation is built, as every operation in this class does.
        device.setSignalStrength(device.getSignalStrength() + 1);
        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice wiSeMeshDevice, final WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long l) {
                byte[] payloadData = wiSeAdvancedOperationResult.getPayload();

                // Payload byte 2 is a signed Java byte, so only values 64 to 127 take this branch;
                // a byte of 0x80 or more is negative and goes to the else path. Here the value is
                // kept as the temperature value, the screen shows addressing in progress with the
                // syncing icon, and no further address is requested.
                if (payloadData[2] > 63) {
                    AppLogger.logInfo(tag, "setDeviceAddressCount while asking device type on refresh in progress: " + payloadData[2]);
                    hideProgress();
                    device.setTemperatureValue(payloadData[2]);
                    showError(getString(R.string.addressing_progress));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRefreshIconSyncing();
                        }
                    });
                }
                else {
                    // index is this call's argument and equals current[0], so only the step for
                    // address 0 reads the versions, whether it comes from a refresh or from a
                    // retry at 0.
                    if (index == 0) {
                        // The version reads set model, vendor and label fields on the device they
                        // receive, and they are given the result of Utility.copyDevice rather than
                        // the field itself.
                        final WiSeDevice d = Utility.copyDevice(device);
                        readFirmwareVersion(d, payloadData, current[0], count, index, pid);
                    } else {
                        // For later addresses the child is built from this response alone, and
                        // onAddressingStep may start the next address before the lines below run.
                        addDeviceFromResponse(payloadData);
                        onAddressingStep(payloadData, current[0], count, index, pid);
                    }
                    // On a step that is not the last, onAddressingStep has by now called
                    // addressDeviceAt, which reloads the device field, so the status, type and
                    // store writes below go to the reloaded controller.
                    device.setStatus(0);
                    // A negative device id selects type 26 and any other id type 27. Every
                    // operation in this class applies the same rule before it stores or runs.
                    if(device.getDeviceId() < 0) {
                        device.setType(26);
                    } else {
                        device.setType(27);
                    }
                    deviceStore.updateByTempId(device);
                    deviceStore.insertWithFlag(device,pid);
                }
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            // A status change only hides progress; the data of an operation arrives through
            // onStatusResult.
            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                // On failure the flag is still stored and a dialog offers to retry from this same
                // index, so addresses already read are not requested again.
                hideProgress();
                showError(getString(R.string.operation_failed));
                deviceStore.insertWithFlag(device, pid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logVerbose(tag, "FailureIndex" + current[0] + "SuccessList" + successCount);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // showRetryDialog posts to the UI thread itself as well, so the
                                // dialog is built there whichever path reaches it.
                                showRetryDialog(current[0], count, pid);
                            }
                        });

                    }
                });
            }
        };

        if (device == null) {
            return;
        }
        // Reloads the controller by its added time, so the operation starts from the stored state,
        // including progress written by earlier steps. If the lookup gives null, the field becomes
        // null and nothing runs.
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(context);
            WiSeDeviceConfigurationSettings conFigSettings = new WiSeDeviceConfigurationSettings();
            // The address index reaches the DALI operation through the interval field of the
            // configuration settings.
            conFigSettings.setInterval(current[0]);
            wiSeMeshDevice.setConfigurationSettings(conFigSettings);
            AppLogger.logVerbose(tag, "DALI index" + current[0]);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pid, scanStatusListener);
            // Only an accepted start, a non-null result with error code 0, shows the progress
            // message. The message counts from 1, so index 0 shows as step 1. The listener hides
            // the progress again.
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                int stepnumber = current[0] + 1;
                onSuccess(getString(R.string.reading_device) + "-" + stepnumber);
            }
        }
    }


    /**
     * Applies a failure bit mask to the controller's child devices in the order the query returns
     * them: bit 0 belongs to the first device, bit 1 to the second, and so on. A set bit stores 1
     * and a clear bit stores 0, in the PWM frequency for pid 553 and in the CT setting for pid
     * 556; any other pid changes only status and type. For example, mask 5 (binary 101) marks the
     * first and third devices and clears the second.
     */
    private void applyGroupMask(final long mask, final int pid) {

        Callback<ArrayList<WiSeDevice>> callback = new Callback<ArrayList<WiSeDevice>>() {
            @Override
            public void onSuccess(ArrayList<WiSeDevice> devices) {

                // Doubled after each device, so device i is tested against bit i of the mask.
                int deviceBit = 1;


                for (int i = 0; i < devices.size() ; i++) {
                    WiSeDevice wiSeDevice = devices.get(i);
                    if ((deviceBit & mask) == deviceBit) {
                        if (pid == 553) {
                            wiSeDevice.setPwmFrequency(1);
                        } else if (pid == 556) {
                            wiSeDevice.setCtSetting(1);
                        }
                    } else {
                        if (pid == 553) {
                            wiSeDevice.setPwmFrequency(0);
                        } else if (pid == 556) {
                            wiSeDevice.setCtSetting(0);
                        }
                    }
                    deviceBit = deviceBit*2;

                    // Each child is written back with status 0 and the usual type rule, whether or
                    // not its flag changed.
                    wiSeDevice.setStatus(0);
                    wiSeDevice.setType(wiSeDevice.getDeviceId() < 0 ? 26 : 27);
                    AppLogger.logVerbose(tag, "Device +" + wiSeDevice.getDeviceName() + " Lamp status :" + wiSeDevice.getLampStatus() + " System error status :" + wiSeDevice.getSystemErrorStatus());
                    deviceStore.updateByTempId(wiSeDevice);
                }
            }

            // Query errors are ignored, so the children keep their stored flags.
            @Override
            public void onError(UseCaseError error) {

            }
        };
        // The mask bits are matched to the devices in the order this query returns them.
        deviceStore.queryDevices(0,10,device.getDeviceId(),callback);
    }


    /**
     * Reads version numbers for the first addressed device with scan operation 111, then passes
     * the same address arguments on to readVersionAndAddDevice. When the device has a parent, the
     * signal strength value is raised on the parent and results are stored on the parent. A status
     * change stores the flag with the reply's RSSI and a scan error stores it with 111; both show
     * a failure message, and the addressing chain goes no further from there.
     */
    private void readFirmwareVersion(WiSeDevice device, byte[] dimmingData, int current, int count, int index, int pid) {

        final WiSeDevice destDevice = device;
        final byte[] data = dimmingData;

        if (device.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }

        ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                ToastUtils.dismissProgress(context);
                ToastUtils.showMessage(context, "Software version check failed !!!");
                AppLogger.logError(tag, "Read firmware version operation failed");
                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
            }

            @Override
            public void onScanError(WiSeMeshDevice device, OperationError operationError, long timeStamp) {
                ToastUtils.dismissProgress(context);
                ToastUtils.showMessage(context, "Software version check failed !!!");
                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, 111);
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), 111);
                }
                AppLogger.logError(tag, "Read firmware version operation failed");
            }

            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                HexCodec.toHexString(wiSeAdvancedOperationResult.getPayload());
                final byte[] payload = wiSeAdvancedOperationResult.getPayload();

                // The hardware version digits come from payload bytes 5 to 7. Each byte is printed
                // as two hex digits and read back as decimal, so byte 0x12 becomes 12 and 0x05
                // becomes 5. A byte with a hex letter, such as 0x1A, makes Integer.parseInt throw
                // NumberFormatException.
                int firstDigitHardWare = (payload[5] & 0xFF);
                int secondDigitHardWare = (payload[6] & 0xFF);
                int thirdDigitHardWare = (payload[7] & 0xFF);

                firstDigitHardWare = Integer.parseInt(String.format("%02X", firstDigitHardWare));
                secondDigitHardWare = Integer.parseInt(String.format("%02X", secondDigitHardWare));
                thirdDigitHardWare = Integer.parseInt(String.format("%02X", thirdDigitHardWare));

                // Software digits from bytes 2 to 4 are read only when the device has a parent;
                // without one, only the hardware version is set.
                if (destDevice.getParentDevice() != null) {
                    int firstDigitSoftware = (payload[2] & 0xFF);
                    int secondDigitSoftWare = (payload[3] & 0xFF);
                    int thirdDigitSoftWare = (payload[4] & 0xFF);
                    firstDigitSoftware = Integer.parseInt(String.format("%02X", firstDigitSoftware));
                    secondDigitSoftWare = Integer.parseInt(String.format("%02X", secondDigitSoftWare));
                    thirdDigitSoftWare = Integer.parseInt(String.format("%02X", thirdDigitSoftWare));
                    String softWareVersion = String.valueOf(firstDigitSoftware)
                            + "." + String.valueOf(secondDigitSoftWare)
                            + "." + String.valueOf(thirdDigitSoftWare);
                    // The software version is stored in the vendor id field and the hardware
                    // version in the model id field. showDevice reads them back under
                    // those field names.
                    destDevice.setVendorId(softWareVersion);
                    AppLogger.logError(tag, softWareVersion);
                }

                // Joined with dots; for example, bytes 0x01, 0x02 and 0x10 give 1.2.10.
                String version = String.valueOf(firstDigitHardWare) + "." + String.valueOf(secondDigitHardWare) + "." + String.valueOf(thirdDigitHardWare);
                AppLogger.logError(tag, version);
                destDevice.setModelId(version);

                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }

                // The address arguments and the addressing response pass through unchanged, so the
                // second scan can build the child and end the step with onAddressingStep.
                readVersionAndAddDevice(destDevice, data, current, count, index, pid);
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }
        };

        if (destDevice != null) {
            WiSeMeshDevice wiseDevice = destDevice.toMeshDevice(context);
            wiseDevice.startScanOperation(context, 111, scanStatusListener);
        }
    }

    /**
     * Saves each pending child with insert. Before that it copies the PIR trigger settings,
     * sensitivity, dimming level, model id, vendor id and label from the controller record that
     * getDeviceByRef finds, if it finds one. Null entries are skipped, and the insert result and
     * sync status are only logged.
     */
    private void syncDevices(List<WiSeDevice> pendingDevices) {
        for (WiSeDevice device : pendingDevices) {
            if (device != null) {
                if (deviceStore.isDeviceOfType(device.getAddress(), this.device.getDeviceId())) {
                    deviceStore.getDeviceIdByGroup(device.getAddress(), this.device.getDeviceId());
                }
                // The lookup uses the controller's id and does not depend on the loop variable, so
                // every child in one call gets the same copied values.
                WiSeDevice parentDevice = deviceStore.getDeviceByRef(this.device.getDeviceId());
                if (parentDevice != null) {
                    device.setPirTriggerSettings(parentDevice.getPirTriggerSettings());
                    device.setSensitivity(parentDevice.getSensitivity());
                    device.setDimmingLevel(parentDevice.getDimmingLevel());
                    device.setModelId(parentDevice.getModelId());
                    device.setVendorId(parentDevice.getVendorId());
                    device.setDeviceLabel(parentDevice.getDeviceLabel());
                }
                Log.i("Issue", deviceStore.insert(device) + "Syncstatus" + device.getSyncStatus());
            }
        }
    }

    // Starts reading the devices that were addressed beyond the ones already stored.
    private void readNewDevices(byte[] data) {
        if (data != null && data.length > 0) {
            byte addressCount = data[2];
            int storedCount = deviceStore.getStateById(device.getDeviceId());
            // Byte 2 is the address count and the stored state is the progress. For example, a
            // count of 5 with 3 stored starts addressing at index 3 with pid 543, a count of 3
            // with 3 stored shows the already-updated message, and a count of 0 does nothing.
            if (addressCount != 0) {
                if (addressCount - storedCount > 0) {
                    // The chain starts with an empty buffer, so children left from an earlier
                    // unfinished run are not saved with this one.
                    pendingDevices = new ArrayList<>();
                    addressDeviceAt(storedCount, addressCount, 543);
                    return;
                }
                ToastUtils.showMessage(context, getString(R.string.already_updated));
            }
        }
    }

    /**
     * Ends one address step. When current is the last index (current + 1 == count), it records
     * count as the temperature value, shows success with the done icon and saves any pending
     * children. Otherwise it saves the pending children, starts a new buffer, records current as
     * progress, counts the success and calls addressDeviceAt for index + 1. With count 5, current
     * 4 ends the chain, while current 2 moves on to index 3.
     */
    private void onAddressingStep(byte[] payloadData, int current, int count, int index, int pid) {
        if (current + 1 == count) {
            device.setTemperatureValue(count);
            AppLogger.logInfo(tag, "setDeviceAddressCount while asking device type on refresh complete: " + payloadData[2]);
            hideProgress();
            showError(getString(R.string.operation_success));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setRefreshIconDone();
                }
            });
            if (pendingDevices != null && pendingDevices.size() > 0) {
                syncDevices(pendingDevices);
            }
        } else {
            if (pendingDevices != null && pendingDevices.size() > 0) {
                syncDevices(pendingDevices);
            }
            pendingDevices = new ArrayList<>();
            AppLogger.logInfo(tag, "setDeviceAddressCount while asking device type on refresh not complete: " + payloadData[2]);
            // A step that is not the last records the index it just finished, while the last step
            // records count, so a finished run holds the full count.
            device.setTemperatureValue(current);
            successCount++;
            addressDeviceAt(index + 1, count, pid);
        }
    }

    /**
     * A true result makes the caller skip building a child of this type under the controller.
     */
    private boolean isDeviceInGroup(int type, long groupId) {
       return deviceStore.isDeviceEnabled(type, groupId);
    }

    /**
     * Shows a dialog after a failed address step that cannot be dismissed by tapping outside it.
     * index is the failed step and is shown as the success count, since the addresses below it
     * were done. Retry clears successCount and resumes addressDeviceAt at that index with the same
     * count and pid; Cancel only closes the dialog.
     */
    private void showRetryDialog(final int index, final int count, final int pid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(DaliDeviceConfigSettingsActivity.this);
                builder.setCancelable(false);
                builder.setTitle(getString(R.string.operation_failed));
                String message = "Success Count :" + index
                        + " Total count :" + count;

                builder.setMessage(message + ". " + getString(R.string.want_retry));
                builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        successCount = 0;
                        addressDeviceAt(index, count, pid);
                    }
                });

                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.create();

                builder.show();
            }
        });
    }

    /**
     * Second version read for the first address, with scan operation 113. Its reply gives the
     * firmware version. The method then builds the child from the earlier addressing response,
     * adds it to pendingDevices unless isDeviceInGroup reports it, and calls onAddressingStep to
     * go on. The failure paths store the flag, with the reply's RSSI or 113, show a message and do
     * not continue the chain.
     */
    private void readVersionAndAddDevice(WiSeDevice device, byte[] data, int current, int count, int index, int pid) {

        final WiSeDevice destDevice = device;
        final byte[] payloadData = data;
        if (destDevice.getParentDevice() == null) {
            device.setSignalStrength(device.getSignalStrength() + 1);
        } else {
            device.getParentDevice().setSignalStrength(device.getParentDevice().getSignalStrength() + 1);
        }
        ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                ToastUtils.dismissProgress(context);
                ToastUtils.showMessage(context, "Software version check failed !!!");
                AppLogger.logError(tag, "Read firmware version operation failed");
                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
            }

            @Override
            public void onScanError(WiSeMeshDevice device, OperationError operationError, long timeStamp) {
                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, 113);
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), 113);
                }
                ToastUtils.dismissProgress(context);
                ToastUtils.showMessage(context, "Software version check failed !!!");
                AppLogger.logError(tag, "Read firmware version operation failed");
            }

            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                final byte[] payload = wiSeAdvancedOperationResult.getPayload();
                // Bytes 2 to 4 of this reply are converted like the hardware digits in
                // readFirmwareVersion: two hex digits read as decimal.
                int firstDigit = (payload[2] & 0xFF);
                int secondDigit = (payload[3] & 0xFF);
                int thirdDigit = (payload[4] & 0xFF);

                firstDigit = Integer.parseInt(String.format("%02X", firstDigit));
                secondDigit = Integer.parseInt(String.format("%02X", secondDigit));
                thirdDigit = Integer.parseInt(String.format("%02X", thirdDigit));


                String version = String.valueOf(firstDigit) + "." + String.valueOf(secondDigit) +"."+ String.valueOf(thirdDigit);
                AppLogger.logError(tag, version);
                // The firmware version goes into the label field. showDeviceInfo shows
                // it from that field.
                destDevice.setDeviceLabel(version);
                if (destDevice.getParentDevice() == null) {
                    deviceStore.insertWithFlag(destDevice, wiSeAdvancedOperationResult.getRssi());
                } else {
                    deviceStore.insertWithFlag(destDevice.getParentDevice(), wiSeAdvancedOperationResult.getRssi());
                }
                // wiSeMeshDevice gets the new child's type and mesh id, and tebMeshDevice gets the
                // network info, key, versions, name and device code; both go to DaliDeviceFactory
                // together with the controller.
                WiSeMeshDevice wiSeMeshDevice = new WiSeMeshDevice();
                WiSeMeshDevice tebMeshDevice = new WiSeMeshDevice();
                tebMeshDevice.initialize(Utility.buildNetworkInfo(context));
                tebMeshDevice.setNetworkKey(Base64Utils.decode(DaliDeviceConfigSettingsActivity.this.device.getNetworkKey()));
                tebMeshDevice.setModelId(destDevice.getModelId());
                tebMeshDevice.setVendorId(destDevice.getVendorId());
                tebMeshDevice.setName(destDevice.getDeviceLabel());
                // A device code that cannot be parsed as an integer is logged, and the device is still
                // built without it.
                try {
                    tebMeshDevice.setDeviceCode(Integer.parseInt(DaliDeviceConfigSettingsActivity.this.device.getDeviceCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The type fields come from payloadData, the addressing response carried over from
                // addressDeviceAt, not from this version reply. Bytes 4 and 3, in that order, form
                // the product id, and byte 2 is the type.
                wiSeMeshDevice.setDeviceType(getDeviceType(new byte[]{payloadData[4], payloadData[3]}));
                wiSeMeshDevice.setType(payloadData[2]);
                if (!isDeviceInGroup(payloadData[2], DaliDeviceConfigSettingsActivity.this.device.getDeviceId())) {
                    wiSeMeshDevice.setMeshId(DaliDeviceConfigSettingsActivity.this.device.getMeshId());
                    WiSeDevice daliDevice = DaliDeviceFactory.createLegacyDaliDevice(DaliDeviceConfigSettingsActivity.this.device.getDeviceName(),
                            tebMeshDevice, wiSeMeshDevice, DaliDeviceConfigSettingsActivity.this.device, context);
                    pendingDevices.add(daliDevice);
                }
                onAddressingStep(payloadData, current, count, index, pid);
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }
        };

        if (destDevice != null) {
            WiSeMeshDevice wiseDevice = destDevice.toMeshDevice(context);
            wiseDevice.startScanOperation(context, 113, scanStatusListener);
        }
    }

    /**
     * Builds the child for any address after the first, the same way readVersionAndAddDevice does
     * but without model, vendor or name. The child is queued in pendingDevices unless
     * isDeviceInGroup reports its type for the controller.
     */
    private void addDeviceFromResponse(byte[] data) {
        WiSeMeshDevice wiSeMeshDevice = new WiSeMeshDevice();
        WiSeMeshDevice tebMeshDevice = new WiSeMeshDevice();
        tebMeshDevice.initialize(Utility.buildNetworkInfo(context));
        tebMeshDevice.setNetworkKey(Base64Utils.decode(DaliDeviceConfigSettingsActivity.this.device.getNetworkKey()));
        try {
            tebMeshDevice.setDeviceCode(Integer.parseInt(DaliDeviceConfigSettingsActivity.this.device.getDeviceCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Bytes 4 and 3 are taken in reverse order to form the product id for getDeviceType.
        byte[] daliAddressProductId = new byte[]{data[4], data[3]};
        wiSeMeshDevice.setDeviceType(getDeviceType(daliAddressProductId));
        wiSeMeshDevice.setType(data[2]);
        if (!isDeviceInGroup(data[2], DaliDeviceConfigSettingsActivity.this.device.getDeviceId())) {
            wiSeMeshDevice.setMeshId(DaliDeviceConfigSettingsActivity.this.device.getMeshId());
            WiSeDevice device = DaliDeviceFactory.createLegacyDaliDevice(DaliDeviceConfigSettingsActivity.this.device.getDeviceName(),
                    tebMeshDevice, wiSeMeshDevice, DaliDeviceConfigSettingsActivity.this.device, context);
            pendingDevices.add(device);
        }
    }

    // Maps the highest set bit of the product id to a device type code.
    private int getDeviceType(byte[] productId) {
        // For example, a product id of 0x30 has bits 0x20 and 0x10 set; the 0x20 test comes first,
        // so 206 is returned. Bits above 0x200 are not tested, and a value with none of the ten
        // bits set gives -1.
        long prodId = ByteUtils.toLong(productId);
        if ((prodId & 0x200) == 0x200) {
            return 210;
        }
        if ((prodId & 0x100) == 0x100) {
            return 1021;
        }
        if ((prodId & 0x80) == 0x80) {
            return 208;
        }
        if ((prodId & 0x40) == 0x40) {
            return 1024;
        }
        if ((prodId & 0x20) == 0x20) {
            return 206;
        }
        if ((prodId & 0x10) == 0x10) {
            return 205;
        }
        if ((prodId & 0x08) == 0x08) {
            return 204;
        }
        if ((prodId & 0x04) == 0x04) {
            return 203;
        }
        if ((prodId & 0x02) == 0x02) {
            return 202;
        }
        if ((prodId & 0x01) == 0x01) {
            return 201;
        }
        return -1;
    }

    /**
     * Asks the controller for its address count with operation pdId, which is 542 from the
     * addressing control. A byte 2 of 64 to 127 marks addressing in progress and shows the syncing
     * icon. Any other value stores the controller and starts addressing with pid 551. Both paths
     * then store the controller again with the flag pdId.
     */
    private void startAddressingWithCount(final int pdId) {
        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
                byte[] payload = wiSeAdvancedOperationResult.getPayload();
                // The raw count byte is kept on the device before the branch; a run that starts
                // addressing stores it first, as startAddressing reads the device again.
                DaliDeviceConfigSettingsActivity.this.device.setTemperatureValue(payload[2]);
                AppLogger.logInfo(tag, "setDeviceAddressCount on dali addressing : " + payload[2]);
                if (payload[2] > 63) {
                    DaliDeviceConfigSettingsActivity.this.hideProgress();
                    DaliDeviceConfigSettingsActivity.this.device.setTemperatureValue(payload[2]);
                    DaliDeviceConfigSettingsActivity.this.device.setStatus(0);
                    if(DaliDeviceConfigSettingsActivity.this.device.getDeviceId() < 0) {
                        DaliDeviceConfigSettingsActivity.this.device.setType(26);
                    } else {
                        DaliDeviceConfigSettingsActivity.this.device.setType(27);
                    }
                    AppLogger.logInfo(tag, "setDeviceAddressCount on dali addressing in progress : " + payload[2]);
                    showError(getString(R.string.addressing_progress));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRefreshIconSyncing();
                        }
                    });
                } else {
                    deviceStore.updateByTempId(DaliDeviceConfigSettingsActivity.this.device);
                    startAddressing(551);
                }
                // In the else path, startAddressing has already reloaded the field, so these two
                // writes use the reloaded controller.
                deviceStore.updateByTempId(DaliDeviceConfigSettingsActivity.this.device);
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }


            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                hideProgress();
                showError(getString(R.string.operation_failed));
                // A failed count request stores the flag and shows the failure message; no retry
                // is offered here.
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }
        };
        if (DaliDeviceConfigSettingsActivity.this.device == null) {
            return;
        }
        // This is the start sequence every operation here uses: reload by added time, status 0 and
        // the type rule, signal strength raised by one, run the DALI operation, and show progress
        // only when the start returns error code 0.
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(DaliDeviceConfigSettingsActivity.this);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pdId, scanStatusListener);
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }
    }

    /**
     * Reads the address count again, with pdId 542 from the refresh icon, and compares it with the
     * stored progress. A byte 2 of 64 to 127 shows addressing in progress, 0 shows that addressing
     * was not done, and every other value, including negative bytes, goes to readNewDevices so
     * that only addresses not yet stored are read.
     */
    private void refreshAddressing(final int pdId) {
        // Cleared here and on retry, so the count covers a single refresh run.
        successCount = 0;
        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
                // The flag is stored on every reply before the branch is chosen.
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
                byte[] payload = wiSeAdvancedOperationResult.getPayload();
                if (payload[2] > 63) {
                    DaliDeviceConfigSettingsActivity.this.hideProgress();
                    DaliDeviceConfigSettingsActivity.this.device.setTemperatureValue(payload[2]);
                    DaliDeviceConfigSettingsActivity.this.device.setStatus(0);
                    if(DaliDeviceConfigSettingsActivity.this.device.getDeviceId() < 0) {
                        DaliDeviceConfigSettingsActivity.this.device.setType(26);
                    } else {
                        DaliDeviceConfigSettingsActivity.this.device.setType(27);
                    }
                    deviceStore.updateByTempId(DaliDeviceConfigSettingsActivity.this.device);
                    deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
                    AppLogger.logInfo(tag, "setDeviceAddressCount while asking cunt on refresh : " + payload[2]);
                    showError(getString(R.string.addressing_progress));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRefreshIconSyncing();
                        }
                    });
                }  else if(payload[2] == 0){
                    DaliDeviceConfigSettingsActivity.this.hideProgress();
                    DaliDeviceConfigSettingsActivity.this.device.setTemperatureValue(payload[2]);
                    DaliDeviceConfigSettingsActivity.this.device.setStatus(0);
                    if(DaliDeviceConfigSettingsActivity.this.device.getDeviceId() < 0) {
                        DaliDeviceConfigSettingsActivity.this.device.setType(26);
                    } else {
                        DaliDeviceConfigSettingsActivity.this.device.setType(27);
                    }
                    deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
                    AppLogger.logInfo(tag, "setDeviceAddressCount while asking cunt on refresh : " + payload[2]);
                    showError(getString(R.string.addressing_not_done));
                } else {
                    readNewDevices(payload);
                }
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                hideProgress();
                showError(getString(R.string.operation_failed));
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }
        };
        if (DaliDeviceConfigSettingsActivity.this.device == null) {
            return;
        }
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(DaliDeviceConfigSettingsActivity.this);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pdId, scanStatusListener);
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }
    }

    /**
     * Runs reset operation pdId, which is 552 from the reset control. On a reply it posts two
     * runnables to the UI thread, which run in the order posted: the first hides progress and
     * shows success; the second sets the reset icon, resets the children, sets the address count
     * to 0 and stores the controller.
     */
    private void resetDevice(final int pdId) {
        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                DaliDeviceConfigSettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        showError(getString(R.string.operation_success));
                    }
                });
                DaliDeviceConfigSettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRefreshIconReset();
                        // The children are reset before the controller's count is cleared and
                        // stored.
                        resetChildDevices(DaliDeviceConfigSettingsActivity.this.device);
                        AppLogger.logInfo(tag, "setDeviceAddressCount while reset device  complete: 0");
                        DaliDeviceConfigSettingsActivity.this.device.setTemperatureValue(0);
                        deviceStore.updateByTempId(DaliDeviceConfigSettingsActivity.this.device);
                        deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
                    }
                });

            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                hideProgress();
                showError(getString(R.string.operation_failed));
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }
        };
        if (DaliDeviceConfigSettingsActivity.this.device == null) {
            return;
        }
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(DaliDeviceConfigSettingsActivity.this);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pdId, scanStatusListener);
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }
    }

    /**
     * Starts addressing with pdId and only reports the start: the reply hides progress, shows that
     * addressing started and stores the flag. The address count is not read here;
     * refreshAddressing does that.
     */
    private void startAddressing(final int pdId) {
        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
                showError(getString(R.string.addressing_started));
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                hideProgress();
                showError(getString(R.string.operation_failed));
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pdId);
            }
        };
        if (DaliDeviceConfigSettingsActivity.this.device == null) {
            return;
        }
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (DaliDeviceConfigSettingsActivity.this.device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(DaliDeviceConfigSettingsActivity.this);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pdId, scanStatusListener);
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }
    }

    /**
     * Reads failure status with pid 553 from the device failure control or 556 from the system
     * failure control. A valid reply has 16 bytes of decrypted data, and bytes 12 to 15 form the
     * failure mask. A non-zero mask selects the failure message for the pid, zero gives the
     * no-failures message, and applyGroupMask then applies the mask to the children. Any other
     * reply shows the status-failed message. The flag is stored in both cases.
     */
    private void checkErrorStatus(final int pid) {

        final ScanStatusListener scanStatusListener = new ScanStatusListener() {
            @Override
            public void onStatusResult(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
                byte[] data = wiSeAdvancedOperationResult.getDecryptedData();
                // A null result, or any length other than 16, counts as an invalid reply.
                if (data != null && data.length == 16) {
                    long mask = ByteUtils.toLongOfLength(new byte[]{data[12], data[13], data[14], data[15]}, 4);
                    String message = getString(R.string.no_failures);
                    if (mask != 0) {
                        if (pid == 553) {
                            message = getString(R.string.device_failure);
                        } else if (pid == 556) {
                            message = getString(R.string.system_failure);
                        }
                    }
                    applyGroupMask(mask,pid);
                    deviceStore.getDeviceByRef(DaliDeviceConfigSettingsActivity.this.device.getDeviceId());
                    deviceStore.updateByTempId(DaliDeviceConfigSettingsActivity.this.device);
                    showError(message);
                } else {
                    AppLogger.logError(tag, "checkDallyErrorStatus check failed>>>>>>>>>>>>.... invalid decrypted data");
                    showError(getString(R.string.device_status_failed));
                }
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pid);
            }

            @Override
            public byte[] parseAdvertisement(BluetoothDevice bluetoothDevice, long l, int i) {
                return new byte[0];
            }

            @Override
            public void onStatusChanged(WiSeMeshDevice device, WiSeAdvancedOperationResult wiSeAdvancedOperationResult, long timeStamp) {
                hideProgress();
            }

            @Override
            public void onStatusResults(WiSeMeshDevice wiSeMeshDevice, WiSeAdvancedOperationResult[] wiSeAdvancedOperationResults) {

            }

            @Override
            public void onScanError(WiSeMeshDevice wiSeMeshDevice, OperationError operationError, long l) {
                hideProgress();
                showError(getString(R.string.device_status_failed));
                deviceStore.insertWithFlag(DaliDeviceConfigSettingsActivity.this.device, pid);
            }
        };
        if (DaliDeviceConfigSettingsActivity.this.device == null) {
            return;
        }
        device = deviceStore.getDeviceById(device.getAddedTime());
        if (device != null) {
            device.setStatus(0);
            if(device.getDeviceId() < 0) {
                device.setType(26);
            } else {
                device.setType(27);
            }
            device.setSignalStrength(device.getSignalStrength() + 1);
            WiSeMeshDevice wiSeMeshDevice = device.toMeshDevice(DaliDeviceConfigSettingsActivity.this);
            OperationResult operationResult = wiSeMeshDevice.runDaliOperation(this, pid, scanStatusListener);
            if (operationResult != null && operationResult.getErrorCode() == 0) {
                onSuccess(getString(R.string.pd_msg));
            }
        }
    }

    /**
     * Clears the children of a reset controller. A controller with a negative id is only saved.
     * Otherwise each device in its group is set to status 0 and type 28, rather than the 26 or 27
     * used for the controller, and updated by temporary id. The store is created here if it is
     * still null.
     */
    private void resetChildDevices(WiSeDevice parentDevice) {
        if (deviceStore == null) {
            deviceStore = new DeviceRepositoryImpl(context);
        }
        if (parentDevice.getDeviceId() < 0) {
            deviceStore.save(parentDevice);
        } else {
            ArrayList<WiSeDevice> dali = deviceStore.getDevicesForGroup(parentDevice.getDeviceId());
            for (int i = 0; i < dali.size(); i++) {
                dali.get(i).setStatus(0);
                dali.get(i).setType(28);
                deviceStore.updateByTempId(dali.get(i));
            }
        }
    }

    /**
     * Wires the addressing, reset and refresh controls to their operations and chooses the refresh
     * icon from the stored state and the device's address count. For example, state 4 with count 4
     * shows the done icon, state 70 with count 70 shows the syncing icon, and state 0 or a
     * mismatch such as state 3 with count 5 shows the reset icon.
     */
    private void setupAddressingViews() {

        resetView = (TextView) findViewById(R.id.txt_reset);
        addressingView = (TextView) findViewById(R.id.txt_addressing);
        refreshIconView = (ImageView) findViewById(R.id.iv_dali_reflefresh);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View viw) {
                if (viw.getId() == R.id.txt_addressing) {
                    startAddressingWithCount(542);
                } else if (viw.getId() == R.id.txt_reset) {
                    resetDevice(552);
                } else if (viw.getId() == R.id.iv_dali_reflefresh) {
                    refreshAddressing(542);
                }
            }
        };


        addressingView.setOnClickListener(listener);
        resetView.setOnClickListener(listener);
        refreshIconView.setOnClickListener(listener);


        int state = deviceStore.getStateById(device.getAddedTime());

        if (!(state > 0 && device.getDeviceAddressCount() > 0
                && state == device.getDeviceAddressCount())) {
            setRefreshIconReset();
        } else if (device.getDeviceAddressCount() > 63) {
            setRefreshIconSyncing();
        } else if (state > 0 && state == device.getDeviceAddressCount()) {
            setRefreshIconDone();
        }
    }

    /**
     * Chooses the device from the intent extras, which default to 0 when absent. With both ids
     * set, the device is loaded by group. With only the parent id set, it shows an
     * invalid-information message and finishes the activity. Otherwise it loads by cloudId alone,
     * cloudId 0 included. When the activity finishes, the device field stays null.
     */
    private void loadDeviceFromIntent() {
        deviceStore = new DeviceRepositoryImpl(context);
        Intent intent = getIntent();
        long cloudId = intent.getLongExtra("cloudId", 0);
        long parentCloudId = intent.getLongExtra("parentCloudId", 0);
        if (!(cloudId == 0) && !(parentCloudId == 0)) {
            device = deviceStore.getDeviceByGroup(cloudId, parentCloudId);
        } else if (!(parentCloudId == 0)) {
            ToastUtils.showMessage(context, getString(R.string.invalid_information));
            finish();

        } else {
            device = deviceStore.getDeviceById(cloudId);
        }
    }

    /**
     * Done icon, shown when a refresh run ends on its last address or when the stored state
     * matches the count.
     */
    private void setRefreshIconDone() {
        refreshIconView.setImageResource(R.drawable.widget_refresh);
    }

    /**
     * Syncing icon, shown whenever a reply's count byte is between 64 and 127.
     */
    private void setRefreshIconSyncing() {
        refreshIconView.setImageResource(R.drawable.ic_sync_blue);
    }

    /**
     * Reset icon, shown after a reset and when the stored state does not match the count.
     */
    private void setRefreshIconReset() {
        refreshIconView.setImageResource(R.drawable.ic_reset_pending);
    }

    private void setRefreshIconPending() {
        refreshIconView.setImageResource(R.drawable.ic_pending);

    }

    /**
     * Creates the store and loads the device through loadDeviceFromIntent. This must happen before any
     * control can start an operation.
     */
    private void setupToolbarAndPresenter() {
        setupToolbarWithTitle(getString(R.string.device_settings));
        setTitleText(getString(R.string.dali_settings));
        loadDeviceFromIntent();
        presenter = new DeviceOperations(context, this);
    }

    /**
     * Binds both failure controls to one listener. The device failure view runs pid 553, and any
     * other click, here the system failure view, runs 556.
     */
    private void setupFailureViews() {
        deviceFailureView = (TextView) findViewById(R.id.txt_dvice_failure);
        systemFailureView = (TextView) findViewById(R.id.txt_system_failure);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View viw) {
                if (viw.getId() == R.id.txt_dvice_failure) {
                    checkErrorStatus(553);
                } else {
                    checkErrorStatus(556);
                }
            }
        };

        deviceFailureView.setOnClickListener(listener);
        systemFailureView.setOnClickListener(listener);
    }

    @Override
    public void showUnreachable(WiSeDevice wiSeDevice) {

    }

    @Override
    public void showCompatible(WiSeDevice device) {

    }

    @Override
    public void showDeviceOnline(WiSeDevice edited) {

    }

    @Override
    public void showDeviceError(WiSeDevice edited) {

    }

    @Override
    public void showConnectFailure(WiSeDevice device) {

    }

    @Override
    public void showSensorsDone(WiSeDevice device) {

    }

    @Override
    public void onOperationSuccess(WiSeDevice device, int operation) {

    }

    @Override
    public void onOperationFailure(WiSeDevice device, int operation) {

    }

    @Override
    public void showDeviceResult(WiSeDevice device, int reason) {

    }

    @Override
    public void showDeviceFailure(WiSeDevice edited, int reason) {

    }

    @Override
    public void showReadValue(WiSeDevice device, int status, int reason) {

    }

    /**
     * Replaces the controller with the edited device from the presenter, on the UI thread, so
     * later operations reload from that object's added time.
     */
    @Override
    public void showDeviceStatus(final WiSeDevice edited, int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                device = edited;
                ToastUtils.dismissProgress(DaliDeviceConfigSettingsActivity.this);
                Toast.makeText(DaliDeviceConfigSettingsActivity.this,
                        getString(R.string.message_device_edited), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * After the presenter's software and hardware check, shows both values and starts the firmware
     * read on the stored record that getDeviceByRef finds for the controller's id.
     */
    @Override
    public void showDevice(final WiSeDevice edited) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DaliDeviceConfigSettingsActivity.this,
                        getString(R.string.device_software_hardware_check_success) + "  Software Version : " + edited.getModelId() + "  Hardware Version : " + edited.getVendorId(), Toast.LENGTH_SHORT).show();
                WiSeDevice dali = DaliDeviceConfigSettingsActivity.this.deviceStore.getDeviceByRef(DaliDeviceConfigSettingsActivity.this.device.getDeviceId());
                DaliDeviceConfigSettingsActivity.this.presenter.readFirmwareVersion(dali);
            }
        });
    }

    /**
     * Each operation calls this once runDaliOperation accepts the start; it keeps a progress
     * dialog with the message on screen until a listener calls hideProgress.
     */
    @Override
    public void onSuccess(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showProgress(DaliDeviceConfigSettingsActivity.this, msg);
            }
        });
    }

    /**
     * Posts to the UI thread, so ScanStatusListener callbacks can call it from whatever thread
     * they run on.
     */
    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dismissProgress(DaliDeviceConfigSettingsActivity.this);
            }
        });
    }

    /**
     * Also posted to the UI thread, so listener callbacks can report results directly.
     */
    @Override
    public void showError(final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(DaliDeviceConfigSettingsActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void showDeviceInfo(final WiSeDevice edited) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DaliDeviceConfigSettingsActivity.this,
                        getString(R.string.device_firmware_check_success) + "  Version : " + edited.getDeviceLabel(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setupToolbarAndPresenter, because loadDeviceFromIntent builds the store from
        // it.
        context = this;
        setContentView(R.layout.layout_dali_settings);
        setupToolbarAndPresenter();
        // Without a device to show, loadDeviceFromIntent has finished the activity.
        if (isFinishing()) {
            return;
        }
        // The controls are wired only after the device is loaded, since setupAddressingViews reads
        // its state at once and every handler uses the device field.
        setupFailureViews();
        setupAddressingViews();
    }
}
