/*
 * Plain mutable record of one message, with a getter and setter for every field and no other
 * behaviour. Nothing validates values or keeps fields consistent with one another. A caller fills
 * it field by field, for example when building a MessageListResponse, and readers get back exactly
 * what was stored. Unset fields keep Java defaults: zero for numbers and null for strings.
 */
package com.jaldevex.cloud.message.fetch;

public class MessageItem {

	/**
	 * attachmentCount is stored on its own; the class holds no attachment list, so the count is
	 * whatever the caller set.
	 */
	private int version, flags,folder,state,rank,type,priority,attachmentCount;
	/**
	 * These stay null until set, so getters such as getBody, getTitle or getThreadId can return
	 * null for a partly filled item.
	 */
	private String sender,subject,signature,body,threadId,preview,location,category, title;
	/**
	 * messageId is a long here, wider than the int ids used by UpdateMessageRequest and
	 * GetMessageRequest. The timestamps are raw longs with no unit or ordering enforced, so
	 * readTime can be earlier than sentTime if set that way.
	 */
	private long messageId,sentTime,receivedTime,readTime,updatedTime,size,createdTime;
	/**
	 * Unset coordinates read as 0.0, which cannot be told apart from a real position at 0, 0.
	 */
	private double latitude,longitude;
	
	public long getMessageId() {
		return messageId;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}
	public void setTitle(String mTitle) {
		this.title = mTitle;
	}
	public  String getTitle(){
		return title;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
	public int getType() {
		return type;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setReceivedTime(long receivedTime) {
		this.receivedTime = receivedTime;
	}
	public long getSentTime() {
		return sentTime;
	}
	public void setPreview(String preview) {
    	this.preview = preview;
	}

	public void setAttachmentCount(int attachmentCount) {
		this.attachmentCount = attachmentCount;
	}
	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}
	public long getReceivedTime() {
		return receivedTime;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public int getPriority() {
		return priority;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setFolder(int folder) {
		this.folder = folder;
	}
	public void setSize(long size) {
		this.size = size;
	}

	public String getCategory() {
		return category;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}
	
	public long getReadTime() {
		return readTime;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPreview() {
		return preview;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getFlags() {
		return flags;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public int getAttachmentCount() {
		return attachmentCount;
	}
	public String getSender() {
		return sender;
	}
	public String getSubject() {
		return subject;
	}
	public String getBody() {
		return body;
	}
	public int getState() {
		return state;
	}
	public int getFolder() {
		return folder;
	}
	public String getThreadId() {
		return threadId;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public String getSignature() {
		return signature;
	}
	public long getSize() {
		return size;
	}
	public int getVersion() {
		return version;
	}
	public String getLocation() {
		return location;
	}
	public long getUpdatedTime() {
		return updatedTime;
	}
	public int getRank() {
		return rank;
	}
}
