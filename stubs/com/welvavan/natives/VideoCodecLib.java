package com.welvavan.natives;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.welvavan.utils.FFCodec;
import com.welvavan.video.FFExtractor;
import com.welvavan.video.FFTranscoder;
import com.welvavan.video.base.AVInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Stand-in for the recorder's native video codec library, as far as video edit and preview reach
 * it (video/FFExtractor, FFTranscoder and FFCodec's transcode), registered for every run in
 * robolectric.properties. Media facts and frames come from Android's MediaMetadataRetriever and
 * MediaExtractor; a transcode copies the chosen span's samples as they are into an MP4
 * (MediaExtractor to MediaMuxer) on its own thread, with no re-encoding.
 */
public class VideoCodecLib {

    @Implements(FFExtractor.class)
    public static class Extractor {

        @RealObject
        private FFExtractor real;

        @Implementation
        protected AVInfo nativeGetAVInfo(String path) {
            return probe(path);
        }

        /** The frame as ARGB_8888 bytes at the probed size; frame numbers count from 1, 0 means by time. */
        @Implementation
        protected byte[] nativeExtractFrame(String path, int frameIndex, long us) {
            AVInfo info = real.getAVInfo();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                if (frameIndex > 0) {
                    long count = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                    long ms = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                    us = count > 0 ? (frameIndex - 1) * ms * 1000 / count : 0;
                }
                Bitmap frame = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    return null;
                }
                Bitmap sized = Bitmap.createScaledBitmap(frame, info.getWidth(), info.getHeight(), true)
                        .copy(Bitmap.Config.ARGB_8888, false);
                ByteBuffer pixels = ByteBuffer.allocate(info.getWidth() * info.getHeight() * 4);
                sized.copyPixelsToBuffer(pixels);
                return pixels.array();
            } catch (RuntimeException e) {
                return null;
            } finally {
                release(retriever);
            }
        }
    }

    @Implements(FFTranscoder.class)
    public static class Transcoder {

        @RealObject
        private FFTranscoder real;

        @Implementation
        protected int nativeTranscode(String inputPath, String outputPath, long startTime, long duration,
                                      String videoFilter, String audioFilter, long seekTime, int quality,
                                      boolean keepAudioSync) {
            copyInBackground(real, inputPath, outputPath, startTime, duration);
            return 0;
        }
    }

    @Implements(FFCodec.class)
    public static class Codec {

        @RealObject
        private FFCodec real;

        @Implementation
        protected int _transcode(String srcFile, String dstFile, long startTime, long duration, String videoFilter,
                                 String audioFilter, long maxBitRate, int quality, boolean reencode) {
            copyInBackground(real, srcFile, dstFile, startTime, duration);
            return 0;
        }
    }

    /** Copies the span on a new thread, then reports to the codec object as the library does. */
    private static void copyInBackground(final Object codec, final String in, final String out, final long startUs,
                                         final long durationUs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = copySpan(in, out, startUs, durationUs);
                try {
                    Method report = codec.getClass().getDeclaredMethod("getTranscodeResultFromNative", boolean.class);
                    report.setAccessible(true);
                    report.invoke(codec, success);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, "video-transcode").start();
    }

    private static boolean copySpan(String in, String out, long startUs, long durationUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in);
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(extractor.getTrackFormat(i));
            }
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long endUs = durationUs > 0 ? startUs + durationUs : Long.MAX_VALUE;
            ByteBuffer buffer = ByteBuffer.allocate(4 << 20);
            MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                sample.set(0, size, Math.max(0, extractor.getSampleTime() - startUs), extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, sample);
                extractor.advance();
            }
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // not started
                }
            }
        }
    }

    /** What Android tells of the file; a file it can't read gives an AVInfo of zeros. */
    static AVInfo probe(String path) {
        try {
            java.lang.reflect.Constructor<AVInfo> make = AVInfo.class.getDeclaredConstructor();
            make.setAccessible(true);
            AVInfo info = make.newInstance();
            set(info, "filePath", path);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                long ms = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                long frames = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                set(info, "width", (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                set(info, "height", (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                set(info, "duration", ms * 1000);
                set(info, "totalFrame", (int) frames);
                set(info, "frameRate", ms > 0 ? (int) (frames * 1000 / ms) : 0);
                set(info, "bitRate", (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE));
                set(info, "haveVideo", "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)));
                set(info, "haveAudio", "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)));
            } catch (RuntimeException e) {
                // not a media file Android reads
            } finally {
                release(retriever);
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = String.valueOf(format.getString(MediaFormat.KEY_MIME));
                    if (mime.startsWith("video/")) {
                        set(info, "vcodecValue", MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) ? 1
                                : MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime) ? 2
                                : MediaFormat.MIMETYPE_VIDEO_MPEG4.equals(mime) ? 3 : 4);
                    } else if (mime.startsWith("audio/")) {
                        set(info, "acodecValue", MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) ? 1
                                : MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime) ? 2 : 3);
                        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                            set(info, "sampleRate", format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                        }
                        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                            set(info, "channels", format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                        }
                    }
                }
            } catch (Exception e) {
                // no tracks Android reads
            } finally {
                extractor.release();
            }
            return info;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(AVInfo info, String name, Object value) throws ReflectiveOperationException {
        Field field = AVInfo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(info, value);
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing held
        }
    }
}
