/*
 * Builds the 16-byte frames sent to a mesh device during secured pairing. Each frame is a Crc16 of
 * a 14-byte payload followed by that payload. Payloads are assembled from a WiSeScanResult:
 * network id, mesh id, slices of the network key, tag fields, or bytes of the getFirmwareVersion
 * string. Most public get* methods first check the mesh id with MeshValidator and that the
 * firmware version string is non-empty, then call a private frame* method (plaintext) or encrypt*
 * method (AES with a caller key via encryptWithKey and aesEncrypt), which in turn calls a build*
 * method for the payload. The networkInfo field is set once in the constructor and is read only by
 * buildQrDataPacket; the other builders take network info from the scan result.
 */
package com.evrabex.wiseconnect.commissioning;

import android.text.TextUtils;

import com.evrabex.wiseconnect.WiSeConnect;
import com.evrabex.wiseconnect.WiseNetworkInfo;
import com.evrabex.wiseconnect.ble.packet.DeviceOperationPacketCreator;
import com.evrabex.wiseconnect.devices.WiSeMeshMotherTag;
import com.evrabex.wiseconnect.devices.WiSeMeshTag;
import com.evrabex.wiseconnect.util.AesCipher;
import com.evrabex.wiseconnect.util.ByteUtils;
import com.evrabex.wiseconnect.util.Crc16;
import com.evrabex.wiseconnect.util.DeviceTypes;
import com.evrabex.wiseconnect.util.Logger;
import com.evrabex.wiseconnect.util.MeshValidator;
import com.evrabex.wiseconnect.util.ScheduleTime;
import com.evrabex.wiseconnect.util.WiSeSdkException;

/**
 *
 * This is to generate different packets and commands
 * 
 *
 */
public class SecuredPairingPacketHandler {

	/**
	 * Network info given to the constructor; within this class only buildQrDataPacket reads it,
	 * for its network key.
	 */
	WiseNetworkInfo networkInfo;

	final byte fillByte = (byte) 0x7f;

	/**
	 * Tag passed to every Logger call in this class.
	 */
	String logTag = "WiSe SDK : WiSeSecuredPairingPacketHandler";

	public SecuredPairingPacketHandler(WiseNetworkInfo networkInfo) {
		this.networkInfo = networkInfo;
	}

	/**
	 * Builds the pairing payload in 1+1+2+6+4 = 14 bytes and returns null when the firmware
	 * version yields fewer than 16 bytes, which makes framePairingPacket and
	 * encryptPairingInfoWithKey return null too.
	 */
	private byte[] buildPairingInfo(WiSeScanResult scanResult, int assignMeshId) {
		byte[] packetToSend;
		packetToSend = new byte[14];// 14bytes for encryption
		int i = 0;

		/**
		 * Byte0 = NP
		 */
		packetToSend[i++] = (byte) scanResult.getNp();

		/**
		 * Byte1 = second byte of the mesh id
		 */
		byte[] tempArray = ByteUtils.intToBytes(assignMeshId, 2);
		// Only index 1 of the two-byte form of assignMeshId is carried; index 0 is not part of
		// this payload.
		packetToSend[i++] = tempArray[1];

		/**
		 * Byte2 and 3= NWK<br>
		 */
		WiseNetworkInfo netWorkInfo = null;
		// Network info is taken from the scan result first, then from the WiSeConnect global, and
		// WiSeSdkException is thrown if both are null, so this method can throw where the other
		// builders return null.
		if (scanResult == null)
			throw new WiSeSdkException("WiSeScanResult is null. Provide a valid WiSeScanResult");
		else if (scanResult.getNetworkInfo() != null)
			netWorkInfo = scanResult.getNetworkInfo();
		else if (WiSeConnect.getNetworkInfo() != null)
			netWorkInfo = WiSeConnect.getNetworkInfo();
		else
			throw new WiSeSdkException("WiseNetworkInfo is null. Initialize network info");

		// Both network id bytes go in, in the order intToBytes returns them, at indices 2 and 3.
		tempArray = ByteUtils.intToBytes(netWorkInfo.getNetworkId(), 2);
		packetToSend[i++] = tempArray[0];
		packetToSend[i++] = tempArray[1];

		Logger.verbose(logTag, "NETWORK ID AT PAIRING :" + tempArray[0] + ":::" + tempArray[1]);

		/**
		 * Byte 4 to 9 = scanned QR code bytes 10 to 15
		 */
		byte[] scannedQrcodeData = ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
		Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + scannedQrcodeData.length);
		// Indices 10 through 15 are read, so at least 16 bytes are required; any shorter string
		// aborts the whole payload with null.
		if (scannedQrcodeData.length >= 16) {
			int k = 10;
			// k runs 10 to 15, six bytes, filling payload indices 4 to 9.
			while (k <= 15) {
				packetToSend[i++] = scannedQrcodeData[k++];
			}

		} else {
			Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
			return null;
		}

