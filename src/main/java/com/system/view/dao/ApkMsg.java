/*
 * Plain data holder for one app package as listed in the UI. Setting any of the three dates also
 * stores a relative-date text from DateUtils. Those texts, together with spell, apyType and
 * sizeScope, are the keys ApkGroups groups on. The name and path setters pass the value through a
 * byte round trip, and equality is by version and name alone.
 */
package com.system.view.dao;

import android.graphics.drawable.Drawable;

import com.system.util.DateUtils;

import java.util.Date;

/**
 * apk文件信息
 */
public class ApkMsg {

	private Drawable icon;// apk的Icon
	private String packageName = "";// apk的包名
	private String apkName = "";// apk的名称
	private long size;// apk的大小
	private Date date;// apk的日期
	private int version;// apk的版本号
    /**
     * Defaults to 1, so an app never given a type lands in the type-1 group of
     * ApkGroups.groupByApyType.
     */
    private int apyType =1;
	private boolean select = false;
	/**
	 * Defaults to "a"; ApkGroups reads its first character, so it must not be set to an empty
	 * string.
	 */
	private String spell = "a";// apk的apkName的拼音
	private String dateText = "";// apk的日期的格式化后的text值
    private String lastUpdateDateText = "";// apk的最后更新日期的格式化后的text值
    private Date lastUpdateDate;// apk的最后更新日期
    /**
     * Both size defaults stay as they are until a caller sets them; groupBySizeScope compares this
     * text with equals, so two apps share a group only when their texts match exactly.
     */
    private String sizeScope = "5MB";// apk的大小区间值，文字显示用
    private long sizeStage = 1;// apk的大小的级别
    private boolean isUnInstall = false;
    private String apkPath = "";//apk的路径
    private Date sendTime;
    private String sendTimeText = "";
	private boolean isNameFirst = false;

	public int getApyType() {
		return apyType;
	}

	public void setApyType(int apyType) {
		this.apyType = apyType;
	}

	public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        try {
            // The string is encoded with the platform default charset and decoded as UTF-8, so it
            // round-trips to the same text where the default is UTF-8; a null argument throws
            // inside the try, is caught, and leaves apkPath null.
            this.apkPath = new String(apkPath.getBytes(), "utf-8");
        } catch (Exception e) {
            this.apkPath = apkPath;
            e.printStackTrace();
        }
    }

    public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

    public boolean isUnInstall() {
        return isUnInstall;
    }

    public void setUnInstall(boolean isUnInstall) {
        this.isUnInstall = isUnInstall;
    }

    public long getSizeStage() {
        return sizeStage;
    }

    public void setSizeStage(long sizeStage) {
        this.sizeStage = sizeStage;
    }

    public String getSizeScope() {
        return sizeScope;
    }

    public void setSizeScope(String sizeScope) {
        this.sizeScope = sizeScope;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateData) {
        this.lastUpdateDate = lastUpdateData;
        // The text is derived here and has no setter of its own, so it matches the date only if
        // the date is always set through this method; setDate and setSendTime work the same way.
        this.lastUpdateDateText = DateUtils.getRelativeDateText(lastUpdateData);
    }

    public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
		this.dateText = DateUtils.getRelativeDateText(date);
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
        try {
            this.apkName = new String(apkName.getBytes(), "utf-8");
        } catch (Exception e) {
            this.apkName = apkName;
            e.printStackTrace();
        }
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isNameFirst() {
		return isNameFirst;
	}

	public void setNameFirst(boolean isNameFirst) {
		this.isNameFirst = isNameFirst;
	}

    public String getDateText() {
        return dateText;
    }

    public String getLastUpdateDateText() {
        return lastUpdateDateText;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
        this.sendTimeText = DateUtils.getRelativeDateText(sendTime);
    }

    public String getSendTimeText() {
        return sendTimeText;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Only version and apkName are compared, so two entries with the same name and version but
     * different package names or paths are equal; hashCode uses the same two fields, so hashed
     * collections agree with equals.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ApkMsg apkMsg = (ApkMsg) o;

        if (version != apkMsg.version) return false;
        if (apkName != null ? !apkName.equals(apkMsg.apkName) : apkMsg.apkName != null)
            return false;

        return true;
    }

    @Override public int hashCode() {
        int result = version;
        result = 31 * result + (apkName != null ? apkName.hashCode() : 0);
        return result;
    }
}
