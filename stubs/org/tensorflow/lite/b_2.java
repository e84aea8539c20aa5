// Stand-in for TFLite's Interpreter: reads a .tflite model and runs operator-free models whose outputs are constant tensors.
package org.tensorflow.lite;

import com.google.android.gms.internal.mlkit_vision_digital_ink.M_2;

import com.google.flatbuffers.Table;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public final class b_2 implements AutoCloseable {
    /** TensorType FLOAT32 in the TFLite schema. */
    private static final int FLOAT32 = 0;

    private final Node model;
    private final Node subgraph;

    /**
     * The options are ignored here. TFLite's Interpreter applies them and rejects a model buffer
     * that is neither direct nor memory-mapped, which this stub does not check.
     */
    public b_2(ByteBuffer buffer, M_2 options) {
        ByteBuffer bytes = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        if (bytes.remaining() < 8 || bytes.get(bytes.position() + 4) != 'T' || bytes.get(bytes.position() + 5) != 'F'
            || bytes.get(bytes.position() + 6) != 'L' || bytes.get(bytes.position() + 7) != '3') {
            throw new IllegalArgumentException("The model is not a valid Flatbuffer buffer");
        }
        model = new Node(bytes, bytes.position() + bytes.getInt(bytes.position()));
        if (model.length(2) < 1) throw new IllegalArgumentException("The model has no subgraph");
        subgraph = model.table(2, 0);
    }

    /** allocateTensors */
    public void a() {
    }

    /** getInputTensor(0) */
    public Tensor f() {
        return new Tensor(shape(subgraph.integer(1, 0)));
    }

    /** getOutputTensorCount */
    public int k() {
        return subgraph.length(2);
    }

    /** getOutputTensor */
    public Tensor j(int index) {
        return new Tensor(shape(subgraph.integer(2, index)));
    }

    /** runForMultipleInputsOutputs */
    public void n(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs.length != subgraph.length(1)) {
            throw new IllegalArgumentException("Expected " + subgraph.length(1) + " inputs, got " + inputs.length);
        }
        for (int index = 0; index < inputs.length; index++) {
            int tensor = subgraph.integer(1, index);
            checkArray(inputs[index], shape(tensor), tensor);
        }
        // TFLite runs the model's operators. This stub serves only models without operators,
        // copying each output from its constant buffer.
        if (subgraph.length(3) > 0) throw new IllegalStateException("no TFLite runtime on this host");
        for (Map.Entry<Integer, Object> output : outputs.entrySet()) {
            int tensor = subgraph.integer(2, output.getKey());
            checkArray(output.getValue(), shape(tensor), tensor);
            Node buffer = model.table(4, subgraph.table(0, tensor).integer(2));
            int count = 1;
            for (int dimension : shape(tensor)) count *= dimension;
            if (buffer.length(0) != count * 4) throw new IllegalStateException("Output " + output.getKey() + " is not a constant tensor");
            ByteBuffer data = buffer.bytes(0);
            copy(output.getValue(), data);
        }
    }

    /**
     * Does nothing, whereas TFLite's close frees the native interpreter.
     */
    @Override
    public void close() {
    }

    private int[] shape(int tensor) {
        Node node = subgraph.table(0, tensor);
        int[] shape = new int[node.length(0)];
        for (int index = 0; index < shape.length; index++) shape[index] = node.integer(0, index);
        return shape;
    }

    private void checkArray(Object array, int[] shape, int tensor) {
        // TFLite also accepts other tensor types and ByteBuffer inputs and outputs, but this stub
        // takes only float32 arrays.
        if (subgraph.table(0, tensor).scalar(1) != FLOAT32) throw new IllegalArgumentException("Only float32 tensors are supported");
        if (!fits(array, shape, 0)) {
            throw new IllegalArgumentException("Cannot copy between a TensorFlowLite tensor with shape "
                + Arrays.toString(shape) + " and a Java object that does not match it");
        }
    }

    private static boolean fits(Object array, int[] shape, int dimension) {
        if (array == null || !array.getClass().isArray() || Array.getLength(array) != shape[dimension]) return false;
        if (dimension == shape.length - 1) return array instanceof float[];
        for (int index = 0; index < shape[dimension]; index++) if (!fits(Array.get(array, index), shape, dimension + 1)) return false;
        return true;
    }

    private static void copy(Object array, ByteBuffer data) {
        if (array instanceof float[]) {
            float[] values = (float[]) array;
            for (int index = 0; index < values.length; index++) values[index] = data.getFloat();
        } else {
            for (int index = 0; index < Array.getLength(array); index++) copy(Array.get(array, index), data);
        }
    }

    /** A FlatBuffer table, read by field number. */
    private static final class Node extends Table {
        Node(ByteBuffer buffer, int position) {
            __reset(position, buffer);
        }

        int length(int field) {
            int offset = __offset(4 + 2 * field);
            return offset == 0 ? 0 : __vector_len(offset);
        }

        int integer(int field, int index) {
            int offset = __offset(4 + 2 * field);
            if (offset == 0 || index >= __vector_len(offset)) throw new IllegalArgumentException("Missing model field " + field);
            return bb.getInt(__vector(offset) + index * 4);
        }

        int integer(int field) {
            int offset = __offset(4 + 2 * field);
            return offset == 0 ? 0 : bb.getInt(bb_pos + offset);
        }

        int scalar(int field) {
            int offset = __offset(4 + 2 * field);
            return offset == 0 ? 0 : bb.get(bb_pos + offset);
        }

        Node table(int field, int index) {
            int offset = __offset(4 + 2 * field);
            if (offset == 0 || index >= __vector_len(offset)) throw new IllegalArgumentException("Missing model field " + field);
            return new Node(bb, __indirect(__vector(offset) + index * 4));
        }

        ByteBuffer bytes(int field) {
            int offset = __offset(4 + 2 * field);
            ByteBuffer data = bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            data.position(__vector(offset));
            return data;
        }
    }
}
