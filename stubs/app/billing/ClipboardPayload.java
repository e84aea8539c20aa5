// Stand-in for a Kotlin sequences facade part, the superclass of PlatformViewMode.
package app.billing;

public abstract class ClipboardPayload {
}
