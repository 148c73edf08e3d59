/*
 * Describes a nearby peer: an ID, a nickname, a head icon index, whether it was found as a hotspot
 * or over wifi, and its IP. getSSIDFromMsg encodes the first three fields into an SSID through
 * UserIdGenerator, and setMsgFromSSID decodes them back. Type and IP never travel in the SSID.
 */
package com.system.translate.dao;

import com.welvavan.logger.Logger;
import com.system.util.UserIdGenerator;

/**
 * @category 局域网信息
 */
public class WifiMsg
{
    public static final int TYPE_HOT = 0; /* 热点 */
    public static final int TYPE_WIFI = 1; /* wifi */

    private String mAndroidId = ""; /* 标识 */
    private String mNickName = ""; /* 命名 */
    private short mHeadIndex; /* 头像 */
    private int type = TYPE_HOT;/* 标志为热点信息还是wifi信息 */
    private String ip = "";

    public String getId()
    {
        return mAndroidId;
    }

    public void setId(String id)
    {
        mAndroidId = id;
    }

    public String getNick()
    {
        return mNickName;
    }

    public void setNick(String nick)
    {
        mNickName = nick;
    }

    
    public int getIcon_id()
    {
        return mHeadIndex;
    }

    
    public void setIcon_id(int icon_id)
    {
        // The icon index is narrowed to short, so values outside -32768..32767 wrap. For example,
        // 40000 becomes -25536.
        mHeadIndex = (short) icon_id;
    }

    public String getSSIDFromMsg()
    {
        UserIdGenerator generator = new UserIdGenerator(mHeadIndex, mAndroidId, mNickName);
        String ssid = generator.getId(); 
        return ssid;
    }

    /**
     * If parsing returns null or throws, the ID, nickname and icon keep their previous values. An
     * exception is only logged.
     */
    public void setMsgFromSSID(String msg)
    {
    	try
		{
			UserIdGenerator generator = UserIdGenerator.parseId(msg);
			if (null != generator)
			{
				mAndroidId = generator.getAndroidId();
				mNickName = generator.getNickName();
				mHeadIndex = generator.getHeadIndex();
			}
		}
		catch (Exception e)
		{
			Logger.error(this, "share get msg from ssid %s",e);
		}
    }

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}
	
	/* 将消息内容拼接为字符串 */
	public String getStrFromMsg(){
		return getId() + "_" + getNick() + "_" + getIcon_id()+ "_" + getType()+ "_" + getIp();
	}
}
