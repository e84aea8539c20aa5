package app.vision;

/** One detector candidate in source pixels. */
public final class Detection {
    public float score;
    public float centerX;
    public float centerY;
    public float width;
    public float height;
    /** Keypoints as x, y pairs. */
    public float[][] keypoints;
}
