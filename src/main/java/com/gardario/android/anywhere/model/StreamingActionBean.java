package com.gardario.android.anywhere.model;

/**
 * A mutable holder for the eleven string values of one streaming action: the request's app key,
 * timestamp, signature and session, plus name, rid, tid, title, description, privacy and stream
 * type. The class does no checks, and every field stays null until its setter runs. The getters
 * and setters are ordered alphabetically, not in field order.
 */
public class StreamingActionBean {

	private String appkey;
	private String timestamp;
	private String signature;
	private String session;
	private String name;
	private String rid;
	private String tid;
	private String title;
	private String description;
	private String privacy;
	private String streamType;

	public String getAppkey() {
		return appkey;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getPrivacy() {
		return privacy;
	}

	public String getRid() {
		return rid;
	}

	public String getSession() {
		return session;
	}

	public String getSignature() {
		return signature;
	}

	public String getStreamType() {
		return streamType;
	}

	public String getTid() {
		return tid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Prints all eleven fields, the signature and session included, each in quotes, so
		// anything that logs this object writes those values too.
		return "StreamingActionBean{" +
				"appkey='" + appkey + '\'' +
				", timestamp='" + timestamp + '\'' +
				", signature='" + signature + '\'' +
				", session='" + session + '\'' +
				", name='" + name + '\'' +
				", rid='" + rid + '\'' +
				", tid='" + tid + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", privacy='" + privacy + '\'' +
				", streamType='" + streamType + '\'' +
				'}';
	}
}
