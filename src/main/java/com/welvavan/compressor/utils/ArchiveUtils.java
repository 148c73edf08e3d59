/*
 * Copies, unpacks and rewrites ZIP archives and HPK archives (read through HpkArchive and
 * HpkEntry), reporting progress, completion and failure through an optional ProgressListener
 * instead of throwing. The ZIP rewrites rebuild the archive entry by entry with ZipOutputStream.
 * Unpacking into a directory checks each entry's canonical path with isInsideDir before creating
 * anything. The HPK unpack passes each read chunk to HpkEncode.encode, and the ZIP unpack can hand
 * chunks to an EntryWriter. replaceHpkEntry instead streams the original bytes once and splices in
 * three things: a new local entry from writeEntryData, a central directory from
 * buildCentralDirectory, and a patched end-record offset, all written little-endian by writeShort
 * and writeInt.
 */
package com.welvavan.compressor.utils;

import com.welvavan.CompressorLoader;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEncode;
import com.welvavan.compressor.zlib.HpkOutputStream;
import com.welvavan.framework.base.utils.IoUtils;
import com.welvavan.framework.base.utils.WrappedOutputStream;
import com.welvavan.framework.base.utils.ZipEntries;
import com.welvavan.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * All members are static, and callers pass a null listener to run without callbacks.
 */
public class ArchiveUtils {

    private static final String LOG_TAG = "Utils";
    /**
     * Written as both the version-made-by and the version-needed field of each rebuilt central
     * directory header.
     */
    private static final int ZIP_VERSION = 20;

