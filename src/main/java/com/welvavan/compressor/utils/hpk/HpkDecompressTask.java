/*
 * Carries an HPK job through its stages: besides the source file and target from DefaultZipTask,
 * it holds the opened archive and the parsed info text so later stages can reuse them.
 */
package com.welvavan.compressor.utils.hpk;

import com.welvavan.compressor.utils.DefaultZipTask;
import com.welvavan.compressor.zlib.HpkArchive;

import java.io.File;

public class HpkDecompressTask extends DefaultZipTask {

    public HpkDecompressTask(File file, String target) {
        super(file, target);
    }

    private HpkArchive zipFile;
    private HpkInfoText infoText;

    public HpkInfoText getInfoText() {
        return infoText;
    }

    public HpkArchive getZipFile() {
        return zipFile;
    }

    public void setInfoText(HpkInfoText infoText) {
        this.infoText = infoText;
    }

    public void setZipFile(HpkArchive zipFile) {
        this.zipFile = zipFile;
    }
}
