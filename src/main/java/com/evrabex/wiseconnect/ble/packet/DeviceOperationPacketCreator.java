/*
 * Builds the byte packets that operate, configure, link and schedule mesh devices, plus standalone
 * 8-byte settings payloads. Each full-packet builder follows one pipeline: header bytes from
 * createDefaultPacket (or createAddressPacket) and an 8-byte payload fill a 14-byte buffer. Crc16
 * over that buffer is prepended to make 16 bytes, PacketSecurity.prepare runs, and
 * createEncryptedPacket produces the app data. buildDevicePacket (or buildPacket) then wraps that
 * app data, and PacketSecurity.restore runs on the result. Payload choice goes through dispatchers
 * such as buildOperationBody and buildCommandByType, which pick a sub-builder by request or
 * command code. The inherited fields device and retryCount carry state between calls: the builders
 * set device to the addressee, and several wrappers set retryCount to byteDelay + 1 before
 * delegating, so a builder that does not set retryCount itself sends with whatever value the
 * previous call left.
 */
package com.evrabex.wiseconnect.ble.packet;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.commissioning.config.BehaviourSettings;
import com.evrabex.wiseconnect.commissioning.config.DataRateSettings;
import com.evrabex.wiseconnect.commissioning.config.KeepAliveSettings;
import com.evrabex.wiseconnect.commissioning.config.PIRTriggerSettings;
import com.evrabex.wiseconnect.commissioning.config.PMDSettings;
import com.evrabex.wiseconnect.commissioning.config.WiSeDeviceConfigurationSettings;
import com.evrabex.wiseconnect.devices.OpCodes;
import com.evrabex.wiseconnect.devices.OperationData;
import com.evrabex.wiseconnect.devices.WiSeGenericPWMDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshDeviceV2;
import com.evrabex.wiseconnect.devices.WiSeMeshOperatableDevice;
import com.evrabex.wiseconnect.devices.WiSeMeshOsramLight;
import com.evrabex.wiseconnect.devices.WiSeMeshRGB;
import com.evrabex.wiseconnect.devices.WiSeMeshRGBWLed;
import com.evrabex.wiseconnect.devices.WiSeMeshShutter;
import com.evrabex.wiseconnect.devices.WiSeMeshT5Tube;
import com.evrabex.wiseconnect.devices.WiSeMeshWindSensor;
import com.evrabex.wiseconnect.devices.WiSeMicroSensor;
import com.evrabex.wiseconnect.devices.WiseMeshTwoToneBulb;
import com.evrabex.wiseconnect.group.WiSeMeshGroup;
import com.evrabex.wiseconnect.scan.status.device.WiSeDeviceStatusScanData;
import com.evrabex.wiseconnect.schedule.SceneSchedule;
import com.evrabex.wiseconnect.sensors.WiSeMeshMultiSensor;
import com.evrabex.wiseconnect.sensors.WiSeMeshSensor;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.PacketSecurity;
import com.evrabex.wiseconnect.util.ScheduleTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inherits device, retryCount and networkInfo from BasePacketCreator, along with the header,
 * encryption and framing helpers every full-packet builder here relies on.
 */
public class DeviceOperationPacketCreator extends BasePacketCreator {

	private static final String TAG = "WiSe SDK : WiSeDeviceOperationPacketCreator";

	/**
	 * The network info is kept in the inherited field so the schedule builders can hand it to
	 * ScheduleCommandBuilder.
	 */
	public DeviceOperationPacketCreator(WiseNetworkInfo wiseNetworkInfo) {
		networkInfo = wiseNetworkInfo;
	}

	/**
	 * Fills eight bytes of target starting at index: the command byte, a sub code, a count byte,
	 * four value bytes and finally the code from resolveCommandCode. buildCommandByType always
	 * calls it with index 0 on an 8-byte array. For example, cmdType 120 on an operatable device
	 * whose value is 50, with begin byte 21, gives 21, 0, 0, 0, 0, 0, 50, 0x27.
	 */
	private void writeOperationPayload(OperationData operation, byte[] target, int commandByte, int index, int cmdType) {
		WiSeMeshDevice child = operation.getDevice();
		// Request 574 always starts with 11, whatever command byte the caller passes.
		if (cmdType == 574) {
			target[index++] = 11;
		} else {
			target[index++] = (byte) commandByte;
		}

		switch (cmdType) {
		case 111:
			// Request 111 uses sub code 1 for a root device (no parent) and 14 for a child or when
			// the operation has no device.
			if (child != null && child.getParent() == null) {
				target[index++] = 1;
			} else {
				target[index++] = 14;
			}
			break;
		case 113:
			target[index++] = 15;
			break;
		case 121:
			target[index++] = 2;
			break;
		case 547:
			target[index++] = 3;
			break;
		case 565:
			target[index++] = 7;
			break;
		case 574:
			target[index++] = 18;
			break;
		case 95:
			target[index++] = (byte) 34;
			break;
		case 96:
			target[index++] = (byte) 35;
			break;
		default:
			target[index++] = (byte) 0;
			break;
		}

		// The third byte is the maximum retry count for 547 (0 without a retry config), 3 for 574
		// and 0 for every other type.
		if (cmdType == 547) {
			OperationData.RetryConfig conf = operation.getRetryConfig();
			if (conf != null) {
				int jval = conf.maxRetries;
				target[index++] = (byte) jval;
			} else {
				target[index++] = (byte) 0;
			}
		} else if (cmdType == 574) {
			target[index++] = (byte) 3;
		} else {
			target[index++] = (byte) 0;
		}

		// A wind sensor always sends its pulse count as four bytes, in the order ByteUtils.toBytes
		// returns them, and skips all the type-specific value bytes below.
		if (child != null && DeviceTypes.isWindSensorType(child.getDeviceType())) {
			WiSeMeshWindSensor sensor = (WiSeMeshWindSensor) child;

			int jval = sensor.getPulseCount();

			byte[] pulses = ByteUtils.toBytes(jval, 4);
			target[index++] = pulses[0];
			target[index++] = pulses[1];
			target[index++] = pulses[2];
			target[index++] = pulses[3];
		} else {

			switch (cmdType) {
			// Request 546 uses the fixed value bytes 0, 0, 1, 1.
			case 546:
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = (byte) 1;
				target[index++] = (byte) 1;
				break;
			case 547:
			case 574:
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = 0;
				break;
			case 557:
			// 557 ends with 1 and 558 with 0; the command code written afterwards is 0x3C for
			// both.
			case 558:
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = (byte) (cmdType != 558 ? 1 : 0);
				break;

			case 560:
			// Here 561 ends with 1 and 560 with 0; both later get command code 0x0B.
			case 561:
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = 0;
				target[index++] = (byte) (cmdType != 560 ? 1 : 0);
				break;
			default:
				// Only request 120 on an operatable device takes this path; the device value is
				// cut to its low byte, so 300 is sent as 44.
				if (child instanceof WiSeMeshOperatableDevice && cmdType == 120) {
					target[index++] = 0;
					target[index++] = 0;
					target[index++] = 0;

					WiSeMeshOperatableDevice operateDevice = (WiSeMeshOperatableDevice) child;
					target[index++] = (byte) operateDevice.getValue();
				} else if (child instanceof WiSeMeshDeviceV2) {
					WiSeMeshDeviceV2 v2 = (WiSeMeshDeviceV2) child;

					int addressWindow = v2.getAddressWindow();
					int behaivourVer = v2.getBehaviourVersion();
					int IdleAlive = v2.getIdleAliveTime();

					target[index++] = 0;
					switch (cmdType) {
					case 304:
						target[index++] = 0;
						target[index++] = 0;
						target[index++] = (byte) child.getValue();
						break;
					// Each of idle-alive time, address window and behaviour version is written
					// only when positive, as its low 7 bits with the high bit set; for example an
					// idle-alive time of 10 becomes 0x8A and an address window of 0 leaves its
					// byte at 0.
					case 522: {
						target[index++] = 0;
						target[index++] = 0;
						target[index++] = 0;
						if (IdleAlive > 0) {
							target[index - 3] = (byte) (IdleAlive & 0x7f | 0x80);
						}
						if (addressWindow > 0) {
							target[index - 2] = (byte) (addressWindow & 0x7f | 0x80);
						}
						if (behaivourVer > 0) {
							target[index - 1] = (byte) (behaivourVer & 0x7f | 0x80);
						}
					}
						break;
					case 565: {
						// A micro sensor sends interval, sensitivity and threshold; any other V2
						// device sends three zeros and also clears byte 1 of the array, which
						// holds the sub code when index starts at 0.
						if (child instanceof WiSeMicroSensor) {
							WiSeMicroSensor ms = (WiSeMicroSensor) child;
							target[index++] = (byte) ms.getInterval();
							target[index++] = (byte) ms.getSensitivity();
							target[index++] = (byte) ms.getThreshold();
						} else {
							target[1] = 0;
							target[index++] = 0;
							target[index++] = 0;
							target[index++] = 0;
						}
					}
						break;
					case 566: {
						if (child instanceof WiSeMeshMultiSensor) {
							WiSeMeshMultiSensor multiSensor = (WiSeMeshMultiSensor) child;
							// Intensity and timeout get the high bit only when they are 0 or more;
							// a negative value is sent as 0.
							target[index++] = multiSensor.getIntensity() > -1
									? (byte) (multiSensor.getIntensity() | 0x80) : (byte) 0;
							target[index++] = multiSensor.getTimeout() > -1
									? (byte) (multiSensor.getTimeout() | 0x80) : (byte) 0;
							// A negative mode is not replaced, so the mode byte keeps the mode
							// itself: -1 is sent as 0xFF. A mode of 0 or more starts from 0x80,
							// and mode 31 for example becomes 0x82, while a mode outside the four
							// listed stays 0x80.
							int mode = multiSensor.getMode();
							int modeByte = mode;
							if (mode > -1) {
								modeByte = 0x80;
							}
							// Lower bits carry the sensor mode, high bit marks it as valid
							switch (mode) {
							case 30:
								modeByte |= 1;
								break;
							case 31:
								modeByte |= 2;
								break;
							case 331:
								modeByte |= 3;
								break;
							case 332:
								modeByte |= 4;
								break;
							default:
								break;
							}
							target[index++] = (byte) modeByte;
						} else {
							target[1] = 0;
							target[index++] = 0;
							target[index++] = 0;
							target[index++] = 0;
						}
					}
						break;
					// The three single-field variants each write one field into its own slot with
					// the high bit set, even when the field is 0 or negative; an idle-alive time
					// of 0 still sends 0x80.
					case 6523: {
						target[index++] = (byte) (IdleAlive & 0x7f | 0x80);
						target[index++] = 0;
						target[index++] = 0;
					}
						break;
					case 6524: {
						target[index++] = 0;
						target[index++] = 0;
						target[index++] = (byte) (behaivourVer & 0x7f | 0x80);
					}
						break;
					case 6525: {
						target[index++] = 0;
						target[index++] = (byte) (addressWindow & 0x7f | 0x80);
						target[index++] = 0;
					}
						break;
					default:
						target[index++] = 0;
						target[index++] = 0;
						target[index++] = 0;
						break;
					}

				} else {
					target[index++] = 0;
					target[index++] = 0;
					target[index++] = 0;
					if (child != null) {
						target[index++] = (byte) child.getValue();
					} else {
						target[index++] = 0;
					}
				}
				break;
			}
		}

		// Last byte carries the resolved command code
		int checkSum = resolveCommandCode(cmdType, target, index);
		target[index] = (byte) checkSum;
	}

