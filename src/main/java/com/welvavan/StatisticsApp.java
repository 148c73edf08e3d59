package com.welvavan;

import com.welvavan.statistics.StatisticsManager;
import java.util.Properties;

/**
 * Statistics events of the game detail, emulator and tool screens.
 */
public class StatisticsApp extends StatisticsManager {

    private static StatisticsApp instance;

    public static synchronized StatisticsApp This() {
        if (instance == null) {
            instance = new StatisticsApp();
        }
        return instance;
    }

    protected StatisticsApp() {
    }

    public void AddDownTongji(String value, int value2, String value3, boolean value4) {
        send("add_down_tongji", value, value2, value3, value4);
    }

    public void SendBBArtifact() {
        send("bb_artifact");
    }

    public void SendBBAttack() {
        send("bb_attack");
    }

    public void SendClickPush(int value, int value2) {
        send("click_push", value, value2);
    }

    public void SendDownClick(String value) {
        send("down_click", value);
    }

    public void SendDownComp(String value) {
        send("down_comp", value);
    }

    public void SendErrAppZero() {
        send("err_app_zero");
    }

    public void SendRecievePush(int value, int value2) {
        send("recieve_push", value, value2);
    }

    public void SendRecommendClick(long value) {
        send("recommend_click", value);
    }

    public void SendSTimeSpeed() {
        send("s_time_speed");
    }

    public void SendSearchValue() {
        send("search_value");
    }

    public void sendOpenGbaGame() {
        send("open_gba_game");
    }

    public void sendOpenGbcGame() {
        send("open_gbc_game");
    }

    public void sendOpenN64Game() {
        send("open_n64_game");
    }

    public void sendOpenNGPGame() {
        send("open_ngp_game");
    }

    public void sendOpenNdsGame() {
        send("open_nds_game");
    }

    public void sendOpenNesGame() {
        send("open_nes_game");
    }

    public void sendOpenPspGame() {
        send("open_psp_game");
    }

    public void sendOpenSfcGame() {
        send("open_sfc_game");
    }

    public void sendOpenSmdGame() {
        send("open_smd_game");
    }
}
