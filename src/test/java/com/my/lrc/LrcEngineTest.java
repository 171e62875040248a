package com.my.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class LrcEngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachSentenceStartsAtItsShareOfTheTimeLeftAfterThePauses() throws Exception {
        File lrc = folder.newFile("work.lrc");
        // 5000 ms less the pause of 1.5 s leaves 3500 ms for the 16 characters of the text with
        // its pause mark; the second sentence starts after one of them and the pause.
        LrcEngine.createLrcFilePath(lrc.getPath(), "你好。[1.5秒]今天天气\n很好。", 5000);
        assertEquals(Arrays.asList("[00:00.00]你好。", "[00:01.71]今天天气很好。"),
                Files.readAllLines(lrc.toPath(), StandardCharsets.UTF_8));
    }
}
