// Stand-in for MLKit's log reporter interface.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public interface Dg {
}