	/**
	 * Builds the 8-byte security-code payload: 0x15, two zeros, the two bytes of time, the two
	 * bytes of id, then 0x36. buildCommandByType copies it for request 530 using the device's
	 * security id and time.
	 */
	public static byte[] createSecurityCodePacket(int id, int time) {
		byte[] ba = new byte[8];

		ba[0] = 0x15;
		ba[1] = 0x00;
		ba[2] = 0x00;

		// Both two-byte values are placed in the reverse of the order ByteUtils.toBytes returns.
		byte[] packetID = ByteUtils.toBytes(time, 2);
		ba[3] = packetID[1];
		ba[4] = packetID[0];

		byte[] appId = ByteUtils.toBytes(id, 2);
		ba[5] = appId[1];
		ba[6] = appId[0];

		ba[7] = (byte) 0x36;
		String bytesAsString = "Security code app data:";
		// Builds a hex dump such as "Security code app data: | 15 | 00 | ..." for the verbose log.
		for (int i = 0; i < ba.length; i++) {
			bytesAsString = bytesAsString
					+ " | " + String.format("%02X", (ba[i] & 0xff));
		}

		Logger.verbose(TAG, bytesAsString);

		return ba;
	}

	/***
	 * Writes the common status request payload starting at the given index
	 */
	private byte[] writeStatusPayload(int messageType, byte[] target, int index) {

		// Sub cmd
		target[index++] = (byte) 2;

		// Only message type 552 sets type 8 and mix type 1; 551 and any other value leave both at
		// 0. Called from buildCommandPacket with index 2, request 552 yields 0x44, flag, 2, 8, 1,
		// 0, 0, 0.
		int type = 0;

		int mixType = 0;

		switch (messageType) {

		case 552:
			type = 8;
			mixType = 01;
			break;

		default:
			break;
		}

		target[index++] = (byte) (type);
		target[index++] = (byte) (mixType);

		target[index++] = 0;
		target[index++] = 0;
		target[index++] = 0;

		return target;

	}

	/**
	 * Shared by buildGroupRequest (nodeCmd 1) and buildGroupAckPacket (nodeCmd 2). The addressee
	 * is the device's parent when it has one, and groupType becomes retryCount, so these calls do
	 * not use the byte delay + 1 convention of the other wrappers.
	 */
	private byte[] buildGroupLinkRequest(WiSeMeshDevice device, WiSeMeshGroup group, int groupType, int nodeCmd) {

		byte[] reply = null;

		if (device.getParent() == null) {
			this.device = device;
		} else {
			this.device = device.getParent();
		}
		this.retryCount = groupType;

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] defaultPacket = createDefaultPacket();
		for (byte packet : defaultPacket) {
			messageWithoutCrc[messageIndex++] = packet;
		}

		// root_mac stays -1 for a root device, which makes buildGroupLinkPacket write 0 into its
		// third byte; for a child it is the child's type, of which only the low 3 bits are kept.
		int root_mac = -1;

		if (device.getParent() != null) {
			root_mac = device.getType();
		}

		// Only the low 3 bits of state 3 are sent, and only for V2 devices; a value of 0x0E for
		// example gives 6.
		int state = device instanceof WiSeMeshDeviceV2 ? ((WiSeMeshDeviceV2) device).getState3() & 7 : 0;

		// Arguments map by position: onOff 0, nwk the group id, groupID root_mac, macID state and
		// retries nodeCmd. For group id 5 on a root device the payload starts 0x41, 0x0A, 0,
		// nodeCmd.
		byte[] temp = buildGroupLinkPacket(0, group.getGroupIdValue(), root_mac, state, nodeCmd);
		for (byte tempCount : temp) {
			messageWithoutCrc[messageIndex++] = tempCount;
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		// The CRC covers the 14 header and payload bytes; the final 16-byte message is the two CRC
		// bytes followed by those 14 bytes.
		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}

