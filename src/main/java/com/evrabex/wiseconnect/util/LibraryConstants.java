/*
 * Library-wide constants: fixed limits, timeouts in milliseconds and default identity strings,
 * plus four defaults copied from WiSeConnect's BLE configurations. The literal fields are
 * compile-time constants that javac copies into the classes using them, so changing one means
 * rebuilding those classes. The four configuration fields are instead read once, in declaration
 * order, when this class is first initialized. Whatever the configuration holds at that moment is
 * what every later reader sees, and later changes to the configuration do not reach these fields.
 */
package com.evrabex.wiseconnect.util;

import com.evrabex.wiseconnect.WiSeConnect;

/**
 * This class contains all the Constants that will be used across the library.
 *
 */
public class LibraryConstants
{

    /**
     * Maximum value for 16-bit unsigned integer.
     */
    public static final int MAX_UINT16 = 65535;

    /**
     * Device name saved in the device.
     */
    public static final String DEVICE_NAME = "WiSe Mesh Device";

    /**
     * Represents max retries that will be allowed to run a process.
     */
    public static final int MAX_RETRIES = 5;

    /**
     * Maximum payload length that can be sent by the device.
     */
    public static final int MAX_PAYLOAD_LENGTH = 275;

    /**
     * Default scan period for any scan procedure.
     */
    public static final int SCAN_PERIOD_MS = 2000;


    /**
     * Default connection timeout for any connect procedure.
     */
    public static final int CONNECTION_TIMEOUT_MS = 120000;
    /**
     * Default response timeout for any write procedure once connected.
     */
    public static final int RESPONSE_TIMEOUT_MS = 7000;

    /**
     * Defines the max possible value of the tx power level. This value is set to 7 because, 7th level will be the highest value.
     */
    public static final int MAX_TX_POWER_LEVEL = 7;

    /**
     * Offset seconds for any time conversions.
     */
    public static final long EPOCH_OFFSET_SECONDS = 1451606400L;

    /**
     * Default firmware version.
     */
    public static final String FIRMWARE_VERSION = "2.2.2";

    /**
     * Build number for the library.
     */
    public static final long BUILD_NUMBER = 986;

    /**
     * Default model number.
     */
    public static final String MODEL_NUMBER = "PTM215B";

    /**
     * Default serial number.
     */
    public static final String SERIAL_NUMBER = "E21501500100";

    /**
     * Default scan duration mentioned on the config file.
     */
    public static final int DEFAULT_SCAN_DURATION= WiSeConnect.getBleConfigurations().getScanDuration();

    /**
     * Read at the same class initialization as the scan duration; nothing here converts the unit
     * that getConnectTimeout returns.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT=   WiSeConnect.getBleConfigurations().getConnectTimeout();

    /**
     * Taken as given from the configuration, with no range check.
     */
    public static final int DEFAULT_ADV_INTERVAL =  WiSeConnect.getBleConfigurations().getAdvInterval();

    /**
     * The last configuration read; it runs only after the three above have been read.
     */
    public static final int DEFAULT_PAIR_TIMEOUT=  WiSeConnect.getBleConfigurations().getPairTimeout();
}
