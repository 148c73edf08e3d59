/*
 * Holds unread message counts per category, parsed from a JSON object whose keys are numeric
 * strings, and derives the reply and all totals from those parts. The JSON constructor works the
 * totals out once. The setters change a single field without recomputing reply or all, so a caller
 * who changes one category must adjust the totals too.
 */
package com.welvavan.data.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCounts implements Serializable {

    private static final long serialVersionUID = -5521506415279032604L;

    private long all;
    private long sys;
    private long reply;

    private long topic;
    private long game;
    private long news;

    private long follow;

    private long gamePraise;

    /**
     * A null object leaves every count at zero. Key "2" is read with getLong, so a missing or
     * non-numeric value throws JSONException, while every other key falls back to 0 through
     * optLong.
     */
    public MsgCounts(JSONObject json) throws JSONException {
        if (null == json) {
            return;
        }
        sys = json.optLong("1");
        topic = json.getLong("2");
        game = json.optLong("3");
        news = json.optLong("4");
        gamePraise = json.optLong("5");

        follow = json.optLong("100");

        // reply is topic plus game plus news, and all adds sys and gamePraise but not follow; for
        // example {"1":2,"2":3,"3":1,"4":0,"5":4,"100":7} gives reply 4 and all 10, with follow 7
        // kept apart.
        reply = topic + game + news;
        all = sys + reply + gamePraise;
    }

    /**
     * Sets only the three totals, so topic, game, news, follow and gamePraise stay at zero.
     */
    public MsgCounts(long all, long sys, long reply) {
        super();
        this.all = all;
        this.sys = sys;
        this.reply = reply;
    }

    public long getAll() {
        return all;
    }

    public long getSys() {
        return sys;
    }

    public long getReply() {
        return reply;
    }

    public void setAll(long all) {
        this.all = all;
    }

    public void setSys(long sys) {
        this.sys = sys;
    }

    public void setReply(long reply) {
        this.reply = reply;
    }

    /**
     * @return 说说消息条数
     */
    public long getFollow() {
        return follow;
    }

    /**
     * @param follow 说说
     */
    public void setFollow(long follow) {
        this.follow = follow;
    }

    /**
     * @return 论说消息条数
     */
    public long getTopic() {
        return topic;
    }

    /**
     * @param topic 论说
     */
    public void setTopic(long topic) {
        this.topic = topic;
    }

    /**
     * @return 游戏消息条数
     */
    public long getGame() {
        return game;
    }

    /**
     * @param game 游戏
     */
    public void setGame(long game) {
        this.game = game;
    }

    /**
     * @return 资讯消息条数
     */
    public long getNews() {
        return news;
    }

    /**
     * @param news 资讯
     */
    public void setNews(long news) {
        this.news = news;
    }

    /**
     * @return 点赞消息
     */
    public long getGamePraise() {
        return gamePraise;
    }

    /**
     * @param gamePraise 点赞消息
     */
    public void setGamePraise(long gamePraise) {
        this.gamePraise = gamePraise;
    }

    @Override
    public String toString() {
        return "MsgCounts{" +
                "all=" + all +
                ", sys=" + sys +
                ", reply=" + reply +
                ", topic=" + topic +
                ", game=" + game +
                ", news=" + news +
                ", follow=" + follow +
                '}';
    }
}
