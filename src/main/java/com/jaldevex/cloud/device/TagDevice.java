/*
 * Extends StatusModel with a device's identity strings, such as serial, model, firmware, mac and
 * ip, and its numeric readings, such as battery, rssi, temperature and lastSeen, each held in a
 * field with plain accessors. It also overrides the inherited timestamp accessors to work on the
 * public name field. String fields start null and battery through humidity start at 0. Signal,
 * interval, pressure, lastSeen, rank and uptime start at ApiConstants.failureCode.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.model.StatusModel;
import com.jaldevex.cloud.utils.ApiConstants;

/**
 * Device record built on StatusModel; setters store values as given.
 */
public class TagDevice extends StatusModel
{
    String serial;
    public void setSerial(String value)
    {
        serial = value;
    }

    public String getSerial()
    {
        return serial;
    }

    String model;

    public void setModel(String value)
    {
        model = value;
    }

    public String getModel()
    {
        return model;
    }

    String firmware;

    public void setFirmware(String value)
    {
        firmware = value;
    }

    public String getFirmware()
    {
        return firmware;
    }

    String hardware;

    public void setHardware(String value)
    {
        hardware = value;
    }

    public String getHardware()
    {
        return hardware;
    }

    String mac;

    public void setMac(String value)
    {
        mac = value;
    }

    public String getMac()
    {
        return mac;
    }

    String ip;

    public void setIp(String value)
    {
        ip = value;
    }

    public String getIp()
    {
        return ip;
    }

    String location;

    public void setLocation(String value)
    {
        location = value;
    }

    public String getLocation()
    {
        return location;
    }

    String room;

    public void setRoom(String value)
    {
        room = value;
    }

    public String getRoom()
    {
        return room;
    }

    String tag;

    public void setTag(String value)
    {
        tag = value;
    }

    public String getTag()
    {
        return tag;
    }

    private static final String TAG = "WiSeCloudTagDevice";

    int    battery;

    public void setBattery(int value)
    {
        battery = value;
    }

    /**
     * Writes the public uptime field declared at the end of the class. Its initializer still
     * applies, because Java runs field initializers in source order after super() and before the
     * constructor body, wherever they sit in the file.
     */
    public void setUptime(long value)
    {
        uptime = value;
    }

    public long getUptime()
    {
        return uptime;
    }

    int    rssi;

    public void setRssi(int value)
    {
        rssi = value;
    }

    int    lqi;

    public void setLqi(int value)
    {
        lqi = value;
    }

    int     voltage;

    public void setVoltage(int value)
    {
        voltage = value;
    }

    int    temperature;

    public void setTemperature(int value)
    {
        temperature = value;
    }

    int    humidity;

    public void setHumidity(int value)
    {
        humidity = value;
    }

    int    signal = ApiConstants.failureCode;

    public void setSignal(int value)
    {
        signal = value;
    }

    int    interval = ApiConstants.failureCode;

    public void setInterval(int value)
    {
        interval = value;
    }

    int    pressure = ApiConstants.failureCode;

    public void setPressure(int value)
    {
        pressure = value;
    }

    /**
     * Declared long but initialized from the int constant, which Java widens without loss, so
     * getLastSeen returns the same number as a long.
     */
    long    lastSeen=ApiConstants.failureCode;

    public void setLastSeen(long value)
    {
        lastSeen = value;
    }

    int rank = ApiConstants.failureCode;


    public void setRank(int value)
    {
        rank = value;
    }


    /**
     * Only calls super(). The field initializers, including those for name and uptime, run after
     * super() returns. Any value the StatusModel constructor wrote into these fields would be
     * replaced by these defaults.
     */
    public TagDevice()
    {
        super();
    }

    public int getBattery()
    {
        return battery;
    }

    public int getRssi()
    {
        return rssi;
    }

    public int getLqi()
    {
        return lqi;
    }

    public int getVoltage()
    {
        return voltage;
    }

    public int getTemperature()
    {
        return temperature;
    }

    public int getHumidity()
    {
        return humidity;
    }

    public int getSignal()
    {
        return signal;
    }

    public int getInterval()
    {
        return interval;
    }

    public int getPressure()
    {
        return pressure;
    }

    public long getLastSeen()
    {
        return lastSeen;
    }

    public int getRank()
    {
        return rank;
    }
    
    /**
     * Public and initialized from ApiConstants.token, so getTimestamp returns that constant until
     * setTimestamp, or a direct assignment to name, changes it.
     */
    public String name = ApiConstants.token;

    /**
     * Overrides the StatusModel timestamp accessor to store into name, so the timestamp and name are
     * the same value.
     */
    @Override
    public void setTimestamp(String value)
    {
        name = value;
    }
 
    @Override
    public String getTimestamp()
    {
        return name;
    }
    
    public long uptime = ApiConstants.failureCode;
    
}
