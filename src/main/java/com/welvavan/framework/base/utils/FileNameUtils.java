/*
 * Extracts the extension and last path separator from a file name and tests extensions
 * case-insensitively against a single value, an array or a collection. Both '/' and '\\' count as
 * separators on every platform, so results do not depend on the host OS. indexOfLastSeparator and
 * indexOfExtension return index positions, and getExtension and the is/has checks are built on top
 * of them. The check methods return false rather than throwing on null names or names that contain
 * a null character.
 */
package com.welvavan.framework.base.utils;

import java.io.File;
import java.util.Collection;

/**
 * File name utils.
 */
public class FileNameUtils {

	private static final char unixSeparator = '/';
	private static final char windowsSeparator = '\\';
	/**
	 * Same value String.lastIndexOf returns when nothing is found, so lookup results pass straight
	 * through.
	 */
	private static final int indexNotFound = -1;
	private static char separator;
	public static final char extensionSeparator = '.';
	public static final String extensionSeparatorString = Character.toString('.');
	
	private static final char systemSeparator = File.separatorChar;
	static {
		if (isWindows()) {
		    separator = unixSeparator;
		} else {
		    separator = windowsSeparator;
		}
	}
	
	static boolean isWindows() {
	    return systemSeparator == windowsSeparator;
	}
	
	private static boolean isSeparator(char ch) {
		return (ch == '/') || (ch == '\\');
    }
	
    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return indexNotFound;
        }
        
        // Both separator kinds are searched and the later one wins, e.g. "a/b\\c" gives 3; with
        // neither present both are -1 and -1 is returned.
        int lastUnixPos = filename.lastIndexOf(unixSeparator);
        int lastWindowsPos = filename.lastIndexOf(windowsSeparator);
        return Math.max(lastUnixPos, lastWindowsPos);
    }
    
    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return indexNotFound;
        }
        int extensionPos = filename.lastIndexOf(extensionSeparator);
        int lastSeparator = indexOfLastSeparator(filename);
        // A dot before the last separator belongs to a directory: "dir.v1/readme" has dot 3 and
        // separator 6, so -1; "dir/a.txt" gives 5.
        return lastSeparator > extensionPos ? indexNotFound : extensionPos;
    }
    
    private static void checkNoNullByte(String path) {
        int len = path.length();
        for (int i = 0; i < len; ++i) {
            // Throws IllegalArgumentException; the callers below catch it and report false.
            if (path.charAt(i) == '\0') {
                throw new IllegalArgumentException("Null byte present in file/path name. There are no "
                        + "known legitimate use cases for such data, but several injection attacks "
                        + "may use it");
            }
        }
    }
    
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        
        int index = indexOfExtension(filename);
        
        // The text after the last dot is returned, so "archive.tar.gz" gives "gz" and "name."
        // gives "".
        return (index  == indexNotFound) ? "" : filename.substring(index + 1);
    }
    
    public static boolean isExtension(String filename, String extension) {
        boolean result = false;
        
        if (filename == null) {
            return result;
        }
        
        try {
            checkNoNullByte(filename);
        } catch (Exception e) {
            return result;
        }
        
        // A null or empty extension means "has no extension": "readme" is true, but "name." is
        // false because it still contains a dot.
        if (extension == null || extension.isEmpty()) {
        	if (indexOfExtension(filename) == indexNotFound) {
        		result = true;
        	}
        } else {
        	String fileExt = getExtension(filename);     
        	// Case-insensitive, so "Photo.JPG" matches "jpg".
        	result = fileExt.equalsIgnoreCase(extension);
        }
        
        return result;
    }
    
    public static boolean hasAnyExtension(String filename, String[] extensions) {
        boolean result = false;
        
        if (filename == null) {
            return result;
        }
        
        try {
            checkNoNullByte(filename);
        } catch (Exception e) {
            return result;
        }
        
        // An empty or null list behaves like isExtension with an empty extension; null entries in
        // a non-empty list never match.
        if (extensions == null || extensions.length == 0) {
        	result = indexOfExtension(filename) == indexNotFound;
        } else {        
            String fileExt = getExtension(filename);
            for (String extension : extensions) {
                if (fileExt.equalsIgnoreCase(extension)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Collection form of the array overload, with identical rules for null names, null characters
     * and empty lists.
     */
    public static boolean hasAnyExtension(String filename, Collection<String> extensions) {
        boolean result = false;
        
        if (filename == null) {
            return result;
        }
        
        try {
            checkNoNullByte(filename);
        } catch (Exception e) {
            return result;
        }
        
        if (extensions == null || extensions.isEmpty()) {
        	result = indexOfExtension(filename) == indexNotFound;
        } else {        
            String fileExt = getExtension(filename);
            for (String extension : extensions) {
                if (fileExt.equalsIgnoreCase(extension)) {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
	
}
