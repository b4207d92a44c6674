package com.melderen.gushici.utils;

import android.content.Context;

import com.melderen.gushici.bean.SoundBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads the lists shipped in assets: tags.txt (one tag a line) and sounds.txt (one recording a
 * line: title,author,chaodai,url).
 */
public class AssetFileManager {

    public static ArrayList<SoundBean> getSounds(Context context) {
        ArrayList<SoundBean> list = new ArrayList<>();
        for (String line : readLines(context, "sounds.txt")) {
            String[] fields = line.split(",");
            list.add(new SoundBean(fields[0], fields[1], fields[2], fields[3]));
        }
        return list;
    }

    public static ArrayList<String> getTags(Context context) {
        return readLines(context, "tags.txt");
    }

    // Blank lines are skipped; a missing file gives an empty list.
    private static ArrayList<String> readLines(Context context, String fileName) {
        ArrayList<String> lines = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
