package app.wish;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Derives the reading measures from a landmark cloud. Clouds are N x [x, y] normalised to the
 * source image; x * aspect gives the same unit as y. Every result is a new map of plain values, so
 * the caller may zero the cloud afterwards.
 */
public final class LandmarkAnalyzer {
    /** Face-mesh points: upper brow middles, nose base, chin and the two cheek edges. */
    private static final int RIGHT_BROW = 105, LEFT_BROW = 334, NOSE_BASE = 2, CHIN = 152, RIGHT_CHEEK = 234, LEFT_CHEEK = 454;
    /** A line-map pixel at or above this probability belongs to a line. */
    private static final float LINE_THRESHOLD = 0.5f;
    /** Connected line pixels fewer than this are noise. */
    private static final int MIN_LINE_PIXELS = 24;

    private LandmarkAnalyzer() {
    }

    /**
     * Splits the face height from the confirmed hairline to the chin into the upper (hairline to
     * brow), middle (brow to nose base) and lower (nose base to chin) zones, and relates the cheek
     * width to that height.
     */
    public static HashMap<String, Object> analyzeFace(float[][] cloud, double hairline, float aspect) {
        if (cloud.length < 468) throw new IllegalArgumentException("quality");
        double brow = (cloud[RIGHT_BROW][1] + cloud[LEFT_BROW][1]) / 2.0;
        double noseBase = cloud[NOSE_BASE][1];
        double chin = cloud[CHIN][1];
        double upper = brow - hairline, middle = noseBase - brow, lower = chin - noseBase;
        double height = chin - hairline;
        double width = Math.hypot((cloud[LEFT_CHEEK][0] - cloud[RIGHT_CHEEK][0]) * aspect, cloud[LEFT_CHEEK][1] - cloud[RIGHT_CHEEK][1]);
        // Each zone is normally about a third of the face; outside 15% to 60%, or with the points
        // out of order, the hairline or the landmarks are wrong.
        if (!(height > 0) || !inRange(upper / height, 0.15, 0.6) || !inRange(middle / height, 0.15, 0.6)
            || !inRange(lower / height, 0.15, 0.6) || !inRange(width / height, 0.4, 1.5)) {
            throw new IllegalArgumentException("quality");
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("upper", upper / height);
        result.put("middle", middle / height);
        result.put("lower", lower / height);
        result.put("widthToHeight", width / height);
        result.put("dominant", upper >= middle && upper >= lower ? "upper" : middle >= lower ? "middle" : "lower");
        return result;
    }

    /**
     * Measures the hand: which hand it is, the palm's width against its length (wrist to middle
     * finger base) and each finger's length against the palm length.
     */
    public static HashMap<String, Object> analyzePalm(float[][] cloud, float handedness, float aspect) {
        if (cloud.length < 21 || !(handedness >= 0 && handedness <= 1)) throw new IllegalArgumentException("quality");
        double palmLength = distance(cloud, 0, 9, aspect);
        double palmWidth = distance(cloud, 5, 17, aspect);
        // Finger lengths run from the base joint through both knuckles to the tip.
        double index = chain(cloud, 5, aspect), middle = chain(cloud, 9, aspect), ring = chain(cloud, 13, aspect), little = chain(cloud, 17, aspect);
        double thumb = chain(cloud, 1, aspect);
        if (!(palmLength > 0.02) || !inRange(palmWidth / palmLength, 0.4, 1.5) || !inRange(middle / palmLength, 0.4, 1.6)
            || !(ring > 0) || !(little > 0) || !(thumb > 0)) {
            throw new IllegalArgumentException("quality");
        }
        HashMap<String, Object> result = new HashMap<>();
        // The score is the probability of a right hand, as seen on the unmirrored back-camera frame.
        result.put("hand", handedness > 0.5f ? "right" : "left");
        result.put("palmWidthToLength", palmWidth / palmLength);
        result.put("fingerToPalm", middle / palmLength);
        result.put("indexToRing", index / ring);
        result.put("littleToRing", little / ring);
        result.put("thumbToPalm", thumb / palmLength);
        return result;
    }

    /**
     * Reads the 256 x 256 row-major line-probability map of the aligned palm: the lines are the
     * connected groups of pixels at or above the threshold, ignoring specks. Empty when there is
     * no line.
     */
    public static HashMap<String, Object> analyzeLines(float[] map) {
        boolean[] seen = new boolean[65536];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        int count = 0, pixels = 0;
        double longest = 0;
        for (int start = 0; start < 65536; start++) {
            if (seen[start] || !(map[start] >= LINE_THRESHOLD)) continue;
            // Flood fill over the eight neighbours, tracking the group's bounding box.
            int size = 0, left = 255, right = 0, top = 255, bottom = 0;
            seen[start] = true;
            queue.add(start);
            while (!queue.isEmpty()) {
                int pixel = queue.poll(), x = pixel % 256, y = pixel / 256;
                size++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                for (int dy = -1; dy <= 1; dy++) for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx < 0 || ny < 0 || nx > 255 || ny > 255) continue;
                    int next = ny * 256 + nx;
                    if (!seen[next] && map[next] >= LINE_THRESHOLD) {
                        seen[next] = true;
                        queue.add(next);
                    }
                }
            }
            if (size < MIN_LINE_PIXELS) continue;
            count++;
            pixels += size;
            // A line's length is its bounding-box diagonal, as a fraction of the map's diagonal.
            longest = Math.max(longest, Math.hypot(right - left + 1, bottom - top + 1) / Math.hypot(256, 256));
        }
        HashMap<String, Object> result = new HashMap<>();
        if (count == 0) return result;
        result.put("count", count);
        result.put("coverage", pixels / 65536.0);
        result.put("longest", longest);
        return result;
    }

    private static boolean inRange(double value, double low, double high) {
        return value >= low && value <= high;
    }

    private static double distance(float[][] cloud, int from, int to, float aspect) {
        return Math.hypot((cloud[to][0] - cloud[from][0]) * aspect, cloud[to][1] - cloud[from][1]);
    }

    /** The length of the three segments from point first to the fingertip at first + 3. */
    private static double chain(float[][] cloud, int first, float aspect) {
        return distance(cloud, first, first + 1, aspect) + distance(cloud, first + 1, first + 2, aspect) + distance(cloud, first + 2, first + 3, aspect);
    }
}
