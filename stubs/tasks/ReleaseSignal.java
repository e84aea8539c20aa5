// Stand-in for ExoPlayer's ConditionVariable that signals "audio track released".
package tasks;

public final class ReleaseSignal {
    private boolean isOpen;

    public synchronized void open() {
        isOpen = true;
        notifyAll();
    }

    public synchronized boolean isOpen() {
        return isOpen;
    }
}
