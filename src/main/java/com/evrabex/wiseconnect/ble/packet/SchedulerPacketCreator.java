/*
 * Builds 16-byte encrypted scheduler packets for a device. createSchedulePacket picks a 14-byte
 * layout by command number through buildSchedulerPacket, while createSimplePacket fills an empty
 * layout with a command and a mode. Both put a CRC16 of the 14 bytes in front and hand the 16
 * bytes to the inherited aesEncrypt. Each first sets the inherited device and network info fields
 * from the device. Byte 0 of every layout is the command number.
 */
package com.evrabex.wiseconnect.ble.packet;

import android.content.Context;

import com.evrabex.wiseconnect.WiSeMeshDevice;
import com.evrabex.wiseconnect.schedule.WiseSchedulerData;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.Logger;

public class SchedulerPacketCreator extends BasePacketCreator {

	private byte[] toBytes(long value, int size) {
		return ByteUtils.toByteArray(value, size);
	}

	/**
	 * Maps 19 to status, 1 to time, 2 to sync request, 21 to cancel, 18 to stop, and 16 or 17 to
	 * an entry packet. Any other number returns null.
	 */
	private byte[] buildSchedulerPacket(WiseSchedulerData data, int command) {

		if (command == 19) {
			return buildSchedulerStatus();
		} else if (command == 1) {
			return buildScheduleTimePacket(data);
		} else if (command == 2) {
			return buildScheduleSyncRequest();
		} else if (command == 21) {
			return buildScheduleCancel(data);
		}else if (command == 18) {
			return buildScheduleStopPacket(data);
		}else if(command==16||command==17){
			return buildScheduleEntryPacket(data , command);
		}
		return null;
	}

	/**
	 * A new zero buffer on each call, so layouts that set only a few bytes leave the rest zero.
	 */
	private byte[] newEmptyPacket() {
		byte[] packet = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		return packet;
	}

	/**
	 * Apart from byte 0, only byte 2 carries data: the low byte of the mode.
	 */
	private byte[] buildScheduleCancel(WiseSchedulerData data) {
		byte[] packet = newEmptyPacket();


		packet[0] = (byte) (21 & 0xff);

		packet[2] = (byte) (data.getMode() & 0xFF);
		return packet;
	}

	private byte[] buildSchedulerStatus() {
		byte[] packet = newEmptyPacket();
		packet[0] = (byte) (19 & 0xff);
		return packet;
	}

	/**
	 * getUpdatedAt fills bytes 3 to 6 as four bytes; every byte but 0 and 3 to 6 is zero.
	 */
	private byte[] buildScheduleTimePacket(WiseSchedulerData data) {
		byte[] buff = new byte[14];

		byte[] epoch = toBytes(data.getUpdatedAt(), 4);

		buff[0] = (byte) (1 & 0xff);
		buff[1] = (byte) 0x00;
		buff[2] = (byte) 0x00;
		buff[3] = (byte) (epoch[0] & 0xff);
		buff[4] = (byte) (epoch[1] & 0xff);
		buff[5] = (byte) (epoch[2] & 0xff);
		buff[6] = (byte) (epoch[3] & 0xff);
		buff[7] = (byte) 0x00;
		buff[8] = (byte) 0x00;
		buff[9] = (byte) 0x00;
		buff[10] = (byte) 0x00;
		buff[11] = (byte) 0x00;
		buff[12] = (byte) 0x00;
		buff[13] = (byte) 0x00;
		return buff;
	}

