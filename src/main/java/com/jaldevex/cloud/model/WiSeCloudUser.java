/*
 * Models a user profile with contact details, counters and timestamps, plus two in-memory lists of
 * per-user statistics and zones. Parcelling covers only the scalar fields. The Parcel constructor
 * reads twenty-three values in the same order writeToParcel writes them, while statList and
 * zoneList are never written. An unparcelled copy therefore holds the empty lists the field
 * initializers create. The inherited temp-id accessors map onto expireTime, and getOrganizations
 * turns each stats entry into an organization record.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevex.cloud.export.ExportOptions;
import com.jaldevex.cloud.region.RegionItem;
import com.jaldevex.cloud.group2.ExportRequest;
import com.jaldevex.cloud.workspace.Workspace;
import com.jaldevex.cloud.zone_loc.WiSeCloudZoneLocation;

import java.util.ArrayList;

public class WiSeCloudUser extends StatusModel implements Parcelable {
	/**
	 * Defaults: userId and level are -1 and the strings are empty, not null. Setters and the
	 * Parcel constructor can still store null.
	 */
	long userId=-1;
	String nickname="";
	String email="";
	String phone="";
	String avatarUrl="";
	String address="";
	String country="";
	int level=-1;
	String signature="";
	String bio="";
	String sessionToken="";
	/**
	 * Both lists start empty, and their setters replace them by reference.
	 */
	ArrayList<UserStats> statList=new ArrayList<>();
	ArrayList<UserZone> zoneList=new ArrayList<>();
	/**
	 * Builds users through the protected Parcel constructor; newArray returns an array filled with
	 * null.
	 */
	public static final Creator<WiSeCloudUser> CREATOR
			= new Creator<WiSeCloudUser>() {
		public WiSeCloudUser createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		public WiSeCloudUser[] newArray(int size) {
			return newTypedArray(size);
		}

		public WiSeCloudUser parseParcel(Parcel in) {
			return new WiSeCloudUser(in);
		}


		public WiSeCloudUser[] newTypedArray(int size) {
			return new WiSeCloudUser[size];
		}
	};
	public WiSeCloudUser() {
	}
	/**
	 * Field initializers run before this body, so both lists are empty here and the scalars read
	 * below overwrite their defaults.
	 */
	protected WiSeCloudUser(Parcel in) {
		userId=in.readLong();
	     nickname=in.readString();
		 email=in.readString();
		phone=in.readString();
		 avatarUrl=in.readString();
		 address=in.readString();
		 country=in.readString();
		 level=in.readInt();
		signature=in.readString();
		 bio=in.readString();
		 sessionToken=in.readString();
		    // points through credit are declared near the bottom of the class but are read here,
		    // after sessionToken, in the same order writeToParcel writes them.
		    points=in.readInt();
		 lastLogin=in.readLong();
		 joinTime=in.readLong();
		 updateTime=in.readLong();
		followers=in.readInt();
		 following=in.readInt();
		 expireTime=in.readLong();
		 rank=in.readInt();
		 lastActive=in.readLong();
		grade=in.readInt();
		 vipLevel=in.readInt();
		 credit=in.readInt();
	}


	/**
	 * The temp id and expireTime are one value: getTempId returns it and setTempId writes it, so
	 * setting either changes both.
	 */
	@Override
	public long getTempId() {
		return expireTime;
	}

	/**
	 * Writes the same rank field as setRank, and getLegacyRank returns the same value as getRank.
	 */
	@Deprecated
	public void setLegacyRank(int rank) {
		this.rank = rank;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setStatList(ArrayList<UserStats> statList) {
		this.statList = statList;
	}

	@Deprecated
	public int getLegacyRank() {
		return rank;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setZoneList(ArrayList<UserZone> zoneList) {
		this.zoneList = zoneList;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setJoinTime(long joinTime) {
		this.joinTime = joinTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getUserId() {
		return userId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getNickname() {
		return nickname;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setLastActive(long lastActive) {
		this.lastActive = lastActive;
	}

	public String getEmail() {
		return email;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setFollowing(int following) {
		this.following = following;
	}

	public String getPhone() {
		return phone;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	@Override
	public void setTempId(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getBio() {
		return bio;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getLevel() {
		return level;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * Returns the live list, so the caller's changes also change what getOrganizations reports.
	 */
	public ArrayList<UserStats> getStatList() {
		return statList;
	}

	public int getPoints() {
		return points;
	}

	public long getLastLogin() {
		return lastLogin;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getFollowers() {
		return followers;
	}

	public int getFollowing() {
		return following;
	}

	/**
	 * Live list, not a copy.
	 */
	public ArrayList<UserZone> getZoneList() {
		return zoneList;
	}

	public int getGrade() {
		return grade;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getCredit() {
		return credit;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getAddress() {
		return address;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * These are ordinary instance fields that start at 0 despite their position after the methods;
	 * rank through credit have package access.
	 */
	private int points;
	private long lastLogin;
	private long joinTime;
	private long updateTime;
	private int followers;
	private int following;
	private long expireTime;
	int rank;
	long lastActive;
	int grade;
	int vipLevel;
	int credit;

	public long getLastActive() {
		return lastActive;
	}
	/**
	 * Each write pairs with the read at the same position in the Parcel constructor. For example,
	 * moving writeInt(points) after the longs would make the reader take those bytes as lastLogin.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
		dest.writeString(nickname);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(avatarUrl);
		dest.writeString(address);
		dest.writeString(country);
		dest.writeInt(level);
		dest.writeString(signature);
		dest.writeString(bio);
		dest.writeString(sessionToken);
		dest.writeInt(points);
		dest.writeLong(lastLogin);
		dest.writeLong(joinTime);
		dest.writeLong(updateTime);
		dest.writeInt(followers);
		dest.writeInt(following);
		dest.writeLong(expireTime);
		dest.writeInt(rank);
		dest.writeLong(lastActive);
		dest.writeInt(grade);
		dest.writeInt(vipLevel);
		dest.writeInt(credit);
	}
	/**
	 * Plain holder of a zone's name, order and enter time plus references to objects from other
	 * packages. Setters store references, not copies, and the class is not Parcelable.
	 */
	public static class UserZone {
		String zoneName;
		WiSeCloudZoneLocation location;
		RegionItem schedule;
		ExportOptions speedLimit;
		ExportRequest geofence;
		Workspace timer;
		/**
		 * Nothing checks that orders are unique or sorted across zoneList.
		 */
		int order;
		long enterTime;

		public void setOrder(int order) {
			this.order = order;
		}

		public void setEnterTime(long enterTime) {
			this.enterTime = enterTime;
		}

		public void setTimer(Workspace timer) {
			this.timer = timer;
		}

		public void setGeofence(ExportRequest geofence) {
			this.geofence = geofence;
		}

		public void setSpeedLimit(ExportOptions speedLimit) {
			this.speedLimit = speedLimit;
		}

		public void setSchedule(RegionItem schedule) {
			this.schedule = schedule;
		}

		public void setLocation(WiSeCloudZoneLocation location) {
			this.location = location;
		}

		public void setZoneName(String zoneName) {
			this.zoneName = zoneName;
		}

		public String getZoneName() {
			return zoneName;
		}

		public WiSeCloudZoneLocation getLocation() {
			return location;
		}

		public RegionItem getSchedule() {
			return schedule;
		}

		public ExportOptions getSpeedLimit() {
			return speedLimit;
		}

		public ExportRequest getGeofence() {
			return geofence;
		}

		public Workspace getTimer() {
			return timer;
		}

		public int getOrder() {
			return order;
		}

		public long getEnterTime() {
			return enterTime;
		}
	}
	/**
	 * Per-user counters. getOrganizations reads only startTime and sessions, so totalTime and the
	 * other private counters play no part there. sessions and sessionCount are separate fields
	 * with separate accessors.
	 */
	public static class UserStats extends StatusModel {
		long startTime;
		long lastTime;
		int sessions;

		private long totalTime;
		private long totalDistance;
		private long peakSpeed;
		private int sessionCount;
		private int stepCount;
		private int alertCount;

		public void setAlertCount(int alertCount) {
			this.alertCount = alertCount;
		}

		public void setLastTime(long lastTime) {
			this.lastTime = lastTime;
		}

		public int getAlertCount() {
			return alertCount;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getLastTime() {
			return lastTime;
		}

		/**
		 * Also the source of the role that getOrganizations reports.
		 */
		public void setSessions(int sessions) {
			this.sessions = sessions;
		}

		public void setTotalTime(long totalTime) {
			this.totalTime = totalTime;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setSessionCount(int sessionCount) {
			this.sessionCount = sessionCount;
		}

		public void setTotalDistance(long totalDistance) {
			this.totalDistance = totalDistance;
		}

		public int getSessions() {
			return sessions;
		}

		public void setStepCount(int stepCount) {
			this.stepCount = stepCount;
		}

		public void setPeakSpeed(long peakSpeed) {
			this.peakSpeed = peakSpeed;
		}

		public long getTotalTime() {
			return totalTime;
		}

		public long getTotalDistance() {
			return totalDistance;
		}

		public long getPeakSpeed() {
			return peakSpeed;
		}

		public int getSessionCount() {
			return sessionCount;
		}

		public int getStepCount() {
			return stepCount;
		}
	}

	/** The user's update time, the "timestamp" the user list carries. */
	public String getUpdatedTime() {
		// Returns the inherited timestamp string, not updateTime; the long getUpdateTime reads a
		// separate field.
		return getTimestamp();
	}

	/**
	 * One organization the user belongs to, as the user list's organizationDetails carry it (parsed
	 * into the stat list: organizationId in startTime, permissionId in sessions).
	 */
	public static class UserOrganization {
		/**
		 * getOrganizations never sets createdTime or updatedTime, so they stay 0 in its results.
		 */
		private long organizationId;
		private int role;
		private long createdTime;
		private long updatedTime;

		public long getOrganizationId() { return organizationId; }
		public void setOrganizationId(long organizationId) { this.organizationId = organizationId; }
		public int getRole() { return role; }
		public void setRole(int role) { this.role = role; }
		public long getCreatedTime() { return createdTime; }
		public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }
		public long getUpdatedTime() { return updatedTime; }
		public void setUpdatedTime(long updatedTime) { this.updatedTime = updatedTime; }
	}

	/** The user's organizations, read from the stat list; null when the list is null. */
	public ArrayList<UserOrganization> getOrganizations() {
		if (statList == null) {
			return null;
		}
		// Each call builds a new list, so edits to the result do not reach statList. For example,
		// one stats entry with startTime 42 and sessions 3 becomes one organization with id 42,
		// role 3 and both times 0; an empty statList gives an empty list.
		ArrayList<UserOrganization> organizations = new ArrayList<UserOrganization>();
		for (UserStats stats : statList) {
			UserOrganization organization = new UserOrganization();
			organization.setOrganizationId(stats.getStartTime());
			organization.setRole(stats.getSessions());
			organizations.add(organization);
		}
		return organizations;
	}
}
