/*
 * Turns one SceneSchedule into the 8-byte packets sent to a mesh device, with every builder
 * reading the schedule given at construction. createStatusRequest writes the action packet: bytes
 * 0x19 and 0, a byte of hour and slot bits, then operation bytes chosen by the list index and
 * device type. buildTimePacket writes the matching timing packet, and the config, name and
 * scene-request builders write the other kinds. List index 20140417 switches the action and timing
 * packets to a layout opening with 0x38. Only createStatusRequest, buildTimePacket and
 * buildSceneRequestPacket check for a null schedule.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.util.Log;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.devices.DimmerSwitchDualTone;
import com.evrabex.wiseconnect.devices.OpCodes;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.TimeUtils;

public class ScheduleCommandBuilder extends DeviceOperationPacketCreator {

    SceneSchedule schedule;
    String commandBuilderLogTag	= this.getClass().getName();

    public ScheduleCommandBuilder(SceneSchedule schedule, WiseNetworkInfo info) {
        super(info);
        this.schedule = schedule;
    }

    private byte[] buildScheduleHeader() {

        // Packet index 0 leaves the 0x10 bit of byte 1 clear; the four header bytes are padded
        // with four zeros and handed to the inherited buildOperationPacket, whose result is
        // returned unchanged.
        byte[] headerPacket = buildHeaderPacket(0);
        byte[] data = new byte[8];
        int index = 0;

        for (int i = 0; i < 4; i++) {
            data[index++] = headerPacket[i];
        }

        byte[] finalBytes = buildOperationPacket(schedule, data);
        return finalBytes;
    }

    /**
     * A 4-byte intensity payload. Byte 0 is the bulb's brightness and byte 3 is its
     * temperature; both are cast, so only the low 8 bits are kept.
     */
    private byte[] buildIntensityCommand() {
        byte[] operationBytes = new byte[4];

        WiseMeshTwoToneBulb staticDevice = ((WiseMeshTwoToneBulb)schedule.getDevice());

        Logger.info(commandBuilderLogTag,"Operation DATA in intensity command creation ==== > :"+staticDevice.getBrightness());

        operationBytes[0] = (byte)staticDevice.getBrightness();
        operationBytes[1] = 0;
        operationBytes[2] = 0;
        operationBytes[3] = (byte)staticDevice.getTemperature();

        return operationBytes;
    }

    private byte[] buildOnOffCommand() {
        byte[] operationBytes = new byte[5];
        // slot index in the top three bits, ON flag in bit 4
        int slot = (0x10 | (byte) (schedule.getSlotIndex() << 5));
        // Byte 0 adds a device code in the low bits: 8 for a T5 tube, 6 for a two-tone bulb, 9 for
        // an Osram light, 6 or 7 for an RGBW LED, 7 for RGB, 6 for the dual-tone dimmer and 0 for
        // any other device. For slot 2 the slot part is 0x40 | 0x10 = 0x50, so a two-tone bulb
        // gets 0x56. Slot bits above the third are lost in the shift.
        WiSeMeshDevice staticDevice = schedule.getDevice();
        if(staticDevice instanceof WiSeMeshT5Tube){
            byte onValue = (byte)((WiSeMeshT5Tube)staticDevice).getLevel();
            Logger.info(commandBuilderLogTag,"ON COMMAND>>>>"+onValue);
            operationBytes[0] = (byte)(8|slot);
            operationBytes[1] = onValue;
            operationBytes[2] = 0;
            operationBytes[3] = 0;
            operationBytes[4] = 0;
        }else if(staticDevice instanceof WiseMeshTwoToneBulb){
            operationBytes[0] = (byte)(6|slot);
            operationBytes[1] = 0;
            WiseMeshTwoToneBulb led = ((WiseMeshTwoToneBulb)staticDevice);
            // Brightness is a percentage factor applied to both channels: byte 2 takes 255 minus
            // the temperature, scaled, and byte 3 takes the temperature, scaled. With temperature
            // 200 and brightness 50, co is 0.5, so byte 2 is 27 and byte 3 is 100.
            int warm = led.getTemperature();
            int cool = 255 - warm;
            float co = (float)led.getBrightness()/100;
            int warmValue = (int)(cool*co);
            int coolValue = (int)(warm*co);
            Logger.info(commandBuilderLogTag,"Warm Cool on>>>"+cool+":"+warm+":"+led.getTemperature()+":"+co+":"+warmValue+":"+coolValue);
            operationBytes[2] = (byte)warmValue;
            operationBytes[3] = (byte)coolValue;
            operationBytes[4] = 0;
        }else if(staticDevice instanceof WiSeMeshOsramLight){
            WiSeMeshOsramLight led = ((WiSeMeshOsramLight)staticDevice);
            byte warmLight = (byte)led.getLevel();
            // The byte cast sign-extends the colour temperature into an int, but only its low 8
            // bits reach byte 4.
            int colTemp = (byte)led.getColorTemp();
            Logger.info(commandBuilderLogTag,"ON COMMAND>>>>"+warmLight);
            operationBytes[0] = (byte)(9|slot);
            operationBytes[1] = warmLight;
            operationBytes[2] = 0;
            operationBytes[3] = 0;
            operationBytes[4] = (byte)colTemp;
        }else if(staticDevice instanceof WiSeMeshRGBWLed){
            WiSeMeshRGBWLed rgbled = ((WiSeMeshRGBWLed)staticDevice);
            // White or brightness above zero selects code 6 with a white mix; otherwise code 7
            // sends red, green and blue. Negative white and brightness are made positive, and
            // white 100 with brightness 80 gives co 0.8, byte 2 = 80 and byte 3 = 124.
            if(rgbled.getWhite() > 0 || rgbled.getBrightness() > 0){
                operationBytes[0] = (byte)(6|slot);
                operationBytes[1] = 0;
                WiSeMeshRGBWLed led = ((WiSeMeshRGBWLed)staticDevice);
                int warm = led.getWhite();
                if(warm < 0){
                    warm = warm*-1;
                }
                int intensity = led.getBrightness();
                int cool = 255 - warm;
                float co = (float)(intensity < 0 ? intensity*-1 : intensity)/100;
                int warmValue = (int)(warm*co);
                int coolValue = (int)(cool*co);
                Logger.info(commandBuilderLogTag,"Warm Cool on>>>"+warm+":"+cool+":"+led.getWhite()+":"+co+":"+warmValue+":"+coolValue);
                operationBytes[2] = (byte)warmValue;
                operationBytes[3] = (byte)coolValue;
                operationBytes[4] = 0;
            }else{
                int onValue = 7;
                operationBytes[0] = (byte)(onValue|slot);
                operationBytes[1] = 0;
                WiSeMeshRGBWLed rgbLed = ((WiSeMeshRGBWLed)staticDevice);
                Logger.info(commandBuilderLogTag,"RGB>>> BLUE:"+rgbLed.getBlue()+" :GREEN>>>:"+rgbLed.getGreen()+" :RED>>>:"+rgbLed.getRed());

                operationBytes[2] = (byte)rgbLed.getRed();
                operationBytes[3] = (byte)rgbLed.getGreen();
                operationBytes[4] = (byte)rgbLed.getBlue();
            }
        }else if(staticDevice instanceof WiSeMeshRGB){
            int onValue = 7;
            operationBytes[0] = (byte)(onValue|slot);
            operationBytes[1] = 0;
            WiSeMeshRGB rgbLed = ((WiSeMeshRGB)staticDevice);
            Logger.info(commandBuilderLogTag,"RGB>>> BLUE:"+rgbLed.getBlue()+" :GREEN>>>:"+rgbLed.getGreen()+" :RED>>>:"+rgbLed.getRed());

            operationBytes[2] = (byte)rgbLed.getRed();
            operationBytes[3] = (byte)rgbLed.getGreen();
            operationBytes[4] = (byte)rgbLed.getBlue();
        }
        else if(staticDevice instanceof DimmerSwitchDualTone){
            int onValue = 6;
            operationBytes[0] = (byte)(onValue|slot);
            operationBytes[1] = 0;
            DimmerSwitchDualTone dualTone = ((DimmerSwitchDualTone)staticDevice);
            Logger.info(commandBuilderLogTag,"DimmerSwitchDualTone PWM2 >>>"+dualTone.getPwm2()+" PWM2 "+dualTone.getPwm3());

            operationBytes[2] = (byte)dualTone.getPwm2();
            operationBytes[3] = (byte)dualTone.getPwm3();
            operationBytes[4] = 0;
        }
        else{
            // Any other device gets only the ON flag and slot bits, with zeros after.
            operationBytes[0] = (byte)slot;
            operationBytes[1] = 0;
            operationBytes[2] = 0;
            operationBytes[3] = 0;
            operationBytes[4] = 0;
        }
        return operationBytes;
    }

    private byte[] buildOffCommand() {
        byte[] operationBytes = new byte[5];
        // Off keeps the slot in the top three bits and leaves the ON flag and device code clear,
        // so slot 3 gives 0x60.
        operationBytes[0] = (byte) ((byte) (schedule.getSlotIndex() << 5) | 0x00);
        operationBytes[1] = 0;
        operationBytes[2] = 0;
        operationBytes[3] = 0;
        operationBytes[4] = 0;
        return operationBytes;
    }

    /**
     * List indices 48 to 52 map to 17 to 21 in byte 3; any other index leaves all four bytes zero.
     */
    private byte[] buildSlotCommandA(){

        byte slotCmd = 0;
        byte[] operationBytes = new byte[4];
        operationBytes[0] = 0;
        operationBytes[1] = 0;
        operationBytes[2] = 0;

        switch (schedule.getListIndex()) {
            case 48:
                slotCmd = 17;
                break;
            case 49:
                slotCmd = 18;
                break;
            case 50:
                slotCmd = 19;
                break;
            case 51:
                slotCmd = 20;
                break;
            case 52:
                slotCmd = 21;
                break;
        }

        operationBytes[3] = slotCmd;
        return operationBytes;
    }

    /**
     * List indices 53 to 60 map to 17 to 24 in byte 3 in the order of the cases, not by sequence;
     * any other index leaves it 0.
     */
    private byte[] buildSlotCommandB(){

        byte slotCmd = 0;
        byte[] operationBytes = new byte[4];
        operationBytes[0] = 0;
        operationBytes[1] = 0;
        operationBytes[2] = 0;

        switch (schedule.getListIndex()) {
            case 53:
                slotCmd = 17;
                break;
            case 54:
                slotCmd = 20;
                break;
            case 55:
                slotCmd = 19;
                break;
            case 56:
                slotCmd = 18;
                break;
            case 57:
                slotCmd = 22;
                break;
            case 60:
                slotCmd = 21;
                break;
            case 59:
                slotCmd = 23;
                break;
            case 58:
                slotCmd = 24;
                break;
        }

        operationBytes[3] = slotCmd;
        return operationBytes;
    }

    /**
     * Active schedules map list indices 38 to 44 to 9 to 15, and inactive ones map 38 to 45 to 1
     * to 8, in case order; an active schedule with index 45, or any unlisted index, leaves byte 3
     * at 0.
     */
    private byte[] buildSlotCommandC(){

        byte slotCmd = 0;
        byte[] operationBytes = new byte[4];
        operationBytes[0] = 0;
        operationBytes[1] = 0;
        operationBytes[2] = 0;

        if (schedule.isActive()) {
            switch (schedule.getListIndex()) {
                case 41:
                    slotCmd = 9;
                    break;
                case 42:
                    slotCmd = 10;
                    break;
                case 38:
                    slotCmd = 11;
                    break;
                case 39:
                    slotCmd = 12;
                    break;
                case 40:
                    slotCmd = 13;
                    break;
                case 43:
                    slotCmd = 14;
                    break;
                case 44:
                    slotCmd = 15;
                    break;
            }
        } else {
            switch (schedule.getListIndex()) {
                case 41:
                    slotCmd = 1;
                    break;
                case 42:
                    slotCmd = 2;
                    break;
                case 38:
                    slotCmd = 3;
                    break;
                case 39:
                    slotCmd = 4;
                    break;
                case 40:
                    slotCmd = 5;
                    break;
                case 43:
                    slotCmd = 6;
                    break;
                case 44:
                    slotCmd = 7;
                    break;
                case 45:
                    slotCmd = 8;
                    break;
            }
        }

        operationBytes[3] = slotCmd;
        return operationBytes;
    }

    @Override
    public byte[] createStatusRequest() {
        // A null schedule yields eight zero bytes instead of throwing.
        if (schedule == null)
            return new byte[8];

        // this list index uses the header-based packet layout
        if (schedule.getListIndex() == 20140417) {
            return buildScheduleHeader();

        }

        byte[] fullData = new byte[8];
        int fullDataIndex = 0;
        fullData[fullDataIndex++] = 0x19;
        fullData[fullDataIndex++] = 0;

        byte byte2 = 0;
        // Byte 2 puts the hour's low four bits in the upper nibble and slot bits 3 and up in the
        // lower bits; hour 5 with slot 10 gives 0x50 | 1 = 0x51.
        byte2 = (byte) (byte2 | schedule.getHour() << 4);
        byte2 = (byte) (byte2 | (schedule.getSlotIndex() >> 3));
        fullData[fullDataIndex++] = byte2;

        // Operation bytes are copied from byte 3 on: the five-byte builders fill the packet to
        // byte 7, while the four-byte slot and intensity commands leave byte 7 zero.
        byte[] operationBytes = new byte[5];

        int commandCode = schedule.getListIndex();
        // In the default case the three OpCodes checks run in turn, so when several match, the
        // last match wins in the order A, C, B; when none matches, the five zero bytes above are
        // sent.
        boolean isBatchCommand = OpCodes.isBatchCode(commandCode);
        boolean isStaticDeviceCommand = OpCodes.isDeviceCode(commandCode);
        boolean isPirDeviceCommand = OpCodes.isSensorCode(commandCode);

        switch (commandCode) {
            case 0:
                operationBytes = buildOffCommand();
                break;
            case 93:
                operationBytes = buildIntensityCommand();
                break;
            case 1:
                operationBytes = buildOnOffCommand();
                break;

            case 14:
                operationBytes = buildRgbPacket(schedule.getDevice());

                break;
            case 16:
                operationBytes = buildTwoToneRgbPacket(schedule.getDevice());
                break;

            case 19:
                operationBytes = buildTubeIntensityPacket(schedule.getDevice());
                break;

            default:
                if (isBatchCommand)
                    operationBytes = buildSlotCommandA();
                if (isStaticDeviceCommand)
                    operationBytes = buildSlotCommandC();

                if (isPirDeviceCommand)
                    operationBytes = buildSlotCommandB();

                break;
        }

        for (byte b : operationBytes) {
            fullData[fullDataIndex++] = b;
        }

        return fullData;
    }

    /**
     * Byte 1 gets the 0x10 bit from packet index 1, bytes 4 and 5 are zero, and bytes 6 and 7 hold
     * the scene bytes with the first cut to its low four bits, so 0x12 0x34 goes out as 0x02 0x34.
     * The header is built before the scene check, so a null schedule throws, while a schedule
     * without a scene returns null.
     */
    public byte[] buildNamePacket() {

        byte[] data = new byte[8];
        byte[] headerBytes = buildHeaderPacket(1);
        int dataIndex = 0;

        for (int i = 0; i < 4; i++) {
            data[dataIndex++] = headerBytes[i];
        }

        data[dataIndex++] = 0x00;
        data[dataIndex++] = 0x00;

        if (schedule.getScene() == null)
            return null;

        byte[] sceneBytes = ByteUtils.toBytes(schedule.getScene().getSceneBytes(), 2);
        data[dataIndex++] = (byte) (sceneBytes[0] & 0xf);
        data[dataIndex++] = sceneBytes[1];

        return data;
    }

    /**
     * Timing packet for the 0x38 layout: byte 1 is 0x60, plus 0x10 when packetOrdinal is 1, plus
     * bit 4 of the hour; byte 2 puts the hour's low four bits above the flags. Hour 18 gives 0x61
     * in byte 1 and 0x20 | flags in byte 2.
     */
    public byte[] buildTimeWindowPacket(int packetOrdinal) {

        byte[] data = new byte[8];
        int index = 0;
        data[index++] = 0x38;
        int byte2 = 0x60;
        if (packetOrdinal == 1)
            byte2 |= 0x10;

        byte2 |= (schedule.getHour() & 0x1F) >> 4;
        data[index++] = (byte) byte2;

        byte byte3 = 0;
        byte3 = (byte) (byte3 | schedule.getHour() << 4);
        byte3 = (byte) (byte3 | schedule.getFlags());
        data[index++] = byte3;

        // The day-of-week cast keeps its low two bits in bits 6 and 7, which are ORed into the
        // first expiry byte.
        byte byte4 = (byte) (schedule.getDayOfWeek() << 6);
        long startTime = TimeUtils.millisToMinutes(schedule.getStartTimeMillis());
        long endTime = TimeUtils.millisToMinutes(schedule.getEndTimeMillis());
        // Expiry is a duration, end minus start in minutes, sent in two bytes, while the start is
        // sent in three; start 600 and end 690 send 90.
        long expiryTime = endTime - startTime;
        Log.i(commandBuilderLogTag,"Schedule time details from user ==> start time: "+schedule.getStartTimeMillis()+" Expiry time: "+schedule.getEndTimeMillis());
        Log.d(commandBuilderLogTag,"Schedule time details to device ==> start time: "+startTime+" Expiry time: "+expiryTime);

        byte[] timeBytes = ByteUtils.toBytes(expiryTime, 2);
        byte byte5 = timeBytes[0];
        byte byte6 = timeBytes[1];
        byte5 |= byte4;
        data[index++] = byte5;
        data[index++] = byte6;

        timeBytes = ByteUtils.toBytes(startTime, 3);
        byte byte7 = timeBytes[0];
        byte byte8 = timeBytes[1];
        byte byte9 = timeBytes[2];
        data[index++] = byte7;
        data[index++] = byte8;
        data[index++] = byte9;
        return data;
    }

    /**
     * Same timing layout as buildTimeWindowPacket, but it opens with 0x19 and 1 like the action
     * packet, and the special list index goes through buildTimeWindowPacket with ordinal 0.
     */
    public byte[] buildTimePacket() {
        if (schedule == null)
            return new byte[8];

        if (schedule.getListIndex() == 20140417) {
            return buildTimeWindowPacket(0);
        }

        int index = 0;
        byte[] data = new byte[8];
        data[index++] = 0x19;
        data[index++] = 1;

        int byte3 = 0;
        byte3 = byte3 | schedule.getHour() << 4;
        byte3 = byte3 | schedule.getFlags();
        byte byte4 = (byte) (schedule.getDayOfWeek() << 6);

        long startTime = TimeUtils.millisToMinutes(schedule.getStartTimeMillis());
        long endTime = TimeUtils.millisToMinutes(schedule.getEndTimeMillis());
        long expiryTime = endTime - startTime;
        Log.e(commandBuilderLogTag, "Start time: " + startTime + " End time: " + expiryTime);

        byte[] timeBytes = ByteUtils.toBytes(expiryTime, 2);
        byte byte5 = timeBytes[0];
        byte byte6 = timeBytes[1];
        byte5 |= byte4;
        data[index++] = (byte) byte3;
        data[index++] = byte5;
        data[index++] = byte6;

        timeBytes = ByteUtils.toBytes(startTime, 3);
        byte byte7 = timeBytes[0];
        byte byte8 = timeBytes[1];
        byte byte9 = timeBytes[2];
        data[index++] = byte7;
        data[index++] = byte8;
        data[index++] = byte9;
        return data;
    }

    /**
     * Byte 0 is 0x38; byte 1 holds the 0x10 bit for packet index 1 and bit 4 of the hour; byte 2
     * holds the hour's low four bits over slot bits 3 to 6; byte 3 holds slot bits 0 to 2 in its
     * top three bits.
     */
    public byte[] buildHeaderPacket(int packetIndex) {
        int index = 0;
        byte[] data = new byte[4];

        data[index++] = 0x38;

        int byte2 = 0x00;
        if (packetIndex == 1)
            byte2 |= 0x10;

        byte2 |= (schedule.getHour() & 0x1F) >> 4;
        data[index++] = (byte) byte2;

        byte byte3 = 0;
        byte3 = (byte) (byte3 | schedule.getHour() << 4);

        // 7-bit slot index split across the last two bytes
        int slotIndex = schedule.getSlotIndex() & 0x7F;
        // Slot 45 splits into 45 >> 3 = 5 in byte 2 and (45 & 7) << 5 = 0xA0 in byte 3; with hour
        // 3, byte 2 is 0x35.
        byte byte4 = (byte) (slotIndex >> 3);
        data[index++] = (byte) (byte3 | byte4);

        byte byte5 = (byte) ((slotIndex & 0x7) << 5);
        data[index++] = byte5;
        return data;
    }

    /**
     * Config packet: 0x1a, the action type, three zeros, the day index, then the minute when the
     * day index is 1108 and the hour otherwise, and the flags. Each value is cast, so only its low
     * 8 bits are sent, and a day index of 1108 goes out as 0x54.
     */
    public byte[] buildConfigPacket() {
        int index = 0;
        byte[] data = new byte[8];
        data[index++] = 0x1a;
        data[index++] = (byte) schedule.getActionType();
        data[index++] = 0;
        data[index++] = 0;
        data[index++] = 0;
        data[index++] = (byte) schedule.getDayIndex();

        if (schedule.getDayIndex() == 1108) {
            data[index++] = (byte) schedule.getMinute();
        } else
            data[index++] = (byte) schedule.getHour();

        data[index++] = (byte) schedule.getFlags();

        return data;
    }

    /** Schedule payload of an RGB light: command 14, then red, green and blue. */
    private byte[] buildRgbPacket(WiSeMeshDevice device) {
        byte[] reply = new byte[5];
        reply[0] = 14;
        // A device that is not a WiSeMeshRGB leaves bytes 1 to 4 zero; byte 4 is never set.
        if (device instanceof WiSeMeshRGB) {
            WiSeMeshRGB rgb = (WiSeMeshRGB) device;
            reply[1] = (byte) rgb.getRed();
            reply[2] = (byte) rgb.getGreen();
            reply[3] = (byte) rgb.getBlue();
        }
        return reply;
    }

    /** Schedule payload of a two-tone light: command 16, then temperature and brightness. */
    private byte[] buildTwoToneRgbPacket(WiSeMeshDevice device) {
        byte[] reply = new byte[5];
        reply[0] = 16;
        // Other device types leave bytes 1 to 4 zero, and bytes 3 and 4 are never set.
        if (device instanceof WiseMeshTwoToneBulb) {
            WiseMeshTwoToneBulb bulb = (WiseMeshTwoToneBulb) device;
            reply[1] = (byte) bulb.getTemperature();
            reply[2] = (byte) bulb.getBrightness();
        }
        return reply;
    }

    /** Request for the scene a schedule runs: 8 bytes, the scene id in the first two. */
    public byte[] buildSceneRequestPacket() {
        byte[] data = new byte[8];
        // A null schedule or a schedule without a scene leaves all eight bytes zero.
        if (schedule != null && schedule.getScene() != null) {
            byte[] sceneBytes = ByteUtils.toBytes(schedule.getScene().getSceneId(), 2);
            data[0] = sceneBytes[0];
            data[1] = sceneBytes[1];
        }
        return data;
    }
}
