package com.welvavan.utils;

import android.content.Context;
import android.os.Environment;

import com.welvavan.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Points the PPSSPP emulator at a game: its ini (PSP/SYSTEM/ppsspp.ini on the external storage)
 * gets the game's directory as the current one and the game as the most recent file.
 */
public class PpssppIniResolver {

    private static final String TAG = "PpssppIniResolver";

    private static File getPspDir() {
        return new File(Environment.getExternalStorageDirectory(), "PSP");
    }

    /** The directory PPSSPP lists games from. */
    public static String getPpssppGameDir(Context context) {
        File dir = new File(getPspDir(), "GAME");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static void setIni(Context context, String gamePath) {
        File ini = new File(new File(getPspDir(), "SYSTEM"), "ppsspp.ini");
        List<String> lines = new ArrayList<>();
        if (ini.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(ini), "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "read %s failed", ini, e);
            }
        }
        String dir = new File(gamePath).getParent();
        setValue(lines, "General", "CurrentDirectory", dir);
        setValue(lines, "Recent", "FileName0", gamePath);
        ini.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(ini), "UTF-8");
            try {
                for (String line : lines) {
                    writer.write(line);
                    writer.write("\n");
                }
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, "write %s failed", ini, e);
        }
    }

    /** Sets key = value in the section, adding the section or the key when missing. */
    private static void setValue(List<String> lines, String section, String key, String value) {
        String header = "[" + section + "]";
        int start = lines.indexOf(header);
        if (start < 0) {
            lines.add(header);
            lines.add(key + " = " + value);
            return;
        }
        int i = start + 1;
        for (; i < lines.size() && !lines.get(i).startsWith("["); i++) {
            String line = lines.get(i);
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                lines.set(i, key + " = " + value);
                return;
            }
        }
        lines.add(i, key + " = " + value);
    }
}