		PacketSecurity.prepare(message);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {
			return null;
		}
		reply = buildDevicePacket(this.device, appData, this.retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * Builds the 8-byte configuration payload used for request 532. Byte 1 holds presence flags:
	 * bit 0 for interval above 0, bit 1 for delay above 0, bit 2 for timeout above 0, and bit 3
	 * always; interval 5, delay 0 and timeout 30 give 0x0D. Byte 7 is the trailer 0x33.
	 */
	public static byte[] createConfigPacket(WiSeDeviceConfigurationSettings configSettings) {
		byte[] ba = new byte[8];

		ba[0] = 0x15;
		int configStatus = 0;
		if (configSettings.getInterval() > 0) {
			configStatus |= 01;
		}
		if (configSettings.getDelay() > 0) {
			configStatus |= 02;
		}
		if (configSettings.getTimeoutValue() > 0) {
			configStatus |= 01 << 2;
		}

		configStatus |= (01 << 3);
		ba[1] = (byte) configStatus;

		ba[2] = (byte) (configSettings.getTriggerConfig());

		// Out of range time
		long oorTime = configSettings.getTimeoutValue();

		// A negative timeout is sent as 0 in bytes 3 and 4, which take the two bytes in the
		// reverse of ByteUtils.toBytes order.
		if (oorTime < 0) {
			oorTime = 0L;
		}

		byte[] oorTimeBytes = ByteUtils.toBytes(oorTime, 2);

		ba[3] = oorTimeBytes[1];
		ba[4] = oorTimeBytes[0];

		ba[5] = (byte) (configSettings.getDelay());

		ba[6] = (byte) (configSettings.getInterval());

		ba[7] = (byte) 0x33;

		return ba;

	}

	/**
	 * Creates the link bytes for up to four groups of the given list
	 *
	 * @param linkTypes
	 *            groups to link
	 * @param lnkCount
	 *            value written to the lower nibble of the second byte
	 * @return the 8 byte link payload
	 */
	private byte[] buildGroupLinkBytes(List<WiSeMeshGroup> linkTypes, int lnkCount) {
		// Each group id is split into element 1 of ByteUtils.toBytes, which fills a whole byte,
		// and the low nibble of element 0, which shares byte 6 (groups 0 and 1) or byte 3 (groups
		// 2 and 3) with its neighbour. Groups beyond the fourth are ignored, and an empty list
		// leaves bytes 2 to 7 at 0.
		byte[] linkBytes = new byte[8];
		Arrays.fill(linkBytes, (byte) 0);
		int value = 0;

		// The loop stops at four groups or at the list end, whichever comes first.
		for (int groupCount = 0; groupCount < 4 && linkTypes.size() > 0 && groupCount < linkTypes.size(); groupCount++) {
			int endLen = 0;
			byte[] currACDeg = new byte[2];
			byte[] finalCmdId;

			switch (groupCount) {
			case 0:
				value = (value | 0x01);
				endLen = 8;
				finalCmdId = ByteUtils.toBytes(linkTypes.get(groupCount).getGroupIdValue(), endLen / 4);

				byte temp1 = finalCmdId[0];
				temp1 = (byte) (temp1 & 0x0f);
				linkBytes[7] = finalCmdId[1];
				linkBytes[6] = temp1;
				break;
			case 1:
				value = (value | 0x02);
				endLen = 8;

				finalCmdId = ByteUtils.toBytes(linkTypes.get(groupCount).getGroupIdValue(), endLen / 4);
				linkBytes[5] = finalCmdId[1];
				byte temp = finalCmdId[0];
				currACDeg[0] = temp;
				// Shifting the byte left by 4 keeps only the low nibble of element 0, now in the
				// high half of byte 6.
				temp = (byte) (temp << 4);
				linkBytes[6] = (byte) (linkBytes[6] | temp);
				break;
			case 2:
				value = (value | 0x04);
				endLen = 8;

				finalCmdId = ByteUtils.toBytes(linkTypes.get(groupCount).getGroupIdValue(), endLen / 4);
				linkBytes[4] = finalCmdId[1];
				byte temp2 = finalCmdId[0];
				temp2 = (byte) (temp2 & 0x0f);
				linkBytes[3] = temp2;
				break;
			case 3:
				value = (value | 0x08);
				endLen = 8;

				finalCmdId = ByteUtils.toBytes(linkTypes.get(groupCount).getGroupIdValue(), endLen / 4);

				linkBytes[2] = finalCmdId[1];
				temp = finalCmdId[0];
				temp = (byte) (temp << 4);
				linkBytes[3] = (byte) (linkBytes[3] | temp);
				break;
			}
		}

		linkBytes[0] = (byte) 0x24;
		// The high nibble is a mask of the groups present and the low nibble the count argument;
		// two groups with a count of 2 give 0x32, and a count above 15 keeps only its low 4 bits.
		linkBytes[1] = (byte) ((byte) (value << 4) | (byte) (lnkCount & 0x0f));

		return linkBytes;
	}

	/**
	 * Maps a request code to the command code written as the last payload byte; any code not
	 * listed yields 1, and 6524 for example yields 50. For 533 and 534 it also sets byte 6 of
	 * target to 2 and 1, and for 547 it writes 0 at index, which the caller then replaces with the
	 * returned 1.
	 */
	private int resolveCommandCode(int commandCode, byte[] target, int index) {
		int cmd = 1;
		switch (commandCode) {

		case 111:
		case 113:
		case 574:
			cmd = 0;
			break;

		case 120:
			cmd = 0x27;
			break;

		case 5:
		case 31:
		case 77:
			cmd = 2;
			break;
		case 29:
			cmd = 3;
			break;
		case 32:
		case 35:
			cmd = 4;
			break;
		case 33:
		case 36:
		case 45:
			cmd = 5;
			break;
		case 95:
			cmd = 34;
			break;
		case 96:
			cmd = 35;
			break;
		case 82:
			cmd = 33;
			break;
		case 530:
			cmd = 0x36;
			break;

		case 533:
			target[6] = (byte) 02;
			cmd = 42;
			break;

		case 534:
			target[6] = (byte) 01;
			cmd = 42;
			break;
		case 546:
			cmd = 0x31;
			break;
		case 547:
			target[index] = (byte) 0;
			cmd = 1;

			break;

		case 557:
		case 558:
			cmd = 0x3C;
			break;

		case 560:
		case 561:
			cmd = 0x0B;
			break;

		case 565:
			cmd = 0x3A;
			break;
		case 566:
			cmd = 0x38;
			break;

		case 304:
			cmd = 41;
			break;

		case 522:
		case 6523:
		case 6524:
		case 6525:
			cmd = 50;
			break;
		}

		return cmd;

	}

	/***
	 * Creates the status request payload
	 */
	protected byte[] createStatusRequest() {
		// Eight bytes with 0x02 first and zeros after; buildStatusScanPacket places this after the
		// address header.
		byte[] ba = new byte[8];
		ba[0] = 0x02;
		return ba;
	}

	/**
	 * Used only for request 571, where buildCommandByType passes begin byte 11, giving 11, 6, 0,
	 * 0, 0, 0, 0, 1; any other request value would end with 0.
	 */
	private byte[] createTypedPacket(int messageType, int request) {

		byte[] ba = new byte[8];

		ba[0] = (byte) messageType;

		ba[1] = (byte) 6;

		ba[2] = 00;
		ba[3] = 00;
		ba[4] = 0x00;
		ba[5] = 0x00;
		ba[6] = 0x00;
		ba[7] = (byte) (request == 571 ? 1 : 0);

		return ba;
	}

	/***
	 * Creates the range trigger payload from the device configuration
	 */
	private byte[] buildRangeBytes(WiSeMeshDevice meshDevice, int commandType) {
		// A missing device or missing configuration yields eight zero bytes, without the 0x15
		// header or the 0x2e trailer.
		byte[] ba = new byte[8];
		if (meshDevice == null) {
			return ba;
		} else if (meshDevice.getConfigSettings() == null) {
			return ba;
		}

		ba[0] = 0x15;

		// Config Status
		if (meshDevice.getConfigSettings().getDelay() > -1) {
			ba[1] |= 0x40;
		} else if (meshDevice.getConfigSettings().getThreshold() > -1) {
			ba[1] |= 0x20;
		} else {
			ba[1] = 0x00;
		}

		ba[2] = 0x00;
		ba[3] = 0x00;
		ba[4] = 0x00;

		// Delay and threshold are written even when negative, so -1 appears as 0xFF.
		ba[5] = (byte) (meshDevice.getConfigSettings().getDelay());
		ba[6] = (byte) (meshDevice.getConfigSettings().getThreshold());

		ba[7] = 0x2e;

		return ba;
	}

	/**
	 * Only V2 devices produce a payload; any other type returns null. buildLinkedDevicePacket
	 * passes its remote here as device and its device as remote, so bytes 6 and 7 carry the type
	 * of the caller's first argument.
	 */
	private byte[] buildDeviceV2Packet(WiSeMeshDevice device, WiSeMeshDevice remote, OperationData operation) {

		if (device instanceof WiSeMeshDeviceV2) {

			WiSeMeshDeviceV2 deviceV2 = (WiSeMeshDeviceV2) device;

			byte[] ba = new byte[8];

			// The first byte selects 0x39 for a root device and 0x43 for a child.
			if (device.getParent() == null) {
				ba[0] = (byte) 0x39;
			} else {
				ba[0] = (byte) 0x43;
			}

			int config = getDeviceFlag(device);

			// Request 521 adds bit 0 to the device flag.
			if (operation.getRequestCode() == 521) {
				config |= 01;
			}

			ba[1] = (byte) (config);

			byte[] outputValuesBytes = ByteUtils.toBytes(deviceV2.getOutputTimeout(), 2);

			// The operation mode fills the high nibble of byte 2, and the output timeout takes 12
			// bits: the low nibble of its element 0 in byte 2 and all of element 1 in byte 3.
			int mode = (byte) ((deviceV2.getOperationMode() & 0xff) << 4);
			ba[2] = (byte) (mode | (outputValuesBytes[0] & 0x0f));

			ba[3] = outputValuesBytes[1];

			mode = deviceV2.getState3() & 07;

			int range = operation.getRangeType();

			// Range
			mode = mode | ((range << 3) | 00) & 0xf8;

			if (operation.getGroup() != null) {
				mode |= 8;
			} else if (operation.getRemote() != null) {
				mode |= 16;
			}

			ba[4] = (byte) mode;

			int remoteMac = 0;

			// The 12-bit target is the group id for range 1, the remote's address for range 2, and
			// 0 for any other range.
			switch (range) {
			case 1:
				if (operation != null && operation.getGroup() != null) {
					remoteMac = operation.getGroup().getGroupIdValue();
				}
				break;

			case 2:
				if (operation != null && operation.getRemote() != null) {

					remoteMac = (int) ByteUtils.toLong(operation.getRemote().getAddress());
				}
				break;
			}

			byte[] remoteMacBytes = ByteUtils.toBytes(remoteMac, 2);

			ba[5] = remoteMacBytes[1];

			outputValuesBytes = ByteUtils.toBytes(remote.getType(), 2);

			// Byte 6 packs the low nibble of the target's element 0 in its high half and the low
			// nibble of the type's element 0 in its low half.
			ba[6] = (byte) (((remoteMacBytes[0] & 0x0f) << 4) | (byte) (outputValuesBytes[0] & 0x0f));
			ba[7] = outputValuesBytes[1];

			return ba;
		}
		return null;

	}

	/**
	 * Builds the 8-byte default-configuration payload for request 570: 0x15, the trigger
	 * configuration (0 for null settings), five zeros and the trailer 0x33.
	 */
	public static byte[] createDefaultConfigPacket(WiSeDeviceConfigurationSettings sts) {

		byte[] ba = new byte[8];

		ba[0] = 0x15;
		int bx = 0;
		if (sts != null) {
			bx = sts.getTriggerConfig();
		}
		ba[1] = (byte) (bx);
		ba[2] = 00;
		ba[3] = 00;
		ba[4] = 0x00;
		ba[5] = 0x00;
		ba[6] = 0x00;

		ba[7] = (byte) 0x33;
		return ba;

	}

	/**
	 * Builds payloads for child devices: byte 0 is 0x44, byte 1 the device flag, and the chosen
	 * writer fills bytes 2 to 7 of the same array. Requests 542 and 543 return a separate
	 * child-index packet instead, and an unlisted request returns the header followed by six
	 * zeros.
	 */
	private byte[] buildCommandPacket(WiSeMeshDevice device, int cmdType) {

		byte[] reply = null;

		byte[] message = new byte[8];

		// Command
		message[0] = 0x44;

		message[1] = getDeviceFlag(device);

		switch (cmdType) {

			case 522:
				reply = writeEnvironmentPayload(device, message, 2);
				break;

			case 535:
				reply = writeSensorReadingPayload(device, message, 2);
				break;

			case 536:
				reply = writeRouteInfo(device, message, 2);
				break;

			case 542:
			case 543:
				// Child count operation
				reply = buildChildIndexPacket(device, cmdType);
				break;

			case 548:
				reply = writeLinkQualityPayload(device, message, 2);
				break;

			case 551:
			case 552:
				reply = writeStatusPayload(cmdType, message, 2);
				break;

			default:

				reply = message;
				break;

		}

		return reply;
	}

	/**
	 * Requests 520, 521 and 573 reuse the V2 payload; every other request gets the generic layout
	 * starting with command 20.
	 */
	private byte[] buildShutterPacket(WiSeMeshDevice self, WiSeMeshDevice remote, OperationData operation){
		byte[] shutter;
		switch (operation.getRequestCode()){
			case 520:
			case 521:
			case 573:
				shutter = buildDeviceV2Packet(self, remote, operation);
				break;
			default:

				byte[] message = new byte[8];

				message[0] = (byte) 20;

				// Only request 46 on a shutter sends a slot mask: slot n from 1 to 5 sets bit n-1,
				// so slots 1 and 3 give 0x05 and other slot numbers are ignored.
				if(operation.getRequestCode() == 46 && self instanceof WiSeMeshShutter){
					ArrayList<Integer> shutters = ((WiSeMeshShutter) self).getSlots();
					byte linked = 0;
					if (shutters != null && shutters.size() > 0) {
						for (int i = 0; i < shutters.size(); i++) {
							int value = shutters.get(i);
							switch (value) {
								case 1:
									linked |= 01;
									break;

								case 2:
									linked |= 0x02;
									break;

								case 03:
									linked |= 0x04;
									break;

								case 04:
									linked |= 0x08;
									break;

								case 05:
									linked |= 0x10;
									break;
							}
							Logger.info(TAG, "SLOTS LINKED ||SLOTS LINKED ||SLOTS LINKED ||" + value + ":" + linked);
						}
					} else {
						Logger.info(TAG, "SHUTTER REMOTE LINK MAY FAIL || NO SLOTS AVAILABLE TO LINK|| NO SLOTS AVAILABLE TO LINK||");
					}
					message[1] = linked;
				}else{
					message[1] = (byte) 0;
				}
				message[2] = (byte) 0;

				// Requests 28 and 47 send 2 in byte 3; all others send 1.
				message[3] = (byte) (
						(operation.getRequestCode() == 28
						|| operation.getRequestCode() == 47)
						? 2 : 1);

				message[4] = 0;
				message[5] = 0;

				// Unlike the V2 layout, the remote type's two bytes are kept in ByteUtils.toBytes
				// order here.
				byte[] remoteb = ByteUtils.toBytes(remote.getType(), 2);
				message[6] = remoteb[0];
				message[7] = remoteb[1];

				shutter = message;
				break;
		}
		return shutter;
	}

	/**
	 * Writes sub command 5, a zero and the PIR trigger mode from the V2 configuration (0 for other
	 * types), then three zeros. Called with index 2, so the writes end exactly at byte 7.
	 */
	private byte[] writeRouteInfo(WiSeMeshDevice self, byte[] target, int index) {

		target[index++] = (byte) 5;
		int ranging = 0;
		if (self instanceof WiSeMeshDeviceV2) {
			ranging = ((WiSeMeshDeviceV2) self).getConfigSettings().getPirTrigger().getMode();
		}

		target[index++] = (byte) (0);
		target[index++] = (byte) (ranging);

		target[index++] = 0;
		target[index++] = 0;
		target[index++] = 0;

		return target;
	}


	/**
	 * Child-count payload: 0x0B, sub code 12 for request 542 or 13 for 543, then the slot count in
	 * byte 2.
	 */
	private byte[] buildChildIndexPacket(WiSeMeshDevice device, int cmdType) {
		byte[] childCountPacket = new byte[8];

		childCountPacket[0] = 0x0B;

		int subCode = 0;
		switch (cmdType) {
			case 542:
				subCode = 12;
				break;

			case 543:
				subCode = 13;
				break;
		}

		childCountPacket[1] = (byte) (subCode);

		WiSeDeviceConfigurationSettings settings = device.getConfigSettings();

		int currentChildCount = 0;
		if (settings != null) {
			currentChildCount = settings.getSlots();
		}

		Logger.debug(TAG, "SDK CHILD INDEX :" + currentChildCount);

		// Only the low 6 bits of the slot count are kept; 70 is sent as 6. Missing settings give
		// 0.
		childCountPacket[2] = (byte) (0x3f & currentChildCount);

		childCountPacket[3] = (byte) 0;
		childCountPacket[4] = (byte) 0;
		childCountPacket[5] = (byte) 0;
		childCountPacket[6] = (byte) 0;
		childCountPacket[7] = (byte) 0;

		return childCountPacket;
	}

	/**
	 * Writes sub command 3, a flag byte and four values from the V2 configuration. Flags: bit 3
	 * for power level 0 to 100, bit 2 for a mode of 0 or more, bit 1 for sensitivity 0 to 100, bit
	 * 0 for timeout 1 to 254. A non-V2 device keeps all values at 0, so its flag byte is 0x0E.
	 */
	private byte[] writeSensorReadingPayload(WiSeMeshDevice device, byte[] target, int index) {

		// Command
		target[index++] = (byte) 3;

		int rxGain = 0;
		int autoAdjustment = 0;
		int led = 0;
		int timeout = 0;
		int gain = 0;
		if (device instanceof WiSeMeshDeviceV2) {
			WiSeMeshDeviceV2 deviceV2 = (WiSeMeshDeviceV2) device;
			gain = deviceV2.getConfigSettings().getPowerLevel();
			autoAdjustment = deviceV2.getConfigSettings().getPirTrigger().getMode();
			led = deviceV2.getConfigSettings().getPirTrigger().getSensitivity();
			timeout = deviceV2.getConfigSettings().getPirTrigger().getTimeout();
		}

		if (gain >= 0 && gain <= 100) {
			rxGain |= 1 << 3;
		}
		if (autoAdjustment >= 0) {
			rxGain |= 1 << 2;
		}
		if (led >= 0 && led <= 100) {
			rxGain |= (0x01 << 1);
		}
		if (timeout > 0 && timeout <= 254) {
			rxGain |= 1;
		}
		target[index++] = (byte) rxGain;

		target[index++] = (byte) gain;

		target[index++] = (byte) autoAdjustment;

		target[index++] = (byte) led;

		target[index++] = (byte) timeout;

		return target;
	}

	/**
	 * Builds the 8-byte payload for buildOperationPacket. Outside the special state, byte 0 is
	 * 0x1D for light-mode requests, 0x15 for preset or CCT requests, 6 for requests 16 and 93, and
	 * otherwise 3 when secured or 1 when not. Bytes 1 and 2 are zero, and a five-byte sub payload
	 * fills bytes 3 to 7.
	 */
	private byte[] buildOperationBody(OperationData operation) {
		byte[] payload = null;

		// Protocol version 20140417 goes to the special builder; the default state and any other
		// version take the ordinary body.
		if (operation.getState() == 20140417) {
			payload = buildSpecialPacket(operation);
		} else {
			payload = new byte[8];

			// Command type
			boolean secured = operation.isSecured();
			byte constant = 3;
			if (!secured) {
				constant = 1;
			}
			if (operation.getRequestCode() == 16) {
				secured = operation.isSecured();
				constant = 6;
			}
			if (operation.getRequestCode() == 93) {
				secured = operation.isSecured();
				constant = 6;
			}
			boolean isBatchOperandDevice = OpCodes.isPresetOperation(operation.getRequestCode());
			boolean isDaliDevice = OpCodes.isLightModeOperation(operation.getRequestCode());
			boolean isSensorDevice = OpCodes.isCctModeOperation(operation.getRequestCode());
			payload[0] = isDaliDevice ? (byte) 0x1D : ((isBatchOperandDevice || isSensorDevice)
                                                        ? (byte) 0x15 : constant);

			payload[1] = 0x00;

			payload[2] = 0x00;
			int fl = 3;
			byte[] subPayload = null;
			switch (operation.getRequestCode()) {
				case 0:
				case 500:
					subPayload = buildEmptyPacket(operation);
					break;
				case 1:
				case 501:
					subPayload = buildOnOffPacket(operation);
					break;
				case 14:
				case 503:
					subPayload = buildTubeIntensityPacket(operation.getDevice());
					break;
				case 16:
				case 504:
					subPayload = buildDeviceNodePacket(operation.getDevice());
					break;
				case 19:
				case 507:
					subPayload = buildSensorDataNode(operation.getDevice());
					break;
				case 93:
					subPayload = buildIntensityPacket(operation);
					break;
				default:
					// When more than one predicate holds, the later builder wins: CCT over light
					// mode over preset.
					if (isBatchOperandDevice) {
						subPayload = buildPresetPacket(operation);
					}
					if (isDaliDevice) {
						subPayload = buildModePacket(operation);
					}
					if (isSensorDevice) {
						subPayload = buildCctModePacket(operation);
					}
					break;
			}

			// copy the computed sub payload after the three header bytes
			if (subPayload != null) {
				for (byte val : subPayload) {
					payload[fl++] = val;
				}
			}

			return payload;
		}
		return payload;
	}

	/**
	 * Writes sub command 4, a flag byte with bit 3 when the channel is 0 or more and bit 2 when
	 * the second value is 0 or more, then both values and two zeros. A non-V2 device sends 0 for
	 * both, giving flags 0x0C.
	 */
	private byte[] writeLinkQualityPayload(WiSeMeshDevice device, byte[] target, int index) {

		target[index++] = (byte) 4;

		int channel = 0;
		int panId = 0;
		if (device instanceof WiSeMeshDeviceV2) {
			WiSeMeshDeviceV2 v2 = (WiSeMeshDeviceV2) device;
			channel = v2.getConfigSettings().getChannel();
			panId = v2.getConfigSettings().getChannel();
		}

		int flags = 0;
		if (channel >= 0) {
			flags |= 1 << 3;
		}
		if (panId >= 0) {
			flags |= 1 << 2;
		}
		target[index++] = (byte) flags;
		target[index++] = (byte) channel;
		target[index++] = (byte) panId;
		target[index++] = 0;
		target[index++] = 0;

		return target;
	}

	/**
	 * Only the protocol state 20140417 produces a payload; any other state gives null.
	 */
	private byte[] buildSpecialPacket(OperationData operation) {
		if (operation.getState() != 20140417) {
			return null;
		}
		return buildRoutedPacket(operation);
	}

	/**
	 * Prefixes the byte 1 and keeps only the first seven payload bytes; the payload must hold at
	 * least seven bytes, and a byte 7 is dropped. For example a, b, c, d, e, f, g, h becomes 1, a,
	 * b, c, d, e, f, g.
	 */
	private byte[] wrapPayload(byte[] payload) {
		return new byte[] { 1, payload[0], payload[1], payload[2], payload[3], payload[4], payload[5], payload[6] };
	}

	/**
	 * Builds a five-byte PWM payload for generic PWM devices and null for anything else. Flags
	 * start at 16; a channel of 0 or more sets its bit (8, 4, 2, 1 for channels 1 to 4) and is
	 * sent, a negative one is sent as 0. With pwm1 100, pwm2 -1, pwm3 50 and pwm4 -1 the result is
	 * 26, 100, 0, 50, 0.
	 */
	private byte[] buildPwmPacket(WiSeMeshDevice device) {
		if (device != null && device instanceof WiSeGenericPWMDevice) {
			byte[] reply = new byte[5];
			WiSeGenericPWMDevice pwmDevice = (WiSeGenericPWMDevice) device;
			int flags = 16;
			int pwm1 = 0;
			if (pwmDevice.getPwm1() >= 0) {
				pwm1 = pwmDevice.getPwm1();
				flags = 24;
			}
			int pwm2 = 0;
			if (pwmDevice.getPwm2() >= 0) {
				pwm2 = pwmDevice.getPwm2();
				flags |= 4;
			}
			int pwm3 = 0;
			if (pwmDevice.getPwm3() >= 0) {
				pwm3 = pwmDevice.getPwm3();
				flags |= 2;
			}
			int pwm4 = 0;
			if (pwmDevice.getPwm4() >= 0) {
				pwm4 = pwmDevice.getPwm4();
				flags |= 1;
			}
			Logger.info(TAG, "WiSeGenericPWMDevice ON pwm1>>>>" + pwm1 + " pwm2>>>>>" + pwm2 + " pwm3>>>>" + pwm3
					+ " pwm4>>>>>" + pwm4);
			reply[0] = (byte) flags;
			reply[1] = (byte) Math.round(pwm1);
			reply[2] = (byte) Math.round(pwm2);
			reply[3] = (byte) Math.round(pwm3);
			reply[4] = (byte) Math.round(pwm4);
			return reply;
		}
		return null;
	}

	/**
	 * Writes sub command 1, a flag byte and four values taken from V2 fields. Flags: bit 3 for
	 * behaviour version above 0, bit 2 for address window above 0, bit 1 when idle-alive time or
	 * mode is 0 or more, bit 0 for a threshold of 0 or more. A non-V2 device keeps all values at
	 * 0, giving flags 0x03.
	 */
	private byte[] writeEnvironmentPayload(WiSeMeshDevice device, byte[] target, int index) {

		// Command
		target[index++] = (byte) 1;

		int lux = 0;
		int temperature = 0;
		int humidity = 0;
		int pir = 0;
		int accelerometer = 0;
		int interruptType = 0;
		if (device instanceof WiSeMeshDeviceV2) {
			WiSeMeshDeviceV2 v2 = (WiSeMeshDeviceV2) device;

			lux = v2.getAddressWindow();
			interruptType = v2.getBehaviourVersion();
			humidity = v2.getIdleAliveTime();
			temperature = v2.getIdleAliveMode();
			accelerometer = v2.getConfigSettings().getThreshold();
		}

		if (interruptType > 0) {
			pir |= 01 << 3;
		}
		if (lux > 0) {
			pir |= 01 << 2;
		}
		if (humidity >= 0 || temperature >= 0) {
			pir |= (0x01 << 1);
		}
		if (accelerometer >= 0) {
			pir |= 1;
		}
		target[index++] = (byte) pir;

		target[index++] = (byte) interruptType;

		target[index++] = (byte) lux;

		// Two nibbles packed into one byte
		target[index++] = (byte) (((humidity & 0x0f) << 4) | ((byte) (temperature & 0x0f)));

		target[index++] = (byte) accelerometer;

		return target;
	}

	/**
	 * Requests 510 to 518, 525 and 526 carry a scene level; every other request in the special
	 * state is a switch command.
	 */
	private byte[] buildRoutedPacket(OperationData operation) {
		switch (operation.getRequestCode()) {
			case 510:
			case 511:
			case 512:
			case 513:
			case 514:
			case 515:
			case 516:
			case 517:
			case 518:
				return buildLevelPacket(operation);
			case 525:
			case 526:
				return buildLevelPacket(operation);
			default:
				return buildSwitchPacket(operation);
		}
	}

	/**
	 * Command 54 addresses a root device and 66 a child. The finished four bytes go to the
	 * inherited two-argument buildOperationPacket.
	 */
	private byte[] buildLevelPacket(OperationData operation) {
		byte[] payload = new byte[8];
		int cmd = 54;
		WiSeMeshDevice root = operation.getDevice().getParent();
		if (root != null) {
			cmd = 66;// 0x42
		}

		int flags = 0;
		if (operation.getRequestCode() == 518) {
			flags = 64;
		}
		// The 12-bit id of the scene the light stores (or drops, 518) the levels under.
		byte[] reply = ByteUtils.toBytes(operation.getScene().getGroupIdValue(), 2);
		// For a root-less device only the low nibble of the id's high byte is kept and flag 64
		// is ORed in for opcode 518.
		int brightness_val = reply[0] & 0x0f;
		brightness_val = brightness_val | flags;

		// Command
		payload[0] = (byte) cmd;
		if (root == null) {
			payload[1] = (byte) brightness_val;

			payload[2] = reply[1];

			payload[3] = 0;
		} else {
			byte type = getDeviceFlag(operation.getDevice());
			if (operation.getRequestCode() == 518) {
				type = (byte) (type | 01);
			}
			payload[1] = type;

			payload[2] = reply[1];

			// For a child, bits 1 to 3 of the id's element 0 move to bits 5 to 7 and bit 0 moves
			// to bit 3; element 0 of 0x0B gives 0xA0 | 0x08 = 0xA8.
			brightness_val = (reply[0] << 4) & 0xe0;
			int one_percent_dim_speed = 8 & (reply[0] << 3);
			brightness_val = one_percent_dim_speed | brightness_val;
			payload[3] = (byte) (brightness_val);
		}

		payload = buildOperationPacket(operation, payload);
		return payload;
	}

	/**
	 * A root device gets command 49 when secured and 48 when not; a child always gets 64, with its
	 * type in byte 1.
	 */
	private byte[] buildSwitchPacket(OperationData operation) {
		byte[] payload = new byte[8];
		WiSeMeshDevice rootDevice = operation.getDevice().getParent();
		int cmd = 0;
		if (rootDevice == null) {
			cmd = operation.isSecured() ? 49 : 48;
		} else {
			cmd = 64;
		}

		// Level clamped to 0..255
		int on_off = operation.getLevel() > 0 ? operation.getLevel() : 0;
		on_off = operation.getLevel() <= 255 ? on_off : 255;

		if (rootDevice == null) {
			payload[0] = (byte) (cmd);

			payload[1] = 0;

			payload[2] = (byte) (0xff & on_off);

			payload[3] = 0;
		} else {
			// Only the low 6 bits of the child's type are kept and shifted left once, so type 5
			// becomes 10.
			byte temp = (byte) (operation.getDevice().getType() & 0x3f);
			temp = (byte) (temp << 1);
			payload[0] = (byte) 64;
			payload[1] = temp;
			payload[2] = (byte) (0xff & on_off);

			payload[3] = 0;
		}
		payload = buildOperationPacket(operation, payload);
		return payload;
	}

	/**
	 * Five-byte intensity payload for request 93: command 24, the rounded intensity, two zeros and
	 * the priority.
	 */
	private byte[] buildIntensityPacket(OperationData operation) {
		byte[] payload = new byte[5];
		Logger.info(TAG, "Operation DATA in intensity command creation ==== > :" + operation.getIntensity());
		// Command
		payload[0] = (byte) 24;

		// Intensity
		payload[1] = (byte) Math.round(operation.getIntensity());
		payload[2] = 0;
		payload[3] = 0;

		// Priority
		payload[4] = (byte) operation.getPriority();

		return payload;
	}

	/**
	 * Chooses the on/off payload by the type of the field device, which buildOperationPacket sets
	 * to the addressed root, while the tube and two-tone builders receive the operation's own
	 * device. Devices of none of the listed types get 0x10 followed by four zeros.
	 */
	private byte[] buildOnOffPacket(OperationData operation) {
		byte[] reply = new byte[5];
		if (device instanceof WiSeMeshT5Tube) {
			return buildTubeIntensityPacket(operation.getDevice());
		} else if (device instanceof WiseMeshTwoToneBulb) {
			return buildDeviceNodePacket(operation.getDevice());
		} else if (device instanceof WiSeMeshOsramLight) {

			// Command
			reply[0] = (byte) 24;

			// Intensity
			byte intensity = (byte) operation.getIntensity();

			byte lxFactor = (byte) operation.getPriority();

			Logger.info(TAG, "ON COMMAND>>>>" + intensity);
			reply[1] = (byte) Math.round(intensity);
			reply[2] = 0;
			reply[3] = 0;

			reply[4] = (byte) Math.round(lxFactor);

			return reply;
		}
		else if (device instanceof WiSeGenericPWMDevice) {

			return buildPwmPacket(operation.getDevice());
		}

		// Command
		reply[0] = (byte) 0x10;

		reply[1] = 0;
		reply[2] = 0;
		reply[3] = 0;
		reply[4] = 0;

		return reply;
	}

	/**
	 * Five zero bytes, used for requests 0 and 500.
	 */
	private byte[] buildEmptyPacket(OperationData operation) {
		return new byte[] { (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };
	}

	/**
	 * Places a light-mode number in the last byte: 41 gives 1, 42 gives 2, 38 to 40 give 3 to 5
	 * and 43 to 45 give 6 to 8; any other request gives 0.
	 */
	private byte[] buildModePacket(OperationData operation) {
		byte[] reply = new byte[5];

		reply[0] = 0;
		reply[1] = 0;
		reply[2] = 0;
		reply[3] = 0;
		int Mode = 0;
		switch (operation.getRequestCode()) {
		case 38:
			Mode = 3;
			break;
		case 39:
			Mode = 4;
			break;
		case 40:
			Mode = 5;
			break;
		case 41:
			Mode = 1;
			break;
		case 42:
			Mode = 2;
			break;
		case 43:
			Mode = 6;
			break;
		case 44:
			Mode = 7;
			break;
		case 45:
			Mode = 8;
			break;
		default:
			break;
		}

		reply[4] = (byte) (Mode);
		return reply;
	}

	/**
	 * Builds the group-sensor link payload for request 573. A missing operation, a non-V2 device,
	 * or a missing sensor or group yields eight zero bytes.
	 */
	private byte[] buildGroupSensorPacket(OperationData operation) {
		byte[] ba = new byte[8];

		if (operation==null)
		{
			return ba;
		}

		WiSeMeshDevice device = operation.getDevice();
		WiSeMeshGroup targetgroup = operation.getGroup();
		WiSeMeshSensor sensor = operation.getSensor();

		if (!(device instanceof WiSeMeshDeviceV2)) {
			return ba;
		}

		if (sensor == null || device == null || targetgroup == null) {
			return ba;
		}

		WiSeMeshDeviceV2 v2Device = (WiSeMeshDeviceV2) device;

		ba[0] = (byte) 0x15;

		// The 0x10 flag is set only when the group's retry count equals
		// WiSeMeshGroup.defaultRetryCount.
		byte flag = (byte) ((targetgroup.getRetryCount() == WiSeMeshGroup.defaultRetryCount) ? 0x10 : 0);

		byte[] bxM = ByteUtils.toBytes(v2Device.getOutputTimeout(), 2);

		// High nibble - flags, low nibble - upper 4 bits of the timeout
		ba[1] = (byte) (flag | (byte) (bxM[0] & 0x0f));
		ba[2] = bxM[1];

		ba[3] = (byte) targetgroup.getOperationIndex();

		byte[] grpIds = ByteUtils.toBytes(targetgroup.getGroupIdValue(), 2);
		byte[] sensorIds = ByteUtils.toBytes(sensor.getType(), 2);

		// Group ID
		ba[4] = grpIds[1];

		// Byte 5 packs the group id's element-0 nibble high and the sensor type's element-0 nibble
		// low, so each id spans 12 bits.
		ba[5] = (byte) (((grpIds[0] & 0x0f) << 4) | (sensorIds[0] & 0x0f));

		ba[6] = sensorIds[1];

		ba[7] = (byte) 0x3e;

		return ba;
	}

	/**
	 * Creates the app data used for linking nodes
	 */
	public byte[] buildGroupLinkPacket(int onOff, int nwk, int groupID, int macID, int retries) {
		byte[] reply = new byte[8];

		// A negative nwk selects header 0x11 with byte 1 at 0; otherwise header 0x41 with nwk's
		// low 6 bits shifted left once, so 5 becomes 0x0A.
		if (nwk < 0) {
			reply[0] = 0x11;
			reply[1] = 0;
		} else {
			reply[0] = 0x41;
			reply[1] = (byte) ((nwk & 0x3f) << 1);
		}
		if (groupID >= 0) {
			// Only the low 3 bits of groupID are sent; a negative value gives 0.
			reply[2] = (byte) (groupID & 07);
		} else {
			reply[2] = 0;
		}
		reply[3] = (byte) retries;
		// A negative or zero onOff is sent as 0; retries is cut to its low byte.
		byte value[] = ByteUtils.toBytes((onOff > 0 ? onOff : 0), 2);
		byte remote[] = ByteUtils.toBytes(macID, 2);
		reply[4] = value[0];
		reply[5] = value[1];
		reply[6] = remote[0];
		reply[7] = remote[1];

		String bytesAsString = "App data for group link : ";
		for (int i = 0; i < reply.length; i++) {
			bytesAsString = bytesAsString + " | " + String.format("%02X", (reply[i] & 0xff));
		}
		Logger.verbose(TAG, bytesAsString);

		return reply;
	}

	/**
	 * Splits a time in seconds into whole minutes, as three bytes in bytes 5 to 7, and the
	 * leftover seconds in byte 4; 125 gives 2 minutes and 5 seconds.
	 */
	public byte[] buildSyncTimePacket(long time) {

		byte[] ba = new byte[8];

		ba[0] = 0x02;

		ba[1] = 0x00;
		ba[2] = 0x00;
		ba[3] = 0x00;

		long mins = time / 60;
		byte[] reply = ByteUtils.toBytes(mins, 3);
		Logger.error(TAG, "Sync time: " + reply);

		byte s = (byte) (time - (60 * mins) & 0xff);

		ba[4] = s;

		ba[5] = reply[0];
		ba[6] = reply[1];
		ba[7] = reply[2];

		return ba;
	}

	/**
	 * retryCount becomes byteDelay + 1, so a delay of 2 sends with 3.
	 */
	public byte[] buildDeviceRequest(WiSeMeshDevice device, int byteDelay) {
		retryCount = byteDelay + 1;
		return buildDeviceInfoPacket(device);
	}

	/**
	 * For id 3 the payload is 0x11, 0, 0, 1, then the id of addTo (0 when it is 0 or less) and the
	 * id of the first group in removeFrom, so removeFrom must not be empty. Any other id sends the
	 * link bytes of removeFrom with retry as the count. retryCount is not set here.
	 */
	public byte[] buildGroupPacket(WiSeMeshDevice device, int id,
			WiSeMeshGroup addTo, List<WiSeMeshGroup> removeFrom, int retry) {
		this.device = device;

		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte payload : packet) {
			messageWithoutCrc[messageIndex++] = payload;
		}

		if (id == 3) {

			messageWithoutCrc[messageIndex++] = 0x11;
			messageWithoutCrc[messageIndex++] = 0x00;
			messageWithoutCrc[messageIndex++] = 0x00;
			messageWithoutCrc[messageIndex++] = 01;

			// Group 1
			int group_id = addTo.getGroupIdValue();
			if (group_id <= 0) {
				group_id = 0;
			}
			byte[] groupBytes = ByteUtils.toBytes(group_id, 2);

			// Group 2
			int group_id_2 = removeFrom.get(0).getGroupIdValue();
			byte[] specialGroupBytes = ByteUtils.toBytes(group_id_2, 2);

			messageWithoutCrc[messageIndex++] = groupBytes[0];
			messageWithoutCrc[messageIndex++] = groupBytes[1];
			messageWithoutCrc[messageIndex++] = specialGroupBytes[0];
			messageWithoutCrc[messageIndex++] = specialGroupBytes[1];
		}

		else if (removeFrom.size() >= 0) {
			byte[] groupLinkBytes = buildGroupLinkBytes(removeFrom, retry);
			for (int i = 0; i < 8; i++) {
				messageWithoutCrc[messageIndex++] = groupLinkBytes[i];
			}
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];

		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}

		PacketSecurity.prepare(message);

		byte[] reply = null;

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}