		/**
		 * Byte 10 to 13 = first 4 bytes of the network key
		 */

		byte[] tempIdBytes = netWorkInfo.getNetworkKey();
		// The network key must hold at least 4 bytes; they fill indices 10 to 13, so i ends at
		// exactly 14.
		int j = 0;
		while (j < 4)
			packetToSend[i++] = tempIdBytes[j++];

		// Logs only each position index, not the byte value, so payload contents never reach the
		// log here.
		for (int k = 0; k < packetToSend.length; k++)
			Logger.verbose(logTag, "Data before encryption packet >:" + k);
		return packetToSend;
	}

	/**
	 * Builds the 14 byte packet made of the first 14 bytes of the network key
	 *
	 * @param scanResult
	 *            {@link WiSeScanResult}
	 * @return
	 */
	private byte[] buildQrDataPacket(WiSeScanResult scanResult) {
		// Fills all 14 payload bytes from key bytes 0 to 13 of the networkInfo field, so that key
		// must hold at least 14 bytes; the scan result contributes only the firmware version
		// length check.
		byte[] packetToSend;
		packetToSend = new byte[14];// 14 bytes for encryption
		int i = 0;
		/**
		 * Byte0 to13 = network key bytes 0 to 13
		 */
		byte[] scannedQrCodeData = ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
		Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + scannedQrCodeData.length);
		// The firmware version bytes gate the result but none of them enter the payload; fewer
		// than 16 gives null.
		if (scannedQrCodeData.length >= 16) {
			int k = 0;
			while (k <= 13) {
				// i and k advance together, so payload index equals key index.
				packetToSend[i++] = networkInfo.getNetworkKey()[k++];
			}

		} else {
			Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
			return null;
		}

		for (int k = 0; k < packetToSend.length; k++)
			Logger.verbose(logTag, "Data before encryption packet >:" + k);

		return packetToSend;
	}

	/**
	 * Builds the 14 byte packet with the tag details (MAC, mesh id, major, minor, count)
	 *
	 * @param scanResult
	 *            {@link WiSeScanResult}
	 * @return
	 */
	private byte[] buildDeviceInfo(WiSeScanResult scanResult) {
		// Builds the device info payload: MAC, a packed type byte, major, minor, a count byte,
		// then key bytes 14 and 15, giving 6+1+2+2+1+2 = 14.
		byte[] RetVal;
		RetVal = new byte[14];// 14bytes for encryption
		int i = 0;

		// Mesh nodes are read through getMeshTag, every other device type through getMotherTag;
		// both branches write indices 0 to 11 in the same layout and differ only in the fields
		// behind bytes 6 and 11.
		if (DeviceTypes.isMeshNode(scanResult.getDeviceType())) {
			/** This is a mesh tag */

			WiSeMeshTag tag = scanResult.getMeshTag();
			// Major and minor each become two bytes in intToBytes order.
			byte[] major = ByteUtils.intToBytes(tag.getMajor(), 2);
			byte[] minor = ByteUtils.intToBytes(tag.getMinor(), 2);

			/** Setting MAC 6bytes-->0,1,2,3,4,5 */
			for (int k = 0; k < 6; k++)
				RetVal[i++] = tag.getAddress()[k];

			/**
			 * byte 6: mesh id and transmit power
			 */
			byte bridgeDeviceType = (byte) 0;
			// & binds tighter than |, so this is (type << 3) | (rssi & 7); bridgeDeviceType is
			// zero and adds nothing. Example: type 2, rssi 5 gives 0x10 | 0x05 = 0x15. The byte
			// cast keeps only type bits that land in bits 3 to 7.
			RetVal[i++] = (byte) (tag.getType() << 3 | bridgeDeviceType | tag.getRssi() & 7);

			/** Setting major-->7,8 */
			RetVal[i++] = major[0];
			RetVal[i++] = major[1];

			/** Setting minor-->9,10 */
			RetVal[i++] = minor[0];
			RetVal[i++] = minor[1];

			/** count-->11 */
			RetVal[i++] = (byte) (tag.getZone());

		} else {
			/** This is a mother tag */

			WiSeMeshMotherTag tag = scanResult.getMotherTag();
			byte[] major = ByteUtils.intToBytes(tag.getMajor(), 2);
			byte[] minor = ByteUtils.intToBytes(tag.getMinor(), 2);

			/** Setting MAC 6bytes-->0,1,2,3,4,5 */
			for (int k = 0; k < 6; k++)
				RetVal[i++] = tag.getMacAddress()[k];

			/** Setting mesh ID Byte and transmit power-->6 */
			RetVal[i++] = (byte) (tag.getType() << 3 | 0 | tag.getRate() & 7);

			/** Setting major-->7,8 */
			RetVal[i++] = major[0];
			RetVal[i++] = major[1];

			/** Setting minor-->9,10 */
			RetVal[i++] = minor[0];
			RetVal[i++] = minor[1];

			/** count-->11 */
			RetVal[i++] = (byte) (tag.getTagRetryCount());

		}
		/**
		 * bytes 12, 13 = network key bytes 14 and 15
		 */
		RetVal[i++] = scanResult.getNetworkInfo().getNetworkKey()[14];
		RetVal[i++] = scanResult.getNetworkInfo().getNetworkKey()[15];

		byte[] scannedQrcodeData = ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
		Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + scannedQrcodeData.length);
		// The payload is fully built before this check; a firmware version under 16 bytes discards
		// it and returns null.
		if (scannedQrcodeData.length >= 16) {

		} else {
			Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
			return null;
		}

		return RetVal;
	}

	/**
	 * Builds the 14 byte mother tag packet (network id, mesh id, two tag bytes, zero padding)
	 *
	 * @param scanResult
	 *            {@link WiSeScanResult}
	 * @param assignMeshId
	 * @return
	 */
	private byte[] buildMotherTagPacket(WiSeScanResult scanResult, int assignMeshId) {
		// Unlike buildPairingInfo, both bytes of the mesh id are carried here, at indices 2 and 3,
		// after both network id bytes at 0 and 1.
		int j = 0;

		WiSeMeshMotherTag tag = scanResult.getMotherTag();
		byte[] assignMeshIdInArray = ByteUtils.intToBytes(assignMeshId, 2);
		byte[] tempArray = new byte[14];

		/**
		 * AA1,AA2
		 */
		byte[] tempPairingFactorNetworkId = ByteUtils.intToBytes(scanResult.getNetworkInfo().getNetworkId(), 2);
		tempArray[j++] = tempPairingFactorNetworkId[0];
		tempArray[j++] = tempPairingFactorNetworkId[1];

		/**
		 * AA3,AA4
		 */
		tempArray[j++] = assignMeshIdInArray[0];
		tempArray[j++] = assignMeshIdInArray[1];

		// Channel and mode are cast to byte, so only their low 8 bits are sent, at indices 4 and
		// 5.
		tempArray[j++] = (byte) (tag.getTagChannel());
		tempArray[j++] = (byte) (tag.getMode());
		// Indices 6 through 13 are zero; j reaches 14 after the last write.
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;
		tempArray[j++] = 0;

		byte[] scannedQrcodeData = ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
		Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + scannedQrcodeData.length);
		// The firmware version is only length-checked; fewer than 16 bytes returns null.
		if (scannedQrcodeData.length >= 16) {

		} else {
			Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
			return null;
		}

		return tempArray;
	}

	/**
	 * Builds the 14 byte packet with the mesh id byte and network key bytes 4 to 15
	 *
	 * @param scanResult
	 *            {@link WiSeScanResult}
	 * @param assignMeshId
	 * @param passThroughOption
	 *            1 sets the highest bit of the mesh id byte
	 * @return
	 */
	private byte[] buildQrDevicePacket(WiSeScanResult scanResult, int assignMeshId, int passThroughOption) {
		// Index 0 is NP, index 1 a reduced mesh id byte, and indices 2 to 13 network key bytes 4
		// to 15.
		byte[] packetToSend = new byte[14];// 14bytes for encryption
		packetToSend[0] = (byte) scanResult.getNp();
		// i starts at 2 so the key copy begins right after the mesh id byte set below.
		int i = 2;

		byte[] meshIdBytes = ByteUtils.intToBytes(assignMeshId, 2);
		Logger.verbose(logTag, "4k device ID" + assignMeshId);
		// Keeps the low five bits of index 0 of the two-byte mesh id; passThroughOption 1 then
		// sets bit 7. Example: meshIdBytes[0] = 0x0C gives 0x0C, or 0x8C with pass-through; any
		// option other than 1 leaves bit 7 clear.
		byte meshIdByte = (byte) (meshIdBytes[0] & 0x1f);
		if (passThroughOption == 1)
			meshIdByte |= 0x80;
		Logger.verbose(logTag, "4k device ID" + meshIdByte);
		packetToSend[1] = meshIdByte;

		byte[] scannedQrcodeData = ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
		Logger.info(logTag, "FULL SCANNED QR CODE DATA LENGTH IN BYTES:" + scannedQrcodeData.length);
		// Twelve key bytes (4 to 15) are copied, so the key must hold 16 bytes; a firmware version
		// under 16 bytes returns null instead.
		if (scannedQrcodeData.length >= 16) {
			int k = 4;
			while (k < 16)
				packetToSend[i++] = scanResult.getNetworkInfo().getNetworkKey()[k++];
			return packetToSend;
		}
		Logger.error(logTag, "INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||INVALID SCANNED QR CODE DATA||");
		return null;
	}

	/**
	 * Returns a fixed five-byte array with value, cast to byte so only its low 8 bits survive, at
	 * index 3.
	 */
	private byte[] buildCommandPacket(int value) {
		return new byte[] { 19, 127, 127, (byte) value, 127 };
	}

	/**
	 * CRC + device info packet, not encrypted
	 */
	private byte[] frameDeviceInfo(WiSeScanResult scanResult) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		byte[] data = buildDeviceInfo(scanResult);

		if (data != null) {
			// Frame layout shared by every frame and encrypt method: bytes 0 and 1 are the Crc16
			// of the 14-byte payload, bytes 2 to 15 the payload, making the 16-byte block
			// aesEncrypt requires.
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++) {
				dataToEncrypt[i + 2] = data[i];
				Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14");
			}

			// RetVal is a plain copy of dataToEncrypt, returned unencrypted.
			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + QR device packet, not encrypted
	 */
	private byte[] frameQrDevicePacket(WiSeScanResult scanResult, int meshId, int passThroughOption) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		buildCommandPacket(scanResult.getNetworkInfo().getChannel());
		// A null payload (firmware version under 16 bytes) makes this frame null.
		byte[] data = buildQrDevicePacket(scanResult, meshId, passThroughOption);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++) {
				dataToEncrypt[i + 2] = data[i];
				Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14");
			}

			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + QR device packet, encrypted with the given key
	 */
	private byte[] encryptQrPacketWithKey(WiSeScanResult scanResult, int meshId, int passThroughOption, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		buildCommandPacket(scanResult.getNetworkInfo().getChannel());
		// Same payload as frameQrDevicePacket; only the encryption step differs.
		byte[] data = buildQrDevicePacket(scanResult, meshId, passThroughOption);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++)
				dataToEncrypt[i + 2] = data[i];

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				// The whole 16-byte frame, CRC included, is encrypted with the caller's key, so
				// the receiver must decrypt before checking the CRC.
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + device info packet, encrypted with the given key
	 */
	private byte[] encryptDeviceInfoWithKey(WiSeScanResult scanResult, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		buildCommandPacket(scanResult.getNetworkInfo().getChannel());
		// This payload comes from tag fields and the key alone, so no mesh id is involved.
		byte[] data = buildDeviceInfo(scanResult);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++) {
				dataToEncrypt[i + 2] = data[i];
				Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14");
			}

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + QR data packet, not encrypted
	 */
	private byte[] frameQrData(WiSeScanResult scanResult) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// The payload's key bytes come from the networkInfo field, not from the scan result.
		byte[] data = buildQrDataPacket(scanResult);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++)
				dataToEncrypt[i + 2] = data[i];

			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + pairing info packet, not encrypted
	 */
	private byte[] framePairingPacket(WiSeScanResult scanResult, int meshId) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// Builds from buildPairingInfo, which may also throw WiSeSdkException when no network info
		// is available.
		byte[] data = buildPairingInfo(scanResult, meshId);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++)
				dataToEncrypt[i + 2] = data[i];

			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + mother tag packet, not encrypted
	 */
	private byte[] frameMotherTagPacket(WiSeScanResult scanResult, int meshId, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		byte[] data = buildMotherTagPacket(scanResult, meshId);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++) {
				dataToEncrypt[i + 2] = data[i];
				// Masking with 0xff keeps negative bytes to two hex digits; (byte) 0xF0 logs as f0
				// rather than fffffff0.
				Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14:" + Integer.toHexString(data[i] & 0xff));
			}

			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + mother tag packet, encrypted with the given key
	 */
	private byte[] encryptMotherPacketKeyed(WiSeScanResult scanResult, int meshId, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		buildCommandPacket(scanResult.getNetworkInfo().getChannel());
		// Same CRC-plus-payload frame as frameMotherTagPacket, then encrypted with the given key.
		byte[] data = buildMotherTagPacket(scanResult, meshId);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++) {
				dataToEncrypt[i + 2] = data[i];
				Logger.info(logTag, "SECOND PACKET TO ENCRYPT >>>> " + i + "/14:" + Integer.toHexString(data[i] & 0xff));
			}

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + pairing info packet, encrypted with the given key
	 */
	private byte[] encryptPairingInfoWithKey(WiSeScanResult scanResult, int meshId, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// Encrypted counterpart of framePairingPacket, with the same 14-byte payload.
		byte[] data = buildPairingInfo(scanResult, meshId);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++)
				dataToEncrypt[i + 2] = data[i];

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + QR data packet, encrypted with the given key
	 */
	private byte[] encryptDataPacketWithKey(WiSeScanResult scanResult, int meshId, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// meshId is not used; the QR data payload depends only on the scan result and the
		// networkInfo field.
		byte[] data = buildQrDataPacket(scanResult);

		if (data != null) {
			byte[] crc = Crc16.calculate(data); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < data.length; i++)
				dataToEncrypt[i + 2] = data[i];

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				ByteUtils.stringToBytes(scanResult.getFirmwareVersion());
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + header packet, not encrypted
	 *
	 * @param securedCommand
	 * @return
	 */
	public byte[] encryptHeader(int securedCommand) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// The frame is returned in plaintext; encryptHeaderWithKey builds the same bytes and
		// encrypts them.
		byte[] header = buildHeader(securedCommand);

		if (header != null) {
			byte[] crc = Crc16.calculate(header); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < header.length; i++)
				dataToEncrypt[i + 2] = header[i];

			RetVal = new byte[16]; // Return value

			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = dataToEncrypt[i];

			return RetVal;
		} else
			return null;
	}

	/**
	 * CRC + header packet, encrypted with the given key
	 *
	 * @param securedCommand
	 * @param key
	 * @return
	 */
	public byte[] encryptHeaderWithKey(int securedCommand, byte[] key) {
		byte[] RetVal;
		byte[] dataToEncrypt;

		// Identical CRC-plus-header frame to encryptHeader, encrypted as one 16-byte block.
		byte[] header = buildHeader(securedCommand);

		if (header != null) {
			byte[] crc = Crc16.calculate(header); // crc
			dataToEncrypt = new byte[16];

			dataToEncrypt[0] = crc[0];
			dataToEncrypt[1] = crc[1];

			for (int i = 0; i < header.length; i++)
				dataToEncrypt[i + 2] = header[i];

			RetVal = new byte[16]; // Return value

			byte[] encryptedData = null;
			try {
				encryptedData = encryptWithKey(dataToEncrypt, key);
			} catch (Exception e) {
			}
			for (int i = 0; i < RetVal.length; i++)
				RetVal[i] = encryptedData[i];

			return RetVal;
		} else
			return null;
	}

	public byte[] getBridgeSecurityCode(WiSeScanResult scanResult) {
		byte[] RetVal = new byte[16];
		byte[] data;
		int i = 0;

		// A null scan result yields a 16-byte array of zeros rather than null.
		if (scanResult == null)
			return RetVal;

		data = new byte[14]; // Input value

		/**
		 * Header bytes 0 to 5
		 */
		int k = 0;
		while (k < 6) {
			data[i++] = 0;
			k++;
		}

		/**
		 * Bridge Security Code
		 */
		byte[] bridgeSecurity;
		// The security code bytes fill indices 6 onward; createSecurityCodePacket must return at
		// most 8 bytes to fit the 14-byte payload, and any unfilled tail stays zero.
		bridgeSecurity = DeviceOperationPacketCreator.createSecurityCodePacket(scanResult.getSecurityCodeHigh(), scanResult.getSecurityCodeLow());

		int m = 0;
		while (m < bridgeSecurity.length) {
			data[i++] = bridgeSecurity[m++];
		}

		if (data != null) {
			// The CRC covers the six zero header bytes as well as the security code bytes.
			byte[] crc = Crc16.calculate(data); // crc

			RetVal[0] = crc[0];
			RetVal[1] = crc[1];

			for (int x = 0; x < data.length; x++)
				RetVal[x + 2] = data[x];
		}

		String print = "Bridge data security code:";
		// Builds a hex dump such as " | 0A | FF" for a single log line.
		for (int v = 0; v < RetVal.length; v++)
			print = print + " | " + String.format("%02X", (RetVal[v] & 0xFF));
		Logger.warn(logTag, print);

		return RetVal;
	}

	public byte[] getPairingPacket(WiSeScanResult scanResult, int meshId) {
		// Both the mesh id check and the non-empty firmware version check must pass; either
		// failure logs and falls through to null, as does a null from the framing step.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return framePairingPacket(scanResult, meshId);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getPairingPacketEncrypted(WiSeScanResult scanResult, int meshId, byte[] key) {
		// Same checks as getPairingPacket, then the encrypted pairing frame.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return encryptPairingInfoWithKey(scanResult, meshId, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getQrDevicePacket(WiSeScanResult scanResult, int meshId, int passThroughOption) {
		if (MeshValidator.isValidMeshId(meshId)) {
			// passThroughOption is forwarded unchanged; only the value 1 sets bit 7 of the mesh id
			// byte.
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return frameQrDevicePacket(scanResult, meshId, passThroughOption);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getQrDevicePacketEncrypted(WiSeScanResult scanResult, int meshId, int passthrough, byte[] key) {
		if (MeshValidator.isValidMeshId(meshId)) {
			// Encrypted counterpart of getQrDevicePacket with the same pass-through rule.
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return encryptQrPacketWithKey(scanResult, meshId, passthrough, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getEncryptedDeviceInfo(WiSeScanResult scanResult, int meshId, byte[] key) {
		// meshId is validated but not passed on; the device info payload carries no mesh id.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return encryptDeviceInfoWithKey(scanResult, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getDeviceInfo(WiSeScanResult scanResult, int meshId) {
		// Plaintext counterpart of getEncryptedDeviceInfo; meshId is likewise only validated.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return frameDeviceInfo(scanResult);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getQrDataPacket(WiSeScanResult scanResult, int meshId) {
		// meshId is only validated; the QR data payload is built from network key bytes 0 to 13.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return frameQrData(scanResult);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getDataPacketEncrypted(WiSeScanResult scanResult, int meshId, byte[] key) {
		// Encrypted counterpart of getQrDataPacket; meshId is forwarded but the payload does not
		// use it.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return encryptDataPacketWithKey(scanResult, meshId, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getMotherPacketEncrypted(WiSeScanResult scanResult, int meshId, byte[] key) {
		// Encrypted counterpart of getMotherPacket, with the mesh id in payload indices 2 and 3.
		if (MeshValidator.isValidMeshId(meshId)) {
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return encryptMotherPacketKeyed(scanResult, meshId, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	public byte[] getMotherPacket(WiSeScanResult scanResult, int meshId, byte[] key) {
		if (MeshValidator.isValidMeshId(meshId)) {
			// The key is passed on but never used: the mother tag frame goes out unencrypted.
			if ((!TextUtils.isEmpty(scanResult.getFirmwareVersion())))
				return frameMotherTagPacket(scanResult, meshId, key);
			else
				Logger.error(logTag, "Invalid WiSe Device QR CODE !!!." + "Invalid WiSe Device QR CODE !!!.");

		} else {
			Logger.error(logTag, "Invalid WiSe Device Mesh Id, It should be an integer  in between 1 - 4096 and any byte of that integer should not be 0,127,128 or 255");
		}
		return null;
	}

	/**
	 * input must hold at least 8 bytes. Its first 8 bytes follow 6 zero header bytes to form the
	 * 14-byte payload.
	 */
	public byte[] getPacketToEncrypt(byte[] input) {
		byte[] RetVal;
		byte[] data;
		int i = 0;

		RetVal = new byte[16]; // 16bytes
		data = new byte[14]; // Input value

		/**
		 * Header bytes 0 to 5
		 */
		int k = 0;
		while (k < 6) {
			data[i++] = 0;
			k++;
		}

		/**
		 * bytes 6 to 13 = first 8 input bytes
		 */
		int m = 0;
		// Input bytes past index 7 are ignored; they fill payload indices 6 to 13.
		while (m < 8) {
			data[i++] = input[m++];
		}

		if (data != null) {
			// The CRC covers the six zero header bytes plus the eight input bytes.
			byte[] crc = Crc16.calculate(data); // crc

			RetVal[0] = crc[0];
			RetVal[1] = crc[1];

			for (int x = 0; x < data.length; x++)
				RetVal[x + 2] = data[x];
		}

		String print = "getPacketToEncrypt():";
		for (int v = 0; v < RetVal.length; v++)
			print = print + " | " + String.format("%02X", (RetVal[v] & 0xFF));
		Logger.warn(logTag, print);

		return RetVal;
	}

	/**
	 * Bridge security code packet encrypted with the given key
	 *
	 * @param scanResult
	 * @param mobKey
	 * @return
	 */
	public byte[] getBridgeSecurityCodeEncrypted(WiSeScanResult scanResult, byte[] mobKey) {
		byte[] encryptedData = null;
		byte[] dataToEncrypt = getBridgeSecurityCode(scanResult);
		try {
			// getBridgeSecurityCode returns 16 bytes for any input, so null here comes from
			// aesEncrypt, for example when mobKey is not 16 bytes.
			if (dataToEncrypt != null && dataToEncrypt.length == 16)
				encryptedData = aesEncrypt(dataToEncrypt, mobKey);
			else
				Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
		} catch (Exception e) {
			Logger.error(logTag, "Something went wrong in AES encryption..." + e);
		}
		return encryptedData;
	}

	public byte[] getAuxPacket(WiSeScanResult scanResult, ScheduleTime scheduleTimeStamp) {

		DeviceOperationPacketCreator packetCreator = new DeviceOperationPacketCreator(scanResult.getNetworkInfo());
		// The status packet for the schedule time has index 2 replaced by the minute (low 8 bits),
		// then only its first 8 bytes go behind the zero header via getPacketToEncrypt, so it must
		// hold at least 8 bytes.
		byte[] packet = packetCreator.buildStatusPacket(scheduleTimeStamp);
		packet[2] = (byte) scheduleTimeStamp.getMinute();
		byte[] bridgePacket = getPacketToEncrypt(packet);

		String print = "generateAuxPacket() for the command == > " + scheduleTimeStamp.toString() + ":";
		for (int i = 0; i < bridgePacket.length; i++)
			print = print + " | " + String.format("%02X", (bridgePacket[i] & 0xFF));
		Logger.warn(logTag, print);
		return bridgePacket;
	}

	public byte[] getEncryptedAuxPacket(WiSeScanResult scanResult, byte[] mobKey, ScheduleTime scheduleTimeStamp) {
		byte[] encryptedData = null;
		// Encrypts the 16-byte aux frame with mobKey; the result is null if the key is not 16
		// bytes or AES fails.
		byte[] dataToEncrypt = getAuxPacket(scanResult, scheduleTimeStamp);
		try {
			if (dataToEncrypt != null && dataToEncrypt.length == 16)
				encryptedData = aesEncrypt(dataToEncrypt, mobKey);
			else
				Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
		} catch (Exception e) {
			Logger.error(logTag, "Something went wrong in AES encryption..." + e);
		}
		return encryptedData;
	}

	public byte[] encryptWithKey(byte[] dataToEncrpt, byte[] key) {
		byte[] RetVal = null;

		// key.length is read before any null check, so key must be non-null here, whereas
		// aesEncrypt accepts a null key and returns null.
		if (key.length == 16) {
			try {
				// A wrong key length or data length logs and returns null rather than throwing.
				if (dataToEncrpt != null && dataToEncrpt.length == 16)
					RetVal = aesEncrypt(dataToEncrpt, key);
				else
					Logger.error(logTag, "Invalid data @getEncryptedPacketWithPadding() ....");
			} catch (Exception e) {
				Logger.error(logTag, "Something went wrong in AES encryption..." + e);
			}
		} else
			Logger.error(logTag, "Context or network info is null....");

		return RetVal;

	}

	/**
	 * Encrypts one 16-byte block with AesCipher; a key or data of any other length, or an
	 * exception from the cipher, logs and returns null.
	 */
	public byte[] aesEncrypt(byte[] data, byte[] key) {
		if (key != null && key.length == 16) {
			if (data != null && data.length == 16) {
				try {
					return new AesCipher(key).encrypt(data);
				} catch (Exception e) {
					Logger.error(logTag, "Something went wrong in AES encryption..." + e);
					return null;
				}
			}
			Logger.error(logTag, "Invalid data @getEncryptedPacket() ....");
			return null;
		}
		Logger.error(logTag, "Invalid aes key....");
		return null;
	}

	/**
	 * All 14 header bytes are zero except index 9: the loop writes indices 0 to 6, then 7 and 8,
	 * then index 9 is chosen below, then 10 to 13.
	 */
	private byte[] buildHeader(int securedCommand) {
		byte[] RetVal = new byte[14];
		int i = 0;

		/**
		 * byte index-0 to 6
		 */
		int j = 0;
		while (j <= 6) {
			RetVal[i++] = 0;
			j++;
		}

		/**
		 * byte index-7
		 */
		RetVal[i++] = 0;

		/**
		 * byte index-8,9,10,11
		 */
		RetVal[i++] = 0;
		// securedCommand 2 puts 16 (0x10) at index 9; every other value leaves it 0, so the header
		// is then all zeros.
		if (securedCommand == 2)
			RetVal[i++] = 16;
		else
			RetVal[i++] = 0;
		RetVal[i++] = 0;
		RetVal[i++] = 0;

		/**
		 * byte index-12,13
		 */
		RetVal[i++] = 0;
		RetVal[i++] = 0;

		return RetVal;
	}

}
