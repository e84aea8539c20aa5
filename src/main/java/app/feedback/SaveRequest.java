/*
 * Value object bundling image bytes, a name and the channel result that PosterSaveReply later
 * answers; it defines its own equality, hash code and string form over all three fields.
 */
package app.feedback;

import app.bridge.MethodResult;

import com.google.android.gms.internal.mlkit_vision_digital_ink.Pb;

import java.util.Arrays;

public final class SaveRequest {
    public final byte[] png;

    public final String name;

    public final MethodResult result;

    public SaveRequest(byte[] bytes, String name, MethodResult result) {
        this.png = bytes;
        this.name = name;
        this.result = result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SaveRequest)) {
            return false;
        }
        SaveRequest that = (SaveRequest) other;
        // the image bytes are compared by reference
        return this.png.equals(that.png)
                && this.name.equals(that.name)
                && this.result.equals(that.result);
    }

    @Override
    public final int hashCode() {
        int bytesHash = Arrays.hashCode(this.png);
        // The hash starts from the array contents; Pb.j receives the scaled byte hash, the
        // multiplier 31 and name, and the result's hash code is added to what it returns.
        int hash = Pb.j(bytesHash * 31, 31, this.name);
        int resultHash = this.result.hashCode();
        return hash + resultHash;
    }

    @Override
    public final String toString() {
        // Every byte of the image array is printed, so the string grows with the image size.
        String bytesStr = Arrays.toString(this.png);
        String name = this.name;
        MethodResult result = this.result;
        StringBuilder sb = Pb.p("SaveRequest(png=", bytesStr, ", name=", name, ", result=");
        sb.append(result);
        sb.append(")");
        return sb.toString();
    }
}
