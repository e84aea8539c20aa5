// Stand-in for flutter_secure_storage's result wrapper: the Flutter result its replies go to.
package app.bridge;

public final class MethodResultSink {
    public MethodResult delegate;
}
