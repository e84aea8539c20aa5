package A;

import app.vision.Detection;

import java.util.Comparator;

/** Comparator selected by kind. */
public final class b_2 implements Comparator<Object> {
    public b_2(int kind) {
    }

    @Override
    public int compare(Object first, Object second) {
        // Kind 12 orders detections by descending score, so the best candidate comes first.
        return Float.compare(((Detection) second).score, ((Detection) first).score);
    }
}
