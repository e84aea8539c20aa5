// Stand-in for TFLite's Tensor: the shape of one model tensor.
package org.tensorflow.lite;

public final class Tensor {
    private final int[] shape;

    Tensor(int[] shape) {
        this.shape = shape;
    }

    /** shape(): a copy of the dimensions. */
    public int[] a() {
        return shape.clone();
    }
}
