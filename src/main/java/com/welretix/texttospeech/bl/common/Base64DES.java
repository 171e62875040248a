package com.welretix.texttospeech.bl.common;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's "mykj" audio files hold their PCM as Base64 text; decodeToFile writes the PCM back out.
 */
public class Base64DES {

    public static void decodeToFile(String source, String dest) {
        try (FileOutputStream out = new FileOutputStream(dest)) {
            out.write(Base64.decode(FileUtil.readFileData(source), Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
