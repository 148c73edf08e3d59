/*
 * Checks a file against an expected checksum by sampling it instead of reading all of it: ten
 * 4096-byte blocks are read at evenly spaced offsets, each block gets its own CRC32, and the ten
 * CRC values are summed and compared with the expected number.
 */
package com.welvavan.controller.stream.utils;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class FileValidator {

    private static final int SEGMENT_COUNT = 10;
    private static final int BUFFER_SIZE = 4096;
    
	private static final String TAG = "FileValidator";

    public static boolean validate(File file, long expect) throws IOException {
        Preconditions.checkNotNull(file);
        Preconditions.checkArgument(expect > 0);
        Logger.debug(TAG, "begin validate file " + file + " crc32 expected " + expect);

        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        long fileSize = file.length();
        // For a 100,000-byte file, segment is 10,000, so the blocks start at offsets 0, 10,000,
        // and so on up to 90,000.
        long segment = fileSize / SEGMENT_COUNT;
        byte[] buf = new byte[BUFFER_SIZE];
        
        // Ten unsigned 32-bit CRC values add up to less than 10 × 2^32, so the sum cannot overflow
        // a long.
        long value = 0;
        for (int sg = 0; sg < SEGMENT_COUNT; sg++) {
            // A fresh CRC32 for each block keeps each block's value independent before it is added
            // to the total.
            CRC32 crc32 = new CRC32();
            
            raf.seek(sg * segment);
            raf.read(buf, 0, BUFFER_SIZE);
            crc32.update(buf);
            value += crc32.getValue();
        }
        
        raf.close();
        Logger.debug(TAG, "validate file crc32 " + value);
        return value == expect;
    }
}
