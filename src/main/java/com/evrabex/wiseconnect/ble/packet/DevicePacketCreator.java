/*
 * Builds encrypted packets that send one command to a single mesh device. createPacket picks
 * default mode for request code 544 and extended mode otherwise. buildPacket stores the device, or
 * its parent, in the inherited device field and appends buildCommandPacket's 8-byte payload to
 * createDefaultPacket's bytes in a 14-byte buffer. It then puts a CRC16 in front and encrypts the
 * 16 bytes before buildDevicePacket frames them. Command 0 carries the reversed address, and
 * commands 1, 2 and 3 together carry all 16 key bytes (4, 6 and 6).
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.HexCodec;
import com.evrabex.wiseconnect.util.Logger;

public class DevicePacketCreator extends BasePacketCreator {

	final int modeDefault = 0;
	final int modeExtended = 1;

	/**
	 * Shared by all instances and overwritten by every buildPacket call; holds the plain 8-byte
	 * command payload.
	 */
	public static byte[] lastPayload;

	public DevicePacketCreator() {
	}

	/**
	 * Copies at most 6 decoded address bytes and returns them reversed, so decoded A B C D E F
	 * comes out F E D C B A. With fewer than 6 bytes, zero padding is added before reversal and so
	 * ends up first. Missing data, info or address gives six zeros.
	 */
	private byte[] buildAddressBytes(OperationData operationData) {
		byte byteArray[] = new byte[6];

		if (operationData != null) {
			if (operationData.getVendorDevice() != null) {
				if (operationData.getVendorDevice().getInfo() != null) {
					if(operationData.getVendorDevice().getInfo().getMacAddress() == null)
						return byteArray;
					byte[] identityArray = ByteUtils.decode(operationData
							.getVendorDevice().getInfo().getMacAddress());
					byte addressIndex = 0;

					if (identityArray != null) {
						for (byte b : identityArray) {
							if (addressIndex >= 6) {
								break;
							}
							byteArray[addressIndex] = b;
							addressIndex++;

						}
					}

					byte[] reveresArray = new byte[6];

					for (int i = 5; i >= 0; i--) {
						reveresArray[i] = byteArray[5 - i];
					}

					return reveresArray;
				}
			}

		}

		return byteArray;
	}

	/**
	 * First 16 bytes of the decoded info id, zero-padded and in their original order. Any null
	 * link or a null id gives sixteen zeros.
	 */
	private byte[] buildKeyBytes(OperationData operationData) {
		byte byteArray[] = new byte[16];

		if (operationData != null) {
			if (operationData.getVendorDevice() != null) {
				if (operationData.getVendorDevice().getInfo() != null) {
					if(operationData.getVendorDevice().getInfo().getId() == null)
						return byteArray;
					byte[] scarnbleArray = ByteUtils.decode(operationData
							.getVendorDevice().getInfo().getId());
					byte bpos = 0;

					if (scarnbleArray != null) {
						for (byte b : scarnbleArray) {
							if (bpos >= 16) {
								break;
							}
							byteArray[bpos] = b;
							bpos++;

						}
					}

					return byteArray;
				}
			}

		}
		return byteArray;
	}

	/**
	 * Byte 0 is always 58, byte 1 holds the command, flag and timeout, and bytes 2 to 7 depend on
	 * the command. Case 1 reads the device field, so buildPacket must set it first.
	 */
	private byte[] buildCommandPacket(OperationData operationData,
			int operationMode, int command) {

		byte preFix;
		byte payload[] = new byte[8];
		int len = 2;

		byte[] buff;
		int i;
		payload[0] = (byte) 58;
		// The extended flag is only set on the address packet of the extended mode
		preFix = (byte) (operationMode == modeExtended && command == 0 ? 64 : 0);
		// The second byte combines the command in its low bits, the extended flag, and the timeout
		// in bits 2..5. Devices other than WiSeMeshDeviceV2 use a timeout of 0.
		payload[1] = (byte) ((byte) (command) | preFix | ((device instanceof WiSeMeshDeviceV2
				? ((WiSeMeshDeviceV2) device).getOutputTimeout() : 0) << 2 & 0x3c));
		// Example for byte 1: command 0 in extended mode with timeout 3 gives 0 | 64 | 12 = 0x4C.
		// The mask keeps four timeout bits, so timeout 16 adds nothing.
		switch (command) {

		case 1:
			// Picks an id by target type: device type by default, group id for 1 and scene id for
			// 2. Group and scene targets also set state 16. The id is sent with the first four key
			// bytes.
			int stateOne = device.getType();

			int statu = 0;
			if (device instanceof WiSeMeshDeviceV2) {
				statu = ((WiSeMeshDeviceV2) device).getState3();
			} else {
				statu = 0;
			}

			int state = 0;

			switch (operationData.getTargetType()) {
			case 1:
				if (operationData.getGroup() != null) {
					stateOne = operationData.getGroup().getGroupIdValue();
				}
				state = 16;
				break;
			case 2:
				if (operationData.getScene() != null) {
					stateOne = operationData.getScene().getSceneId();
				}
				state = 16;
				break;
			default:
				stateOne = device.getType();
				break;
			}

			byte[] commandArray = ByteUtils.toByteArray(stateOne, 2);
			int byteTwo = 0;
			int byteThree = 0;

			if (commandArray != null) {
				if (commandArray.length > 1) {
					byteTwo = commandArray[0];
					byteThree = commandArray[1];
				}
			}

			// Shifts bind before masks and masks before ors, so this is state | ((statu << 5) &
			// 224) | (byteTwo & 0xf). Example: a group target with id bytes 0x01, 0x23 and state3
			// 2 gives 16 | 64 | 1 = 0x51, with 0x23 in byte 3.
			int byteOne = state
					| statu << 5
					& 224 | byteTwo & 0xf;

			payload[2] = (byte) byteOne;
			payload[3] = (byte) byteThree;

			byte[] addressArray = buildKeyBytes(operationData);

			len = 4;

			for (i = 0; i < 4; i++) {
				payload[len] = addressArray[i];
				len++;
			}
			break;
		case 2:

			// Key bytes 4 to 9 fill payload bytes 2 to 7.
			buff = buildKeyBytes(operationData);
			for (i = 4; i < 10; i++) {
				payload[len] = buff[i];
				len++;
			}

			break;
		case 3:
			// Key bytes 10 to 15 finish the key that commands 1 and 2 began.
			buff = buildKeyBytes(operationData);
			for (i = 10; i < 16; i++) {
				payload[len] = buff[i];
				len++;
			}

			break;
		case 0:
			buff = buildAddressBytes(operationData);
			for (i = 0; i < buff.length; i++) {
				payload[len] = buff[i];
				len++;
			}
			break;

		default:
			payload[2] = (byte) 0x00;
			payload[3] = (byte) 0x00;
			payload[4] = (byte) 0x00;
			payload[5] = (byte) 0x00;
			payload[6] = (byte) 0x00;
			payload[7] = (byte) 0x00;
			break;

		}

		return payload;
	}

	/**
	 * The device field holds the given device, or its parent when it has one (one level only).
	 * buildCommandPacket and buildDevicePacket both read it.
	 */
	private byte[] buildPacket(WiSeMeshDevice device,
			OperationData operationData, int operationMode, int command,
			int time) {
		byte[] secondBuffer = null;
		byte[] completePacket;
		this.device = device;
		if(this.device.getParent() != null){
			this.device = this.device.getParent();
		}
		int dataCounter = 0;
		completePacket = new byte[14];
		byte[] buff = createDefaultPacket();
		int len = buff.length;
		for (int i = 0; i < len; i++) {
			completePacket[dataCounter] = buff[i];
			dataCounter++;
		}

		secondBuffer = buildCommandPacket(operationData, operationMode, command);
		lastPayload = secondBuffer;
		int secondLen = secondBuffer.length;
		for (int i = 0; i < secondLen; i++) {
			completePacket[dataCounter] = secondBuffer[i];
			dataCounter++;
		}

		Logger.info("BasePacketCreator", "CRC COUNTER>>" + dataCounter);
		byte[] clearHeader = completePacket;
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
		try {
			encrypted = createEncryptedPacket(completePacket);
		} catch (Exception e) {
			Logger.info("BasePacketCreator", "Packet encryption failed>>" + e);
		}
		byte[] encryptedPacket = buildDevicePacket(this.device, encrypted, time);
		HexCodec.dumpPacket(encryptedPacket);
		return encryptedPacket;
	}

	private byte[] buildDirectPacket(WiSeMeshDevice device,
			OperationData operationData, int opmode, int time) {
		return buildPacket(device, operationData, modeDefault, opmode, time);
	}

	private byte[] buildExtendedPacket(WiSeMeshDevice device,
			OperationData operationData, int opMode, int time) {
		return buildPacket(device, operationData, modeExtended, opMode, time);

	}

	/**
	 * Request code 544 selects default mode and any other code selects extended mode, where only
	 * command 0 gets the 64 flag. opmode is passed on as the command number.
	 */
	public byte[] createPacket(WiSeMeshDevice device,
			OperationData operationData, int opmode, int time) {
		byte[] encryptedPacket = null;

		if (operationData.getRequestCode() == 544) {
			encryptedPacket = buildDirectPacket(device, operationData, opmode,
					time);
		} else {
			encryptedPacket = buildExtendedPacket(device, operationData,
					opmode, time);
		}

		return encryptedPacket;
	}

}
