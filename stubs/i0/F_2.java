// Stand-in for media3's Util.binarySearchCeil (stayInBounds false).
package i0;

import java.util.Arrays;

public final class F_2 {
    private F_2() {
    }

    public static int b(long[] array, long value, boolean inclusive) {
        int index = Arrays.binarySearch(array, value);
        if (index < 0) {
            return ~index;
        }
        while (++index < array.length && array[index] == value) {
        }
        return inclusive ? index - 1 : index;
    }
}
