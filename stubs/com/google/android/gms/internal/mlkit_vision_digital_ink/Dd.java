// Stand-in for MLKit's DataFileGroup proto, reduced to its group name.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Dd {
    private final String groupName;

    public Dd(String groupName) {
        this.groupName = groupName;
    }

    public String O() {
        return groupName;
    }
}
