// Stand-in for MLKit's DataFile proto, reduced to its file id.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class yd {
    private final String fileId;

    public yd(String fileId) {
        this.fileId = fileId;
    }

    public String C() {
        return fileId;
    }
}
