package com.welvavan.parallel.helper;

import android.os.Parcel;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A config file written as a Parcel: a header, the format version, then the configs. Subclasses
 * tell how each part is written and read; load skips a file whose header doesn't match, and reads
 * an older version only when canUpgrade allows it.
 */
public abstract class FileHeaderHelper {

    private final AtomicFile file;

    public FileHeaderHelper(File file) {
        file.getParentFile().mkdirs();
        this.file = new AtomicFile(file);
    }

    public abstract int getVersion();

    public abstract void writeHeader(Parcel parcel);

    public abstract boolean checkHeader(Parcel parcel);

    public abstract void writeConfigs(Parcel parcel);

    public abstract void readConfigs(Parcel parcel);

    public abstract void onUpgrade();

    public abstract boolean canUpgrade(int fileVersion, int currentVersion);

    public void save() {
        Parcel parcel = Parcel.obtain();
        FileOutputStream out = null;
        try {
            writeHeader(parcel);
            parcel.writeInt(getVersion());
            writeConfigs(parcel);
            out = file.startWrite();
            out.write(parcel.marshall());
            file.finishWrite(out);
        } catch (IOException e) {
            if (out != null) {
                file.failWrite(out);
            }
        } finally {
            parcel.recycle();
        }
    }

    public void load() {
        if (!file.getBaseFile().exists()) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = readAll();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            if (!checkHeader(parcel)) {
                return;
            }
            int fileVersion = parcel.readInt();
            int currentVersion = getVersion();
            if (fileVersion == currentVersion) {
                readConfigs(parcel);
            } else if (fileVersion < currentVersion && canUpgrade(fileVersion, currentVersion)) {
                readConfigs(parcel);
                onUpgrade();
                save();
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable file is left as if absent
        } finally {
            parcel.recycle();
        }
    }

    private byte[] readAll() throws IOException {
        FileInputStream in = file.openRead();
        try {
            byte[] bytes = new byte[in.available()];
            int off = 0;
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
