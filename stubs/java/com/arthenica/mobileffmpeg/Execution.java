package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the mobile-ffmpeg stand-in (the library is not served and its native code can't run
 * here): one run of Debian's ffmpeg or ffprobe as a process, with its return code and its output
 * (stdout and stderr together, as the library's log holds both). ffmpeg's "time=" progress lines
 * are handed to {@link Config}'s statistics callbacks while it runs.
 */
public final class Execution {
    private static final Pattern TIME = Pattern.compile("time=\\s*(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Set<Process> RUNNING = new HashSet<>();
    private static final Set<Process> CANCELLED = new HashSet<>();

    public final int returnCode;
    public final String output;

    private Execution(int returnCode, String output) {
        this.returnCode = returnCode;
        this.output = output;
    }

    /** Runs ffmpeg on a command written as the app writes it (quotes group an argument). */
    public static Execution ffmpeg(String command) {
        List<String> line = new ArrayList<>();
        line.add("ffmpeg");
        line.add("-nostdin");
        line.addAll(splitArguments(command));
        return run(line, true);
    }

    static Execution run(List<String> commandLine, boolean statistics) {
        Process process;
        try {
            process = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
        } catch (IOException e) {
            return new Execution(1, e.toString());
        }
        synchronized (RUNNING) {
            RUNNING.add(process);
        }
        StringBuilder output = new StringBuilder();
        StringBuilder line = new StringBuilder();
        int code = 1;
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                output.append((char) c);
                if (c == '\r' || c == '\n') {
                    if (statistics) {
                        reportTime(line);
                    }
                    line.setLength(0);
                } else {
                    line.append((char) c);
                }
            }
            code = process.waitFor();
        } catch (IOException e) {
            output.append(e);
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
        }
        boolean cancelled;
        synchronized (RUNNING) {
            RUNNING.remove(process);
            cancelled = CANCELLED.remove(process);
        }
        return new Execution(cancelled ? Config.RETURN_CODE_CANCEL : code, output.toString());
    }

    /** Stops every running ffmpeg; each reports {@link Config#RETURN_CODE_CANCEL}. */
    static void cancelAll() {
        synchronized (RUNNING) {
            for (Process process : RUNNING) {
                CANCELLED.add(process);
                process.destroy();
            }
        }
    }

    private static void reportTime(CharSequence line) {
        Matcher m = TIME.matcher(line);
        if (m.find()) {
            double seconds = (Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                    + Double.parseDouble(m.group(3));
            Config.statistics((int) Math.round(seconds * 1000));
        }
    }

    /**
     * Splits a command line on blanks. Text in double or single quotes stays one argument, without
     * its quotes; inside one kind of quote the other kind is kept as it is.
     */
    static List<String> splitArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inArgument = false;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inArgument = true;
            } else if (Character.isWhitespace(c)) {
                if (inArgument) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            args.add(current.toString());
        }
        return args;
    }
}
