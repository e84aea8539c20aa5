// Stand-in for Flutter's PluginRegistry.RequestPermissionsResultListener.
package i4;

public interface s_2 {
    boolean b(int requestCode, String[] permissions, int[] grantResults);
}
