/*
 * Holds a device's settable state as independent int fields plus a nested Options group, each
 * exposed through a getter and setter with no validation or cross-field checks. Defaults differ by
 * field. Most start at 0; priority, version and level start at 1. Width, height, depth, delay,
 * pollInterval, batchSize and maxRetries start at ApiConstants.failureCode. The options reference
 * is null until setOptions is called.
 */
package com.jaldevex.cloud.device;

import com.jaldevex.cloud.utils.ApiConstants;

public class DeviceStatus
{
    /**
     * status and timeout have no initializer, so they start at the int default of 0.
     */
    private int status;

    public void setStatus(int value)
    {
        status = value;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * Static nested value group whose fields are package-private, so code in this package can
     * assign them without the setters. treble starts at 1 and the other six start at 0.
     */
    public static class Options
    {
        int    bass               = 0;
        int    bitrate               = 0;
        int    gain               = 0;
        int    volume             = 0;
        int    balance            = 0;
        int    tone            = 0;
        int    treble            = 1;

        public int getBass() {
            return bass;
        }

        public void setBass(int bass) {
            this.bass = bass;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getGain() {
            return gain;
        }

        public void setGain(int gain) {
            this.gain = gain;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public int getTone() {
            return tone;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }

        public int getTreble() {
            return treble;
        }

        public void setTreble(int treble) {
            this.treble = treble;
        }
    }

    /**
     * Null until setOptions runs, so getOptions returns null on a fresh DeviceStatus. setOptions
     * stores the caller's reference, so later changes made through that Options object show here.
     */
    Options options;
    public void setOptions(Options options) {
        this.options = options;
    }

    /**
     * Starts at 1, as do version and level.
     */
    private int priority      = 1;
    public void setPriority(int value)
    {
        priority = value;
    }

    public int getPriority()
    {
        return priority;
    }


    public Options getOptions() {
        return options;
    }    

    private int timeout;

    public void setTimeout(int value)
    {
        timeout = value;
    }

    public int getTimeout()
    {
        return timeout;
    }


    private int signal = 0;

    public void setSignal(int value)
    {
        signal = value;
    }

    public int getSignal()
    {
        return signal;
    }


    /**
     * width, height and depth are package-private and start at ApiConstants.failureCode. A fresh
     * object reports that constant from getWidth, getHeight and getDepth until a setter runs.
     */
    int width   = ApiConstants.failureCode;

    public void setWidth(int value)
    {
        width = value;
    }

    public int getWidth()
    {
        return width;
    }

    int height  = ApiConstants.failureCode;
 
    public void setHeight(int value)
    {
        height = value;
    }

    public int getHeight()
    {
        return height;
    }

    int depth   = ApiConstants.failureCode;
 
    public void setDepth(int value)
    {
        depth = value;
    }

    public int getDepth()
    {
        return depth;
    }

    private int group           = 0;

    public void setGroup(int value)
    {
        group = value;
    }

    public int getGroup()
    {
        return group;
    }

    private int region         = 0;
    public void setRegion(int value)
    {
        region = value;
    }

    public int getRegion()
    {
        return region;
    }

    private int slot         = 0;

    public void setSlot(int value)
    {
        slot = value;
    }

    public int getSlot()
    {
        return slot;
    }

    private int channel        = 0;

    public void setChannel(int value)
    {
        channel = value;
    }

    public int getChannel()
    {
        return channel;
    }

    /**
     * Package-private like width, height and depth, so same-package code may write it directly;
     * starts at 0.
     */
    int index       = 0;

    public void setIndex(int value)
    {
        index = value;
    }

    public int getIndex()
    {
        return index;
    }


    private int mode         = 0;
    
    public void setMode(int value)
    {
        mode = value;
    }

    public int getMode()
    {
        return mode;
    }


    private int flags           = 0;

    public void setFlags(int value)
    {
        flags = value;
    }

    public int getFlags()
    {
        return flags;
    }


    private int offset      = 0;
    public void setOffset(int value)
    {
        offset = value;
    }

    public int getOffset()
    {
        return offset;
    }

    /**
     * offset and limit are stored independently; nothing checks that limit is positive or that
     * offset lies within it.
     */
    private int limit      = 0;
    public void setLimit(int value)
    {
        limit = value;
    }

    public int getLimit()
    {
        return limit;
    }

    private int version      = 1;
    public void setVersion(int value)
    {
        version = value;
    }

    public int getVersion()
    {
        return version;
    }


    /**
     * delay, pollInterval, batchSize and maxRetries all start at ApiConstants.failureCode. Their
     * setters store any int unchanged, negatives included.
     */
    private int delay        = ApiConstants.failureCode;
    public void setDelay(int value)
    {
        delay = value;
    }

    public int getDelay()
    {
        return delay;
    }



    private int pollInterval = ApiConstants.failureCode;
    public void setPollInterval(int value)
    {
        pollInterval = value;
    }

    public int getPollInterval()
    {
        return pollInterval;
    }




    private int batchSize = ApiConstants.failureCode;

    public void setBatchSize(int value)
    {
        batchSize = value;
    }

    public int getBatchSize()
    {
        return batchSize;
    }


    private int maxRetries    = ApiConstants.failureCode;
    public void setMaxRetries(int value)
    {
        maxRetries = value;
    }

    public int getMaxRetries()
    {
        return maxRetries;
    }


    private int level = 1;
    public void setLevel(int value)
    {
        level = value;
    }

    public int getLevel()
    {
        return level;
    }


}
