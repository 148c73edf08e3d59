package com.welvavan.gametools.framework.log;

/**
 * How the tool logs: also to the console or not, the log file's name, and the lowest level
 * written (0 debug, 1 info, 2 warning, 3 error).
 */
public class LogConfig {

	public boolean consoleOutput = true;
	public String fileName = "logs.txt";
	public int level = 0;
}
