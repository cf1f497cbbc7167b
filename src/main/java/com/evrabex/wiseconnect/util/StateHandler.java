/*
 * Tracks one process-wide device state as a static int and turns it into a numeric response code,
 * so callers can tell whether the device is busy. setState and getState are synchronized on the
 * class, and describeState reads the state through getState, logs busy states and maps each one to
 * a code. A separate static counter offers reset and increment. All data is held in static fields,
 * which Java serialization does not write, so a serialized instance carries no state.
 */
package com.evrabex.wiseconnect.util;

import java.io.Serializable;

/**
 * This class is used to manage different state operations in the WiSe device. This class can be used to make sure the devices
 * is not placed in different state simultaneously.
 *
 */
public class StateHandler implements Serializable
{
    /**
     * Represents idle state of the device.
     */
    public static final int STATE_IDLE = 0;

    /**
     * Represents scanning state of the device.
     */
    public static final int STATE_SCANNING = 1;

    /**
     * Represents connecting state of the device.
     */
    public static final int STATE_CONNECTING = 2;

    /**
     * Represents Connected state of the device.
     */
    public static final int STATE_CONNECTED = 3;

    /**
     * Represents advertising state of the device.
     */
    public static final int STATE_ADVERTISING = 4;

    /**
     * Reserved.
     */
    public static final int STATE_RESERVED = 5;

    /**
     * Represents pairing state of the device.
     */
    public static final int STATE_PAIRING = 6;


    /**
     * Starts at 0, that is STATE_IDLE, until setState is called; setState accepts any int, not
     * only the constants below.
     */
    private static int currentState;

    /**
     * Starts at 0; only incrementCounter and resetCounter change it.
     */
    private static int counter ;

    public static synchronized int getState()
    {
        synchronized (Integer.valueOf(currentState))
        {
            return currentState;
        }
    }

    public static synchronized void setState(int currentState)
    {
        synchronized (Integer.valueOf(StateHandler.currentState))
        {
            StateHandler.currentState = currentState;
        }
    }

    /**
     * Codes do not follow the constant order: scanning gives 3331, connected 3332, connecting
     * 3333, advertising 3334 and pairing 3335. For example, after setState(STATE_CONNECTING) (2)
     * this returns 3333 and logs the connecting message.
     */
    public static int describeState()
    {
        int connectResponse = 0;
        switch (getState())
        {
            case STATE_IDLE:

                connectResponse = 0;

                break;

            case STATE_SCANNING:
                Logger.debug("WiSe SDK : MyStateHandler", "State : Scanning.... Scanning..");
                connectResponse = 3331;
                break;

            case STATE_CONNECTED:
                Logger.debug("WiSe SDK : MyStateHandler", "State : Connected.... Connected..");
                connectResponse = 3332;
                break;

            case STATE_CONNECTING:
                Logger.debug("WiSe SDK : MyStateHandler", "State : Connecting.... Connecting..");
                connectResponse = 3333;
                break;

            case STATE_ADVERTISING:
                Logger.debug("WiSe SDK : MyStateHandler", "State : Advertising.... Advertising..");

                connectResponse = 3334;

                break;

            case STATE_PAIRING:
                Logger.debug("WiSe SDK : MyStateHandler", "State : Pairing.... Pairing..");

                connectResponse = 3335;
                break;
            // STATE_RESERVED, or any value outside the constants, returns 0 with no log, the same
            // result as idle.
            default:
                break;
        }

        return connectResponse;
    }


    public static int getCounter() {
        return counter;
    }

    public static void resetCounter() {
        counter = 0;
    }

    public static void incrementCounter(){
        counter += 1;
    }
}
