// Stand-in for Flutter's ActivityPluginBinding.
package f4;

public interface b_2 {
}
