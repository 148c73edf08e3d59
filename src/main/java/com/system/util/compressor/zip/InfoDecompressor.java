/*
 * Runs first in the chain. It copies meta.txt from the archive root into the tmp/zip directory,
 * parses it with readMetaFile and stores the result in the context for the apk and data steps.
 * Every failure reports onFailure and stops, so no later step runs.
 */
package com.system.util.compressor.zip;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.ProgressDispatcher;
import com.welvavan.compressor.utils.ProgressListener;
import com.system.util.compressor.CompressorFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class InfoDecompressor implements ProgressDispatcher<ZipDecompressContext> {

    @Override
    public void dispatch(ProgressListener detector, ZipDecompressContext context) {
        // The directory is made here because the extracted copy of meta.txt is written into it.
        boolean succ = com.welvavan.framework.base.utils.FileUtils.makeDirs(CompressorFiles.getZipTmpDir());
        if (!succ) {
            detector.onFailure(new FileNotFoundException("make dir failed"));
        } else {
            ZipFile zipFile = context.getZipFile();
            // Expects meta.txt at the archive root, where compressZip places it.
            ZipEntry entry = zipFile.getEntry(CompressorFiles.metaFileName);
            long size = entry.getSize();

            String infoPath = CompressorFiles.getZipTmpDir() + File.separator + entry.getName();
            File tmpMeta = new File(infoPath);
            // A copy left by an earlier run is removed so that its lines are not parsed.
            if (tmpMeta.exists()) {
                tmpMeta.delete();
            }

            boolean createSucc = FileUtils.prepareZipEntryFile(entry, infoPath);
            if (!createSucc) {
                detector.onFailure(new FileNotFoundException("make dir or create file failed"));
            } else {
                try {
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(infoPath));
                    byte[] buffer = new byte[CompressorFiles.bufferSize];

                    int bufferSize;
                    long readSize = 0;
                    while ((bufferSize = in.read(buffer, 0, CompressorFiles.bufferSize)) > 0) {
                        out.write(buffer, 0, bufferSize);

                        // readSize and size track this entry, while addProgress adds to the
                        // archive-wide count.
                        readSize += bufferSize;
                        context.addProgress(bufferSize);
                        detector.onProgress(entry.getName(), bufferSize, readSize, size);
                    }

                    out.flush();
                    out.close();
                    in.close();
                } catch (IOException e) {
                    detector.onFailure(new FileNotFoundException("decompress info txt succ"));
                    // Returning skips parsing a partly written file.
                    return;
                }

                // onComplete fires only with parsed info, which the apk and data steps rely on. A
                // parse failure stops the chain through onFailure.
                ZipInfoText infoTxt = CompressorFiles.readMetaFile(infoPath);
                if (infoTxt.throwable != null) {
                    detector.onFailure(infoTxt.throwable);
                } else {
                    context.setZipInfo(infoTxt);
                    detector.onComplete();
                }
            }
        }
    }
}
