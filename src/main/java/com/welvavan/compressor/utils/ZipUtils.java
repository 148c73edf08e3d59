/*
 * Extracts ZIP archives and the HpkArchive format into a directory, and builds a new archive at a
 * target path with one entry added or replaced. The extract methods open the archive and, when a
 * listener is given, sum the entry sizes for progress. They then walk each entry, confirm its path
 * stays inside the target directory, create folders and files, and copy data in 32 KiB chunks
 * while reporting to the ProgressListener. replaceZipEntry rebuilds a whole archive through
 * ZipOutputStream. replaceHpkEntry instead copies the source bytes, splices in a new entry,
 * rewrites the central directory and the end-record offset, then reopens the result to check it.
 * Failures are reported through onFailure rather than thrown, and all record writing goes through
 * the shared little-endian helpers.
 */
package com.welvavan.compressor.utils;

import com.welvavan.CompressorLoader;
import com.welvavan.compressor.zlib.ApkArchive;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.compressor.zlib.HpkEncode;
import com.welvavan.compressor.zlib.HpkOutputStream;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.framework.base.utils.CountingOutputStream;
import com.welvavan.framework.base.utils.IOUtils;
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

public class ZipUtils {
    private static final String TAG = "Utils";

    /**
     * Written twice per record by buildCentralDirectory, once as "version made by" and once as
     * "version needed to extract".
     */
    private static final int VERSION_NEEDED = 20;

    /**
     * Passes a null handler, so every entry's bytes reach disk exactly as read from the archive.
     */
    public static void decompressZip(File zipFile, String toDir, ProgressListener detector) {
        decompressZipWithEncryptor(zipFile, toDir, detector, null);
    }

    /**
     * Creates toDir when it is missing. Each early failure calls onFailure once and returns
     * without onComplete. Every Throwable from opening or copying is caught and reported the same
     * way, so callers only learn the outcome through the listener.
     */
    public static void decompressZipWithEncryptor(File zipFile, String toDir, ProgressListener detector,
                                                  EntryHandler encryptor) {
        CompressorLoader.loadCompressor();

        File desDir = new File(toDir);
        if (!desDir.exists()) {
            if (!desDir.mkdirs()) {
                if (detector != null)
                    detector.onFailure(new IOException("decompress file make dir failed 0"));

                return;
            }
        }

        // Declared outside the try so the finally block can close it even when the constructor
        // throws.
        ZipFile zipFile1 = null;
        try {
            zipFile1 = new ZipFile(zipFile);
            // The size total is only needed by onProgress, so the first pass over the entries runs
            // only when a listener exists.
            long totalSize = 0;
            if (detector != null) {
                Enumeration<?> enumeration = zipFile1.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) enumeration.nextElement();
                    totalSize += entry.getSize();
                }
            }

            // A fresh Enumeration is taken because the first one is already exhausted.
            Enumeration<?> enumeration = zipFile1.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                InputStream in = zipFile1.getInputStream(entry);

