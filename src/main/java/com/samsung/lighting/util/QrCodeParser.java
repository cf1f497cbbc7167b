package com.samsung.lighting.util;

/**
 * Class used to get the substring by given start and end index.
 *
 */
public class QrCodeParser
{
    /**
     * Returns substring from start index to end index.
     *
     * @param qrCode String representing the qr code.
     * @param startIndex index pointing to the start of substring.
     * @param endIndex index pointing to the end of substring.
     *
     * @return sub string between start and end index.
     */
    public static String substringByIndices(@android.support.annotation.NonNull String qrCode, int startIndex, int endIndex) {
        // startIndex is inclusive and endIndex exclusive, as in String.substring.
        if (qrCode == null) {
            throw new IllegalArgumentException("Invalid QR code data.");
        }
        if (startIndex < 0) {
            throw new IllegalArgumentException("Start index can't be less than 0.");
        }
        // An endIndex equal to the length is rejected even though substring would accept it, so
        // the last character can never be included. startIndex > endIndex still throws
        // StringIndexOutOfBoundsException.
        if (endIndex >= qrCode.length()) {
            throw new IllegalArgumentException("End index can't be greater than source string length.");
        }
        return qrCode.substring(startIndex, endIndex);
    }

    /**
     * Extracts source Id from given QR code.
     *
     * @param qrCode String representing the qr code.
     *
     * @return Source ID embedded in the QR code.
     */
    public static String extractSourceId(@android.support.annotation.NonNull String qrCode, @android.support.annotation.NonNull String srcIdSeparator) {
        if (qrCode == null) {
            throw new IllegalArgumentException("QR code can't be null.");
        }
        if (srcIdSeparator == null) {
            throw new IllegalArgumentException("Invalid source Id separator can't be null.");
        }
        // Only the first occurrence of the separator is used below.
        if (!qrCode.contains(srcIdSeparator)) {
            throw new IllegalArgumentException("Invalid source Id separator." + srcIdSeparator);
        }
        // The ID is the 12 characters starting 2 past the separator's start. For example, a
        // separator at index 5 gives chars 7 to 18. A shorter code throws
        // StringIndexOutOfBoundsException.
        return qrCode.substring(qrCode.indexOf(srcIdSeparator) + 2,
                qrCode.indexOf(srcIdSeparator) + 14);
    }

    /**
     * Extracts security key from given QR code.
     *
     * @param qrCode String representing the qr code.
     *
     * @return Security Key embedded in the QR code.
     */
    public static String extractSecurityKey(@android.support.annotation.NonNull String qrCode, @android.support.annotation.NonNull String securityKeySeparator) {
        if (qrCode == null) {
            throw new IllegalArgumentException("QR code can't be null.");
        }
        if (securityKeySeparator == null) {
            throw new IllegalArgumentException("Security key separator can't be null.");
        }
        if (!qrCode.contains(securityKeySeparator)) {
            throw new IllegalArgumentException("Invalid security key separator."
                    + securityKeySeparator);
        }
        // The key runs from 3 past the separator's start to the end of the string.
        return qrCode.substring(qrCode.indexOf(securityKeySeparator) + 3, qrCode.length());
    }
}
