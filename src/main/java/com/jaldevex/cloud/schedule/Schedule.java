/*
 * Gson-mapped schedule record extending StatusModel. Each exposed field is read from and written
 * to a JSON key, the field name unless SerializedName renames it. Every field has a plain getter
 * and setter with no checks, so zero, negative or null values pass straight through.
 */
package com.jaldevex.cloud.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldevex.cloud.model.StatusModel;

public class Schedule extends StatusModel {

  /**
   * Expose matters only for a Gson built to skip fields without it; such a Gson handles every
   * field here except status.
   */
  @Expose
  @SerializedName("schedulerId")
  private long schedulerId;
  @Expose
  @SerializedName("schedulerName")
  private String schedulerName;
  @Expose
  @SerializedName("startTime")
  private long startTime;
  @Expose
  @SerializedName("endTime")
  private long endTime;
  @Expose
  @SerializedName("days")
  private int days;
  @Expose
  @SerializedName("recurrence")
  private int recurrence;
  /**
   * Mapped to the JSON key wsId, so the Java name can change without changing the wire format.
   */
  @Expose
  @SerializedName("wsId")
  private long workstationId;
  @Expose
  @SerializedName("officeId")
  private long officeId;
  @Expose
  @SerializedName("floorId")
  private long floorId;
  @Expose
  @SerializedName("operationType")
  private int operationType;
  /**
   * With no SerializedName, the key is the field name itself, so renaming revision or priority
   * changes the JSON.
   */
  @Expose
  private int revision;
  /**
   * Mapped to the JSON key deviceList, not deviceListId.
   */
  @Expose
  @SerializedName("deviceList")
  private long deviceListId;
  @Expose
  @SerializedName("zoneId")
  private long zoneId;
  @Expose
  private int priority;
  /**
   * Transient, so Gson leaves it out (the JSON "status" is the base class's): a status read from
   * JSON stays 0 here and is not written out.
   */
  private transient int status;

  public void setDays(int days) {
    this.days = days;
  }

  public void setSchedulerId(long schedulerId) {
    this.schedulerId = schedulerId;
  }

  public long getSchedulerId() {
    return schedulerId;
  }

  public void setRecurrence(int recurrence) {
    this.recurrence = recurrence;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setSchedulerName(String schedulerName) {
    this.schedulerName = schedulerName;
  }

  public String getSchedulerName() {
    return schedulerName;
  }

  public void setOperationType(int operationType) {
    this.operationType = operationType;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setRevision(int revision) {
    this.revision = revision;
  }

  public void setWorkstationId(long workstationId) {
    this.workstationId = workstationId;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setOfficeId(long officeId) {
    this.officeId = officeId;
  }

  public int getDays() {
    return days;
  }

  /**
   * Only this setter changes the value; Gson never fills it.
   */
  public void setStatus(int status) {
    this.status = status;
  }

  public void setFloorId(long floorId) {
    this.floorId = floorId;
  }

  public int getRecurrence() {
    return recurrence;
  }

  public void setDeviceListId(long deviceListId) {
    this.deviceListId = deviceListId;
  }

  public long getWorkstationId() {
    return workstationId;
  }

  public void setZoneId(long zoneId) {
    this.zoneId = zoneId;
  }

  public long getOfficeId() {
    return officeId;
  }

  public long getFloorId() {
    return floorId;
  }

  public int getOperationType() {
    return operationType;
  }

  public int getRevision() {
    return revision;
  }

  public long getDeviceListId() {
    return deviceListId;
  }

  public long getZoneId() {
    return zoneId;
  }

  public int getPriority() {
    return priority;
  }

  /**
   * Returns the transient field, not anything inherited from StatusModel.
   */
  public int getStatus() {
    return status;
  }

}