                String desName = toDir + File.separator + entry.getName();
                File desFile = new File(desName);
                // Runs before anything is created. An entry such as "../x" throws here, which ends
                // the whole extraction through the catch block.
                checkInsideDir(desDir, desFile, entry.getName());
                // A file that already exists is not recreated; it is truncated when the
                // FileOutputStream opens it. An existing directory is simply skipped.
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        if (!fileParentDir.mkdirs()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress file make dir failed 1"));

                            return;
                        }
                    }

                    if (entry.isDirectory()) {
                        if (!desFile.mkdir()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress file make dir failed 2"));

                            return;
                        }

                        continue;
                    } else {
                        if (!desFile.createNewFile()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress file make dir failed 3"));

                            return;
                        }
                    }
                } else {
                    if (entry.isDirectory())
                        continue;
                }

                // FileOutputStream truncates the file, so earlier content never survives past the
                // new data.
                OutputStream out = new FileOutputStream(desFile);
                int realLength;
                byte[] buffer = new byte[32 * 1024];

                long readSize = 0;
                // shouldExtract is asked once per entry. Inside the loop, writeEntry receives the
                // buffer, the valid length and readSize, the offset of this chunk inside the
                // entry. It is called before out.write, so the buffer contents after that call are
                // what land in the file.
                boolean isEncrypted = encryptor != null && encryptor.shouldExtract(entry);

                // A read that returns 0 ends the loop just as -1 does.
                while ((realLength = in.read(buffer)) > 0) {
                    if (isEncrypted) {
                        encryptor.writeEntry(out, buffer, realLength, readSize, entry);
                    }

                    out.write(buffer, 0, realLength);
                    readSize += realLength;

                    if (detector != null)
                        detector.onProgress(entry.getName(), realLength, readSize, totalSize);
                }

                out.flush();
                out.close();
                in.close();
            }

            if (detector != null)
                detector.onComplete();
        } catch (Throwable ex) {
            Logger.error(TAG, "decompress hpk", ex);

            if (detector != null)
                detector.onFailure(new Throwable("decompress file io ex", ex));
        } finally {
            FileUtils.closeZipQuietly(zipFile1);
        }
    }

    /**
     * Follows the same steps as decompressZipWithEncryptor, but reads an HpkArchive, buffers the
     * output, and passes every chunk through HpkEncode.encode before writing it.
     */
    public static void decompressHpk(File hpkFile, String toDir, ProgressListener detector) {
        CompressorLoader.loadCompressor();

        File desDir = new File(toDir);
        if (!desDir.exists()) {
            if (!desDir.mkdirs()) {
                if (detector != null)
                    detector.onFailure(new IOException("decompress hpk make dir failed 0"));

                return;
            }
        }

        HpkArchive hpkZipFile = null;
        try {
            hpkZipFile = new HpkArchive(hpkFile);
            long totalSize = 0;
            if (detector != null) {
                Enumeration<?> enumeration = hpkZipFile.entries();
                while (enumeration.hasMoreElements()) {
                    HpkEntry entry = (HpkEntry) enumeration.nextElement();
                    totalSize += entry.getSize();
                }
            }

            Enumeration<?> enumeration = hpkZipFile.entries();
            while (enumeration.hasMoreElements()) {
                HpkEntry entry = (HpkEntry) enumeration.nextElement();
                InputStream in = hpkZipFile.getInputStream(entry);

                String desName = toDir + File.separator + entry.getName();
                File desFile = new File(desName);
                checkInsideDir(desDir, desFile, entry.getName());
                if (!desFile.exists()) {
                    File fileParentDir = desFile.getParentFile();
                    if (!fileParentDir.exists()) {
                        if (!fileParentDir.mkdirs()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress hpk make dir failed 1"));

                            return;
                        }
                    }

                    if (entry.isDirectory()) {
                        if (!desFile.mkdir()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress hpk make dir failed 2"));

                            return;
                        }

                        continue;
                    } else {
                        if (!desFile.createNewFile()) {
                            if (detector != null)
                                detector.onFailure(new IOException("decompress hpk make dir failed 3"));

                            return;
                        }
                    }
                } else {
                    if (entry.isDirectory())
                        continue;
                }

                OutputStream out = new BufferedOutputStream(new FileOutputStream(desFile));
                int readSize;
                byte[] buffer = new byte[32 * 1024];

                long currentReadSize = 0;
                long entrySize = entry.getSize();
                // Rounds the entry size down to a multiple of 4. For example, a 10-byte entry
                // gives 8 and a 4096-byte entry gives 4096.
                long enableDecodeSize = entrySize - entrySize % 4;

                while ((readSize = in.read(buffer, 0, 32 * 1024)) > 0) {
                    // encode works on the buffer in place before the write. It receives the
                    // chunk's starting offset, so currentReadSize must only be advanced after this
                    // call.
                    HpkEncode.encode(buffer, readSize, 16 * 1024, currentReadSize, entrySize, enableDecodeSize);
                    out.write(buffer, 0, readSize);
                    currentReadSize += readSize;

                    if (detector != null)
                        detector.onProgress(entry.getName(), readSize, currentReadSize, totalSize);
                }

                out.flush();
                out.close();
                in.close();
            }

            if (detector != null)
                detector.onComplete();
        } catch (Throwable ex) {
            Logger.error(TAG, "decompress hpk", ex);

            if (detector != null)
                detector.onFailure(new Throwable("decompress hpk io ex", ex));
        } finally {
            FileUtils.closeQuietly(hpkZipFile);
        }

    }

    /**
     * Fails with "entry exist" when the source already holds the name. Otherwise it deletes any
     * file at targetZipPath and writes a fresh archive containing the single entry replacement,
     * filled from replacementFile.
     */
    public static void addZipEntry(File zipFile, String targetZipPath, String replacement, File replacementFile,
                                   ProgressListener detector) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry replaceZipEntry = zip.getEntry(replacement);
            if (replaceZipEntry != null) {
                if (detector != null)
                    detector.onFailure(new IOException("entry exist"));

                return;
            }

            // An existing target is deleted first; if the delete fails, the method reports and
            // stops.
            File targetZip = new File(targetZipPath);
            if (targetZip.exists()) {
                if (!targetZip.delete()) {
                    if (detector != null)
                        detector.onFailure(new IOException("delete existed file failed"));

                    return;
                }
            }

            FileOutputStream fos = new FileOutputStream(targetZip);
            ZipOutputStream zos = new ZipOutputStream(fos);

            zos.putNextEntry(new ZipEntry(replacement));
            InputStream fis = new FileInputStream(replacementFile);

            int length;
            byte[] buffer = new byte[32 * 1024];

            long lastProgress = 0;
            long totalSize = targetZip.length();

            while ((length = fis.read(buffer)) != -1) {
                zos.write(buffer, 0, length);
                lastProgress += length;

                if (detector != null)
                    detector.onProgress(replacement, length, lastProgress, totalSize);
            }

            zos.closeEntry();
            FileUtils.closeQuietly(fis);
            zos.flush();
            FileUtils.closeQuietly(zos);

            if (detector != null)
                detector.onComplete();
        } catch (IOException ex) {
            Logger.error(TAG, "replace zip failed", ex);

            if (detector != null)
                detector.onFailure(ex);
        } finally {
            FileUtils.closeZipQuietly(zip);
        }
    }

    /**
     * Uses File.separator as the path delimiter. For "a/b/c" it adds "a/" if the source lacks it,
     * then recurses on "b/c", so the next check is for "b/". Recursion stops at the first parent
     * that already exists or when no separator remains.
     */
    private static void addParentDirEntries(String name, ZipOutputStream os, ZipFile zipFile) throws IOException {
        int subIndex = name.indexOf(File.separator);
        if (subIndex > 0 && subIndex < name.length() - 1) {
            String parent = name.substring(0, subIndex + 1);
            ZipEntry existedEntry = zipFile.getEntry(parent);
            if (existedEntry == null) {
                os.putNextEntry(new ZipEntry(parent));
                os.closeEntry();
                addParentDirEntries(name.substring(subIndex + 1), os, zipFile);
            }
        }
    }

    /**
     * Fails with "no entry" unless the name exists in the source. Every non-directory entry is
     * copied into a new archive at targetZipPath, and the content of replacementFile is
     * substituted for the entry whose name matches. Directory entries are not written.
     */
    public static void replaceZipEntry(File zipFile, String targetZipPath, String replacement, File replacementFile,
                                       ProgressListener detector) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            ZipEntry replaceZipEntry = zip.getEntry(replacement);
            if (replaceZipEntry == null) {
                if (detector != null)
                    detector.onFailure(new IOException("no entry"));

                return;
            }

            File targetZip = new File(targetZipPath);
            if (targetZip.exists()) {
                if (!targetZip.delete()) {
                    if (detector != null)
                        detector.onFailure(new IOException("delete existed file failed"));

                    return;
                }
            }

            // This sum mirrors exactly what the copy loop below will write, so the last onProgress
            // reports lastProgress equal to totalSize.
            long totalSize = 0;
            if (detector != null) {
                Enumeration<?> enumeration = zip.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) enumeration.nextElement();

                    // Only the entry named replacement counts with the replacement file's length.
                    if (replacement.equals(entry.getName())) {
                        totalSize += replacementFile.length();
                    } else {
                        totalSize += entry.getSize();
                    }
                }
            }

            FileOutputStream fos = new FileOutputStream(targetZip);
            ZipOutputStream zos = new ZipOutputStream(fos);
            long lastProgress = 0;

            Enumeration<?> enumeration = zip.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();

                if (!entry.isDirectory()) {
                    String entryName = entry.getName();
                    // The new ZipEntry carries only the name. Method, time, extra and comment
                    // therefore take ZipOutputStream defaults rather than the source values.
                    zos.putNextEntry(new ZipEntry(entryName));

                    InputStream in;
                    if (replacement.equals(entry.getName())) {
                        in = new FileInputStream(replacementFile);
                    } else {
                        in = zip.getInputStream(entry);
                    }

                    byte[] buffer = new byte[32 * 1024];

                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, len);
                        lastProgress += len;

                        if (detector != null)
                            detector.onProgress(entry.getName(), len, lastProgress, totalSize);
                    }

                    zos.closeEntry();
                    FileUtils.closeQuietly(in);
                }
            }

            zos.flush();
            FileUtils.closeQuietly(zos);

            if (detector != null)
                detector.onComplete();
        } catch (IOException ex) {
            Logger.error(TAG, "replace zip failed", ex);

            if (detector != null)
                detector.onFailure(ex);
        } finally {
            FileUtils.closeZipQuietly(zip);
        }
    }

    /**
     * Edits the archive at byte level instead of recompressing it. Entries are sorted by
     * local-header offset to find the byte span the replaced entry occupies. The source file is
     * then streamed through: bytes before that entry are copied, a newly written entry takes its
     * place, and the old span is skipped. The central directory is rebuilt with shifted offsets,
     * and the end record's directory offset is patched. The target's parent folders are created if
     * needed.
     */
    public static void replaceHpkEntry(File zipFile, String targetZipPath, String replacement, File replacementFile,
                                       final ProgressListener detector) {
        ApkArchive zip = null;
        try {
            zip = new ApkArchive(zipFile);
            HpkEntry replaceZipEntry = zip.getEntry(replacement);
            if (replaceZipEntry == null) {
                if (detector != null)
                    detector.onFailure(new IOException("no entry"));

                return;
            }

            File targetZip = new File(targetZipPath);
            if (targetZip.exists()) {
                if (!targetZip.delete()) {
                    if (detector != null)
                        detector.onFailure(new IOException("delete existed file failed"));

                    return;
                }
            } else {
                File targetParentDir = targetZip.getParentFile();
                if (!targetParentDir.exists()) {
                    if (!targetParentDir.mkdirs()) {
                        if (detector != null)
                            detector.onFailure(new IOException("create dir failed"));

                        return;
                    }
                }

                if (!targetZip.createNewFile()) {
                    if (detector != null)
                        detector.onFailure(new IOException("create target file failed"));

                    return;
                }
            }

            // Sorting puts entries in file order, so the element after the replaced one is the
            // entry that physically follows it.
            ArrayList<? extends HpkEntry> entries = Collections.list(zip.entries());
            Collections.sort(entries, new Comparator<HpkEntry>() {
                @Override
                public int compare(HpkEntry lhs, HpkEntry rhs) {
                    return (lhs.getLocalHeaderOffset() - rhs.getLocalHeaderOffset()) > 0 ? 1 : -1;
                }
            });

            // When the replaced entry is last, nextIndex stays equal to replaceIndex, and the code
            // below falls back to the central directory offset.
            int replaceIndex = entries.indexOf(replaceZipEntry);
            int nextIndex = replaceIndex;
            if (replaceIndex < entries.size() - 1) {
                nextIndex = replaceIndex + 1;
            }

            long cdOffset = zip.getCentralDirOffset();
            long nextEntryOffset = entries.get(nextIndex) == replaceZipEntry ?
                    cdOffset : entries.get(nextIndex).getLocalHeaderOffset();

            // Example: headers at 0, 120 and 400 with the directory at 900. Replacing the entry at
            // 120 gives a span of 280 bytes; replacing the one at 400 gives 500.
            long replaceOldEntrySize = nextEntryOffset - replaceZipEntry.getLocalHeaderOffset();

            OutputStream fos = new CountingOutputStream(new FileOutputStream(targetZip));
            FileInputStream fis = new FileInputStream(zipFile);

            byte[] buffer = new byte[32 * 1024];
            long readSize = 0;
            HpkEntry changedEntry = null;
            // position of the central directory offset field in the end of central directory record
            long inSize = zipFile.length() - 22 + 16;
            long cdSize = zip.getCentralDirSize();
            long diffSize = 0;
            int len;

            // readSize counts the source bytes consumed before the current buffer, and curOffset
            // is the position inside it. The three branches below match the regions in their file
            // order: the replaced entry, the central directory, then the offset field. The final
            // branch copies everything else unchanged.
            while ((len = fis.read(buffer)) != -1) {
                // 重写此段数据
                long progress = readSize + len;
                int curOffset = 0;
                while (curOffset != len) {
                    // Fires once the buffer reaches past the old local header. The bytes from the
                    // buffer start up to that header are copied first.
                    if (progress - replaceZipEntry.getLocalHeaderOffset() > 0
                            && curOffset + readSize < nextEntryOffset) {
                        // replace
                        int writeLen = (int) (replaceZipEntry.getLocalHeaderOffset() - readSize);
                        fos.write(buffer, 0, writeLen);
                        curOffset += writeLen;

                        // Returns the new entry with its final sizes. diffSize is the new span
                        // minus the old one. For example, a 30-byte fixed header plus a 10-byte
                        // name, 500 data bytes and no descriptor gives 540; against an old span of
                        // 280, that is a diffSize of 260.
                        changedEntry = writeReplacementEntry(replacementFile, replacement, fos, replaceZipEntry);
                        long headerSize = changedEntry.getNameLength() + 30 + changedEntry.getExtraLength();
                        boolean hasTD = (changedEntry.getFlags() & 8) != 0;
                        diffSize = changedEntry.dataSize + headerSize + (hasTD ? 16 : 0) - replaceOldEntrySize;

                        // The old entry's bytes are jumped over. When the span runs past this
                        // buffer, fis.skip drops the remainder and readSize moves to the first
                        // byte after the old entry.
                        curOffset += replaceOldEntrySize;
                        if (curOffset >= len) {
                            fis.skip(curOffset - len);
                            readSize += curOffset;
                            break;
                        }
                    } else
                    if (progress > cdOffset && curOffset + readSize < cdOffset + cdSize) {
                        // 重写 cd
                        long writeLen = cdOffset - (curOffset + readSize);
                        // The directory is replaced as a whole and its old cdSize bytes are
                        // skipped. The rebuild needs changedEntry and diffSize, which the entry
                        // branch sets earlier because the entry comes first in the file.
                        fos.write(buffer, curOffset, (int) writeLen);
                        curOffset += writeLen;

                        buildCentralDirectory(entries, replaceZipEntry, changedEntry, diffSize).writeTo(fos);

                        curOffset += cdSize;
                        if (curOffset >= len) {
                            fis.skip(curOffset - len);
                            readSize += curOffset;
                            break;
                        }
                    } else
                    if (progress > inSize && curOffset + readSize < 4 + inSize) {
                        // 重写 inSize offset
                        long writeLen = inSize - (curOffset + readSize);
                        // The directory now starts diffSize bytes later, so the end record's
                        // 4-byte offset field is overwritten with cdOffset + diffSize.
                        fos.write(buffer, curOffset, (int) writeLen);
                        curOffset += writeLen;

                        writeIntLE(fos, cdOffset + diffSize);

                        curOffset += 4;
                        if (curOffset >= len) {
                            fis.skip(curOffset - len);
                            readSize += curOffset;
                            break;
                        }
                    } else {
                        // Plain copy of whatever remains in this buffer, which then advances
                        // readSize by the full read.
                        fos.write(buffer, curOffset, len - curOffset);
                        curOffset = len;
                        readSize += len;
                    }
                }
            }

            fos.flush();
            IOUtils.closeQuietly(fos, true);
            IOUtils.closeQuietly(fis);

            try {
                // A reopen failure is reported through onFailure and onComplete is skipped. The
                // written target file stays on disk.
                checkZipValid(targetZip);
            } catch (IOException ex) {
                Logger.error(TAG, "replace zip invalid", ex);

                if (detector != null)
                    detector.onFailure(ex);

                return;
            }

            if (detector != null)
                detector.onComplete();
        } catch (IOException ex) {
            Logger.error(TAG, "replace zip failed", ex);

            if (detector != null)
                detector.onFailure(ex);
        } finally {
            FileUtils.closeQuietly(zip);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended to the prefix so
     * that, with base "/out", the path "/out2/x" is rejected while "/out/x" and "/out" itself
     * pass.
     */
    private static void checkInsideDir(File baseDir, File file, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("entry outside of target dir: " + entryName);
        }
    }

    /**
     * An archive counts as valid when the ApkArchive constructor accepts it. The archive is closed
     * whether or not that succeeds.
     */
    private static void checkZipValid(File targetZip) throws IOException {
        ApkArchive archive = null;
        try {
            archive = new ApkArchive(targetZip);
        } catch (IOException ex) {
            throw ex;
        } finally {
            FileUtils.closeQuietly(archive);
        }
    }

    /**
     * Writes one central directory record per entry, in the given order, which is offset order
     * here. The replaced entry is swapped for changedEntry. Each record has a fixed 46-byte
     * header, with the signature 0x02014b50 first, followed by the UTF-8 name, any extra bytes,
     * and the comment when it is present.
     */
    private static ByteArrayOutputStream buildCentralDirectory(Collection<? extends HpkEntry> entries,
                                                               HpkEntry replaceZipEntry,
                                                               HpkEntry changedEntry,
                                                               long diffSize) throws IOException {
        Iterator<? extends HpkEntry> iterator = entries.iterator();
        ByteArrayOutputStream cdOut = new ByteArrayOutputStream();
        boolean startShift = false;

        while (iterator.hasNext()) {
            HpkEntry entry = iterator.next();
            boolean changed = false;
            if (entry == replaceZipEntry) {
                changed = true;
                startShift = true;
                entry = changedEntry;
            }

            // A STORED entry gets flags 0x0800; any other method gets 0x0808, which also sets bit
            // 3, the data-descriptor flag.
            int flags = entry.getMethod() == ZipEntry.STORED ? 0 : 8;
            flags |= 1 << 11; // always use UTF-8
            writeIntLE(cdOut, 0x02014b50L);
            writeShortLE(cdOut, VERSION_NEEDED);
            writeShortLE(cdOut, VERSION_NEEDED);
            writeShortLE(cdOut, flags);
            writeShortLE(cdOut, entry.getMethod());
            // Only the low 16 bits of getTime reach the record.
            writeShortLE(cdOut, (int) entry.getTime());
            writeShortLE(cdOut, entry.getModDate());
            writeIntLE(cdOut, entry.getCrc());

            writeIntLE(cdOut, entry.getCompressedSize());
            writeIntLE(cdOut, entry.getSize());

            writeShortLE(cdOut, entry.getNameLength());
            writeShortLE(cdOut, entry.getExtraLength());
            writeShortLE(cdOut, entry.getCommentLength());

            writeShortLE(cdOut, 0); // disk number
            writeShortLE(cdOut, 0); // internal file attributes
            writeIntLE(cdOut, 0); // external file attributes
            // startShift turns on at the replaced entry. Records before it and the replaced entry
            // itself keep their offsets, since the new entry starts where the old one did; every
            // later record is moved by diffSize.
            if (changed || !startShift) {
                writeIntLE(cdOut, entry.getLocalHeaderOffset()); // relative offset of local header
            } else {
                writeIntLE(cdOut, entry.getLocalHeaderOffset() + diffSize); // relative offset of local header
            }

            cdOut.write(entry.getName().getBytes(Charset.forName("UTF-8")));
            if (entry.getExtra() != null) {
                cdOut.write(entry.getExtra());
            }

            if (entry.getCommentLength() > 0) {
                cdOut.write(entry.getComment().getBytes(Charset.forName("UTF-8")));
            }
        }

        return cdOut;
    }

    /**
     * Adds 46 per entry, the UTF-8 name length once on each of the next two lines, the extra
     * length when present and the comment length when nonzero.
     */
    private static long centralDirectorySize(Collection<? extends HpkEntry> entries) {
        Iterator<? extends HpkEntry> iterator = entries.iterator();
        long size = 0;

        while (iterator.hasNext()) {
            HpkEntry entry = iterator.next();
            size += 46;

            size += entry.getName().getBytes(Charset.forName("UTF-8")).length;
            size += entry.getName().getBytes(Charset.forName("UTF-8")).length;

            if (entry.getExtra() != null) {
                size += entry.getExtra().length;
            }

            if (entry.getCommentLength() > 0) {
                size += entry.getComment().getBytes(Charset.forName("UTF-8")).length;
            }
        }

        return size;
    }

    /**
     * Writes a local header and data for replacementFile onto out through HpkOutputStream. Flags,
     * method, extra and comment are copied from the old entry so the new header matches its
     * central directory record. end() finishes the entry; the caller keeps using out afterwards.
     */
    private static HpkEntry writeReplacementEntry(File replacementFile, String replacement, OutputStream out,
                                                  HpkEntry replaceZipEntry) throws IOException {
        FileInputStream fis;
        HpkOutputStream zos;

        try {
            fis = new FileInputStream(replacementFile);
            zos = new HpkOutputStream(out);
            HpkEntry entry = new HpkEntry(replacement);
            entry.setFlags(replaceZipEntry.getFlags());
            entry.setMethod(replaceZipEntry.getMethod());
            entry.setExtra(replaceZipEntry.getExtra());
            entry.setComment(replaceZipEntry.getComment());
            zos.putNextEntry(entry);

            byte[] bytes = new byte[32 * 1024];
            int count;
            while ((count = fis.read(bytes)) != -1) {
                zos.write(bytes, 0, count);
            }

            zos.end();
            IOUtils.closeQuietly(fis);

            // Set after writing so buildCentralDirectory records the original position, where the
            // new entry now begins.
            entry.setLocalHeaderOffset(replaceZipEntry.getLocalHeaderOffset());

            return entry;
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * Calls deflate repeatedly until it returns 0, writing each chunk. The buffer length caps the
     * size of each write.
     */
    protected static void flushDeflater(Deflater deflater, byte[] buffer, OutputStream outputStream) throws IOException {
        while (true) {
            int count = deflater.deflate(buffer);
            if (count == 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * Writes the low 32 bits, least significant byte first, and returns the input unchanged. For
     * example, 0x02014b50 becomes the bytes 50 4B 01 02.
     */
    static long writeIntLE(OutputStream os, long i) throws IOException {
        os.write((int) (0xff & i));
        os.write((int) ((i >> 8) & 0xff));
        os.write((int) ((i >> 16) & 0xff));
        os.write((int) ((i >> 24) & 0xff));
        return i;
    }

    /** Write a 64-bit word, little endian. */
    static long writeLongLE(OutputStream os, long i) throws IOException {
        os.write((int) (i & 0xff));
        os.write((int) ((i >> 8) & 0xff));
        os.write((int) ((i >> 16) & 0xff));
        os.write((int) ((i >> 24) & 0xff));
        os.write((int) ((i >> 32) & 0xff));
        os.write((int) ((i >> 40) & 0xff));
        os.write((int) ((i >> 48) & 0xff));
        os.write((int) ((i >> 56) & 0xff));
        return i;
    }

    /** Write a 16-bit word, little endian. */
    static int writeShortLE(OutputStream os, int i) throws IOException {
        // Only the low 16 bits are written, so 20 becomes the bytes 14 00.
        os.write(i & 0xff);
        os.write((i >> 8) & 0xff);
        return i;
    }
}
