package com.welvavan;

/**
 * StoragePaths under the name the script screens use (script and script config directories).
 */
public class PathConfig extends StoragePaths {
}
