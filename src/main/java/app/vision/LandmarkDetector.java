/*
 * Finds a hand or face in a bitmap and returns analysis maps built from its landmarks. detect pads
 * the image to a square, runs a detector model, decodes anchor-relative boxes, and rejects weak,
 * multiple-subject or undersized results. It then crops and rotates the subject for a landmark
 * model, maps the landmarks back to normalised source coordinates and passes them to
 * LandmarkAnalyzer; for a palm it also warps the image onto fixed points and runs an ONNX line
 * model. Models come from assets checked against SHA-256 hashes in a manifest, are cached by name,
 * and are released by close.
 */
package app.vision;

import app.wish.LandmarkAnalyzer;

import ai.onnxruntime.OnnxTensor;
import ai.onnxruntime.OrtEnvironment;
import ai.onnxruntime.OrtSession;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.android.gms.internal.mlkit_vision_digital_ink.M_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class LandmarkDetector implements AutoCloseable {
    public final ContextHolder contextHolder;
    /**
     * Keyed by asset name only; loadModel fills it and close empties it.
     */
    public final HashMap<String, org.tensorflow.lite.b_2> modelCache = new HashMap<>();
    public OrtEnvironment environment;
    /**
     * Stays null until initLineModel succeeds; close resets it to null so a later call builds a
     * new session.
     */
    public OrtSession session;
    /**
     * Parsed once on the first readVerifiedAsset call and reused afterwards.
     */
    public JSONObject manifest;

    public LandmarkDetector(Context context) { contextHolder = new ContextHolder(context); }

    /**
     * Reads the whole asset from the private_capture folder in 16 KB chunks; both streams are
     * closed by try-with-resources even when a read fails.
     */
    public final byte[] readAsset(String name) throws IOException {
        try (InputStream i = contextHolder.context.getAssets().open("private_capture/".concat(name)); ByteArrayOutputStream o = new ByteArrayOutputStream()) {
            byte[] b = new byte[16384];
            for (int n; (n = i.read(b)) != -1; ) o.write(b, 0, n);
            return o.toByteArray();
        }
    }

    @Override
    public final void close() {
        // Each cached model is closed before the map is cleared, so later loadModel calls read and
        // verify the assets again.
        for (org.tensorflow.lite.b_2 v : modelCache.values()) v.close();
        modelCache.clear();
        try { if (session != null) session.close(); } catch (Exception ignored) {}
        session = null;
    }

    /**
     * A cache hit returns the stored model without checking size, so the first size used for a
     * name is the one validated.
     */
    public final org.tensorflow.lite.b_2 loadModel(int size, String name) throws IOException, NoSuchAlgorithmException, JSONException {
        if (modelCache.containsKey(name)) return modelCache.get(name);
        byte[] raw = readVerifiedAsset(name);
        ByteBuffer buffer = ByteBuffer.allocateDirect(raw.length).order(ByteOrder.nativeOrder());
        ((Buffer) buffer.put(raw)).rewind();
        // The bytes already live in the direct buffer, so the heap copy is zeroed at once.
        Arrays.fill(raw, (byte) 0);
        M_2 options = new M_2(4);
        options.p = 2;
        options.q = Boolean.FALSE;
        org.tensorflow.lite.b_2 i = new org.tensorflow.lite.b_2(buffer, options);
        i.a();
        // The model is rejected with "model shape" and closed unless the int array from i.f().a()
        // equals {1, size, size, 3}.
        if (!Arrays.equals(i.f().a(), new int[]{1, size, size, 3})) { i.close(); throw new IllegalStateException("model shape"); }
        // warm-up run on an empty input
        i.n(new Object[]{new float[1][size][size][3]}, createOutputBuffers(i));
        modelCache.put(name, i);
        return i;
    }

    public final void initLineModel() throws Exception {
        // Repeated calls are no-ops once a session exists, so detect and prepareModels can both
        // call this.
        if (session != null) return;
        OrtEnvironment shared = OrtEnvironment.getEnvironment();
        environment = shared;
        environment.setTelemetry(false);
        OrtSession.SessionOptions options = new OrtSession.SessionOptions();
        options.setOptimizationLevel(OrtSession.SessionOptions.OptLevel.ALL_OPT);
        options.setIntraOpNumThreads(1);
        byte[] raw = readVerifiedAsset("palm_lines.onnx");
        try {
            session = environment.createSession(raw, options);
        } finally {
            // Runs whether or not session creation throws, so the model bytes are wiped and the
            // options released in every case.
            Arrays.fill(raw, (byte) 0);
            options.close();
        }
        // warm-up run that also checks the output shape
        try (OnnxTensor input = OnnxTensor.createTensor(environment, java.nio.FloatBuffer.wrap(new float[196608]), new long[]{1, 3, 256, 256}); OrtSession.Result output = session.run(Collections.singletonMap("image", input))) {
            float[][][][] lines = (float[][][][]) output.get(0).getValue();
            float[][][] line;
            // The output must have batch 1, one channel and 256 rows, otherwise "line shape" is
            // thrown.
            if (lines.length != 1 || (line = lines[0]).length != 1 || line[0].length != 256) throw new IllegalStateException("line shape");
        }
    }

    public final HashMap<String, Object> detectPalmLines(Bitmap source, float[][] landmarks) throws Exception {
        initLineModel();
        // Converts the normalised landmarks 0, 5 and 17 into source pixel coordinates by
        // multiplying by the bitmap width and height.
        float[] original = new float[]{landmarks[0][0] * source.getWidth(), landmarks[0][1] * source.getHeight(), landmarks[5][0] * source.getWidth(), landmarks[5][1] * source.getHeight(), landmarks[17][0] * source.getWidth(), landmarks[17][1] * source.getHeight()};
        // maps landmarks 0, 5 and 17 onto fixed points of the 256x256 line-model input
        float[] target = new float[]{132.608F, 231.936F, 111.104F, 131.072F, 162.816F, 144.384F};
        Matrix matrix = new Matrix();
        // setPolyToPoly returns false when the three points cannot define a mapping, for example
        // when they lie on one line, and that is reported as "quality".
        if (!matrix.setPolyToPoly(original, 0, target, 0, 3)) throw new IllegalArgumentException("quality");
        Bitmap image = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // Areas outside the warped source stay black.
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        float[] input = new float[196608];
        int[] pixels = new int[65536];
        image.getPixels(pixels, 0, 256, 0, 0, 256, 256);
        // planar RGB layout: all R, then all G, then all B
        for (int index = 0; index < 65536; index++) for (int channel = 0; channel < 3; channel++) input[channel * 65536 + index] = ((pixels[index] >> (16 - channel * 8)) & 255) / 255f;
        try (OnnxTensor tensor = OnnxTensor.createTensor(environment, java.nio.FloatBuffer.wrap(input), new long[]{1, 3, 256, 256}); OrtSession.Result output = session.run(Collections.singletonMap("image", tensor))) {
            // Takes batch 0, channel 0, a 256x256 map, copied row by row into a flat row-major
            // array of 65536 values for analyzeLines.
            float[][] map = ((float[][][][]) output.get(0).getValue())[0][0];
            float[] flat = new float[65536];
            for (int row = 0; row < 256; row++) System.arraycopy(map[row], 0, flat, row * 256, 256);
            return LandmarkAnalyzer.analyzeLines(flat);
        } finally {
            Arrays.fill(input, 0f);
            Arrays.fill(pixels, 0);
            image.eraseColor(0);
            image.recycle();
        }
    }

    /**
     * Loads and caches every model needed for the kind; an unknown kind or any exception during
     * loading returns false instead of throwing.
     */
    public final boolean prepareModels(String kind) {
        try {
            if (kind.equals("palm")) {
                loadModel(192, "hand_detector.tflite");
                loadModel(224, "hand_landmarks_detector.tflite");
                initLineModel();
                return true;
            }
            if (kind.equals("face")) {
                loadModel(128, "face_detector.tflite");
                loadModel(256, "face_landmarks_detector.tflite");
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public final HashMap<String, Object> detect(Bitmap source, String kind, double confidence) throws Exception {
        // Models were cached by prepareModels, so the loadModel calls below return the cached
        // instances.
        if (!prepareModels(kind)) throw new IllegalStateException("model unavailable");
        boolean palm = kind.equals("palm");
        int inputSize = palm ? 192 : 128;
        org.tensorflow.lite.b_2 detector = loadModel(inputSize, palm ? "hand_detector.tflite" : "face_detector.tflite");
        // pad the image to a centred square
        int side = Math.max(source.getWidth(), source.getHeight());
        // Example: a 1000x600 source gives side 1000, dx 0 and dy 200, putting the image in the
        // vertical middle of the square.
        int dx = (side - source.getWidth()) / 2, dy = (side - source.getHeight()) / 2;
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(source, dx, dy, null);
        HashMap<Integer, Object> raw = createOutputBuffers(detector);
        try {
            detector.n(new Object[]{toInputTensor(square, inputSize, !palm)}, raw);
        } finally {
            square.eraseColor(0);
            square.recycle();
        }
        // Both outputs are indexed by anchor, so the anchor list built below must have as many
        // entries as the model has output rows.
        float[][][] scores = (float[][][]) raw.get(1), boxes = (float[][][]) raw.get(0);
        // anchor centres: strides of equal size share one grid with two anchors each
        ArrayList<float[]> anchorPoints = new ArrayList<>();
        int[] strides = palm ? new int[]{8, 16, 16, 16} : new int[]{8, 16, 16, 16};
        for (int i = 0; i < strides.length; ) {
            int j = i;
            while (j < strides.length && strides[j] == strides[i]) j++;
            int layers = 2 * (j - i);
            int side2 = (int) Math.ceil((float) inputSize / strides[i]);
            // Example for palm, input 192: stride 8 gives 24x24 cells with 2 anchors (1152), the
            // three stride-16 layers give 12x12 cells with 6 anchors (864), 2016 in all; for face,
            // input 128, it is 512 + 384 = 896.
            for (int y = 0; y < side2; y++) for (int x = 0; x < side2; x++) for (int layer = 0; layer < layers; layer++) anchorPoints.add(new float[]{(x + .5f) / side2, (y + .5f) / side2});
            i = j;
        }
        ArrayList<Detection> candidates = new ArrayList<>();
        for (int index = 0; index < anchorPoints.size(); index++) {
            float value = scores[0][index][0];
            // The raw score is clamped to [-100, 100] and passed through the logistic function;
            // anchors below 0.7 are dropped.
            float confidence2 = (float) (1.0 / (1.0 + Math.exp(-Math.max(-100f, Math.min(100f, value)))));
            if (!(confidence2 < 0.7)) {
                float[] anchor = anchorPoints.get(index), values = boxes[0][index];
                Detection candidate = new Detection();
                candidate.score = confidence2;
                // Box offsets are in input pixels, so dividing by inputSize and adding the anchor
                // gives a position in the padded square, multiplying by side gives square pixels,
                // and subtracting the padding returns source pixels.
                candidate.centerX = ((values[0] / inputSize + anchor[0]) * side - dx);
                candidate.centerY = ((values[1] / inputSize + anchor[1]) * side - dy);
                candidate.width = values[2] / inputSize * side;
                candidate.height = values[3] / inputSize * side;
                // Values after the four box numbers are x,y keypoint pairs decoded the same way as
                // the centre.
                int count = (values.length - 4) / 2;
                candidate.keypoints = new float[count][2];
                for (int point = 0; point < candidate.keypoints.length; point++) {
                    candidate.keypoints[point][0] = ((values[point * 2 + 4] / inputSize + anchor[0]) * side - dx);
                    candidate.keypoints[point][1] = ((values[point * 2 + 5] / inputSize + anchor[1]) * side - dy);
                }
                candidates.add(candidate);
            }
        }
        // Reported as "quality" when no anchor reaches 0.7.
        if (candidates.isEmpty()) throw new IllegalArgumentException("quality");
        candidates.sort(new A.b_2(12));
        Detection selected = candidates.get(0);
        // a confident detection that barely overlaps the chosen one means a second subject
        for (Detection rest : candidates) {
            float right = Math.min(selected.centerX + selected.width / 2, rest.centerX + rest.width / 2) - Math.max(selected.centerX - selected.width / 2, rest.centerX - rest.width / 2);
            float bottom = Math.min(selected.centerY + selected.height / 2, rest.centerY + rest.height / 2) - Math.max(selected.centerY - selected.height / 2, rest.centerY - rest.height / 2);
            float overlap = Math.max(0f, right) * Math.max(0f, bottom);
            // The ratio is intersection over union, with the union held at least 1 to avoid
            // dividing by zero; a box scoring above 0.8 with ratio under 0.1 counts as a second
            // subject.
            if (overlap / Math.max(1f, selected.width * selected.height + rest.width * rest.height - overlap) < 0.1 && rest.score > 0.8)
                throw new IllegalArgumentException("multiple subjects");
        }
        // Example: on a 1000x600 source the box must be at least 120 px wide and 60 px tall.
        if (selected.width < source.getWidth() * 0.12 || selected.height < source.getHeight() * 0.1)
            throw new IllegalArgumentException("too small");
        // A one-element array holding the extra palm output, left at 0 for faces.
        float[] settings = {0};
        int alignedSize = palm ? 224 : 256;
        // Palm rotation uses keypoints 0 and 2 plus a quarter turn; face rotation uses the line
        // from keypoint 0 to keypoint 1.
        double angle = palm ?
                Math.atan2(selected.keypoints[2][1] - selected.keypoints[0][1], selected.keypoints[2][0] - selected.keypoints[0][0]) + Math.PI / 2 :
                Math.atan2(selected.keypoints[1][1] - selected.keypoints[0][1], selected.keypoints[1][0] - selected.keypoints[0][0]);
        // The crop side is the larger box side enlarged 2.6 times for a palm and 1.6 times for a
        // face.
        double size = Math.max(selected.width, selected.height) * (palm ? 2.6 : 1.6);
        double centerX = selected.centerX, centerY = selected.centerY;
        if (palm) {
            // For a palm the centre moves half the box height along the rotated upward direction.
            centerX += Math.sin(angle) * selected.height * 0.5;
            centerY -= Math.cos(angle) * selected.height * 0.5;
        }
        Matrix transform = new Matrix();
        // The steps move the centre to the origin, undo the rotation, scale the crop to
        // alignedSize and recentre; for example a 400 px crop into 224 scales by 0.56.
        transform.postTranslate((float) -centerX, (float) -centerY);
        transform.postRotate((float) (-angle * 180 / Math.PI));
        transform.postScale((float) (alignedSize / size), (float) (alignedSize / size));
        transform.postTranslate(alignedSize / 2f, alignedSize / 2f);
        Bitmap aligned = Bitmap.createBitmap(alignedSize, alignedSize, Bitmap.Config.ARGB_8888);
        new Canvas(aligned).drawBitmap(source, transform, new Paint(Paint.FILTER_BITMAP_FLAG));
        org.tensorflow.lite.b_2 landmark = loadModel(alignedSize, palm ? "hand_landmarks_detector.tflite" : "face_landmarks_detector.tflite");
        HashMap<Integer, Object> landmarkRaw = createOutputBuffers(landmark);
        try {
            landmark.n(new Object[]{toInputTensor(aligned, alignedSize, false)}, landmarkRaw);
        } finally {
            aligned.eraseColor(0);
            aligned.recycle();
        }
        float[] points;
        float faceScore;
        if (palm) {
            // Palm outputs: 0 holds the landmark triples, 1 the presence score used directly, 2
            // the value passed to analyzePalm.
            points = ((float[][]) landmarkRaw.get(0))[0];
            faceScore = ((float[][]) landmarkRaw.get(1))[0][0];
            settings[0] = ((float[][]) landmarkRaw.get(2))[0][0];
        } else {
            points = ((float[][][][]) landmarkRaw.get(0))[0][0][0];
            // The face score comes from output 1 as a raw value, so it is clamped and passed
            // through the logistic function like the detector scores.
            faceScore = (float) (1.0 / (1.0 + Math.exp(-Math.max(-100f, Math.min(100f, ((float[][][][]) landmarkRaw.get(1))[0][0][0][0])))));
        }
        if (faceScore < 0.7) throw new IllegalArgumentException("quality");
        // map the landmarks back to normalised coordinates of the source image
        float[][] cloud = new float[points.length / 3][2];
        Matrix reverse = new Matrix();
        // The inverse of the crop transform maps aligned-image pixels back onto the source; a
        // non-invertible matrix is rejected.
        if (!transform.invert(reverse)) throw new IllegalArgumentException();
        for (int point = 0; point < cloud.length; point++) {
            float[] pixels = {points[point * 3], points[point * 3 + 1]};
            reverse.mapPoints(pixels);
            cloud[point][0] = pixels[0] / source.getWidth();
            cloud[point][1] = pixels[1] / source.getHeight();
            // A landmark that maps to NaN or infinity aborts the whole detection.
            if (!Float.isFinite(cloud[point][0]) || !Float.isFinite(cloud[point][1])) throw new IllegalArgumentException();
        }
        try {
            // The width-to-height ratio lets the analyzer account for non-square images in
            // normalised coordinates.
            if (!palm) return LandmarkAnalyzer.analyzeFace(cloud, confidence, (float) source.getWidth() / source.getHeight());
            HashMap<String, Object> result = LandmarkAnalyzer.analyzePalm(cloud, settings[0], (float) source.getWidth() / source.getHeight());
            // The line result is added under "lines" only when analyzeLines returned entries.
            HashMap<String, Object> lines = detectPalmLines(source, cloud);
            if (!lines.isEmpty()) result.put("lines", lines);
            return result;
        } finally {
            // Runs after the analyzers, including on failure, so the landmark copy is wiped; the
            // returned maps are built before this point.
            for (float[] item : cloud) Arrays.fill(item, 0f);
        }
    }

    public final byte[] readVerifiedAsset(String name) throws IOException, NoSuchAlgorithmException, JSONException {
        if (manifest == null) manifest = new JSONObject(new String(readAsset("model-manifest.json"), StandardCharsets.UTF_8));
        byte[] raw = readAsset(name);
        // getJSONObject throws JSONException when the name has no manifest entry, so unlisted
        // assets are never returned.
        String expected = manifest.getJSONObject("files").getJSONObject(name).getString("sha256");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(raw);
        StringBuilder builder = new StringBuilder();
        // Builds the digest as lowercase two-digit hex, the form the manifest value must match
        // exactly.
        for (byte item : hash) builder.append(String.format(Locale.ROOT, "%02x", item & 255));
        if (!builder.toString().equals(expected)) throw new IllegalStateException("model integrity");
        return raw;
    }

    /**
     * Produces a one-image NHWC tensor scaled to size x size; with signed set, each channel maps
     * from 0..1 to -1..1, so 0 becomes -1 and 255 becomes 1.
     */
    public static float[][][][] toInputTensor(Bitmap source, int size, boolean signed) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        int[] pixels = new int[size * size];
        scaled.getPixels(pixels, 0, size, 0, 0, size, size);
        float[][][][] result = new float[1][size][size][3];
        for (int index = 0; index < pixels.length; index++) for (int channel = 0; channel < 3; channel++) {
            float value = ((pixels[index] >> (16 - channel * 8)) & 255) / 255f;
            result[0][index / size][index % size][channel] = signed ? value * 2 - 1 : value;
        }
        java.util.Arrays.fill(pixels, 0);
        // createScaledBitmap can hand back the source itself when no scaling is needed, and the
        // caller still owns that bitmap, so only a separate copy is cleared and recycled.
        if (scaled != source) {
            scaled.eraseColor(0);
            scaled.recycle();
        }
        return result;
    }

    public static HashMap<Integer, Object> createOutputBuffers(org.tensorflow.lite.b_2 i) {
        HashMap<Integer, Object> result = new HashMap<>();
        // One float array per output index, shaped by the int array from i.j(index).a();
        // Array.newInstance with several dimensions allocates the nested arrays too.
        for (int index = 0; index < i.k(); index++) result.put(index, Array.newInstance(float.class, i.j(index).a()));
        return result;
    }

}
