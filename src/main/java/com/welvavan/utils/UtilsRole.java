/*
 * Maps a user's role, gender, level and id to display resources: nickname colours, role badge
 * visibility, gender icons and level drawables, plus a check of whether an id is in a user list.
 * Each UserBaseInfo overload reads the needed fields and delegates to its int-based twin. The
 * gender icons live in a static cache that the first getSexIcon call fills and all later calls
 * share.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;

import java.util.List;

/**
 * 角色判断相关工具类
 */
public class UtilsRole {
    /**
     * 判断给出的用户是否包含在给定的列表中
     *
     * @param userId   用户id
     * @param userList 待测试列表
     * @return true表示用户在列表中，否则不在列表中
     */
    public static boolean isModerator(long userId, List<UserBaseInfo> userList) {
        // Linear scan that stops at the first id match; an empty list gives false, and a null list
        // throws NullPointerException.
        for (UserBaseInfo u : userList) {
            if (userId == u.getUserID()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 针对用户的角色/性别等信息，设置用户的昵称为不同的颜色
     */
    public static int getNickColor(Context context, UserBaseInfo alarmUserInfo) {
        // A null alarmUserInfo throws before any colour is chosen.
        return getNickColor(context, alarmUserInfo.getRole(), alarmUserInfo.getGender());
    }

    /**
     * 针对用户的角色/性别等信息，设置用户的昵称为不同的颜色
     */
    public static int getNickColor(Context context, int role, int gender) {
        // Gray also covers every role other than 0, 1 or 2, since the default branch keeps this
        // value; for example role 5 stays gray.
        int colorResID = R.color.act_person_gray;

        switch (role) {
            // 角色0：灰色
            case 0:
                colorResID = R.color.act_person_gray;
                break;
            // 管理员：红色
            case 1:
                colorResID = R.color.red_text_color;
                break;
            // 角色2，女：粉色
            // 角色2，男：蓝色
            case 2:
                // Only gender 1 turns pink; 0 or any other value falls to blue.
                if (gender == 1) {
                    colorResID = R.color.pink_text_color;
                } else {
                    colorResID = R.color.blue_text_color;
                }
                break;
            default:
                break;
        }

        // Resolves the resource id into a packed colour int that callers can pass straight to a
        // text colour setter.
        return context.getResources().getColor(colorResID);
    }

    /**
     * 根据用户的角色，设置角色角标的显示与否
     *
     * @param quiteImg 角标
     */
    public static void setRoleIcon(ImageView quiteImg, UserBaseInfo userInfo) {
        setRoleIcon(quiteImg, userInfo.getRole());
    }

    /**
     * 根据用户的角色，设置角色角标的显示与否
     *
     * @param quiteImg 角标
     */
    public static void setRoleIcon(ImageView quiteImg, int role) {
        // Roles outside 0 to 2 reach the default branch and leave the view's image and visibility
        // exactly as the previous call set them.
        switch (role) {
            // 角色0：不显示角标
            case 0:
                quiteImg.setVisibility(View.GONE);
                break;
            // 管理员
            case 1:
                // The admin image is set before the view is made visible so it never shows stale
                // content.
                quiteImg.setImageResource(R.drawable.ic_role_admin);
                quiteImg.setVisibility(View.VISIBLE);
                break;
            // 角色2：不显示角标
            case 2:
                quiteImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 holds the girl icon and index 1 the boy icon, both loaded together on first use.
     */
    private static Drawable[] sexIcons = new Drawable[2];

    /**
     * 获取性别的drawable icon
     */
    public static Drawable getSexIcon(Context context, int sexid) {
        // Checking index 0 alone suffices because both slots are filled in one step; resources
        // come from the first caller's context only.
        if (sexIcons[0] == null) {
            sexIcons[0] = context.getResources().getDrawable(R.drawable.g_icon_girl);
            // Bounds are set to the minimum size because a Drawable with empty bounds draws
            // nothing.
            sexIcons[0].setBounds(0, 0, sexIcons[0].getMinimumWidth(), sexIcons[0].getMinimumHeight());
            sexIcons[1] = context.getResources().getDrawable(R.drawable.g_icon_boy);
            sexIcons[1].setBounds(0, 0, sexIcons[1].getMinimumWidth(), sexIcons[1].getMinimumHeight());
        }

        // sexid 1 gives the girl icon and any other value the boy icon; the same cached instance
        // is returned every time, so changing it affects all users.
        return sexid == 1 ? sexIcons[0] : sexIcons[1];
    }

    public static int getHuluRes(int level) {
        int resid = R.drawable.hulu01;

        // Levels 1 to 15 map to hulu01 through hulu15; anything else, including 0, negatives or
        // 20, falls to default and gets hulu15, not hulu01.
        switch (level) {
            case 1:
                resid = R.drawable.hulu01;
                break;
            case 2:
                resid = R.drawable.hulu02;
                break;
            case 3:
                resid = R.drawable.hulu03;
                break;
            case 4:
                resid = R.drawable.hulu04;
                break;
            case 5:
                resid = R.drawable.hulu05;
                break;
            case 6:
                resid = R.drawable.hulu06;
                break;
            case 7:
                resid = R.drawable.hulu07;
                break;
            case 8:
                resid = R.drawable.hulu08;
                break;
            case 9:
                resid = R.drawable.hulu09;
                break;
            case 10:
                resid = R.drawable.hulu10;
                break;
            case 11:
                resid = R.drawable.hulu11;
                break;
            case 12:
                resid = R.drawable.hulu12;
                break;
            case 13:
                resid = R.drawable.hulu13;
                break;
            case 14:
                resid = R.drawable.hulu14;
                break;
            case 15:
                resid = R.drawable.hulu15;
                break;
            default:
                resid = R.drawable.hulu15;
                break;
        }

        return resid;
    }

}
