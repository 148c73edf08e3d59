/*
 * Mutable holder bundling an app id, package name, GamePlugin and unzip directory; the constructor
 * simply assigns all four public fields.
 */
package com.welvavan.module.game;

public class PluginUnzipInfo {
    public long appId;
    public String packageName;
    public GamePlugin plugin;
    public String unzipDir;

    public PluginUnzipInfo(long appId, String packageName, GamePlugin plugin, String unzipDir) {
        this.appId = appId;
        this.packageName = packageName;
        this.plugin = plugin;
        this.unzipDir = unzipDir;
    }
}
