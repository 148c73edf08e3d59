package com.welvavan.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a topic's floors (the post and its comments), with the paging state and the users
 * the post reminds.
 */
public class PageList extends ArrayList<Object> {
    private static final long serialVersionUID = 1L;

    private int currPageNo;
    private int totalPage;
    private int pageSize;
    private List<UserBaseInfo> remindUsers = new ArrayList<>();

    public PageList() {
    }

    /**
     * Reads only the paging state and the reminded users; missing keys read as 0 or empty.
     */
    public PageList(JSONObject obj) {
        currPageNo = obj.optInt("currPageNo");
        totalPage = obj.optInt("totalPage");
        pageSize = obj.optInt("pageSize");
        JSONArray users = obj.optJSONArray("remindUsers");
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.optJSONObject(i);
                if (user != null) {
                    remindUsers.add(new UserBaseInfo(user));
                }
            }
        }
    }

    public int getCurrPageNo() {
        return currPageNo;
    }

    public void setCurrPageNo(int currPageNo) {
        this.currPageNo = currPageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<UserBaseInfo> getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(List<UserBaseInfo> remindUsers) {
        this.remindUsers = remindUsers;
    }
}
