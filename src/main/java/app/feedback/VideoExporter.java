/*
 * Encodes exactly 144 bitmaps into a 1080x1920 H.264 MP4 at 24 frames per second, which makes a
 * 6-second clip. The constructor deletes old exports, starts a surface-input MediaCodec whose
 * input Surface is wrapped in a BitmapRenderer, and creates a MediaMuxer on a new UUID-named file.
 * writeFrame must receive indices 0 to 143 in order; each call drains ready output, draws the
 * bitmap with its presentation time and drains again. drainEncoder starts the muxer when the
 * output format arrives and writes the encoded samples. finish signals end of input, drains for up
 * to 30 seconds, calls release and returns the path, size and duration; once release has run,
 * writeFrame and finish reject any further call.
 */
package app.feedback;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import app.platform.BitmapRenderer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import app.util.StringUtils;

import kotlin.text.StringsKt;

import kotlin.Pair;

public final class VideoExporter {

    public final String clipId;
    public int frameCount;
    public final BitmapRenderer inputSurface;
    public boolean finished;
    public boolean muxerStarted;
    public final File outputFile;
    public final MediaCodec.BufferInfo bufferInfo;
    public final MediaCodec encoder;
    public int trackIndex;
    public final MediaMuxer muxer;

    public VideoExporter(File targetDir) throws IOException {
        String clipId = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(clipId, "toString(...)");
        this.clipId = clipId;
        // Stays -1 until drainEncoder adds the video track to the muxer.
        this.trackIndex = -1;
        this.bufferInfo = new MediaCodec.BufferInfo();
        targetDir.mkdirs();
        // listFiles returns null when the directory cannot be listed, and then the cleanup is
        // skipped; the result of mkdirs is not checked.
        File[] files = targetDir.listFiles();
        if (files != null) {
            // exports from earlier runs that are older than a day get removed
            ArrayList<File> staleExports = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (name.startsWith("GetFate-")) {
                    String name2 = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name2, "getName(...)");
                    // The extension is the text after the last dot, so a name ending in ".mp4"
                    // yields "mp4", and a name with no dot never matches.
                    int index = name2.lastIndexOf('.', StringsKt.getLastIndex(name2));
                    String ext;
                    if (index == -1) {
                        ext = "";
                    } else {
                        index++;
                        ext = name2.substring(index, name2.length());
                        Intrinsics.checkNotNullExpressionValue(ext, "substring(...)");
                    }
                    if (ext.equals("mp4") && file.lastModified() < System.currentTimeMillis() - 86400000) {
                        staleExports.add(file);
                    }
                }
            }
            // Deletion happens after the scan, and a failed delete is ignored.
            int size = staleExports.size();
            int i = 0;
            while (i < size) {
                File stale = staleExports.get(i);
                i++;
                stale.delete();
            }
        }
        // The random UUID gives each export its own file name, distinct from the files kept in the
        // directory.
        String name = StringUtils.concat("GetFate-", this.clipId, ".mp4");
        this.outputFile = new File(targetDir, name);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1080, 1920);
        // COLOR_FormatSurface makes the encoder take frames from its input Surface instead of byte
        // buffers; at 24 fps with a 1 s I-frame interval, a keyframe comes about every 24 frames,
        // and the bitrate is 5 000 000 bit/s.
        format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger("bitrate", 5000000);
        format.setInteger("frame-rate", 24);
        format.setInteger("i-frame-interval", 1);
        MediaCodec createEncoderByType = MediaCodec.createEncoderByType("video/avc");
        Intrinsics.checkNotNullExpressionValue(createEncoderByType, "createEncoderByType(...)");
        this.encoder = createEncoderByType;
        // The codec is configured and its input surface created before start; if any of these
        // steps throws, the encoder is released and the exception rethrown.
        try {
            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Surface input = this.encoder.createInputSurface();
            Intrinsics.checkNotNullExpressionValue(input, "createInputSurface(...)");
            BitmapRenderer bitmapRenderer = new BitmapRenderer(input);
            this.inputSurface = bitmapRenderer;
            this.encoder.start();
        } catch (Exception e) {
            this.encoder.release();
            throw e;
        }
        String path = this.outputFile.getAbsolutePath();
        // The muxer is only created here. It is started in drainEncoder when the output format
        // arrives. If it cannot be created, the renderer and the started encoder are released.
        try {
            this.muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            this.inputSurface.release();
            this.encoder.release();
            throw e;
        }
    }

    public final void writeFrame(int index, Bitmap bitmap) {
        try {
            // index must equal frameCount, so frames arrive as 0 to 143 with no gap or repeat; a
            // 145th frame, or any frame after release, throws. The bitmap is recycled in every
            // case, rejected calls included.
            if (index != this.frameCount || this.frameCount >= 144 || this.finished) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // With endOfStream false the drain uses a zero timeout, so it writes only the output
            // that is already ready and never blocks the caller.
            drainEncoder(false);
            // Frame n is stamped n*1 000 000 000/24, for example frame 24 at 1 000 000 000 and
            // frame 143 at 5 958 333 333.
            long time = this.frameCount * 1000000000L / 24;
            this.inputSurface.draw(bitmap, time);
            this.frameCount++;
            drainEncoder(false);
        } finally {
            bitmap.recycle();
        }
    }

    public final boolean drainEncoder(boolean endOfStream) {
        while (true) {
            // Without end of stream the loop returns false as soon as no output is ready; at end
            // of stream each dequeue waits up to 10 000 microseconds.
            long timeoutUs = endOfStream ? 10000L : 0L;
            int outputIndex = this.encoder.dequeueOutputBuffer(this.bufferInfo, timeoutUs);
            switch (outputIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    return false;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // A second format change after the muxer has started throws, because a started
                    // MediaMuxer cannot take a new track.
                    if (this.muxerStarted) {
                        throw new IllegalStateException("Check failed.");
                    }
                    MediaFormat outputFormat = this.encoder.getOutputFormat();
                    this.trackIndex = this.muxer.addTrack(outputFormat);
                    this.muxer.start();
                    this.muxerStarted = true;
                    break;
                default:
                    if (outputIndex >= 0) {
                        ByteBuffer output = this.encoder.getOutputBuffer(outputIndex);
                        if (output == null) {
                            throw new IllegalStateException("output");
                        }
                        // codec config data is not written as a sample
                        if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            this.bufferInfo.size = 0;
                        }
                        MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
                        boolean hasData = bufferInfo.size > 0;
                        if (hasData) {
                            // A sample that arrives before the format change would have no track
                            // to go to, so it throws.
                            if (!this.muxerStarted) {
                                throw new IllegalStateException("Check failed.");
                            }
                            // Position and limit restrict the buffer to the bytes described by
                            // bufferInfo before the muxer reads it.
                            output.position(this.bufferInfo.offset);
                            int limit = this.bufferInfo.offset + this.bufferInfo.size;
                            output.limit(limit);
                            this.muxer.writeSampleData(this.trackIndex, output, this.bufferInfo);
                        }
                        boolean endOfStreamFlag = (this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        // Each buffer is returned to the codec after its flags are read, whether
                        // or not data was written from it.
                        this.encoder.releaseOutputBuffer(outputIndex, false);
                        if (endOfStreamFlag) {
                            // Returns true only after the end-of-stream buffer has been consumed;
                            // any other negative index just loops again.
                            return true;
                        }
                        break;
                    } else {
                        break;
                    }
            }
        }
    }

    public final Map finish() {
        // finish needs all 144 frames written and an exporter that has not been released.
        if (this.frameCount != 144 || this.finished) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // A 30 000 000 000 ns, or 30 s, budget for draining after end of input is signalled.
        long deadline = System.nanoTime() + 30000000000L;
        this.encoder.signalEndOfInputStream();
        boolean drained = false;
        while (!drained && System.nanoTime() < deadline) {
            drained = drainEncoder(true);
        }
        // When the deadline passes without end of stream, or no output format was ever seen, this
        // throws before release, so the exporter is left unreleased by this call.
        if (!drained || !this.muxerStarted) {
            throw new IllegalStateException("Check failed.");
        }
        // The muxer is stopped and released first, because the MP4 file is only finalized on stop
        // and its length is measured after that.
        release();
        long length = this.outputFile.length();
        // The file must be from 1 to 8 388 608 bytes (8 MiB) inclusive; otherwise this throws, and
        // the file stays on disk.
        boolean inRange = 1 <= length && length < 8388609;
        if (!inRange) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        Pair path = new Pair("path", this.outputFile.getAbsolutePath());
        Pair bytes = new Pair("bytes", this.outputFile.length());
        // Fixed at 6000 ms, which matches 144 frames at 24 fps.
        Pair durationMs = new Pair("duration_ms", 6000);
        Pair[] pairs = {path, bytes, durationMs};
        return MapsKt.mapOf(pairs);
    }

    public final void release() {
        MediaCodec encoder = this.encoder;
        MediaMuxer muxer = this.muxer;

        // finished makes the teardown run only once; the nested finally blocks let each later step
        // run even if an earlier one throws, so encoder.release still runs when encoder.stop
        // throws.
        if (!this.finished) {
            this.finished = true;
            try {
                this.inputSurface.release();
            } finally {
                try {
                    encoder.stop();
                } finally {
                    encoder.release();
                    try {
                        // Only a started muxer is stopped, while release is always called.
                        if (this.muxerStarted) {
                            muxer.stop();
                        }
                    } finally {
                        muxer.release();
                    }
                }
            }
        }
    }
}
