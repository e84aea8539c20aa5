// Stand-in for MLKit's trace context.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class B0_2 {
}
