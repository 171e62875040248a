/*
 * Synchronously writes a silent stereo 24 kHz clip, lasting time seconds, to the path passed as
 * input, using the anullsrc lavfi source.
 */
package com.welretix.texttospeech.bl.ffmpeg;

import com.arthenica.mobileffmpeg.FFmpeg;

public class DelayMp3 extends BaseCMD {
        public DelayMp3(String input, float time) {
                command = String.format(" -f lavfi -t %s -i anullsrc  -ac 2 -ar 24000 -loglevel quiet %s", time, input);
                FFmpeg.execute(command);
        }
}
