// Stand-in for MLKit's XDataStoreVariantFactory, only looked up and null-checked.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public class a0_2 {
}
