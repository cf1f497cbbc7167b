/*
 * Represents an error result as an integer code and a message, and can be passed through a Parcel
 * in the order code, message. ApiError and OperationError values are converted by copying their
 * code and message, and create builds one from raw values. Two nested interfaces hold shared
 * numeric codes and message texts for callers.
 */
package com.samsung.lighting.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.utils.ApiError;
import com.evrabex.wiseconnect.util.OperationError;

public class UseCaseError implements Parcelable {


    public static final Parcelable.Creator<UseCaseError> CREATOR = new Parcelable.Creator<UseCaseError>() {
        @Override
        public UseCaseError createFromParcel(Parcel source) {
            return new UseCaseError(source);
        }

        @Override
        public UseCaseError[] newArray(int size) {
            return new UseCaseError[size];
        }
    };
    private int code;
    private String message;

    public UseCaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected UseCaseError(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public static UseCaseError create(int code, String message) {
        return new UseCaseError(code, message);
    }

    /**
     * Copies the code and message; a null error throws NullPointerException at the getCode call.
     */
    public static UseCaseError fromCloudError(ApiError error) {
        return new UseCaseError(error.getCode(), error.getMessage());
    }

    public static UseCaseError fromSdkError(OperationError error) {
        return new UseCaseError(error.getCode(), error.getMessage());
    }

    public  String getMessage() {
        return message;
    }

    public  void setCode(int code) {
        this.code = code;
    }

    public  void setMessage(String message) {
        this.message = message;
    }

    public  int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares by message only; a null message equals only another null message. hashCode is
     * derived from the message to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UseCaseError that = (UseCaseError) o;

        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(super.toString());
        // The text is appended after Object's default class@hash text, so code 5 with message "x"
        // ends with "ERROR CODE : <tab>5ERROR VALUE :x".
        stringBuilder.append("ERROR CODE : ").append("\t").append(this.code).append("ERROR VALUE :").append(this.message);
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the code and then the message, so these two writes must
        // keep this order.
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    /**
     * Each constant's value equals the digits in its name: 2001 to 2009, then 20010 to 20013.
     */
    public interface ErrorCodes {

        int ERROR_CODE_2001 = 2001;
        int ERROR_CODE_2002 = 2002;
        int ERROR_CODE_2003 = 2003;
        int ERROR_CODE_2004 = 2004;
        int ERROR_CODE_2005 = 2005;
        int ERROR_CODE_2006 = 2006;
        int ERROR_CODE_2007 = 2007;
        int ERROR_CODE_2008 = 2008;
        int ERROR_CODE_2009 = 2009;
        int ERROR_CODE_20010 = 20010;
        int ERROR_CODE_20011 = 20011;
        int ERROR_CODE_20012 = 20012;
        int ERROR_CODE_20013 = 20013;

    }

    /**
     * Shared message texts; because equality looks only at the message, one constant used with two
     * different codes still gives equal errors.
     */
    public interface ErrorMessages {

        String USER_CANCELLED = "User externally cancelled operation";
        String OPERATION_NOT_SUPPORTED = "Operation not supported.";
        String NO_DEVICES_RESPONDED = "No devices responded for this operation.";
        String DOWNLOAD_ERROR = "Error downloading file.";
        String UPLOAD_ERROR = "Error uploading file.";
        String JSON_PARSE_ERROR = "Error while parsing json from uploading file.";
        String DOWNLOAD_EXCEPTION = "Exception caught while downloading file.";
        String NO_PERMISSION = "No permission available.";
        String NO_GROUPS = "No groups associated to this space";
        String NO_CHILD_GROUP_OPERATED = "No child group operated";
        String NO_DEVICES_IN_GROUP = "No devices associated to this group";
        String UNKNOWN_ERROR = "Unknown Error";
        String NO_PRIVILEGES = "No privileges";


    }
}
