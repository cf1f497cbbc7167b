/*
 * Infant record with names, identifiers, measurements, times and zone rules, sent between
 * processes as a Parcelable. All six strings start at ApiConstants.token and most numbers at
 * ApiConstants.failureCode until set; admission, discharge and last feed times, infantId and
 * batteryLevel start at 0. writeToParcel and the Parcel constructor walk the same 22 values in the
 * same order, with zoneRules first as a typed list; fields outside that sequence come back at
 * their defaults in the copy. Three validate methods check names, organisation and tag id and
 * return 0 or -1.
 */
package com.jaldevex.cloud.model;

import android.os.Parcel;
import com.evrabex.core.model.base.BaseModel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaldevex.cloud.utils.ApiConstants;

import java.util.ArrayList;

public class WiSeCloudInfant extends BaseModel implements Parcelable {
    /**
     * Starts empty; the Parcel constructor replaces it with the list rebuilt from the parcel.
     */
    private ArrayList<WiSeCloudZoneRule> zoneRules = new ArrayList<>();
    private String hospitalId = ApiConstants.token, firstName = ApiConstants.token, lastName = ApiConstants.token, nickname = ApiConstants.token;
    private String middleName = ApiConstants.token, notes = ApiConstants.token;
    /**
     * The long ids and birth time share the ApiConstants.failureCode default with the int
     * measurements below.
     */
    private long organisationId = ApiConstants.failureCode, birthTime = ApiConstants.failureCode, tagId = ApiConstants.failureCode;
    /**
     * These three have no initializer, so they start at 0 rather than failureCode.
     */
    private long admissionDate, dischargeTime;
    private long lastFeedTime;
    private int gestationWeeks = ApiConstants.failureCode;
    private int headCircumference = ApiConstants.failureCode, sex = ApiConstants.failureCode;
    private int weightGrams = ApiConstants.failureCode, heightCm = ApiConstants.failureCode;
    private int feedingCount = ApiConstants.failureCode, temperature = ApiConstants.failureCode;
    private int apgar = ApiConstants.failureCode, pulse = ApiConstants.failureCode;

    public WiSeCloudInfant() {
    }

    protected WiSeCloudInfant(Parcel in) {
        // Reads the list written first by writeTypedList, rebuilding each element through
        // WiSeCloudZoneRule.CREATOR; a list written as null comes back as null.
        zoneRules = in.createTypedArrayList(WiSeCloudZoneRule.CREATOR);
        hospitalId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        organisationId = in.readLong();
        birthTime = in.readLong();
        tagId = in.readLong();
        gestationWeeks = in.readInt();
        headCircumference = in.readInt();
        nickname = in.readString();
        middleName = in.readString();
        heightCm = in.readInt();
        feedingCount = in.readInt();
        sex = in.readInt();
        admissionDate = in.readLong();
        dischargeTime = in.readLong();
        lastFeedTime = in.readLong();
        temperature = in.readInt();
        apgar = in.readInt();
        pulse = in.readInt();
        // infantId and batteryLevel are declared after CREATOR but are ordinary instance fields,
        // so reading them here works; they are last on both sides.
        infantId = in.readLong();
        batteryLevel = in.readInt();
    }

