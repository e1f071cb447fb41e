package com.example.androidffmpeg;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the ffmpeg command lines that the screens run. Frames are written and read at one fixed
 * frame rate, so a clip keeps its length at Normal speed; the speed only changes the rate the frames
 * are read back at. ffmpeg writes its "time=" progress to stderr.
 */
public class FfmpegAndroid extends Activity {

    private static final String FFMPEG = "ffmpeg";
    private static final int FRAME_RATE = 25;

    /**
     * Splits the first seconds of the video into PNG frames named by framePattern (%d numbered from
     * 1).
     */
    public List<String> videoToImages(Context context, String videoPath, int seconds, String framePattern) {
        return Arrays.asList(FFMPEG, "-nostdin", "-y", "-i", videoPath, "-t", String.valueOf(seconds),
                "-vf", "fps=" + FRAME_RATE, framePattern);
    }

    /**
     * Encodes the frames named by framePattern, in their numbered order, into an H.264 MP4.
     */
    public List<String> imagesToVideo(Context context, String framePattern, String outputPath, int speed) {
        List<String> command = frameInput(framePattern, speed);
        command.addAll(Arrays.asList("-c:v", "libx264", "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                outputPath));
        return command;
    }

    /**
     * As imagesToVideo, with the audio file as the sound track, cut or padded with silence where the
     * video ends.
     */
    public List<String> imagesToVideoWithAudio(Context context, String framePattern, String audioPath,
                                               String outputPath, int speed) {
        List<String> command = frameInput(framePattern, speed);
        command.addAll(Arrays.asList("-i", audioPath, "-map", "0:v", "-map", "1:a", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:a", "aac", "-af", "apad",
                "-shortest", outputPath));
        return command;
    }

    /**
     * -10 plays the frames at half the rate (twice as long), -5 at 3/4 (4/3 as long), 5 at 4/3 (3/4
     * as long) and 10 at twice the rate (half as long); anything else keeps the rate.
     */
    private List<String> frameInput(String framePattern, int speed) {
        String rate;
        switch (speed) {
            case -10:
                rate = FRAME_RATE + "/2";
                break;
            case -5:
                rate = (FRAME_RATE * 3) + "/4";
                break;
            case 5:
                rate = (FRAME_RATE * 4) + "/3";
                break;
            case 10:
                rate = String.valueOf(FRAME_RATE * 2);
                break;
            default:
                rate = String.valueOf(FRAME_RATE);
        }
        return new ArrayList<>(Arrays.asList(FFMPEG, "-nostdin", "-y", "-framerate", rate, "-i", framePattern));
    }
}
