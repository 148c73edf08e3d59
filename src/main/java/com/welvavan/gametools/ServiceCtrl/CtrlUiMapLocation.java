/*
 * Menu entry that appears only while BaseDefine.IsMockLocation is set and, when chosen, opens
 * MapViewActivity; it ignores handler messages, view resets and main-frame visibility changes.
 */
package com.welvavan.gametools.ServiceCtrl;

import android.os.Message;
import android.view.ViewGroup;

import com.welvavan.gametools.SdkModule.BaseDefine;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.mapgps.MapViewActivity;

//
// 开启地图定位服务
public class CtrlUiMapLocation extends IChildUiCtrler
{
    CtrlUiMapLocation(int image, String text, ViewGroup view)
    {
        super(image, text, view);
    }	
	
    //
    // 是否显示该组件
    public boolean IsPluginWork()
    {
    	// The flag is read on each call, so changing it at runtime changes visibility the next
    	// time this is asked.
    	return BaseDefine.IsMockLocation;
    }

    //
    // 显示组件
    public boolean OnShowPlugin()
    {
    	// 显示地图		
		BaseLibrary.OpenNewActivity(MapViewActivity.class);
		return false;
    }
	
	//------------------------------------------------------------------------------------------------

	public void OnRecvHandleMsg(Message msg)
	{
	}

	public void OnResetChildView()
	{
	}

	public void OnMainFrameShow(boolean isShow)
	{
	}
}
