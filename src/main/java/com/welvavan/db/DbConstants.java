/*
 * Keeps database table names as enum constants, each holding its stored name.
 */
package com.welvavan.db;

/**
 * 保存整个db的表名
 */
public class DbConstants {

    public enum GameInfoDbTable {
        /**
         * Download returns "download_list" from getName.
         */
        Download("download_list");

        GameInfoDbTable(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        private String name;
    }
}
