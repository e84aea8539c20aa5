// Stand-in for media3's Subtitle interface.
package h1;

import java.util.List;

public interface d_2 {
    int f(long timeUs);

    long h(int index);

    List k(long timeUs);

    int l();
}
