/*
 * Holds a user's identity, contact fields, role, organisations and token as a mutable model that
 * can pass through an Android Parcel. It can be built empty, copied by position from a cloud
 * WiSeCloudUser, or read from a Parcel written by writeToParcel. The Parcel constructor and
 * writeToParcel must keep the same field order, including the organisations list sent as a typed
 * list. getAccountStatus and setAccountStatus are aliases over userStatus.
 */
package com.samsung.lighting.domain.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.model.WiSeCloudUser;

import java.util.ArrayList;

public final class WiSeUser extends WiSeBaseModel implements Parcelable {

	/**
	 * Plain ints 0 to 2; nothing in this class checks userStatus against them.
	 */
	public static final int STATUS_INACTIVE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_PENDING = 2;


	private long userId;
	private long tempId;
	private long customerCloudId;
	private String username;
	private String password;
	private String email;
	private int role;
	private int userStatus;
	private String phone;
	private String address;
	private long defaultOrgId; // default organization for the user
	private int loginType;
	private ArrayList<WiSeOrganization> organizations;
	private String token;

	public WiSeUser() {

	}

	/**
	 * The cloud user's fields are copied across by position, not by name: email comes from the
	 * bio, password from the email, userStatus from the points and address from the session token.
	 * Code reading these fields depends on this mapping. The context is not used.
	 */
	public WiSeUser(Context context, WiSeCloudUser cloudUser) {
		userId = cloudUser.getUserId();
		tempId = cloudUser.getTempId();
		username = cloudUser.getNickname();
		role = cloudUser.getLevel();
		email = cloudUser.getBio();
		password = cloudUser.getEmail();
		userStatus = cloudUser.getPoints();
		phone = cloudUser.getSignature();
		address = cloudUser.getSessionToken();
		// Role 5 replaces the password copied from the cloud user with a fixed string, so for that
		// role getPassword never returns the cloud value.
		if (role == 5) {
			password = "<default-password>";
		}
		// Sets the inherited status to 1, separate from userStatus.
		status = 1;
		ArrayList<WiSeCloudUser.UserStats> userStatsList = cloudUser.getStatList();
		// Only the first stats entry counts, and its start time becomes defaultOrgId; a null or
		// empty list leaves defaultOrgId at 0.
		if (userStatsList != null && userStatsList.size() > 0) {
			defaultOrgId = userStatsList.get(0).getStartTime();
		}
	}

	/**
	 * Reads in writeToParcel's order; createTypedArrayList rebuilds organizations with
	 * WiSeOrganization.CREATOR and returns null when a null list was written.
	 */
	protected WiSeUser(Parcel in) {
		userId = in.readLong();
		tempId = in.readLong();
		customerCloudId = in.readLong();
		username = in.readString();
		password = in.readString();
		email = in.readString();
		role = in.readInt();
		userStatus = in.readInt();
		phone = in.readString();
		address = in.readString();
		defaultOrgId = in.readLong();
		loginType = in.readInt();
		organizations = in.createTypedArrayList(WiSeOrganization.CREATOR);
		token = in.readString();
	}

	public void setOrganizations(ArrayList<WiSeOrganization> organizations) {
		this.organizations = organizations;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public void setTempId(long tempId) {
		this.tempId = tempId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setCustomerCloudId(long customerCloudId) {
		this.customerCloudId = customerCloudId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDefaultOrgId(long defaultOrgId) {
		this.defaultOrgId = defaultOrgId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getUserId() {
		return userId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getTempId() {
		return tempId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getCustomerCloudId() {
		return customerCloudId;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	public int getRole() {
		return role;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public long getDefaultOrgId() {
		return defaultOrgId;
	}

	public int getLoginType() {
		return loginType;
	}

	public ArrayList<WiSeOrganization> getOrganizations() {
		return organizations;
	}

	public String getToken() {
		return token;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only fields declared in this class go into the parcel, so the inherited status set by
		// the cloud constructor is not among them.
		dest.writeLong(userId);
		dest.writeLong(tempId);
		dest.writeLong(customerCloudId);
		dest.writeString(username);
		dest.writeString(password);
		dest.writeString(email);
		dest.writeInt(role);
		dest.writeInt(userStatus);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeLong(defaultOrgId);
		dest.writeInt(loginType);
		// writeTypedList accepts a null list and writes it as length -1, which the reader turns
		// back into null.
		dest.writeTypedList(organizations);
		dest.writeString(token);
	}

	public static final Parcelable.Creator<WiSeUser> CREATOR = new Parcelable.Creator<WiSeUser>() {
		@Override
		public WiSeUser createFromParcel(Parcel in) {
			return new WiSeUser(in);
		}

		@Override
		public WiSeUser[] newArray(int size) {
			return new WiSeUser[size];
		}
	};

    // Members the callers use (added with the app-data part).

    public int getAccountStatus() {
        return getUserStatus();
    }

    public void setAccountStatus(int accountStatus) {
        setUserStatus(accountStatus);
    }
    private long userRefId;

    public void setUserRefId(long userRefId) {
        this.userRefId = userRefId;
    }
}
