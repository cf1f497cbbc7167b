/*
 * Turns a scanned device's commissioning details into an ordered list of ScanParams, each holding
 * a payload and a message type passed to setTimeout. The constructor decides once whether every
 * payload is encrypted, based on the scan record holding a 16-byte key. buildAllPackets is the
 * public entry point and chooses between two paths. Tag and mother-tag devices get the extended
 * pairing and device-info packets. Other devices get any bridge network frames built by
 * buildConfigPackets, then the core pairing, QR and settings commands. Every builder writes the
 * shared messageType field just before it reads it back, so the field only ever holds the type of
 * the packet built most recently.
 */
package com.evrabex.wiseconnect.commissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.bridge.BridgeCommandEncoder;
import com.evrabex.wiseconnect.bridge.BridgeCommissioningData;
import com.evrabex.wiseconnect.bridge.CommandFrame;
import com.evrabex.wiseconnect.bridge.CommandPacket;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.DeviceParameterData;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.ScheduleTime;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class DevicePacketBuilder {
    ScanInfo commissionParams;
    String logTag = "WiSeDeviceCommissioningUtility";
    /**
     * Taken from the scan record; it is passed to the encryptors only when it is exactly 16 bytes
     * long, which is the AES-128 key size.
     */
    byte[] encryptionKey;
    /**
     * Set once in the constructor and read by every builder to pick between the encrypted and
     * plain form of each packet and its message type.
     */
    private boolean encrypted;
    private static int maxAttempts = 3;
    SecuredPairingPacketHandler payloadBuilder;
    /**
     * Scratch state shared by all builders: each one assigns it and then hands it to
     * ScanParams.setTimeout, so its value between calls is whatever the last packet used.
     */
    int messageType;
    private DeviceOperationPacketCreator bleCommandFactory;
    private WiSeScanResult scanResult;

    /**
     * Leaves every field at its default; buildAllPackets then finds scanResult null and returns an
     * empty list.
     */
    public DevicePacketBuilder(){

    }

    /**
     * commissionParams must carry a scan result, because its network info is read here to create
     * both payload helpers.
     */
    public DevicePacketBuilder(ScanInfo commissionParams) {
        this.commissionParams = commissionParams;
        this.scanResult = commissionParams.getResult();
        this.encryptionKey = commissionParams.getScanRecord();

        // A null key, or one of any length other than 16, leaves encrypted false, so all packets
        // are built in plain form.
        if(encryptionKey!= null && encryptionKey.length == 16){
            encrypted = true;
        }
        payloadBuilder = new SecuredPairingPacketHandler(scanResult.getNetworkInfo());
        bleCommandFactory = new DeviceOperationPacketCreator(scanResult.getNetworkInfo());
    }

    /**
     * Encodes one packet of a bridge frame, using the key only when encryption is on, and takes
     * the message type from the frame's command type instead of a fixed constant.
     */
    private ScanParams buildPacket(CommandFrame frame, CommandPacket packet){
        ScanParams pktEnc = new ScanParams();
        BridgeCommandEncoder encoder = new BridgeCommandEncoder();
        this.messageType = frame.getCommandType();
        byte[] enc;
        if(encrypted)
            enc = encoder.encodePacket(frame, packet, encryptionKey);
        else
            enc = encoder.encodePacket(frame, packet , null);
        pktEnc.setTimeout(messageType);
        pktEnc.setPayload(enc);
        return pktEnc;
    }

    /**
     * Each CommandPacket of a frame becomes one ScanParams, in iterator order. The list passed in
     * is mutated and also returned.
     */
    private ArrayList<ScanParams> addPackets(ArrayList<ScanParams> list, CommandFrame frame){
        Iterator<CommandPacket> packetIterator = frame.getPackets().iterator();
        while(packetIterator.hasNext()){
            CommandPacket packet = packetIterator.next();
            ScanParams mPacket = buildPacket(frame, packet);
            list.add(mPacket);
        }
        return list;
    }

    /**
     * Appends the final request frame of the bridge sequence; the frame argument is replaced
     * before use, so a null coming in is harmless.
     */
    private ArrayList<ScanParams> addRequestPackets(ArrayList<ScanParams> list,
                                                       CommandFrame frame, BridgeCommissioningData data, int packetIndex){

        // Op is 0x28 for secure requests and 0x27 otherwise; bridge type 14 overrides both with
        // 0x29.
        int op = data.isSecureRequest() ? 0x28 : 0x27;
        if(data.getBridgeType() == 14){
            op = 0x29;
        }
        // Fixed 12-byte layout: bytes 0–1 constant, 2 status flag, 3 channel, 4 auto-connect, 5
        // factory reset, 6–7 port, 8–11 zero.
        byte[] payload = new byte[12];
        // These flags encode true as one value and false as another, never as 0; status is 2 when
        // enabled else 1, while auto-connect and factory reset are 1 when set else 2.
        int statusIndex = data.isStatusEnabled() ? 2 : 1;
        // The narrowing cast keeps only the low 8 bits of the channel, so channel 300 would be
        // sent as 44.
        byte commChannel = (byte) data.getChannel();
        int triggerAutoConnect = data.isAutoConnect() ? 1 : 2;
        int factoryReset = data.isFactoryReset() ? 1 : 2;
        payload[0] = (byte) 0x00;
        payload[1] = (byte) 0x19;
        payload[2] = (byte) statusIndex;
        payload[3] = commChannel;
        payload[4] = (byte) triggerAutoConnect;
        payload[5] = (byte) factoryReset;
        int counter = 6;
        // A port of -1 means none and is written as two zero bytes; any other port goes through
        // ByteUtils.toBytes with a width of 2.
        if(data.getPort() != -1){
            byte[] tmp = ByteUtils.toBytes(data.getPort(),2);
            for (int i = 0; i < 2; i++) {
                payload[counter] = tmp[i];
                counter++;
            }
        }else{
            for (int i = 0; i < 2; i++) {
                payload[counter] = (byte) 0;
                counter++;
            }
        }

        for (int i = 0; i < 4; i++) {
            payload[counter] = (byte) 0;
            counter++;
        }
        BridgeCommandEncoder encoder = new BridgeCommandEncoder();
        // The request frame takes the next packetIndex after the config frames; for example, with
        // only SSID and password set it becomes index 3.
        frame = encoder.createFrame(payload,op,packetIndex);
        return addPackets(list, frame);
    }

    /**
     * Builds the non-tag sequence in a fixed order: pairing, QR, multisensor, group link, and then
     * the settings-driven commands. It ends with one aux or default-settings packet. Packets after
     * the first two use retry count 0, while the first two keep the ScanParams default.
     */
    private ArrayList<ScanParams> buildCorePackets(){
        byte[] payload = null;
        ArrayList<ScanParams> list = new ArrayList<ScanParams>();
        if(scanResult!=null) {
            //Pairing packet
            {
                ScanParams packet = new ScanParams();
                payload = null;
                // Encrypted pairing uses type 0x04 and plain pairing 0x03; the payload helper
                // applies the key itself.
                if (encrypted) {
                    this.messageType = 0x04;
                    payload = payloadBuilder.getPairingPacketEncrypted(scanResult, commissionParams.getRssi(), encryptionKey);
                } else {
                    this.messageType = 0x03;
                    payload = payloadBuilder.getPairingPacket(scanResult, commissionParams.getRssi());
                }
                packet.setTimeout(messageType);
                packet.setPayload(payload);
                list.add(packet);
            }

            //QR packet
            {
            // The QR packet also carries the device type from commissionParams, with type 0x06
            // when encrypted or 0x05 when plain.
            payload = null;
            if (encrypted) {
                this.messageType = 0x06;
                payload = payloadBuilder.getQrDevicePacketEncrypted(scanResult, commissionParams.getRssi(),commissionParams.getDeviceType(), encryptionKey);
            } else {
                this.messageType = 0x05;
                payload = payloadBuilder.getQrDevicePacket(scanResult, commissionParams.getRssi(), commissionParams.getDeviceType());
            }
            ScanParams packet = new ScanParams();
            packet.setTimeout(messageType);
            packet.setPayload(payload);
            list.add(packet);
            }

            //Multisensor Packets
            if(DeviceTypes.isMultiSensorType(scanResult.getDeviceType())){
                // Only a positive multisensor setting produces a packet; zero or a negative value
                // adds nothing.
                if(scanResult.getMultiSensorSetting()>0){
                    byte[] data = bleCommandFactory.getMultiSensorCommand(scanResult.getMultiSensorSetting());
                    // Every command from bleCommandFactory first goes through getPacketToEncrypt,
                    // and only then is it AES-encrypted when a key exists. The same pattern is
                    // repeated for each command below with types 0x38 and 0x37.
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);
                }
            }

            if(scanResult.getGroup() != null){
                WiSeMeshGroup g = scanResult.getGroup();
                // Links the device to the scanned group by its group id, with the remaining
                // arguments fixed.
                byte[] data = bleCommandFactory.buildGroupLinkPacket(-1 , g.getGroupId(), -1, 0,1);
                data = payloadBuilder.getPacketToEncrypt(data);
                if(encrypted){
                    messageType = 0x38;
                    data = payloadBuilder.aesEncrypt(data, encryptionKey);
                }else{
                    messageType = 0x37;
                }
                ScanParams packet = new ScanParams();
                packet.setRetryCount(0);
                packet.setTimeout(messageType);
                packet.setPayload(data);
                list.add(packet);
            }

            // Each block under configSettings is independent, so any subset of these commands can
            // be added, and always in this order.
            if(scanResult.configSettings!=null){
                if(scanResult.configSettings.getSettings()!=null){
                    byte[] data = bleCommandFactory.getSettingsCommand(scanResult.configSettings.getSettings());
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);
                }

                // Limits are sent only when both bounds are set; -1 on either side marks it as
                // unset and skips the packet.
                if(scanResult.configSettings.getLowerLimit() !=-1 && scanResult.configSettings.getUpperLimit()!=-1){
                    byte[] data = bleCommandFactory.getLimitCommand(scanResult.configSettings);
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);
                }

                // Motion settings yield two packets built from the same settings object, first for
                // parameter 0x0239 and then 0x197C.
                if(scanResult.configSettings.getMotionSettings() != null){
                    byte[] data = bleCommandFactory.getMotionCommand(scanResult.configSettings.getMotionSettings(), 0x0239);
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);

                    data = bleCommandFactory.getMotionCommand(scanResult.configSettings.getMotionSettings(), 0x197C);
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams secondMotionPacket = new ScanParams();
                    secondMotionPacket.setRetryCount(0);
                    secondMotionPacket.setTimeout(messageType);
                    secondMotionPacket.setPayload(data);
                    list.add(secondMotionPacket);
                }

                if(scanResult.configSettings.getScheduleSettings()!=null){
                    byte[] data = bleCommandFactory.getScheduleCommand(scanResult.configSettings.getScheduleSettings());
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);
                }

                // Sensor settings likewise yield a pair: the sensor command followed by its
                // threshold command.
                if(scanResult.configSettings.getSensorSettings()!=null){
                    byte[] data = bleCommandFactory.getSensorCommand(scanResult.configSettings.getSensorSettings());
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams packet = new ScanParams();
                    packet.setRetryCount(0);
                    packet.setTimeout(messageType);
                    packet.setPayload(data);
                    list.add(packet);

                    data = bleCommandFactory.getSensorThresholdCommand(scanResult.configSettings.getSensorSettings());
                    data = payloadBuilder.getPacketToEncrypt(data);
                    if(encrypted){
                        messageType = 0x38;
                        data = payloadBuilder.aesEncrypt(data, encryptionKey);
                    }else{
                        messageType = 0x37;
                    }
                    ScanParams thresholdPacket = new ScanParams();
                    thresholdPacket.setRetryCount(0);
                    thresholdPacket.setTimeout(messageType);
                    thresholdPacket.setPayload(data);
                    list.add(thresholdPacket);
                }
            }

            // Station mode is checked only when deviceSettings is present.
            if(scanResult.configSettings != null && scanResult.configSettings.isStationModeEnabled()){
                // Only the parameter id 0x022A is filled in on this DeviceParameterData before it
                // is turned into a command.
                DeviceParameterData dettData = new DeviceParameterData();
                dettData.setParameterId(0x022A);
                byte[] data = bleCommandFactory.getParameterCommand(dettData,0x022A);
                data = payloadBuilder.getPacketToEncrypt(data);
                if(encrypted){
                    messageType = 0x38;
                    data = payloadBuilder.aesEncrypt(data, encryptionKey);
                }else{
                    messageType = 0x37;
                }
                ScanParams packet = new ScanParams();
                packet.setRetryCount(0);
                packet.setTimeout(messageType);
                packet.setPayload(data);
                list.add(packet);
            }

            // Read through getConfigSettings rather than the configSettings field used above; a
            // count above zero adds exactly one more packet.
            WiSeDeviceConfigurationSettings settings = scanResult.getConfigSettings();
                if(settings !=null && settings.getCount() > 0){
                    BehaviourSettings bs = settings.getBehaviour();
                    // Behaviour mode 0 selects the aux packet from buildConfigPacket; a missing
                    // behaviour or any other mode selects the default-settings command.
                    if(bs !=null && bs.getMode() == 0) {
                        ScanParams p = buildConfigPacket();
                        list.add(p);
                    }else{
                        ScanParams p = buildDefaultSettingsPacket();
                        list.add(p);
                    }
                }
            }
        return list;
    }

    /**
     * Reads configSettings.getSettings() straight from the field, and wraps the command like the
     * other settings commands with retry count 0.
     */
    private ScanParams buildDefaultSettingsPacket(){
        byte[] data = bleCommandFactory.getDefaultSettingsCommand(scanResult.configSettings.getSettings());
        data = payloadBuilder.getPacketToEncrypt(data);
        if(encrypted){
            messageType = 0x38;
            data = payloadBuilder.aesEncrypt(data, encryptionKey);
        }else{
            messageType = 0x37;
        }
        ScanParams packet = new ScanParams();
        packet.setRetryCount(0);
        packet.setTimeout(messageType);
        packet.setPayload(data);
        return packet;
    }


    /**
     * Tag-device sequence: pairing (0x08 or 0x07), device info (0x0A or 0x09), and a mother-tag
     * packet for mother-tag types. The first two use different message types from the core path
     * even though the pairing payload is built the same way.
     */
    private ArrayList<ScanParams> buildExtendedPackets(){
        byte[] payload = null;
        ArrayList<ScanParams> list = new ArrayList<ScanParams>();
        if(scanResult!=null) {
        {
            ScanParams packet = new ScanParams();
            payload = null;
            if (encrypted) {
                this.messageType = 0x08;
                payload = payloadBuilder.getPairingPacketEncrypted(scanResult, commissionParams.getRssi(), encryptionKey);
            } else {
                this.messageType = 0x07;
                payload = payloadBuilder.getPairingPacket(scanResult, commissionParams.getRssi());
            }
            packet.setTimeout(messageType);
            packet.setPayload(payload);
            list.add(packet);
        }

            {
            payload = null;
            if (encrypted) {
                this.messageType = 0x0A;
                payload = payloadBuilder.getEncryptedDeviceInfo(scanResult, commissionParams.getRssi(), encryptionKey);
            } else {
                this.messageType = 0x09;
                payload = payloadBuilder.getDeviceInfo(scanResult, commissionParams.getRssi());
            }
            ScanParams packet = new ScanParams();
            packet.setTimeout(messageType);
            packet.setPayload(payload);
            list.add(packet);
            }

            //Mother Tag packet
            if (DeviceTypes.isMotherTagType(scanResult.getDeviceType())) {
                // For mother tags the encrypted packet gets 0x2A and the plain one 0x2B, and the
                // key is passed to both builders.
                ScanParams packet = new ScanParams();
                payload = null;
                if (encrypted) {
                    this.messageType = 0x2A;
                    payload = payloadBuilder.getMotherPacketEncrypted(scanResult, commissionParams.getRssi(), encryptionKey);
                } else {
                    this.messageType = 0x2B;
                    payload = payloadBuilder.getMotherPacket(scanResult, commissionParams.getRssi(), encryptionKey);
                }
                packet.setTimeout(messageType);
                packet.setPayload(payload);
                list.add(packet);
            }
        }
        return list;
    }

    /**
     * Public entry point; the result is empty when no scan result is present, and otherwise starts
     * with the optional security-code packet.
     */
    public ArrayList<ScanParams> buildAllPackets(){
        byte[] payloadTmp = null;
        ArrayList<ScanParams> list = new ArrayList<ScanParams>();
        if(scanResult!=null) {
            // A non-zero zone or area id triggers the bridge security code packet, unless the
            // device itself is of a bridge-range type.
            if(scanResult.getZoneId()!= 0 || scanResult.getAreaId()!=0){
                if(!DeviceTypes.isBridgeRangeType(scanResult.getDeviceType())){
                    if(encrypted){
                        this.messageType = 0x38;
                        payloadTmp = payloadBuilder.getBridgeSecurityCodeEncrypted(scanResult, encryptionKey);
                    }else{
                        this.messageType = 0x37;
                        payloadTmp = payloadBuilder.getBridgeSecurityCode(scanResult);
                    }
                    ScanParams packet = new ScanParams();
                    packet.setTimeout(messageType);
                    packet.setPayload(payloadTmp);
                    list.add(packet);
                }
            }

            // Tag and mother-tag devices take only the extended path; all other devices get config
            // frames first, then core packets.
            if(DeviceTypes.isTagType(scanResult.getDeviceType()) | DeviceTypes.isMotherTagType(scanResult.getDeviceType())){
                list.addAll(buildExtendedPackets());
            }else{
                //Config packets
                ArrayList<ScanParams> cList = buildConfigPackets();
                // buildConfigPackets returns null when the scan has no bridge commissioning data,
                // so this check keeps such devices on the core path.
                if (cList != null) {
                    if (cList.size() > 0) {
                        list.addAll(cList);
                    }
                }
                ArrayList<ScanParams> coreList = buildCorePackets();
                list.addAll(coreList);
            }
        }
        return list;
    }

    /**
     * Builds the aux packet with a fixed 11:08 schedule time instead of the current clock, and
     * uses retry count 1, one more than the other settings commands.
     */
    public ScanParams buildConfigPacket(){
        byte[] payload= null;
        ScheduleTime tiem = new ScheduleTime();
        tiem.setHour(11);
        tiem.setMinute(8);

        if(encrypted){
            this.messageType = 0x38;
            payload = payloadBuilder.getEncryptedAuxPacket(scanResult,encryptionKey,tiem);
        }else{
            this.messageType = 0x37;
            payload = payloadBuilder.getAuxPacket(scanResult, tiem);
        }
        ScanParams packet= new ScanParams();
        packet.setRetryCount(1);
        packet.setTimeout(messageType);
        packet.setPayload(payload);
        return packet;
    }

    /**
     * Converts the bridge commissioning data into numbered frames in a fixed order: SSID,
     * password, network mode, security type, band, DHCP, user email, user password, certificate,
     * then the request frame. Empty or null fields are skipped, and each frame may expand to
     * several packets.
     */
    public ArrayList<ScanParams> buildConfigPackets(){
        int op;
        CommandFrame frame = null;
        ArrayList<ScanParams> list = new ArrayList<ScanParams>();
        // Returns null, not an empty list, when there is no bridge data; callers must check for
        // that.
        BridgeCommissioningData data = scanResult.getBridgeCommissioningData();
        if(data == null){
            return null;
        }
        BridgeCommandEncoder encoder = new BridgeCommandEncoder();
        // Starts at 1 and rises only when a frame is actually added, so skipped fields leave no
        // gaps in the numbering.
        int packetIndex = 1;
        //Add SSID
        if(!TextUtils.isEmpty(data.getSsid())){
            // String fields are sent as their getBytes() encoding in the platform default charset,
            // with no length prefix or terminator.
            byte[] payload = data.getSsid().getBytes();
            op = encrypted ? 0x0C : 0x0B;
            // Each field has an encrypted and a plain op, but bridge type 14 always uses its own
            // op whatever the encryption state.
            if(data.getBridgeType() == 14){
                op = 0x1D;
            }
            frame = encoder.createFrame(payload,op,packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Set PSWRD
        if(!TextUtils.isEmpty(data.getPassword())){
            byte[] payload = data.getPassword().getBytes();
            op = encrypted ? 0x0E : 0x0D;
            if(data.getBridgeType() == 14){
                op = 0x1E;
            }
            frame = encoder.createFrame(payload,op,packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Set NW Mode
        if(!TextUtils.isEmpty(data.getNetworkMode())){
            op = encrypted ? 0x10 : 0x0F;
            if(data.getBridgeType() == 14){
                op = 0x1F;
            }
            frame = encoder.createFrame(data.getNetworkMode().getBytes(),op,packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Set Security Type
        if(!TextUtils.isEmpty(data.getSecurityType())){
            op = encrypted ? 0x12 : 0x11;
            if(data.getBridgeType() == 14){
                op = 0x20;
            }
            frame = encoder.createFrame(data.getSecurityType().getBytes(),op,packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Set Band
        if(!TextUtils.isEmpty(data.getBand())){
            op = encrypted ? 0x14 : 0x13;
            if(data.getBridgeType() == 14){
                op = 0x21;
            }
            frame = encoder.createFrame(data.getBand().getBytes(),op,packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //DHCP Setting

       if(data.getDhcpMode() > 0){
           // DHCP is sent only for a mode above zero, as a 12-byte block: mode, IP type, six bytes
           // of IP address, two bytes of netmask, option, and a zero pad.
           op = encrypted ? 0x16 : 0x15;
           if(data.getBridgeType() == 14){
               op = 0x22;
           }
           byte[] payload = new byte[12];
           payload[0] = (byte) data.getDhcpMode();
           payload[1] = (byte) data.getIpType();
           int counter = 2;
           if(data.getIpAddress() != null){
               byte[] tmp = data.getIpAddress().getBytes();
               for (int i = 0; i < 6; i++) {
                   if (i < tmp.length) {
                       payload[counter] = tmp[i];
                       counter++;
                   } else {
                       payload[counter] = 0x00;
                       counter++;
                   }
               }
           }else{
               for (int i = 0; i < 6; i++) {
                   payload[counter] = 0x00;
                   counter++;
               }
           }

           if(data.getNetmask() != null){
               byte[] tmp = data.getNetmask().getBytes();

               for (int i = 0; i < 2; i++) {
                   if (i < tmp.length) {
                       payload[counter] = tmp[i];
                       counter++;
                   } else {
                       payload[counter] = 0x00;
                       counter++;
                   }
               }
           }else{
               for (int i = 0; i < 2; i++) {
                   payload[counter] = 0x00;
                   counter++;
               }
           }
           // After the 2 + 6 + 2 bytes above, counter is 10, so the option lands at index 10 and
           // the pad at index 11.
           payload[counter] = (byte) data.getDhcpOption();
           counter++;
           payload[counter] = 0x00;// Padding
           counter++;

           frame = encoder.createFrame(payload,op,packetIndex);
           list = addPackets(list, frame);
           packetIndex++;
       }

        //Set user email
        if(!TextUtils.isEmpty(data.getUserEmail())) {
            op = encrypted ? 0x18 : 0x17;
            if (data.getBridgeType() == 14) {
                op = 0x23;
            }
            frame = encoder.createFrame(data.getUserEmail().getBytes(), op, packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Set user pwd
        if(!TextUtils.isEmpty(data.getUserPassword())) {
            op = encrypted ? 0x1A : 0x19;
            if (data.getBridgeType() == 14) {
                op = 0x24;
            }
            frame = encoder.createFrame(data.getUserPassword().getBytes(), op, packetIndex);
            list = addPackets(list, frame);
            packetIndex++;
        }

        //Add certificate
        if(data.getCertificateFile()!= null){
            op = encrypted ? 0x1C : 0x1B;
            if(data.getBridgeType() == 14){
                op = 0x25;
            }
            File file = data.getCertificateFile();
            // The buffer is sized from File.length() cast to int and filled by a single read call.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                buf.read(bytes, 0, bytes.length);
                buf.close();
                frame = encoder.createFrame(bytes,op,packetIndex);
                list = addPackets(list, frame);
                packetIndex++;
            } catch (FileNotFoundException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        // The request frame is always appended last, even when every optional field was empty; in
        // that case it is the only frame and uses index 1.
        list = addRequestPackets(list,frame,data,packetIndex);

        return list;
    }


}
