/*
 * Every thread from this factory shares the one name given at construction; any kind other than 0
 * keeps the priority a new Thread inherits from the thread creating it.
 */
package app.emoji;

import java.util.concurrent.ThreadFactory;

/**
 * Creates threads carrying a fixed name; kind 0 gives them the highest priority.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final String name;

    public NamedThreadFactory(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    @Override public Thread newThread(Runnable r) {
        switch (kind) {
            case 0: {
                Thread t = new Thread(r, name);
                t.setPriority(Thread.MAX_PRIORITY);
                return t;
            }
            default:
                return new Thread(r, name);
        }
    }
}
