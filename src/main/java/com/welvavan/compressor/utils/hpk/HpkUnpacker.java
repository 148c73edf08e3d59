/*
 * First HPK stage: it extracts only info.txt from the archive already opened on the task, passing
 * each chunk it reads through HpkEncode before writing it under the target. The written file is
 * then parsed into an HpkInfoText, which is stored on the task for later stages. Bytes written are
 * added to the task's shared progress counter.
 */
package com.welvavan.compressor.utils.hpk;

import com.welvavan.compressor.utils.Decompressor;
import com.welvavan.compressor.utils.ProgressListener;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEncode;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.framework.base.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class HpkUnpacker implements Decompressor<HpkDecompressTask> {

    @Override
    public void decompress(ProgressListener listener, HpkDecompressTask task) {
        if (!FileUtils.mkdirs(task.getTarget())) {
            listener.onFailure(new FileNotFoundException("make dir failed"));
            return;
        }

        // The archive must already be set on the task by HpkFileDecompressor; this stage does not
        // open it.
        HpkArchive hpkArchive = task.getZipFile();
        HpkEntry infoTxt = hpkArchive.getEntry("info.txt");
        long totalSize = infoTxt.getSize(); // 获取当前info.txt的大小
        String infoTxtFile = task.getTarget() + File.separator + infoTxt.getName();

        if (!com.welvavan.compressor.utils.FileUtils.prepareEntryFile(infoTxt, infoTxtFile)) {
            listener.onFailure(new FileNotFoundException("make dir or create file failed"));
            return;
        }
        try {
            InputStream is = hpkArchive.getInputStream(infoTxt);
            OutputStream os = new BufferedOutputStream(new FileOutputStream(infoTxtFile));
            byte[] buffer = new byte[32768];
            int length;
            long current = 0L;

            long pos = 0L;
            long length_info = infoTxt.getSize();

            // alignedLength drops the remainder below a multiple of 4, so a 1027-byte info.txt
            // gives 1024.
            long alignedLength = length_info - (length_info % 4);

            while ((length = (is.read(buffer, 0, buffer.length))) > 0) {

                // Each chunk goes to HpkEncode together with its offset pos within the entry and
                // with the full and aligned lengths; the same buffer is written right after.
                HpkEncode.encode(buffer, length, 16384, pos, length_info, alignedLength);

                os.write(buffer, 0, length);
                pos += length;

                current += length;
                task.addProgress(length);
                listener.onProgress(infoTxt.getName(), length, current, totalSize);
            }

            os.flush();
            os.close();
            is.close();
        } catch (IOException e) {
            listener.onFailure(new FileNotFoundException("decompress info txt succ"));
            return;
        }

        // Parsing reads the file just written, so it has to come after the stream is closed above.
        HpkInfoText infoText = com.welvavan.compressor.utils.FileUtils.readInfoFile(infoTxtFile);
        if (infoText.throwable != null) {
            listener.onFailure(infoText.throwable);
            return;
        }
        task.setInfoText(infoText);
        listener.onComplete();
    }
}
