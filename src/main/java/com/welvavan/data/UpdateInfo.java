/*
 * Parses an update description from a JSON object into the download address, message, version name
 * and code, update type, per-architecture library URLs with MD5 values, and a flag. The first five
 * can be changed later through setters; the rest are fixed at construction.
 */
package com.welvavan.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
	private String address;
	private String message;
	private String newVersion;
	private int updateType;
	private int versionCode;
    private String x86SoMd5;
    private String armSoMd5;
	private String x86SoUrl;
	private String armSoUrl;
    private int filmFlag;

	public UpdateInfo(JSONObject obj) throws JSONException{
		// These five keys are read only when present and not JSON null, so absent ones leave
		// strings null and ints 0; a present value that can't be read as an int makes getInt throw
		// JSONException.
		if (!obj.isNull("address"))
			this.address = obj.getString("address");
		if (!obj.isNull("message"))
			this.message = obj.getString("message");
		if (!obj.isNull("newVersion"))
			this.newVersion = obj.getString("newVersion");
		if (!obj.isNull("updateType"))
			this.updateType = obj.getInt("updateType");
		if (!obj.isNull("versionCode"))
			this.versionCode = obj.getInt("versionCode");
		// Absent keys give an empty string here rather than null.
		this.x86SoMd5 = obj.optString("x86SoMd5");
		this.armSoMd5 = obj.optString("armSoMd5");
        this.x86SoUrl = obj.optString("x86SoUrl");
        this.armSoUrl = obj.optString("armSoUrl");
        this.filmFlag = obj.optInt("filmFlag");
	}

	public String getAddress() {
		return this.address;
	}

	public String getArmSoMd5() {
		return this.armSoMd5;
	}

	public String getArmSoUrl() {
		return this.armSoUrl;
	}

	public int getFilmFlag() {
		return this.filmFlag;
	}

    public String getMessage() {
		return this.message;
	}

    public String getNewVersion() {
		return this.newVersion;
	}

    public int getUpdateType() {
		return this.updateType;
	}

    public int getVersionCode() {
		return this.versionCode;
	}

    public String getX86SoMd5() {
		return this.x86SoMd5;
	}

    public String getX86SoUrl() {
		return this.x86SoUrl;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
