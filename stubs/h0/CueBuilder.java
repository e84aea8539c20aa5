// Stand-in for media3's Cue.Builder, with its unset defaults.
package h0;

public final class CueBuilder {
    public CharSequence text;
    public float line = -Float.MAX_VALUE;
    public int lineType = Integer.MIN_VALUE;
    public int lineAnchor = Integer.MIN_VALUE;
    public float position = -Float.MAX_VALUE;
    public int textSizeType = Integer.MIN_VALUE;
    public float textSize = -Float.MAX_VALUE;
    public float size = -Float.MAX_VALUE;
    public int verticalType = Integer.MIN_VALUE;

    public Cue build() {
        // positionAnchor and bitmapHeight go in as 0, not media3's unset defaults.
        return new Cue(text, null, null, null, line, lineType, lineAnchor, position, 0, textSizeType, textSize, size, 0, false, 0, verticalType, 0, 0);
    }
}