    public ArrayList<WiSeCloudZoneRule> getZoneRules() {
        return zoneRules;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getFirstName() {
        return firstName;
    }

    /***
     * Get the nick name
     * @return Nick name
     */
    @Override
    public String getNickname() {
        return nickname;
    }

    public String getLastName() {
        return lastName;
    }

    public long getOrganisationId() {
        return organisationId;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public int getHeadCircumference() {
        return headCircumference;
    }

    public int getFeedingCount() {
        return feedingCount;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * Validates first name, last name and hospital id of the infant
     *
     * @return <b>0</b> if validation passes. <b>-1</b> otherwise
     */
    public int validateNames() {
        // The message text only decides the outcome; it is never logged or returned, so callers
        // see just 0 or -1.
        String response = "";
        // TextUtils.isEmpty fails both null and zero-length names.
        if (TextUtils.isEmpty(getFirstName())) {
            response += "|| Invalid Infant first name";
        }
        if (TextUtils.isEmpty(getLastName())) {
            response += "|| Invalid infant last name";
        }
        if (TextUtils.isEmpty(getHospitalId())) {
            response += "|| Invalid infant hospital id";
        }
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        // Any failed check gives -1, for example an empty first name even with a valid last name
        // and hospital id.
        return -1;
    }

    /**
     * Validates organisation id of the infant
     *
     * @return <b>0</b> if validation passes. <b>-1</b> otherwise
     */
    public int validateOrganisation() {
        String response = "";
        // Zero and negatives fail: organisationId 0 gives -1 and 17 gives 0.
        if (getOrganisationId() <= 0) {
            response += "|| Invalid Infant organisation id";
        }
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        return -1;
    }

    /**
     * A value above 0 here is what lets validateTagId return 0.
     */
    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    /**
     * Replaces the list object itself, so later changes to the caller's list show up here; a null
     * list is written to the parcel as null.
     */
    public void setZoneRules(ArrayList<WiSeCloudZoneRule> zoneRules) {
        this.zoneRules = zoneRules;
    }

    /**
     * Validate the assigned Infant tag id
     *
     * @return <b>0</b> if valid tag id. <b>-1</b> otherwise
     */
    public int validateTagId() {
        String response = "";
        // Same rule as validateOrganisation: tag id 5 returns 0, while 0 or -3 returns -1.
        if (getTagId() <= 0) {
            response += "|| Invalid Infant Tag id";
        }
        if (TextUtils.isEmpty(response)) {
            return 0;
        }
        return -1;
    }

    public int getHeightCm() {
        return heightCm;
    }

    public int getWeightGrams() {
        return weightGrams;
    }

    public int getPulse() {
        return pulse;
    }

    public void setGestationWeeks(int gestationWeeks) {
        this.gestationWeeks = gestationWeeks;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get assigned Tag id
     *
     * @return <b>Tag Id</b> if assigned
     */
    public long getTagId() {
        return tagId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAdmissionDate(long admissionDate) {
        this.admissionDate = admissionDate;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setDischargeTime(long dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    /**
     * Overrides an inherited setter spelled setNickName; the value goes into nickname, which
     * getNickname returns.
     */
    @Override
    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setLastFeedTime(long lastFeedTime) {
        this.lastFeedTime = lastFeedTime;
    }

    public void setApgar(int apgar) {
        this.apgar = apgar;
    }

    /**
     * Get Gestation weeks
     *
     * @return gestation in weeks
     */
    public int getGestationWeeks() {
        return gestationWeeks;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Needs a value above 0 for validateOrganisation to return 0.
     */
    public void setOrganisationId(long organisationId) {
        this.organisationId = organisationId;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public int getSex() {
        return sex;
    }

    /**
     * null or an empty string here makes validateNames fail.
     */
    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Set Head circumference
     */
    public void setHeadCircumference(int headCircumference) {
        this.headCircumference = headCircumference;
    }

    public void setFeedingCount(int feedingCount) {
        this.feedingCount = feedingCount;
    }

    public void setHeightCm(int heightCm) {
        this.heightCm = heightCm;
    }

    public void setWeightGrams(int weightGrams) {
        this.weightGrams = weightGrams;
    }

    public int getApgar() {
        return apgar;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    /**
     * Get listed admission date of this infant
     *
     * @return Timestamp of admission
     */
    public long getAdmissionDate() {
        return admissionDate;
    }

    /**
     * Get listed discharge date of this infant
     *
     * @return Discharge timestamp of this infant
     */
    public long getDischargeTime() {
        return dischargeTime;
    }

    public long getLastFeedTime() {
        return lastFeedTime;
    }

    public int getTemperature() {
        return temperature;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // zoneRules goes first as a typed list, each rule written through its own writeToParcel.
        dest.writeTypedList(zoneRules);
        dest.writeString(hospitalId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeLong(organisationId);
        dest.writeLong(birthTime);
        dest.writeLong(tagId);
        dest.writeInt(gestationWeeks);
        dest.writeInt(headCircumference);
        dest.writeString(nickname);
        dest.writeString(middleName);
        dest.writeInt(heightCm);
        dest.writeInt(feedingCount);
        dest.writeInt(sex);
        dest.writeLong(admissionDate);
        dest.writeLong(dischargeTime);
        dest.writeLong(lastFeedTime);
        dest.writeInt(temperature);
        dest.writeInt(apgar);
        dest.writeInt(pulse);
        // Keep these two last to match the constructor's final two reads.
        dest.writeLong(infantId);
        dest.writeInt(batteryLevel);
    }

    public static final Creator<WiSeCloudInfant> CREATOR = new Creator<WiSeCloudInfant>() {
        // Android finds the rebuilder through this public static CREATOR; createFromParcel calls
        // the protected constructor.
        @Override
        public WiSeCloudInfant createFromParcel(Parcel in) {
            return new WiSeCloudInfant(in);
        }

        @Override
        public WiSeCloudInfant[] newArray(int size) {
            return new WiSeCloudInfant[size];
        }
    };

    // The infant's cloud id and its tag's battery level, as the infant and alert managers fill them.
    private long infantId;
    private int batteryLevel;

    public long getInfantId() {
        return infantId;
    }

    public void setInfantId(long infantId) {
        this.infantId = infantId;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
