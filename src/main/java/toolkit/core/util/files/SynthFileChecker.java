package toolkit.core.util.files;

import java.io.File;

/**
 * Whether a synthesis has left its file.
 */
public class SynthFileChecker {

    public static boolean hasFile(String path) {
        return path != null && new File(path).isFile();
    }
}
