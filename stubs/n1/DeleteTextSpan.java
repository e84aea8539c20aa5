// Stand-in for media3's DeleteTextSpan: marks text to drop.
package n1;

public final class DeleteTextSpan {
}
