// Stand-in for MLKit's lookup options, passed through.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Pd {
}
