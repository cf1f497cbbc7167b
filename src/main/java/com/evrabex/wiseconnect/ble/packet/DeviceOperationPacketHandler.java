/*
 * Builds the encrypted mesh packet for an operation on a group of devices. buildPacket stores the
 * group, retry count and network info in inherited fields, then writes a 6-byte group header from
 * buildGroupHeader and a command payload chosen by operation code in buildCommandPayload into a
 * 14-byte buffer. A CRC16 of that buffer is put in front, and the 16 bytes are encrypted and then
 * framed by wrapPacket with an opcode, network id, channel and group id. buildGroupHeader reads
 * the group field, so it only works after buildPacket has set that field.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;
import android.util.Log;

import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.group.GroupOperationData;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.HexCodec;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.Validator;

public class DeviceOperationPacketHandler extends BasePacketCreator {
	final String LOG_TAG = "WiSe SDK : WiSeDeviceOperationPacketHandler";
	/**
	 * Group being encoded; set by buildPacket and wrapPacket and read by buildGroupHeader.
	 */
	WiSeMeshGroup group;

	/**
	 * Only the network info is kept here; buildPacket later replaces it with the group's own
	 * network info.
	 */
	public DeviceOperationPacketHandler(Context context,
			WiseNetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	/**
	 * Returns null when the group fails validation or has no network info. Byte 0 is 1, byte 1 is
	 * the second channel byte, byte 2 packs two nibbles, byte 3 is the second group-id byte, and
	 * bytes 4 and 5 carry the sequence number.
	 */
	private byte[] buildGroupHeader() {
		byte[] groupOperation = new byte[6];
		if (Validator.validateGroup(group) == 0) {
			WiseNetworkInfo info = group.getNetworkInfo();
			if (info == null)
				return null;
			groupOperation[0] = (byte) 1;
			byte[] netId = ByteUtils.toByteArray(info.getChannel(), 2);
			byte[] gId = ByteUtils.toByteArray(group.getGroupIdValue(), 2);
			// Low nibble of the first channel byte goes high and low nibble of the first group-id
			// byte goes low. Example: 0x03 and 0x05 give 0x30 | 0x05 = 0x35, so only four bits of
			// each survive.
			byte finalG = (byte) ((byte) ((netId[0] << 4) & 0xF0) | (gId[0] & 0x0F));
			groupOperation[1] = netId[1];
			groupOperation[2] = finalG;
			groupOperation[3] = gId[1];
			byte[] transcid = ByteUtils.toByteArray(group.getSequenceNumber(), 2);
			groupOperation[4] = transcid[0];
			groupOperation[5] = transcid[1];
		} else {
			return null;
		}
		return groupOperation;
	}

	/**
	 * Codes from 500 up and code 75 return whole payloads from their own builders. All other codes
	 * fill an 8-byte buffer with 0x12, 0, 0 in bytes 0 to 2 and that code's 5-byte sub-payload in
	 * bytes 3 to 7. An unknown code leaves bytes 3 to 7 zero.
	 */
	private byte[] buildCommandPayload(GroupOperationData groupData) {
		if (groupData.getOperationCode() >= 500) {
			return buildLevelPayload(groupData);
		} else if (groupData.getOperationCode() == 75) {
			return buildSyncTimePayload(groupData);
		}
		byte[] payload = new byte[8];
		payload[0] = (byte) 0x12;
		payload[1] = 0;
		payload[2] = 0x00;
		int len = 3;
		byte[] buffOne;
		switch (groupData.getOperationCode()) {
		case 10:
			buffOne = buildOffPayload(groupData);
			int offLen = buffOne.length;
			for (int i = 0; i < offLen; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;
		case 75:
		case 120:
			buffOne = buildPwmOnPayload(groupData);
			int onLen = buffOne.length;
			for (int i = 0; i < onLen; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;
		case 11:
			buffOne = buildNoopPayload(groupData);
			int noOperation = buffOne.length;
			for (int i = 0; i < noOperation; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;

		case 114:
			buffOne = buildBrightnessPayload(groupData);
			int brightPayload = buffOne.length;
			for (int i = 0; i < brightPayload; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;
		case 116:
			buffOne = buildWarmCoolPayload(groupData);
			int warmPayload = buffOne.length;
			for (int i = 0; i < warmPayload; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;
		case 119:
			buffOne = buildRgbPayload(groupData);
			int rgbPayload = buffOne.length;
			for (int i = 0; i < rgbPayload; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;

		// Codes 137 to 143 share one path; buildPresetSelector turns the code into the selector
		// value in the last byte.
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
			// Preset (theme) packets use a different third byte
			payload[2] = (byte) 0x1D;
			buffOne = buildPresetSelector(groupData);
			int presetPayload = buffOne.length;
			for (int i = 0; i < presetPayload; i++) {
				payload[len] = buffOne[i];
				len++;
			}
			break;

		default:
			break;
		}
		return payload;
	}

	/**
	 * Maps 137→3, 138→4, 139→1, 140→2, 141→6, 142→7, 143→5, and any other code to 0. Bytes 0 to 3
	 * are zero and byte 4 is the selector.
	 */
	private byte[] buildPresetSelector(GroupOperationData groupData) {
		byte[] payload = new byte[5];
		int cmd = 0;
		payload[0] = 0;
		payload[1] = 0;
		payload[2] = 0;
		payload[3] = 0;
		switch (groupData.getOperationCode()) {
		case 137:
			cmd = 3;
			break;
		case 138:
			cmd = 4;
			break;
		case 139:
			cmd = 1;
			break;

		case 140:
			cmd = 2;
			break;

		case 141:
			cmd = 6;
			break;

		case 142:
			cmd = 7;
			break;

		case 143:
			cmd = 5;
			break;

		default:
			break;
		}
		payload[4] = (byte) cmd;
		return payload;
	}

	/**
	 * Byte 0 starts at 0x10 and gains one flag for each level that is zero or more: 0x08 aux one,
	 * 0x04 aux two, 0x02 aux three, 0x01 brightness. A negative level leaves its flag clear and
	 * sends 0. Example: only brightness 200 set gives 0x11, 0, 0, 0, (byte) 200. Levels above 255
	 * keep only their low byte.
	 */
	private byte[] buildPwmOnPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];
		WiSeMeshGroup wiseUniGroup = groupData.getGroup();

		byte state = 0x10;

		int pwm1 = 0;
		if (wiseUniGroup.getAuxLevelOne() >= 0) {
			state = (byte) ((state) | 0x08);
			pwm1 = wiseUniGroup.getAuxLevelOne();
		}

		int pwm2 = 0;
		if (wiseUniGroup.getAuxLevelTwo() >= 0) {
			state = (byte) ((state) | 0x04);
			pwm2 = wiseUniGroup.getAuxLevelTwo();
		}

		int pwm3 = 0;
		if (wiseUniGroup.getAuxLevelThree() >= 0) {
			state = (byte) ((state) | 0x02);
			pwm3 = wiseUniGroup.getAuxLevelThree();
		}

		int pwm4 = 0;
		if (wiseUniGroup.getBrightness() >= 0) {
			state = (byte) ((state) | 0x01);
			pwm4 = wiseUniGroup.getBrightness();
		}
		Logger.info(LOG_TAG, "WiSeMeshGroup ON pwm1>>>>" + pwm1 + " pwm2>>>>>" + pwm2
				+ " pwm3>>>>" + pwm3 + " pwm4>>>>>" + pwm4);
		payload[0] = state;
		payload[1] = (byte) pwm1;
		payload[2] = (byte) pwm2;
		payload[3] = (byte) pwm3;
		payload[4] = (byte) pwm4;
		return payload;
	}

	/**
	 * Same 0x10 state byte as the on payload, but with no flag bits and all levels zero.
	 */
	private byte[] buildOffPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];

		payload[0] = (byte) 0x10;
		payload[1] = (byte) 0x00;
		payload[2] = (byte) 0x00;
		payload[3] = (byte) 0x00;
		payload[4] = (byte) 0x00;

		return payload;
	}

	/**
	 * Five zero bytes, so the state byte has neither 0x10 nor any flag.
	 */
	private byte[] buildNoopPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];

		payload[0] = (byte) 0x00;
		payload[1] = (byte) 0x00;
		payload[2] = (byte) 0x00;
		payload[3] = (byte) 0x00;
		payload[4] = (byte) 0x00;

		return payload;
	}

	/**
	 * 0x18 followed by the group's operation index, cut to one byte, as the level.
	 */
	private byte[] buildBrightnessPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];

		payload[0] = (byte) 0x18;
		payload[1] = (byte) groupData.getGroup().getOperationIndex();
		payload[2] = (byte) 0x00;
		payload[3] = (byte) 0x00;
		payload[4] = (byte) 0x00;

		return payload;
	}

	/**
	 * Priority is the warm share and 255 minus it the cool share. Both are scaled by operation
	 * index over 100 and truncated. Example: priority 200 and index 50 give cool 55 and factor
	 * 0.5, so 27 goes to byte 2 and warm 100 to byte 3.
	 */
	private byte[] buildWarmCoolPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];

		payload[0] = (byte) 0x16;
		payload[1] = (byte) 0x00;

		int warm = groupData.getGroup().getPriority();
		int cool = 255 - warm;

		float index = groupData.getGroup().getOperationIndex();
		// index is a float, so the fraction is kept; integer division would give 0 for any index
		// under 100.
		float percent = index / 100;

		int warmLevel = (int) (warm * percent);
		int coolLevel = (int) (cool * percent);
		Logger.info(LOG_TAG, "Warm Cool>>>" + warm + ":"
				+ cool + ":" + groupData.getGroup().getOperationIndex() + ":"
				+ percent + ":" + warmLevel + ":" + coolLevel);
		byte warmCoolValue = (byte) coolLevel;
		payload[2] = warmCoolValue;
		warmCoolValue = (byte) warmLevel;
		payload[3] = warmCoolValue;
		payload[4] = (byte) 0x00;

		return payload;
	}

	/**
	 * 0x17, 0, then red, green and blue, each cut to one byte.
	 */
	private byte[] buildRgbPayload(GroupOperationData groupData) {
		byte[] payload = new byte[5];

		payload[0] = (byte) 0x17;
		payload[1] = (byte) 0x00;

		WiSeMeshGroup wiseGrp = groupData.getGroup();

		Logger.info(LOG_TAG,
						"RGB>>> BLUE:" + wiseGrp.getBlueValue()
								+ " :GREEN>>>:" + wiseGrp.getGreenValue()
								+ " :RED>>>:" + wiseGrp.getRedValue());
		byte rgbValue = (byte) wiseGrp.getRedValue();
		payload[2] = rgbValue;
		rgbValue = (byte) wiseGrp.getGreenValue();
		payload[3] = rgbValue;
		rgbValue = (byte) wiseGrp.getBlueValue();
		payload[4] = rgbValue;

		return payload;
	}

	/**
	 * Code 527 goes to buildExtendedPayload. Otherwise byte 0 is 0x34 when the data is ready and
	 * 0x33 when not. Byte 2 is the result code clamped to 0..255: 0 or negative gives 0 and 300
	 * gives 255. The buffer goes to the inherited buildOperationPacket, whose result is returned.
	 */
	private byte[] buildLevelPayload(GroupOperationData groupData){

		if(groupData!=null){
			if (groupData.getOperationCode()  == 527) {
				return buildExtendedPayload(groupData);
			}
		}

		byte[] payload = new byte[8];

		int code = groupData.isReady()? 0x34:0x33;
		int level = 0;
		if(groupData.getResultCode() > 0){
			level = groupData.getResultCode();
		} if(groupData.getResultCode() > 255){
			level = 255;
		}

		payload[0] = (byte) code;
		payload[1] = (byte) 0x00;
		payload[2] = (byte) level;
		payload[3] = (byte) 0x00;

		return buildOperationPacket(groupData, payload);
	}

	/**
	 * 0x37, then the low nibble of the first group-id byte and the whole second byte, with bytes 3
	 * to 7 zero. Example: group-id bytes 0x12, 0x34 give 0x37, 0x02, 0x34.
	 */
	private byte[] buildExtendedPayload(GroupOperationData groupData) {
		byte[] payload = new byte[8];
		int targetId  = groupData.getGroup().getGroupIdValue();
		byte[] targetIdArry = ByteUtils.toByteArray(targetId, 2);
		byte grp1Byte = (byte) (targetIdArry[0] & 0x0F);

		payload[0] = (byte) 0x37;
		payload[1] = grp1Byte;
		payload[2] = targetIdArry[1];

		for (int i = 3; i < 8; i++) {
			payload[i] = (byte) 0x00;
		}

		return payload;
	}

	/**
	 * Splits the getDelayMillis value into whole sixties and a remainder: byte 4 holds the
	 * remainder and bytes 5 to 7 the three-byte quotient. Example: 3725 gives remainder 5 and
	 * quotient 62. Bytes 1 to 3 are zero.
	 */
	public byte[] buildSyncTimePayload(GroupOperationData groupData) {

		byte[] payload = new byte[8];

		payload[0] = (byte) 0x02;
		payload[1] = (byte) 0x00;
		payload[2] = (byte) 0x00;
		payload[3] = (byte) 0x00;
		long timeSeconds = groupData.getGroup().getDelayMillis();
		long timeMins = timeSeconds / 60;
		byte[] minuteTimeArray = ByteUtils.toByteArray(timeMins, 3);

		Log.e(LOG_TAG, "Sync time: " + groupData.getGroup().getDelayMillis());
		payload[4] = (byte) (timeSeconds - (timeMins * 60) & 0xFF);
		payload[5] = minuteTimeArray[0];
		payload[6] = minuteTimeArray[1];
		payload[7] = minuteTimeArray[2];

		return payload;
	}

	/**
	 * Clearing device keeps a device from an earlier call out of the shared fields. networkInfo is
	 * taken from the group because wrapPacket reads that field.
	 */
	public byte[] buildPacket(GroupOperationData groupData, int packetRetryCounter) {
		byte[] secondBuffer = null;
		device = null;
		group = groupData.getGroup();
		retryCount = packetRetryCounter;
		networkInfo = group.getNetworkInfo();

		int dataCounter = 0;
		// For payloads built in this class, the 6 header bytes plus 8 payload bytes fill these 14
		// exactly.
		byte[] completePacket = new byte[14];
		byte[] buff = buildGroupHeader();
		int len = buff.length;
		for (int i = 0; i < len; i++) {
			completePacket[dataCounter] = buff[i];
			dataCounter++;
		}

		secondBuffer = buildCommandPayload(groupData);
		int secondLen = secondBuffer.length;
		for (int i = 0; i < secondLen; i++) {
			completePacket[dataCounter] = secondBuffer[i];
			dataCounter++;
		}

		Logger.info(LOG_TAG, "CRC COUNTER>>" + dataCounter);
		byte[] clearHeader = completePacket;
		// The CRC covers the 14 plain bytes and is placed first, so the 16-byte result is CRC in
		// bytes 0 and 1, then the plain bytes in 2 to 15.
		byte[] crc = Crc16.compute(completePacket);
		completePacket = new byte[16];
		completePacket[0] = crc[0];
		completePacket[1] = crc[1];
		int size = clearHeader.length;
		for (int i = 0; i < size; i++) {
			completePacket[i + 2] = clearHeader[i];
		}
		HexCodec.dumpPlainPacket(completePacket);
		byte[] encrypted = null;
		// An encryption exception is swallowed and leaves encrypted null.
		try {
			encrypted = createEncryptedPacket(completePacket);
		} catch (Exception e) {

		}
		byte[] encryptedPacket = wrapPacket(groupData, encrypted);
		HexCodec.dumpPacket(encryptedPacket);
		return encryptedPacket;
	}

	/**
	 * Frames the encrypted bytes as opcode (22 for code 75, 19 otherwise), two network-id bytes,
	 * then channel and group id each masked to seven bits. The encrypted bytes start at index 5,
	 * so up to 19 fit and any unused tail stays zero. Returns null if the group fails validation.
	 */
	public byte[] wrapPacket(GroupOperationData groupData, byte[] encryptedPacket) {
		group = groupData.getGroup();
		int opcode = groupData.getOperationCode() == 75 ? 22 : 19;
		if (Validator.validateGroup(group) == 0) {
			byte[] byteArray = new byte[24];
			int counter = 0;

			byteArray[counter] = (byte) opcode;
			counter++;

			// networkInfo is the field last set by buildPacket or the constructor, not read from
			// the group here.
			byte[] netId = ByteUtils.toByteArray(networkInfo.getNetworkId(), 2);
			byteArray[counter] = netId[0];
			counter++;
			byteArray[counter] = netId[1];
			counter++;

			// Masking keeps the low seven bits, so channel 0x85 is sent as 0x05.
			byteArray[counter] = (byte) (networkInfo.getChannel() & 0x7F);
			counter++;

			byteArray[counter] = (byte) (group.getGroupIdValue() & 0x7F);
			counter++;

			for (byte b : encryptedPacket) {
				byteArray[counter] = b;
				counter++;
			}
			return byteArray;
		} else
			return null;

	}
}