	/**
	 * Bytes 1 and 2 hold the mode, 3 to 6 the start time, 7 to 10 the end time and 11 the low byte
	 * of count. Byte 12 is 2 when count is positive and 0 otherwise, and byte 13 is the low byte
	 * of type. Example: count 3 gives 3 and 2; count 300 gives 44 and 2.
	 */
	private byte[] buildScheduleEntryPacket(WiseSchedulerData data,int command) {
		byte[] buff = new byte[14];


		byte[] profile = toBytes(data.getMode(), 2);
		byte[] start = toBytes(data.getStartTime(), 4);
		byte[] end = toBytes(data.getEndTime(), 4);

		buff[0] = (byte) (command & 0xff);
		buff[1] = (byte) (profile[0] & 0xff);
		buff[2] = (byte) (profile[1] & 0xff);
		buff[3] = (byte) (start[0] & 0xff);
		buff[4] = (byte) (start[1] & 0xff);
		buff[5] = (byte) (start[2] & 0xff);
		buff[6] = (byte) (start[3] & 0xff);
		buff[7] = (byte) (end[0] & 0xff);
		buff[8] = (byte) (end[1] & 0xff);
		buff[9] = (byte) (end[2] & 0xff);
		buff[10] = (byte) (end[3] & 0xff);
		buff[11] = (byte) (data.getCount() & 0xFF);
		buff[12] = (byte) (data.getCount() > 0 ? 2 : 0x00);
		buff[13] = (byte) (data.getType() & 0xFF);

		return buff;
	}

	private byte[] buildScheduleSyncRequest() {
		byte[] buff = newEmptyPacket();
		buff[0] = (byte) (2 & 0xff);
		return buff;
	}

	/**
	 * Mode in bytes 1 and 2; every later byte is zero.
	 */
	private byte[] buildScheduleStopPacket(WiseSchedulerData data) {
		byte[] buff = new byte[14];

		byte[] serviceId = toBytes(data.getMode(), 2);

		buff[0] = (byte) (18 & 0xff);
		buff[1] = (byte) (serviceId[0] & 0xff);
		buff[2] = (byte) (serviceId[1] & 0xff);
		buff[3] = (byte) 0x00;
		buff[4] = (byte) 0x00;
		buff[5] = (byte) 0x00;
		buff[6] = (byte) 0x00;
		buff[7] = (byte) 0x00;
		buff[8] = (byte) 0x00;
		buff[9] = (byte) 0x00;
		buff[10] = (byte) 0x00;
		buff[11] = (byte) 0x00;
		buff[12] = (byte) 0x00;
		buff[13] = (byte) 0x00;
		return buff;
	}

	/**
	 * Same layout as buildScheduleCancel but with any command: command in byte 0 and the low byte
	 * of mode in byte 2.
	 */
	public byte[] createSimplePacket(WiSeMeshDevice device, Context context, int command, int mode) {
		byte[] clearHeader = newEmptyPacket();
		clearHeader[0] = (byte) (command & 0xff);
		clearHeader[2] = (byte) (mode & 0xFF);
		this.device = device;
		networkInfo = this.device.getNetworkInfo();
		int dataCounter = 0;
		byte[] completePacket = new byte[14];
		byte[] buff = clearHeader;
		int len = buff.length;
		for (int i = 0; i < len; i++) {
			completePacket[dataCounter] = buff[i];
			dataCounter++;
		}

		Logger.info("BasePacketCreator", "CRC COUNTER>>" + dataCounter);
		// The CRC covers the 14 plain bytes; the 16-byte buffer is the CRC followed by those
		// bytes.
		byte[] crc = Crc16.compute(completePacket);
		completePacket = new byte[16];
		completePacket[0] = crc[0];
		completePacket[1] = crc[1];
		int size = clearHeader.length;
		for (int i = 0; i < size; i++) {
			completePacket[i + 2] = clearHeader[i];
		}
		return aesEncrypt(completePacket);
	}

	/**
	 * buildSchedulerPacket gives 14 bytes for each known command, matching this buffer.
	 */
	public byte[] createSchedulePacket(WiSeMeshDevice device, WiseSchedulerData data, int command) {
		this.device = device;
		networkInfo = device.getNetworkInfo();
		int dataCounter = 0;
		byte[] completePacket = new byte[14];
		byte[] buff = buildSchedulerPacket(data, command);
		int len = buff.length;
		for (int i = 0; i < len; i++) {
			completePacket[dataCounter] = buff[i];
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
		return aesEncrypt(completePacket);
	}

}
