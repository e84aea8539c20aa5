// Stand-in for MLKit's lookup handler, passed through.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class a3_2 {
}
