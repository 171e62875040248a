package toolkit.core.util;

/**
 * Holder of the audio screens' format checks, used as {@code AudioFormats.FormatChecker}.
 */
public class AudioFormats {

    /**
     * The text checks of {@link toolkit.common.util.text.FormatChecker}, with the few that only the
     * share and audio screens use.
     */
    public static class FormatChecker extends toolkit.common.util.text.FormatChecker {

        /** The app's tagline, appended to its name as a shared link's caption. */
        private static final String SHARE_SUFFIX = "-专业配音服务软件";

        public static String getShareSuffix() {
            return SHARE_SUFFIX;
        }

        /** Whether a path names a local audio file the voice changer can open. */
        public static boolean isValidFormat(String path) {
            return isLocalAudio(path);
        }
    }
}
