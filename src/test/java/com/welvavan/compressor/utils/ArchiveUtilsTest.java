package com.welvavan.compressor.utils;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Changing archives: what the written archive holds. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveUtilsTest {

    @Test
    public void addingAnEntryKeepsTheEntriesAlreadyThere() throws Exception {
        File zip = File.createTempFile("old", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"a.txt", "b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        File added = File.createTempFile("new", ".txt");
        File result = new File(zip.getParent(), zip.getName() + ".out.zip");

        ArchiveUtils.writeNewZipEntry(zip, result.getPath(), "c.txt", added, null);

        try (ZipFile written = new ZipFile(result)) {
            assertNotNull(written.getEntry("a.txt"));
            assertNotNull(written.getEntry("b.txt"));
            assertNotNull(written.getEntry("c.txt"));
        }
    }
}