		// An encryption exception is swallowed, leaving appData null when it reaches
		// buildDevicePacket.
		reply = buildDevicePacket(this.device, appData, this.retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * The addressee is the remote's parent, or the remote itself when it has none. The payload
	 * comes from buildShutterPacket with the two devices swapped, so the type written near its end
	 * is that of device.
	 */
	public byte[] buildLinkedDevicePacket(WiSeMeshDevice device, WiSeMeshDevice remote, OperationData operation) {
		if (remote.getParent() != null) {
			this.device = remote.getParent();
		} else {
			this.device = remote;
		}

		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte payload : packet) {
			messageWithoutCrc[messageIndex++] = payload;
		}

		byte[] shutterBytes = buildShutterPacket(remote, device, operation);
		for (byte message : shutterBytes) {
			messageWithoutCrc[messageIndex++] = message;
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];

		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}

		PacketSecurity.prepare(message);

		byte[] reply = null;

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}

		reply = buildDevicePacket(this.device, appData, this.retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * retryCount becomes byteDelay + 1 before the linked packet is built.
	 */
	public byte[] buildIndexedLinkPacket(WiSeMeshDevice device,
			WiSeMeshDevice remote, OperationData op,int byteDelay) {
		retryCount = byteDelay + 1;
		return buildLinkedDevicePacket(device, remote, op);

	}

	/**
	 * Sends the group link request with nodeCmd 1, using retry directly as retryCount.
	 */
	public byte[] buildGroupRequest(WiSeMeshDevice device,
			WiSeMeshGroup addTo, int retry) {

		return buildGroupLinkRequest(device, addTo, retry, 1);
	}

	/**
	 * Sets retryCount to byteDelay + 1, then builds the group packet.
	 */
	public byte[] buildGroupListPacket(WiSeMeshDevice device, WiSeMeshGroup myGroup, List<WiSeMeshGroup> groups,int id,
			int byteDelay,int retry) {
		retryCount = byteDelay + 1;
		return buildGroupPacket(device, id, myGroup, groups, retry);
	}

	/**
	 * Sends caller-supplied bytes after the 1 prefix added by wrapPayload; commandType needs at
	 * least seven bytes.
	 */
	public byte[] buildRawPacket(WiSeMeshDevice meshDevice, byte[] commandType) {
		this.device = meshDevice;

		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte payload : packet) {
			messageWithoutCrc[messageIndex++] = payload;
		}

		byte[] wrappedPayload = wrapPayload(commandType);
		for (byte message : wrappedPayload) {
			messageWithoutCrc[messageIndex++] = message;
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}

		PacketSecurity.prepare(message);

		byte[] reply = null;

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}
		reply = buildDevicePacket(this.device, appData, this.retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * A null setting yields eight zero bytes without header or trailer. Otherwise byte 2 is the
	 * behaviour value and byte 3 packs the flags: bit 6, a 2-bit field in bits 4 and 5, then bits
	 * 3 to 0. Bit 6 set, field 2 and bit 0 set give 0x61.
	 */
	public byte[] buildBehaviourPacket(BehaviourSettings settings) {
		byte[] data = new byte[8];

		if (settings == null) {
			Logger.error(TAG, "Behaviour Setting is null>>>>>>>>>>>>>>>"
					+ " Behaviour Setting is null>>>>>>>>>>>>>>>"
					+ " Behaviour Setting is null>>>>>>>>>>>>>>>");
			return data;
		}

		data[0] = 0x15;
		data[1] = 0;
		data[2] = (byte) settings.getBehaviourValue();
		int configByte = 0;
		if (settings != null) {
			configByte = (settings.getBit6Flag() & 0x01) << 6;
			configByte |= (settings.getBits45Value() & 0x03) << 4;
			configByte |= (settings.getBit3Flag() & 0x01) << 3;
			configByte |= (settings.getBit2Flag() & 0x01) << 2;
			configByte |= (settings.getBit1Flag() & 0x01) << 1;
			configByte |= (settings.getBit0Flag() & 0x01);

		}
		data[3] = (byte) configByte;
		data[4] = (byte) 0x00;
		data[5] = (byte) 0x00;
		data[6] = (byte) 0x00;
		data[7] = (byte) 0x3b;

		return data;
	}

	/**
	 * Byte 0 is always 0x82; null settings leave the rest zero. Command 569 sends sub command 2
	 * with rate, period and a two-byte window in the reverse of ByteUtils.toBytes order; any other
	 * command sends sub command 1 with the enabled flag.
	 */
	public byte[] buildDataRatePacket(DataRateSettings settings, int commandType) {
		byte[] data = new byte[8];
		data[0] = (byte) 0x82;

		if (settings != null) {
			data[1] = 0x2;

			// sub command id - 01 or 02
			if (commandType == 569) {
				data[2] = 02;
				data[3] = 0;
				data[4] = (byte) settings.getRate();
				data[5] = (byte) settings.getPeriod();

				byte[] finalParam = ByteUtils.toBytes(settings.getWindow(), 2);
				data[6] = finalParam[1];
				data[7] = finalParam[0];
			} else {
				data[2] = 01;
				data[3] = (byte) (settings.isEnabled() == true ? 1 : 0);
				data[4] = 0;
				data[5] = 0;
				data[6] = 0;
				data[7] = 0;
			}

		}

		return data;
	}

	/**
	 * Byte 2 flags which values are present: bit 0 for a retry count of 0 or more, bit 1 for an
	 * interval of 0 or more. Both values are still written, so retry 3 and interval -1 give flags
	 * 1 with 0xFF in byte 6.
	 */
	public byte[] buildKeepAlivePacket(KeepAliveSettings kAlivesettings) {
		byte[] data = new byte[8];
		data[0] = (byte) 0x82;
		if (kAlivesettings != null) {

			int input = 0;
			if (kAlivesettings.getRetryCount() >= 0)
				input |= 01;

			if (kAlivesettings.getInterval() >= 0)
				input |= 01 << 1;

			data[1] = 0x3;

			data[2] = (byte) input;
			data[3] = 0;
			data[4] = 0;
			data[5] = 0;
			data[6] = (byte) kAlivesettings.getInterval();
			data[7] = (byte) kAlivesettings.getRetryCount();
		}

		return data;
	}

	/**
	 * Eight-byte PIR payload with the trigger mode in byte 6 and trailer 0x2b; trigger must not be
	 * null.
	 */
	public byte[] buildPirPacket(PIRTriggerSettings trigger) {
		byte[] ba = new byte[8];
		ba[0] = 0x15;
		ba[1] = 0x00;
		ba[2] = 0x00;
		ba[3] = 0x00;
		ba[4] = 0x00;
		ba[5] = 0x00;
		ba[6] = (byte) trigger.getMode();
		ba[7] = 0x2b;
		return ba;
	}

	/**
	 * Sub command 4 with the enabled flag in byte 7; null settings leave only 0x82.
	 */
	public byte[] buildPmdPacket(PMDSettings settings) {
		byte[] data = new byte[8];
		data[0] = (byte) 0x82;
		if (settings != null) {
			data[1] = 0x4;
			data[2] = 0;
			data[3] = 0;
			data[4] = 0;
			data[5] = 0;
			data[6] = 0;
			data[7] = (byte) (settings.isEnabled() == true ? 1 : 0);
		}

		return data;
	}

	/**
	 * Command type 576 takes power level and timeout from the settings; any other type, including
	 * 578, takes zone, timeout, sensitivity and mode from the PIR trigger. Mode 1, sensitivity 50,
	 * timeout 300 and zone 10 give flags 0x09 (300 is outside 1 to 254), byte 2 0x8A, byte 4 0x21
	 * and byte 6 44.
	 */
	public byte[] buildSensorSettingsPacket(WiSeDeviceConfigurationSettings settings,int commandType) {

		byte[] message = new byte[8];
		int dataFlag = 0;

		int sensorTrigger=0;
		int pintLevel=0;
		int bright= 0;

		int ontime=0;
		int idleTime=0;
		int Level=0;

		int timeout = 0;
		int sensorType = 0;

		if (commandType == 576) {

			if (settings.getPowerLevel() >= 0 && settings.getPowerLevel() <= 100) {
				dataFlag |= 1 << 2;
			}

			// A timeout from 0 to 120 sets bit 3 and marks sensor type 3 in byte 4; outside that
			// range both stay 0.
			if (settings.getTimeout() >= 0 && settings.getTimeout() <= 120) {
				dataFlag |= 1 << 3;
				timeout = settings.getTimeout();
				sensorType = 3;
			}
			bright = settings.getPowerLevel();

		} else {

			PIRTriggerSettings sensorSettings = settings.getPirTrigger();

			if (sensorSettings.getSensitivity() >= 0 && sensorSettings.getSensitivity() <= 100) {
				dataFlag |= 1;
			}

			if (sensorSettings.getTimeout() > 0 && sensorSettings.getTimeout() <= 254) {
				dataFlag |= 01 << 1;
			}

			if (sensorSettings.getZone() >= 0 && sensorSettings.getZone() <= 120) {
				dataFlag |= 01 << 3;
			}
			sensorTrigger= sensorSettings.getMode();
			pintLevel=  sensorSettings.getSensitivity();

			int levelValue = sensorSettings.getZone();
			int timeoutValue = sensorSettings.getTimeout();

			// The PIR timeout is split: its low byte goes to byte 6 and the bits above it are
			// shifted into the top of byte 4, ahead of the mode.
			idleTime= timeoutValue &0xff;
			ontime= timeoutValue>>8;
			Level= levelValue;

			if(sensorSettings.getMode()==1)
			{
				Level= Level | 0x80;
			}
		}

		// header
		message[0] = 0x15;

		message[1] = (byte) dataFlag;

		message[2] = (byte) (commandType == 576 ? timeout : Level);

		message[3] = (byte) bright;

		message[4] = (byte) (commandType != 576 ? ontime << 5 | sensorTrigger : sensorType);

		message[5] = (byte) pintLevel;

		message[6] = (byte) idleTime;

		// Constant
		message[7] = 0x27;

		return message;
	}

    /**
     * The addressee is the operation device's parent, or the device when it has none. retryCount
     * is not set here, so callers set it first or accept the last value.
     */
    public byte[] buildOperationPacket(OperationData operation) {

		device = operation.getDevice().getParent() == null ? operation.getDevice() : operation.getDevice().getParent();

		byte[] reply = null;

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte payload : packet) {
			messageWithoutCrc[messageIndex++] = payload;
		}

		byte[] operationBody = buildOperationBody(operation);
		for (byte message_id : operationBody) {
			messageWithoutCrc[messageIndex++] = message_id;
		}


		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}
		PacketSecurity.prepare(message);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}
		reply = buildDevicePacket(device, appData, retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/***
	 * Creates an operation packet indexed with the byte delay
	 */
	public byte[] buildIndexedOperationPacket(OperationData op,int byteDelay) {
		retryCount = byteDelay + 1;
		return buildOperationPacket(op);
	}

	/***
	 * Builds a packet for the given command type with the byte delay
	 */
	public byte[] buildChildPacket(OperationData op, int cmd,
			int byteDelay) {
		retryCount = byteDelay + 1;
		return buildTypedOperationPacket(op, cmd);
	}

	/***
	 * Creates a schedule status request payload
	 */
	public byte[] buildStatusPacket(ScheduleTime time) {

		int id = time.getHour();
		int index = time.getSecond();

		byte[] data = new byte[] { (byte) id, (byte) index, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00 };
		return data;
	}

	/** The header of a request to every device (address 127) carrying this sequence number. */
	private byte[] buildHeader(int sequence) {
		return createAddressPacket(sequence);
	}

	/**
	 * Addresses the status request by the header from buildHeader rather than by a device, and
	 * sets retryCount to byteDelay without adding 1. The RSSI threshold is cut to a byte before
	 * the zero check, so 256 also becomes 127.
	 */
	public byte[] buildStatusScanPacket(WiSeDeviceStatusScanData scanData,int byteDelay) {
		retryCount = byteDelay;
		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = buildHeader(scanData.getDeviceId());
		for (byte packetByte : packet) {
			messageWithoutCrc[messageIndex++] = packetByte;
		}

		byte[] statusPacket = createStatusRequest();
		for (byte statusByte : statusPacket) {
			messageWithoutCrc[messageIndex++] = statusByte;
		}


		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}
		PacketSecurity.prepare(message);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}

		// A level of 0 is replaced by 127
		byte bytelevel = (byte) scanData.getRssiThreshold();
		if (bytelevel == 0) {
			bytelevel = 127;
		}
		byte[] reply = buildPacket(bytelevel, appData, retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/***
	 * Generates the schedule status packet
	 */
	public byte[] buildSchedulePacket(SceneSchedule schedule,int byteDelay) {
		device = schedule.getDevice();

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte packetByte : packet) {
			messageWithoutCrc[messageIndex++] = packetByte;
		}

		ScheduleCommandBuilder builder = new ScheduleCommandBuilder(schedule,networkInfo);

		byte[] scheduleBytes;
		if (schedule.getDayIndex() == 1103) {
			scheduleBytes = builder.buildSceneRequestPacket();
		} else {
			scheduleBytes = buildStatusPacket(schedule.getScheduleTime());
		}
		for (byte message : scheduleBytes) {
			messageWithoutCrc[messageIndex++] = message;
		}


		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}
		PacketSecurity.prepare(message);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}

		byte[] reply;

		if (schedule.getDayIndex() != 75
				&& schedule.getDayIndex() != 1105) {
			reply = buildDevicePacket(device, appData, byteDelay);
		} else {
			reply = buildDevicePacketWithSize(device, appData, byteDelay, 22);
		}
		PacketSecurity.restore(reply);
		return reply;
	}

	/***
	 * Generates the schedule command packets
	 */
	public byte[] buildScheduleCommandPacket(SceneSchedule schedule,int byteDelay, int cmd) {
		device = schedule.getDevice();

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];

		int messageIndex = 0;

		byte[] packet = createDefaultPacket();
		for (byte packetByte : packet) {
			messageWithoutCrc[messageIndex++] = packetByte;
		}

		ScheduleCommandBuilder builder = new ScheduleCommandBuilder(schedule, networkInfo);
		byte[] scheduleBytes;


		if (cmd == 0) {
			if (schedule.getDayIndex() == 519) {
				scheduleBytes = builder.buildNamePacket();
			} else {
				scheduleBytes = builder.buildTimePacket();
			}
		}
		else {
			if (schedule.getDayIndex() == 519) {
				scheduleBytes = builder.buildTimeWindowPacket(1);
			} else {
				scheduleBytes = builder.buildConfigPacket();
			}
		}
		for (byte message : scheduleBytes) {
			messageWithoutCrc[messageIndex++] = message;
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] message = new byte[16];
		message[0] = crc16[0];
		message[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				message[i + 2] = messageWithoutCrc[i];
		}
		PacketSecurity.prepare(message);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(message);
		} catch (Exception e) {

		}

		byte[] reply = buildDevicePacket(device, appData, byteDelay);
		PacketSecurity.restore(reply);
		return reply;
	}


	/**
	 * Same minute and second split as buildSyncTimePacket, but starting with 0x29, 0x02 and
	 * holding the seconds in byte 4.
	 */
	public byte[] buildExtendedSyncTimePacket(long time) {

		byte[] ba = new byte[8];

		ba[0] = 0x29;
		ba[1] = 0x02;

		ba[2] = 0x00;
		ba[3] = 0x00;

		long mins = time / 60;
		byte[] reply = ByteUtils.toBytes(mins, 3);
		Logger.error(TAG, "Sync time: " + reply);

		byte s = (byte) (time - (60 * mins) & 0xff);

		ba[4] = s;

		ba[5] = reply[0];
		ba[6] = reply[1];
		ba[7] = reply[2];

		return ba;
	}

	/**
	 * Addresses the given device itself, never its parent. Linked device types send 2, 0, 0x78,
	 * 0x03 and four zeros; all others send 11, 1 and six zeros.
	 */
	public byte[] buildDeviceInfoPacket(WiSeMeshDevice ing) {
		this.device = ing;

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;
		byte[] packet = createDefaultPacket();
		for (byte packetByte : packet) {
			messageWithoutCrc[messageIndex++] = packetByte;
		}

		int requestType = DeviceTypes.isLinkedType(ing.getDeviceType()) ? 2 : 11;
		messageWithoutCrc[messageIndex++] = (byte) requestType;

		if (DeviceTypes.isLinkedType(ing.getDeviceType())) {

			messageWithoutCrc[messageIndex++] = 0;
			messageWithoutCrc[messageIndex++] = 0x78;
			messageWithoutCrc[messageIndex++] = 0x03;

		} else {
			messageWithoutCrc[messageIndex++] = 01;
			messageWithoutCrc[messageIndex++] = 00;
			messageWithoutCrc[messageIndex++] = 00;
		}

		messageWithoutCrc[messageIndex++] = 0;
		messageWithoutCrc[messageIndex++] = 0;
		messageWithoutCrc[messageIndex++] = 0;
		messageWithoutCrc[messageIndex++] = 0;

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] messgeId = new byte[16];
		messgeId[0] = crc16[0];
		messgeId[1] = crc16[1];

		for (int i = 0; i < messageWithoutCrc.length; i++) {
				messgeId[i + 2] = messageWithoutCrc[i];
		}

		byte[] reply = null;

		PacketSecurity.prepare(messgeId);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(messgeId);
		} catch (Exception e) {

		}

		reply = buildDevicePacket(device, appData, retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * Uses nodeCmd 2 and byteDelay directly as retryCount.
	 */
	public byte[] buildGroupAckPacket(WiSeMeshDevice device, WiSeMeshGroup myGroup,int byteDelay ) {
		return buildGroupLinkRequest(device, myGroup, byteDelay, 2);
	}

	/**
	 * retryCount becomes byteDelay + 1 before the raw packet is built.
	 */
	public byte[] buildRawPacketWithIndex(WiSeMeshDevice ent, byte[] messageID,int byteDelay) {
		retryCount= byteDelay+1;
		return buildRawPacket(ent, messageID);
	}

	/**
	 * Eight-byte reset payload: 0x15, five zeros, the reset value in byte 6 and trailer 0x3d.
	 */
	public byte[] buildBehaviourResetPacket( BehaviourSettings settings) {
		byte[] data = new byte[8];

		data[0] = 0x15;
		data[1] = 0x00;
		data[2] = 0x00;
		data[3] = 0x00;
		data[4] = 0x00;
		data[5] = 0x00;
		data[6] =(byte) settings.getResetValue();
		data[7] = 0x3d;

		return data;
	}

	/**
	 * Byte 7 keeps only bit 0 of the threshold, moved to bit 1, and bit 0 of the hysteresis;
	 * threshold 3 and hysteresis 2 give 2.
	 */
	public byte[] buildPmdExtPacket(PMDSettings settings) {
		byte[] data = new byte[8];
		data[0] = (byte) 0x82;
		if (settings != null) {

			int configByte = 0;
			configByte |= (settings.getThreshold() & 0x01) << 1;
			configByte |= (settings.getHysteresis() & 0x01);
			data[1] = 0x4;
			data[2] = 0x01;
			data[3] = 0;
			data[4] = 0;
			data[5] = 0;
			data[6] = 0;
			data[7] = (byte) configByte;
		}

		return data;
	}



	/****
	 * Creates packets for Device Presets
	 */
	protected byte[] buildPresetPacket(OperationData operation) {
		byte[] reply = new byte[5];
		reply[0] = 0x00;
		reply[1] = 0x00;
		reply[2] = 0x00;
		reply[3] = 0x00;
		int presetCode = 17;
		switch (operation.getRequestCode()) {
		case 49:
			presetCode = 18;
			break;
		case 50:
			presetCode = 19;
			break;
		case 51:
			presetCode = 20;
			break;
		case 52:
			presetCode = 21;
			break;
		default:
			break;
		}
		reply[4] = (byte) presetCode;
		return reply;
	}

	/***
	 * Creates indexed packet
	 */
	public byte[] buildIndexedPacket(OperationData operation,int byteDelay) {
		retryCount = byteDelay + 1;
		return buildTypedOperationPacket(operation, operation.getRequestCode());
	}

	/**
	 * Only T5 tubes get a payload: command 24, the rounded level and three zeros; any other device
	 * gives null.
	 */
	protected byte[] buildTubeIntensityPacket(WiSeMeshDevice device) {
		if (device == null || !(device instanceof WiSeMeshT5Tube)) {
			return null;
		}
		byte[] reply = new byte[5];
		WiSeMeshT5Tube tube = (WiSeMeshT5Tube) device;

		Logger.info(TAG, "Operation DATA in intensity command creation ==== > :" + tube.getLevel());
		// Command
		reply[0] = (byte) 24;

		// Intensity
		reply[1] = (byte) Math.round(tube.getLevel());
		reply[2] = 0;
		reply[3] = 0;
		reply[4] = 0;
		return reply;
	}

	/**
	 * Creates the network settings payload
	 */
	public byte[] buildNetworkSettingsPacket(WiSeDeviceConfigurationSettings ant) {
		byte[] messages = new byte[8];
		messages[0] = 0x15;
		int gp = 7;
		if (ant != null) {
			int channel = ant.getChannel();
			int panID = ant.getChannel();

			int flags = channel > -1 ? 02 : 0;
			messages[1] = (byte) (panID > -1 ? flags | 01 : flags);

			messages[2] = 0x00;
			messages[3] = 0x00;
			messages[4] = 0x00;

			if (channel > -1) {
				messages[5] = (byte) channel;
			} else {
				messages[5] = 0x00;
			}
			if (panID > -1) {
				messages[6] = (byte) panID;
			} else {
				messages[6] = 0x00;
			}
		} else {
			gp = 1;
		}
		messages[gp] = 0x2c;
		return messages;
	}

	/**
	 * Requests 54 to 60 map to CCT codes 20, 19, 18, 22, 24, 23 and 21; any other CCT request gets
	 * 17.
	 */
	protected byte[] buildCctModePacket(OperationData operation) {
		byte[] reply = new byte[5];
		reply[0] = 0x00;
		reply[1] = 0x00;
		reply[2] = 0x00;
		reply[3] = 0x00;
		int cctCode = 17;
		switch (operation.getRequestCode()) {
		case 54:
			cctCode = 20;
			break;
		case 55:
			cctCode = 19;
			break;
		case 56:
			cctCode = 18;
			break;
		case 57:
			cctCode = 22;
			break;
		case 58:
			cctCode = 24;
			break;
		case 59:
			cctCode = 23;
			break;
		case 60:
			cctCode = 21;
			break;
		default:
			break;
		}
		reply[4] = (byte) cctCode;
		return reply;
	}

	/**
	 * The addressee is the device's parent or the device itself, and the second argument selects
	 * the payload through buildCommandByType. The payload must not exceed eight bytes, since it
	 * shares the 14-byte buffer with the header.
	 */
	public byte[] buildTypedOperationPacket(OperationData operation,
			int ResetWithParameters) {

		WiSeMeshDevice device = operation.getDevice();
		this.device = device.getParent() != null ? device.getParent() : device;

		byte[] reply = null;

		// Create the message packet excluding CRC16 and CheckSum
		byte[] messageWithoutCrc = new byte[14];
		int messageIndex = 0;

		byte[] packet = createDefaultPacket();

		for (byte payload : packet) {
			messageWithoutCrc[messageIndex++] = payload;
		}

		byte[] commandBytes =buildCommandByType(operation, ResetWithParameters);

		for (byte message_id : commandBytes) {
			messageWithoutCrc[messageIndex++] = message_id;
		}

		Logger.info(TAG, "CRC COUNTER>>" + messageIndex);

		byte[] crc16 = Crc16.calculate(messageWithoutCrc);
		byte[] messages = new byte[16];
		messages[0] = crc16[0];
		messages[1] = crc16[1];
		for (int i = 0; i < messageWithoutCrc.length; i++) {
				messages[i + 2] = messageWithoutCrc[i];
		}

		PacketSecurity.prepare(messages);

		byte[] appData = null;

		try {
			appData = createEncryptedPacket(messages);
		} catch (Exception e) {

		}

		reply = buildDevicePacket(this.device, appData, this.retryCount);
		PacketSecurity.restore(reply);
		return reply;
	}

	/**
	 * Builds the warm/cool white payload for two tone and RGBW lights
	 */
	protected byte[] buildDeviceNodePacket(WiSeMeshDevice device) {

		byte[] reply = new byte[5];

		if (device instanceof WiSeGenericPWMDevice) {
			return buildPwmPacket(device);
		} else if (device != null && device instanceof WiseMeshTwoToneBulb
				|| device instanceof WiSeMeshRGBWLed) {

			reply[0] = (byte) 0x16;

			reply[1] = 0x00;
			int white = (device instanceof WiseMeshTwoToneBulb) ? (((WiseMeshTwoToneBulb) device)
					.getTemperature()) : ((device instanceof WiSeMeshRGBWLed) ? ((WiSeMeshRGBWLed) device)
					.getWhite() : 0);
			int coolWhite = 255 - white;
			int lightSettingPercentage = (device instanceof WiseMeshTwoToneBulb) ? (((WiseMeshTwoToneBulb) device)
					.getIntensity()) : ((device instanceof WiSeMeshRGBWLed) ? ((WiSeMeshRGBWLed) device)
					.getIntensity() : 0);
			float multiplier = lightSettingPercentage / 100.0F;
			int scaledWhite = (int) (white * multiplier);
			int scaledCoolWhite = (int) (coolWhite * multiplier);
			Logger.info(TAG, "Warm Cool>>>" + white + ":" + coolWhite + ":"
					+ lightSettingPercentage + ":" + multiplier + ":" + scaledWhite
					+ ":" + scaledCoolWhite);

			reply[2] = (byte) Math.round(scaledCoolWhite);
			reply[3] = (byte) Math.round(scaledWhite);
			reply[4] = 0x00;

		}
		return reply;
	}

	/**
	 * Flags: bit 0 for sensitivity 0 to 100, bit 1 for timeout 1 to 254, bit 2 for power level 0
	 * to 100. Values are written even when out of range, and the trailer 0x27 matches
	 * buildSensorSettingsPacket.
	 */
	public byte[] buildPirConfigPacket(WiSeDeviceConfigurationSettings settings) {
		PIRTriggerSettings sensorSettings = settings.getPirTrigger();
		int dataFlag = 0;

		if (sensorSettings.getSensitivity() >= 0 && sensorSettings.getSensitivity() <= 100) {
			dataFlag |= 1;
		}

		if (sensorSettings.getTimeout() > 0 && sensorSettings.getTimeout() <= 254) {
			dataFlag |= 01 << 1;
		}

		if (settings.getPowerLevel() >= 0 && settings.getPowerLevel() <= 100) {
			dataFlag |= 1 << 2;
		}
		// header
		byte configByte[] = new byte[8];
		configByte[0] = 0x15;

		configByte[1] = (byte) dataFlag;

		configByte[2] = (byte) 0x00;

		configByte[3] = (byte) settings.getPowerLevel();
		configByte[4] = (byte) (sensorSettings.getMode());
		configByte[5] = (byte) sensorSettings.getSensitivity();
		configByte[6] = (byte) sensorSettings.getTimeout();
		// Constant
		configByte[7] = 0x27;
		return configByte;
	}

	/**
	 * Picks the begin byte from the command type (22, 11, 69, 255 or 21 by default), then either
	 * returns a dedicated payload or falls through to writeOperationPayload. Requests 553 and 556
	 * for example start with 69, while 549 and 550 keep the default 21.
	 */
	public byte[] buildCommandByType(OperationData op, int commandType) {
		WiSeMeshDevice device = op.getDevice();
		int beginByte;

		if (commandType == 6 || commandType == 77) {
			beginByte = 22;
		} else if (commandType == 111 || commandType == 113 || commandType == 121 || commandType == 547) {
			beginByte = 11;
		} else if (commandType == 553 || commandType == 556) {
			beginByte = 69;
		} else if (commandType == 571) {
			beginByte = 11;
		} else if (commandType == 613) {
			beginByte = 255;
		} else {
			beginByte = 21;
		}

		byte[] appData = new byte[8];
		byte[] settingsBytes;
		switch (commandType) {

		case 522:
			// A child device gets the 0x44 command payload; a root device continues to the generic
			// path with begin byte 21.
			if (device.getParent() != null) {
				return buildCommandPacket(device, commandType);
			}
			beginByte = 21;
			break;

		case 530:
			settingsBytes = createSecurityCodePacket(device.getSecurityId(), device.getSecurityTime());
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 532:
			settingsBytes = createConfigPacket(device.getConfigSettings());
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 535:
			settingsBytes = new byte[8];
			// For a child, the payload depends on whether its parent has a configuration: with one
			// it builds the 0x44 command payload, without one it returns eight zeros.
			if (device.getParent() != null) {
				if (device.getParent().getConfigSettings() != null) {
					return buildCommandPacket(device, commandType);
				}
				return appData;
			}
			if (device != null && device.getConfigSettings() != null) {
				settingsBytes = buildPirConfigPacket(device.getConfigSettings());
			}
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 536:
			settingsBytes = new byte[8];
			if (device.getParent() != null) {
				if (device.getParent().getConfigSettings() != null) {
					return buildCommandPacket(device, commandType);
				}
				return appData;
			}
			if (device != null && device.getConfigSettings() != null) {
				settingsBytes = buildPirPacket(device.getConfigSettings().getPirTrigger());
			}
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 542:
		case 543:
		case 551:
		case 552:
			return buildCommandPacket(device, commandType);

		case 548:
			// A root V2 device with configuration sends network settings; any other root device
			// gets zeros, and a child gets the 0x44 link-quality payload.
			if (device.getParent() == null) {
				if (device instanceof WiSeMeshDeviceV2
						&& device.getConfigSettings() != null) {
					return buildNetworkSettingsPacket(device.getConfigSettings());
				}
				return appData;
			}
			return buildCommandPacket(device, commandType);

		case 549:
		case 550:
			// 550 always sets 0x40 in byte 1; 549 sets 0x10 only when a heartbeat of 0 or more
			// exists. A heartbeat of 30 gives 21, 0x10, 0, 0, 0, 0, 30, 0x2d.
			appData[0] = (byte) beginByte;
			if (commandType == 550) {
				appData[1] = (byte) 0x40;
			} else {
				appData[1] = (byte) (device.getConfigSettings().getHeartbeat() >= 0 ? 0x10 : 0);
			}
			appData[2] = 0x00;
			appData[3] = 0x00;
			appData[4] = 0x00;
			appData[5] = (byte) 0x00;
			appData[6] = (byte) ((device.getConfigSettings().getHeartbeat() >= 0) ? device
					.getConfigSettings().getHeartbeat() : 0x00);
			appData[7] = 0x2d;
			return appData;

		case 553:
		case 556:
			appData[0] = (byte) beginByte;
			appData[1] = getDeviceFlag(device);
			appData[2] = 2;
			// 556 sets the high bit of byte 3; 553 leaves it 0.
			appData[3] = (byte) (commandType == 556 ? 128 : 0);
			appData[4] = 0;
			appData[5] = 0;
			appData[6] = 0;
			appData[7] = 0;
			return appData;

		case 554:
		case 555:
			if (device.getConfigSettings() != null) {
				// The command type is stored on the operation before the node-info payload is
				// built.
				op.setCommandType(commandType);
				return buildNodeInfoPacket(op, commandType);
			}
			return appData;

		case 559:
			if (op != null && op.getDevice() != null
					&& op.getDevice().getConfigSettings() != null
					&& op.getDevice().getConfigSettings().getBehaviour() != null) {
				return buildBehaviourPacket(op.getDevice().getConfigSettings().getBehaviour());
			}
			// The cast picks the BehaviourSettings overload, which returns eight zero bytes for
			// null.
			return buildBehaviourPacket((BehaviourSettings) null);

		case 570:
			settingsBytes = createDefaultConfigPacket(device.getConfigSettings());
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 571:
			settingsBytes = createTypedPacket(beginByte, commandType);
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		case 573:
			return buildGroupSensorPacket(op);

		case 575:
			return buildRangeBytes(device, commandType);

		case 576:
		case 578:
			settingsBytes = new byte[8];
			if (device != null && device.getConfigSettings() != null) {
				settingsBytes = buildSensorSettingsPacket(device.getConfigSettings(), commandType);
			}
			for (int i = 0; i < settingsBytes.length; i++) {
				appData[i] = settingsBytes[i];
			}
			return appData;

		default:
			break;
		}

		// Every request without a dedicated case, including 522 on a root device, is written by
		// writeOperationPayload from index 0.
		writeOperationPayload(op, appData, beginByte, 0, commandType);
		return appData;
	}

	/**
	 * RGB devices send 0x17, 0, then the rounded red, green and blue; any other device sends the
	 * header followed by three zeros.
	 */
	protected byte[] buildSensorDataNode(WiSeMeshDevice device) {
		byte[] reply = new byte[5];
		reply[0] = (byte) 0x17;
		reply[1] = 0x00;
		if (device instanceof WiSeMeshRGB) {
			WiSeMeshRGB rgb = (WiSeMeshRGB) device;
			Logger.info(TAG, "RGB>>> BLUE:" + rgb.getBlue() + " :GREEN>>>:"
					+ rgb.getGreen() + " :RED>>>:" + rgb.getRed());

			reply[2] = (byte) (Math.round(rgb.getRed()));
			reply[3] = (byte) (Math.round(rgb.getGreen()));
			reply[4] = (byte) (Math.round(rgb.getBlue()));
		}

		return reply;
	}

	/**
	 * Request 555 yields 0x15, 0, then zeros with 0x07 in byte 7. For 554, the bytes from
	 * computeOperationBytes are copied from byte 3 on and 0x08 follows the last copied byte; a
	 * null result puts it at byte 3.
	 */
	public byte[] buildNodeInfoPacket(OperationData op, int commandType) {
		byte[] ba = new byte[8];
		// Config Status
		ba[0] = 0x15;

		ba[1] = (byte) 0;

		if (commandType == 555)
		{
			ba[2] = (byte) (0x00);

			ba[3] = 0x0;
			ba[4] = 0x0;
			ba[5] = 0x0;
			ba[6] = 0x0;
			ba[7] = 0x07;

		} else if (commandType == 554) {

			// Byte 2 is 1 only for the RGB capabilities 19 and 507 (the operation type of request 554).
			ba[2] = (byte) ((op.getOperationType() == 19 || op.getOperationType() == 507) ? 01
					: 0x00);
			int i = 3;

			byte bx[] = computeOperationBytes(op, new byte[8]);
			if (bx != null) {
				for (int x = 0; x < bx.length; ++x, ++i) {
					ba[i] = bx[x];
				}
			}

			ba[i] = (byte) 0x8;
		}

		return ba;
	}

	/*
	 * Commissioning commands of a bridge (DevicePacketBuilder): each is the 8-byte payload of the
	 * matching settings packet above.
	 */

	/** Multi-sensor setting: command 0x16 with the setting in byte 2. */
	public byte[] getMultiSensorCommand(int setting) {
		// Every byte other than 0 and 2 stays zero.
		byte[] data = new byte[8];
		data[0] = 0x16;
		data[2] = (byte) setting;
		return data;
	}

	/**
	 * Returns the configuration payload with flags and trailer 0x33.
	 */
	public byte[] getSettingsCommand(WiSeDeviceConfigurationSettings settings) {
		return createConfigPacket(settings);
	}

	/**
	 * Returns the default-configuration payload with trailer 0x33.
	 */
	public byte[] getDefaultSettingsCommand(WiSeDeviceConfigurationSettings settings) {
		return createDefaultConfigPacket(settings);
	}

	/** Sensor range limits: the sensor settings packet of command type 1. */
	public byte[] getLimitCommand(WiSeDeviceConfigurationSettings settings) {
		// Command type 1 is not 576, so the payload is built from the PIR trigger's zone, timeout,
		// sensitivity and mode.
		return buildSensorSettingsPacket(settings, 1);
	}

	/** Motion (PIR) settings; the parameter id goes in bytes 1 and 2. */
	public byte[] getMotionCommand(PIRTriggerSettings settings, int parameterId) {
		// The two id bytes overwrite bytes 1 and 2 in ByteUtils.toBytes order; the mode in byte 6
		// and trailer 0x2b stay.
		byte[] data = buildPirPacket(settings);
		byte[] id = ByteUtils.toBytes(parameterId, 2);
		data[1] = id[0];
		data[2] = id[1];
		return data;
	}

	/**
	 * Returns the keep-alive payload: 0x82, sub command 3, flags, then interval and retry count in
	 * bytes 6 and 7.
	 */
	public byte[] getScheduleCommand(KeepAliveSettings settings) {
		return buildKeepAlivePacket(settings);
	}

	/**
	 * Command type 0 is not 569, so this yields the sub command 1 enable payload.
	 */
	public byte[] getSensorCommand(DataRateSettings settings) {
		return buildDataRatePacket(settings, 0);
	}

	public byte[] getSensorThresholdCommand(DataRateSettings settings) {
		// Command type 1 is not 569 either, so the payload matches getSensorCommand's enable form.
		return buildDataRatePacket(settings, 1);
	}

	/** Parameter write: command 0x82, the parameter id in bytes 1 and 2, its value in byte 3. */
	public byte[] getParameterCommand(com.evrabex.wiseconnect.devices.DeviceParameterData data, int parameterId) {
		byte[] packet = new byte[8];
		packet[0] = (byte) 0x82;
		byte[] id = ByteUtils.toBytes(parameterId, 2);
		packet[1] = id[0];
		packet[2] = id[1];
		packet[3] = (byte) data.getValue();
		return packet;
	}
}