    /**
     * Builds at path a copy of zipFile with one more entry named name, whose content is read from
     * from. Nothing is thrown: each IOException raised in the try block is logged and passed to
     * onFailure, and the source ZipFile is closed in finally whichever way the method leaves.
     */
    public static void writeNewZipEntry(File zipFile, String path, String name, File from,
                                        ProgressListener listener) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry ze = zip.getEntry(name);
            ze = ZipEntries.validateZipEntry(ze);
            // Adding a name that already exists is refused. The output file holds the existing
            // entries followed by the new one.
            if (ze != null) { // existed
                if (listener != null) {
                    listener.onFailure(new IOException("entry exist"));
                }
                return;
            }
            File desF = new File(path);
            // A stale output file is removed first; if deletion fails, the method reports failure
            // and stops before writing anything.
            if (desF.exists()) {
                if (!desF.delete()) {
                    if (listener != null) {
                        listener.onFailure(new IOException("delete existed file failed"));
                    }
                    return;
                }
            }
            FileOutputStream fos = new FileOutputStream(desF);
            ZipOutputStream zos = new ZipOutputStream(fos);
            byte[] buf = new byte[32768];
            int len = -1;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Only the name is taken from the original entry, so each copied entry is written
                // with ZipOutputStream's default method and without the original entry's time,
                // comment or extra field.
                zos.putNextEntry(new ZipEntry(entry.getName()));
                InputStream in = zip.getInputStream(entry);
                while ((len = in.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
                FileUtils.closeQuietly(in);
            }
            // The new entry is appended after all copied entries, so it takes the final position
            // in the output.
            zos.putNextEntry(ZipEntries.validateZipEntry(new ZipEntry(name)));
            InputStream is = new FileInputStream(from);
            long current = 0;
            long total = desF.length();
            while ((len = is.read(buf)) != -1) {
                zos.write(buf, 0, len);
                current += len;
                if (listener != null) {
                    // Progress is reported per chunk, with the chunk length and a running byte
                    // count that covers the new entry's data only.
                    listener.onProgress(name, len, current, total);
                }
            }
            zos.closeEntry();
            FileUtils.closeQuietly(is);
            zos.flush();
            FileUtils.closeQuietly(zos);
            if (listener != null) {
                listener.onComplete();
            }
        } catch (IOException e) {
            Logger.i(LOG_TAG, "replace zip failed", e);
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            FileUtils.closeZipQuietly(zip);
        }
    }

    /**
     * Takes the part of path up to and including its first separator. When that separator is
     * neither the first nor the last character, it adds an empty directory entry for that part
     * unless zip already has one, then recurses on the rest of the path. For "a/b/c" on a system
     * using "/", it adds "a/" and then looks at "b/c" the same way. Recursion stops as soon as a
     * directory entry is already present in zip.
     */
    private static void putParentDirEntries(String path, ZipOutputStream zos, ZipFile zip)
            throws IOException {
        int index = path.indexOf(File.separator);
        if (index > 0 && index < path.length() - 1) {
            String dirPath = path.substring(0, index + 1);
            ZipEntry dirEntry = zip.getEntry(dirPath);
            if (dirEntry == null) {
                ZipEntry ze = new ZipEntry(dirPath);
                zos.putNextEntry(ze);
                zos.closeEntry();
                putParentDirEntries(path.substring(index + 1), zos, zip);
            }
        }
    }

    /**
     * Checks that a written file can be opened as an HpkArchive. The IOException from the open
     * reaches the caller, and the archive is closed again either way.
     */
    private static void verifyZip(File zipFile) throws IOException {
        HpkArchive archive = null;
        try {
            archive = new HpkArchive(zipFile);
        } catch (IOException e) {
            throw e;
        } finally {
            FileUtils.closeQuietly(archive);
        }
    }

    /**
     * Sums, over files, the fixed header size plus name, extra and comment byte counts, each
     * measured as UTF-8; a null extra counts as zero bytes.
     */
    private static long calculateCentralDirectorySize(Collection<? extends HpkEntry> files) {
        long fileSize = 0L;

        for (final HpkEntry ze : files) {
            // 46 is the fixed length of a central file header
            fileSize += 46L
                    + ze.getName().getBytes(Charset.forName("UTF-8")).length
                    + ze.getName().getBytes(Charset.forName("UTF-8")).length
                    + (ze.getExtra() != null ? ze.getExtra().length : 0);
            if (ze.getCommentLength() > 0) {
                fileSize += ze.getComment().getBytes(Charset.forName("UTF-8")).length;
            }
        }
        return fileSize;
    }

    /**
     * Unpacks every HPK entry under path, creating the directory tree as needed and overwriting
     * files that already exist. A failure to create a directory or file is reported through
     * onFailure and ends the run early, leaving the entries written so far in place. Any Throwable
     * is wrapped in a new Throwable before it reaches onFailure, and the archive is closed in
     * finally.
     */
    public static void decompressHpk(File file, String path, ProgressListener listener) {
        // ensure lib is load
        CompressorLoader.loadCompressor();
        // ensure dir exist
        File desF = new File(path);
        // The target directory must exist before the loop, because isInsideDir resolves it
        // canonically and every target file is placed under it.
        if (!desF.exists()) {
            if (!desF.mkdirs()) {
                if (listener != null) {
                    listener.onFailure(new IOException("decompress hpk make dir failed 0"));
                }
                return;
            }
        }

        HpkArchive hpk = null;
        try {
            hpk = new HpkArchive(file);
            long total = 0;
            // The size total is computed only when a listener will receive it, at the cost of a
            // second pass over the entries.
            if (listener != null) {
                Enumeration<? extends HpkEntry> hpkEntries = hpk.entries();
                while (hpkEntries.hasMoreElements()) {
                    HpkEntry item = hpkEntries.nextElement();
                    total += item.getSize();
                }
            }

            Enumeration<? extends HpkEntry> hpkEntries = hpk.entries();
            while (hpkEntries.hasMoreElements()) {
                HpkEntry item = hpkEntries.nextElement();
                InputStream is = hpk.getInputStream(item);
                String fullPath = path + File.separator + item.getName();

                File targetFile = new File(fullPath);
                // An entry whose name would resolve outside desF, for example "../x", aborts the
                // whole run through the catch below rather than being skipped.
                if (!isInsideDir(desF, targetFile)) {
                    throw new IOException("entry outside target dir: " + item.getName());
                }
                // For a missing target, the parent chain is created first. Directory entries then
                // need only mkdir and skip the copy, while file entries are created empty before
                // the stream below opens them.
                if (!targetFile.exists()) { // not exist
                    File parentFile = targetFile.getParentFile();
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        if (listener != null) {
                            listener.onFailure(new IOException("decompress hpk make dir failed 1"));
                        }
                        return;
                    }
                    if (item.isDirectory()) {
                        if (!targetFile.mkdir()) {
                            if (listener != null) {
                                listener.onFailure(new IOException("decompress hpk make dir failed 2"));
                            }
                            return;
                        }
                        continue;
                    } else if (!targetFile.createNewFile()) {
                        if (listener != null) {
                            listener.onFailure(new IOException("decompress hpk make dir failed 3"));
                        }
                        return;
                    }
                } else {
                    // An existing file is overwritten by the FileOutputStream below; an existing
                    // directory needs nothing.
                    if (item.isDirectory()) {
                        // dir exist, ignore
                        continue;
                    }
                }

                BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(targetFile));
                byte buf[] = new byte[32768];
                int len = -1;
                long itemsize = item.getSize();
                long start = 0;
                // stop is the entry size rounded down to a multiple of 4: a size of 10 gives 8,
                // and 16 gives 16.
                long stop = itemsize - itemsize % 4;
                // Each chunk goes to HpkEncode.encode together with its length and start, the
                // entry offset of its first byte, before the same buffer is written. start must
                // therefore advance by exactly len per chunk. The loop ends when a read returns 0
                // or -1.
                while ((len = is.read(buf, 0, buf.length)) > 0) {
                    HpkEncode.encode(buf, len, 16384, start, itemsize, stop);
                    os.write(buf, 0, len);
                    start += len;
                    if (listener != null) {
                        listener.onProgress(item.getName(), len, start, total);
                    }
                }
                os.flush();
                os.close();
                is.close();
            }
            if (listener != null) {
                listener.onComplete();
            }
        } catch (Throwable e) {
            Logger.i(LOG_TAG, "decompress hpk", e);
            if (listener != null) {
                listener.onFailure(new Throwable("decompress hpk io ex", e));
            }
        } finally {
            FileUtils.closeQuietly(hpk);
        }
    }

    /**
     * Plain ZIP unpack: the same as decompressZipFiltered with no EntryWriter, so every chunk is
     * written unchanged.
     */
    public static void decompressZip(File file, String path, ProgressListener listener) {
        decompressZipFiltered(file, path, listener, null);
    }

    /**
     * Unpacks every ZIP entry under path with the same directory, overwrite, containment and
     * failure rules as decompressHpk. A non-null writer may see the chunks of the entries it
     * accepts.
     */
    public static void decompressZipFiltered(File file, String path, ProgressListener listener,
                                             EntryWriter writer) {
        // ensure lib is load
        CompressorLoader.loadCompressor();
        // ensure dir exist
        File desF = new File(path);
        if (!desF.exists()) {
            if (!desF.mkdirs()) {
                if (listener != null) {
                    listener.onFailure(new IOException("decompress file make dir failed 0"));
                }
                return;
            }
        }

        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            long total = 0;
            if (listener != null) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry item = entries.nextElement();
                    total += item.getSize();
                }
            }

            Enumeration<? extends ZipEntry> entries = zip.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                InputStream is = zip.getInputStream(entry);
                String fullPath = path + File.separator + entry.getName();

                File targetFile = new File(fullPath);
                if (!isInsideDir(desF, targetFile)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (!targetFile.exists()) { // not exist
                    File parentFile = targetFile.getParentFile();
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        if (listener != null) {
                            listener.onFailure(new IOException("decompress file make dir failed 1"));
                        }
                        return;
                    }
                    if (entry.isDirectory()) {
                        if (!targetFile.mkdir()) {
                            if (listener != null) {
                                listener.onFailure(new IOException("decompress file make dir failed 2"));
                            }
                            return;
                        }
                        continue;
                    } else if (!targetFile.createNewFile()) {
                        if (listener != null) {
                            listener.onFailure(new IOException("decompress file make dir failed 3"));
                        }
                        return;
                    }
                } else if (entry.isDirectory()) {
                    // dir exist, ignore
                    continue;
                }

                OutputStream os = new FileOutputStream(targetFile);
                byte buf[] = new byte[32768];
                int len = -1;
                long start = 0;
                // The acceptsEntry decision is made once per entry, before any data is read, so
                // the writer sees either all chunks of an entry or none.
                boolean updated = writer != null && writer.acceptsEntry(entry);

                while ((len = is.read(buf)) > 0) {
                    if (updated) {
                        // The writer receives os, the chunk, its length and start (the entry
                        // offset of the chunk) before the chunk itself is written to os. Anything
                        // it writes to os therefore lands ahead of those bytes.
                        writer.writeEntry(os, buf, len, start, entry);
                    }
                    os.write(buf, 0, len);
                    start += len;
                    if (listener != null) {
                        listener.onProgress(entry.getName(), len, start, total);
                    }
                }
                os.flush();
                os.close();
                is.close();
            }
            if (listener != null) {
                listener.onComplete();
            }
        } catch (Throwable e) {
            Logger.i(LOG_TAG, "decompress hpk", e);
            if (listener != null) {
                listener.onFailure(new Throwable("decompress file io ex", e));
            }
        } finally {
            FileUtils.closeZipQuietly(zip);
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the test. The
     * separator appended to base stops a sibling from matching by prefix: with base /data/out,
     * /data/out/a passes but /data/outside/a fails. The directory itself also counts as inside.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String child = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return child.equals(base) || child.startsWith(prefix);
    }

    /**
     * Moves compressed bytes out of deflater through buffer into outputStream until deflate
     * returns 0, meaning the deflater has nothing more to emit for the input it currently holds. A
     * zero-length buffer makes the loop stop at once.
     */
    protected static void drainDeflater(Deflater deflater, byte[] buffer, OutputStream outputStream)
            throws IOException {
        int byteCount;
        for (;;) {
            byteCount = deflater.deflate(buffer);
            if (byteCount != 0) {
                outputStream.write(buffer, 0, byteCount);
            } else {
                break;
            }
        }
    }

    /**
     * Writes to path a copy of the HPK archive zipFile in which the entry named name holds the
     * content of from, copying all other original bytes unchanged. The original is streamed once.
     * On the way, the replaced entry, the central directory and the end record's central-directory
     * offset are swapped in, and later local header offsets are shifted by the size change. The
     * result is reopened with verifyZip before onComplete is called.
     */
    public static void replaceHpkEntry(File zipFile, String path, String name, File from,
                                       ProgressListener listener) {
        HpkArchive hpk = null;
        try {
            hpk = new HpkArchive(zipFile);
            HpkEntry hEntry = hpk.getEntry(name);
            if (hEntry == null) {
                if (listener != null) {
                    listener.onFailure(new IOException("no entry"));
                }
                return;
            }
            // A missing output file is created here along with its parent directories. An existing
            // one is deleted and then recreated by the FileOutputStream further down.
            File desF = new File(path);
            if (!desF.exists()) {
                File parentDir = desF.getParentFile();
                if (!parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        if (listener != null) {
                            listener.onFailure(new IOException("create dir failed"));
                        }
                        return;
                    }
                }

                if (!desF.createNewFile()) {
                    if (listener != null) {
                        listener.onFailure(new IOException("create target file failed"));
                    }
                    return;
                }
            } else if (!desF.delete()) {
                if (listener != null) {
                    listener.onFailure(new IOException("delete existed file failed"));
                }
                return;
            }

            // Entries are sorted by local header offset, so the list entry after hEntry is the
            // next one in the file, and buildCentralDirectory receives them in file order.
            ArrayList<? extends HpkEntry> items = Collections.list(hpk.entries());

            Collections.sort(items, new Comparator<HpkEntry>() {

                @Override
                public int compare(HpkEntry lhs, HpkEntry rhs) {
                    if (lhs.getLocalHeaderOffset() - rhs.getLocalHeaderOffset() > 0L) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });

            // index moves to the entry after hEntry, except when hEntry is last, in which case it
            // stays on hEntry itself.
            int index = items.indexOf(hEntry);
            if (index < (items.size() - 1)) {
                index++;
            }

            // calculate total entry data size
            long allE = hpk.getCentralDirOffset();
            // currentEn is where hEntry's region ends in the original: at the next entry's header,
            // or at the central directory start when hEntry is last. currentEnLong is that
            // region's length, covering header, data and any descriptor; a header at 1000 with the
            // next at 1500 gives 500.
            long currentEn = items.get(index) == hEntry ? allE : items.get(index).getLocalHeaderOffset();
            long currentEnLong = currentEn - hEntry.getLocalHeaderOffset();

            WrappedOutputStream umos = new WrappedOutputStream(new FileOutputStream(desF));
            FileInputStream unis = new FileInputStream(zipFile);
            byte buf[] = new byte[32768];
            int len = -1;
            int offset = 0;
            long before = 0;

            long origEnd = allE;
            // This treats the end record as having no archive comment, so it begins 22 bytes
            // before the file end. Its 4-byte central directory offset field, rewritten below,
            // sits 16 bytes into it.
            long offsetEnd = zipFile.length() - 22L + 16L; // EOCD start offset + 16
            long origCentralSize = hpk.getCentralDirSize();
            HpkEntry preEntry = null;
            // diff is how many bytes longer (or, if negative, shorter) the new entry region is
            // than the old one. It stays 0 until the entry is written and then shifts every later
            // offset.
            long diff = 0;
            // before is the original-file position of buf[0], and offset is the cursor inside buf.
            // Each pass copies original bytes up to the next of three splice points, writes the
            // replacement there, and then moves the cursor past the original bytes it replaces.
            // Each branch fires only while the cursor is still short of the end of the range it
            // replaces, so each splice happens once.
            while ((len = unis.read(buf)) != -1) {
                // position right after the current buf in the origin hpk
                long end = before + len;
                offset = 0;
                while (offset != len) {
                    if (end - hEntry.getLocalHeaderOffset() > 0 && before + offset < currentEn) {
                        // before content and offset is done, poll target hpk's entry data
                        int dataLen = (int) (hEntry.getLocalHeaderOffset() - before); // dataLen is for hEntry.getLocalHeaderOffset()
                        // The bytes from buf[0] up to hEntry's local header are copied unchanged.
                        umos.write(buf, 0, dataLen);
                        int currentOffset = offset + dataLen;
                        // start write target hpk's entry data
                        preEntry = writeEntryData(from, name, umos, hEntry);
                        // 30 is the fixed size of a local file header, to which the new name and
                        // extra lengths are added. With 40 header bytes, 600 compressed bytes, no
                        // descriptor and an old region of 500, diff is 140, so every later header
                        // and the central directory move 140 bytes further on.
                        int writedLen = 30 + preEntry.getNameLength() + preEntry.getExtraLength();
                        // Flag bit 3 (value 8) means sizes follow the data in a descriptor, which
                        // is counted as 16 bytes.
                        boolean isStreamBased = (preEntry.getFlags() & 8) != 0;
                        // dataDescriptor is 16 bytes
                        diff = writedLen + preEntry.getCompressedSize() + (isStreamBased ? 16 : 0) - currentEnLong;

                        // Get the next buf
                        // align with origin hpk by currentEnLong(offset)
                        offset = (int) (currentOffset + currentEnLong);
                        // buf is not available now
                        if (offset >= len) {
                            // When the old region runs past this buffer, the rest of it is skipped
                            // in the input, so the next read starts at currentEn; before is moved
                            // to that position to match.
                            unis.skip(offset - len);
                            before += offset; // entry start should be changed
                            break; // readed next buf
                        } else {
                            continue;
                        }
                    } else if (end > origEnd && before + offset < origEnd + origCentralSize) {
                        // after focus entry and offset is done, poll target hpk's central directory
                        int needToPoll = (int) (origEnd - (before + offset)); // end - current
                        // The original bytes are copied up to origEnd, the original central
                        // directory start.
                        umos.write(buf, offset, needToPoll);
                        // poll directory
                        ByteArrayOutputStream baos = buildCentralDirectory(items, hEntry, preEntry, diff);
                        // The rebuilt directory uses preEntry's metadata for the replaced entry
                        // and adds diff to the offsets of entries after it. The origCentralSize
                        // bytes of the original directory are skipped instead of copied.
                        baos.writeTo(umos);
                        // Get the next buf
                        // align with origin hpk by origCentralSize(offset)
                        offset = (int) (offset + needToPoll + origCentralSize);
                        // buf is not available now
                        if (offset >= len) {
                            unis.skip(offset - len);
                            before += offset; // entry start should be changed
                            break; // readed next buf
                        } else {
                            continue;
                        }
                    } else if (end > offsetEnd && before + offset < offsetEnd + 4) {
                        // after central direcotry and offset is done, poll origin hpk's EOCD
                        int needToPoll = (int) (offsetEnd - (before + offset)); // end - current
                        // The original bytes are copied up to the offset field. The field is then
                        // written as origEnd + diff, so 5000 becomes 5140 with a diff of 140, and
                        // the original 4 bytes are skipped.
                        umos.write(buf, offset, needToPoll);
                        // ealign to origin hpk base on central directory offset
                        writeInt(umos, origEnd + diff);
                        // Get the next buf
                        // align with origin hpk by the 4 bytes of the central directory offset
                        offset = (int) (offset + needToPoll + 4);
                        // buf is not available now
                        if (offset >= len) {
                            unis.skip(offset - len);
                            before += offset; // entry start should be changed
                            break; // readed next buf
                        } else {
                            continue;
                        }
                    } else {
                        // No splice point falls in the rest of this buffer, so it is copied as is,
                        // and the next read continues directly after it.
                        int needToPoll = len - offset;
                        umos.write(buf, offset, needToPoll);
                        before += len;
                        offset = len;
                    }
                }
            }
            umos.flush();
            // The output is flushed and closed before verifyZip reads it back.
            IoUtils.closeStream(umos, true);

            IoUtils.closeQuietly(unis);
            try {
                // A failed check is reported to onFailure, but the written file at path is left in
                // place.
                verifyZip(desF);
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (IOException e) {
                Logger.i(LOG_TAG, "replace zip invalid", e);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        } catch (IOException e) {
            Logger.i(LOG_TAG, "replace zip failed", e);
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            FileUtils.closeQuietly(hpk);
        }
    }

    /**
     * Rebuilds the ZIP archive zipFile at path so that the entry named name takes its content from
     * from; a missing name is refused before any output is created. Directory entries are dropped
     * from the copy, and each file entry is re-added with only its name.
     */
    public static void replaceZipEntry(File zipFile, String path, String name, File from,
                                       ProgressListener listener) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry ze = zip.getEntry(name);
            if (ze == null) {
                if (listener != null) {
                    listener.onFailure(new IOException("no entry"));
                }
                return;
            }
            File desF = new File(path);
            if (desF.exists()) {
                if (!desF.delete()) {
                    if (listener != null) {
                        listener.onFailure(new IOException("delete existed file failed"));
                    }
                    return;
                }
            }
            // calculate total saved data size
            long total = 0;
            long current = 0;
            if (listener != null) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry item = entries.nextElement();
                    // An entry counts as replaced only when its name equals name; the same test
                    // selects the source stream below.
                    total += name.equals(item.getName()) ? from.length() : item.getSize();
                }
            }

            FileOutputStream fos = new FileOutputStream(desF);
            ZipOutputStream zos = new ZipOutputStream(fos);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                zos.putNextEntry(new ZipEntry(entryName));
                InputStream is = name.equals(entry.getName()) ? new FileInputStream(from)
                        : zip.getInputStream(entry);
                byte[] buf = new byte[32768];
                int len = -1;
                while ((len = is.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                    // current counts bytes across all entries, the same way total was summed, so
                    // the two are directly comparable in onProgress.
                    current = current + len;
                    if (listener != null) {
                        listener.onProgress(entry.getName(), len, current, total);
                    }
                }
                zos.closeEntry();
                FileUtils.closeQuietly(is);
            }
            zos.flush();
            FileUtils.closeQuietly(zos);

            if (listener != null) {
                listener.onComplete();
            }
        } catch (IOException e) {
            Logger.i(LOG_TAG, "replace zip failed", e);
            if (listener != null) {
                listener.onFailure(e);
            }
        } finally {
            FileUtils.closeZipQuietly(zip);
        }
    }

    /**
     * Serializes one central file header per entry of files, in iteration order, into memory. The
     * entry identical to replace is written from en, the freshly written entry. Every entry after
     * it gets its local header offset raised by diff, while entries before it keep their original
     * offsets.
     */
    private static ByteArrayOutputStream buildCentralDirectory(Collection<? extends HpkEntry> files,
                                                               HpkEntry replace, HpkEntry en, long diff)
            throws IOException {
        // start write central directory
        Iterator<? extends HpkEntry> iterator = files.iterator();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean replacing = false;
        while (iterator.hasNext()) {
            HpkEntry next = iterator.next();
            boolean sourceFile = false;
            if (next == replace) {
                next = en;
                replacing = true;
                sourceFile = true;
            }
            // deflated flag and UTF-8 name flag
            int flags = (next.getMethod() == ZipEntry.STORED ? 0 : 8) | 0x800;
            // write central file header
            writeInt(baos, 33639248L); // central file header signature
            writeShort(baos, ZIP_VERSION); // version made by
            writeShort(baos, ZIP_VERSION); // version need to extract
            // The flags come from the method rather than from the entry: a STORED entry gets 0x800
            // and any other method 0x808.
            writeShort(baos, flags);
            writeShort(baos, next.getMethod());
            // The modification time is narrowed to int, and writeShort keeps only its low 16 bits.
            writeShort(baos, (int) next.getModTime());
            writeShort(baos, next.getModDate());
            writeInt(baos, next.getCrc());
            writeInt(baos, next.getCompressedSize());
            writeInt(baos, next.getSize());
            writeShort(baos, next.getNameLength());
            writeShort(baos, next.getExtraLength());
            writeShort(baos, next.getCommentLength());
            // Disk number start and internal attributes are written as zero here, and the external
            // attributes on the line after them are zero as well.
            writeShort(baos, 0);
            writeShort(baos, 0);
            writeInt(baos, 0);
            // replacing becomes true at the replaced entry, so only entries later in files get
            // diff added; with a diff of 140, an entry at 3000 is written as 3140.
            if (!sourceFile && replacing) {
                writeInt(baos, next.getLocalHeaderOffset() + diff);
            } else {
                writeInt(baos, next.getLocalHeaderOffset());
            }
            // The name is written as UTF-8 bytes, matching flag 0x800, while the length field
            // above comes from getNameLength; the two must agree for the header to parse.
            baos.write(next.getName().getBytes(Charset.forName("UTF-8")));
            if (next.getExtra() != null) {
                baos.write(next.getExtra());
            }
            if (next.getCommentLength() > 0) {
                baos.write(next.getComment().getBytes(Charset.forName("UTF-8")));
            }
        }

        return baos;
    }

    /**
     * Writes, at the current position of os, a new local entry named name holding the content of
     * from, with flags, method, extra and comment copied from origin. The returned entry carries
     * origin's local header offset because it takes the replaced entry's place. The caller reads
     * its lengths, flags and compressed size, and passes it to buildCentralDirectory.
     */
    private static HpkEntry writeEntryData(File from, String name,
                                               OutputStream os, HpkEntry origin) throws IOException {
        // write local file header
        try {
            FileInputStream fi = new FileInputStream(from);
            HpkOutputStream hpkos = new HpkOutputStream(os);
            HpkEntry en = new HpkEntry(name);
            en.setFlags(origin.getFlags());
            en.setMethod(origin.getMethod());
            en.setExtra(origin.getExtra());
            en.setComment(origin.getComment());
            hpkos.putNextEntry(en);
            // write entry compress data
            byte buf[] = new byte[32768];
            int len = -1;
            while ((len = fi.read(buf)) != -1) {
                hpkos.write(buf, 0, len);
            }
            // hpkos is ended with closeEntry but not closed, and the caller goes on writing the
            // rest of the archive to os.
            hpkos.closeEntry();
            IoUtils.closeQuietly(fi);

            en.setLocalHeaderOffset(origin.getLocalHeaderOffset());
            return en;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Writes the low 16 bits of val little-endian, so 0x1234 becomes 0x34 then 0x12, and returns
     * val unchanged.
     */
    static int writeShort(OutputStream out, int val) throws IOException {
        int b0 = val & 0xff;
        int b1 = (val >> 8) & 0xff;
        out.write(b0);
        out.write(b1);
        return val;
    }

    /**
     * Writes the low 32 bits of val little-endian, so 0x11223344 becomes 44 33 22 11; bits above
     * the low 32 are not written.
     */
    static long writeInt(OutputStream out, long val) throws IOException {
        int low = (int) (val & 0xffffffff);
        int b0 = (low) & 0xff;
        int b1 = (low >> 8) & 0xff;
        int b2 = (low >> 16) & 0xff;
        int b3 = (low >> 24) & 0xff;
        out.write(b0);
        out.write(b1);
        out.write(b2);
        out.write(b3);
        return val;
    }

    /**
     * Writes all 64 bits little-endian with the low 32 bits first, so 0x0000000100000002 becomes
     * 02 00 00 00 01 00 00 00.
     */
    static long writeLong(OutputStream out, long val) throws IOException {
        int low = (int) (val & 0xffffffff);
        int b0 = (low) & 0xff;
        int b1 = (low >> 8) & 0xff;
        int b2 = (low >> 16) & 0xff;
        int b3 = (low >> 24) & 0xff;
        out.write(b0);
        out.write(b1);
        out.write(b2);
        out.write(b3);

        int high = (int) (val >> 32);
        int b4 = (high) & 0xff;
        int b5 = (high >> 8) & 0xff;
        int b6 = (high >> 16) & 0xff;
        int b7 = (high >> 24) & 0xff;
        out.write(b4);
        out.write(b5);
        out.write(b6);
        out.write(b7);

        return val;
    }
}
