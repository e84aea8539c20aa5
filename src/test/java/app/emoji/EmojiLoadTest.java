/*
 * Tests emoji font loading: EmojiInitRunnable and BackgroundTask start a load through
 * BackgroundLoader. Outcomes reach MetadataLoaderCallback or the registry's InitCallback list, and
 * LoadResultHandler stores loaded metadata in the registry helper. Tests install fake
 * font-provider packages through Robolectric's PackageManager and idle the main looper so posted
 * callbacks run. They then check loadState, callback flags and executor shutdown, and a
 * FlatBuffers test hand-builds metadata to check how EmojiMetadataItem reads ids and codepoints.
 */
package app.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import app.wish.MetadataLoaderCallback;
import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import metadata.MetadataRepo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import startup.BackgroundLoader;
import tables.MetadataListTable;

@RunWith(RobolectricTestRunner.class)
public class EmojiLoadTest {
    /**
     * Records whether initialisation succeeded and the failure passed on error.
     */
    static class Recorder extends EmojiRegistry.InitCallback {
        boolean initialized;
        Throwable failure;
        @Override public void onInitialized() { initialized = true; }
        @Override public void onFailed(Throwable t) { failure = t; }
    }

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set by the loader callback, which may run on the executor's thread rather than the test
     * thread.
     */
    final AtomicReference<Throwable> failed = new AtomicReference<>();
    final MetadataLoaderCallback callback = new MetadataLoaderCallback() {
        @Override public void onLoaded(MetadataRepo repo) {}
        @Override public void onFailed(Throwable t) { failed.set(t); }
    };

    /**
     * Zero core threads, at most one worker, 15 s keep-alive and an unbounded queue.
     * BackgroundTask shuts this executor down when it finishes.
     */
    static ThreadPoolExecutor executor() {
        return new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), new NamedThreadFactory(0, "EmojiCompatInitializer"));
    }

    @Test public void loadWithoutFontProviderFailsToInitCallbacks() throws Exception {
        // With no registry instance, running the init runnable must simply not throw.
        EmojiRegistry.instance = null;
        new EmojiInitRunnable(0).run();
        EmojiRegistry registry = new EmojiRegistry(new BackgroundLoader(ctx));
        Recorder recorder = new Recorder();
        registry.initCallbacks.add(recorder);
        EmojiRegistry.instance = registry;
        // No font provider is installed, so the load fails. The loop sleeps 20 ms and idles the
        // main looper, up to 250 times (about 5 s), until the failure arrives.
        new EmojiInitRunnable(0).run();
        for (int i = 0; i < 250 && recorder.failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("EmojiCompat font provider not available on this device.", recorder.failure.getMessage());
        // A failed load leaves loadState at 2. A successful load sets it to 1, as shown further
        // down.
        assertEquals(2, registry.loadState);

        ThreadPoolExecutor exec = executor();
        new BackgroundTask(new BackgroundLoader(ctx), callback, exec, 0).run();
        // The task shuts the executor down and reports the failure to the callback.
        assertTrue(exec.isShutdown());
        assertNotNull(failed.get());
    }

    @Test public void systemFontProviderLoadsOnTheExecutor() throws Exception {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fonts";
        // A system-flagged package with one signature, resolved for LOAD_EMOJI_FONT, is the
        // provider the loader searches for.
        info.signatures = new Signature[] {new Signature("0a0b")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(pm).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = new ProviderInfo();
        resolve.providerInfo.authority = "com.example.fonts.provider";
        resolve.providerInfo.packageName = info.packageName;
        resolve.providerInfo.applicationInfo = info.applicationInfo;
        shadowOf(pm).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), resolve);
        // Kind 0 returns the installed package's signatures and throws NameNotFoundException for
        // an unknown package.
        assertArrayEquals(info.signatures, new SignatureLoader(0).getSignatures(pm, info.packageName));
        assertThrows(PackageManager.NameNotFoundException.class, () -> new SignatureLoader(0).getSignatures(pm, "com.example.none"));

        ThreadPoolExecutor exec = executor();
        new BackgroundTask(new BackgroundLoader(ctx), callback, exec, 0).run();
        // The load runs on the executor, and awaitTermination returns true once the task has shut
        // it down. The failure message then includes the provider authority.
        assertTrue(exec.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(failed.get().getMessage().contains("com.example.fonts.provider"));
    }

    @Test public void loadedMetadataInitializesCallbacks() {
        EmojiRegistry registry = new EmojiRegistry(null);
        Recorder recorder = new Recorder();
        registry.initCallbacks.add(recorder);
        MetadataRepo repo = new MetadataRepo(new MetadataListTable());
        // onLoaded sets state 1, stores the repo and builds the pipeline. InitCallbacks are posted
        // to the main looper, so initialized only turns true after idling it.
        new LoadResultHandler(registry.helper).onLoaded(repo);
        assertEquals(1, registry.loadState);
        assertSame(repo, registry.helper.result);
        assertNotNull(registry.helper.pipeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.initialized);
    }

    @Test public void threadFactoryNamesAndPrioritizes() {
        Thread thread = new NamedThreadFactory(0, "emoji").newThread(null);
        assertEquals("emoji", thread.getName());
        // Kind 0 gives threads priority 10, Thread.MAX_PRIORITY. Kind 1 keeps the creating
        // thread's priority.
        assertEquals(10, thread.getPriority());
        assertEquals(Thread.currentThread().getPriority(), new NamedThreadFactory(1, "emoji").newThread(null).getPriority());
    }

    @Test public void metadataItemReadsFlatbuffer() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        // A vector of two ints with alignment 4. FlatBuffers builds back to front, so adding FE0F
        // then 1F600 reads as [1F600, FE0F].
        b.startVector(4, 2, 4);
        b.addInt(0xFE0F);
        b.addInt(0x1F600);
        int codepoints = b.endVector();
        // The item table has 7 slots: slot 6 holds the codepoint vector and slot 0 the id 0x1F600.
        b.startTable(7);
        b.addOffset(6, codepoints, 0);
        b.addInt(0, 0x1F600, 0);
        int item = b.endTable();
        b.startTable(7);
        // The second item is an empty table, so all its fields read as defaults.
        int list = b.createVectorOfTables(new int[] {item, b.endTable()});
        // Slot 1 of the root table holds the list of items.
        b.startTable(3);
        b.addOffset(1, list, 0);
        b.finish(b.endTable());
        MetadataListTable root = new MetadataListTable();
        root.buffer = ByteBuffer.wrap(b.sizedByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Mirrors how the FlatBuffers accessor locates tables. The root offset is read at 0, and
        // the vtable sits at that position minus the signed offset stored there.
        root.position = root.buffer.getInt(0);
        root.vtableStart = root.position - root.buffer.getInt(root.position);
        root.vtableSize = root.buffer.getShort(root.vtableStart);
        MetadataRepo repo = new MetadataRepo(root);

        EmojiMetadataItem smile = new EmojiMetadataItem(repo, 0);
        assertEquals(0xFE0F, smile.codepointAt(1));
        // toString prints the id and codepoints in hex, in stored order.
        assertTrue(smile.toString().endsWith(", id:1f600, codepoints:1f600 fe0f "));
        EmojiMetadataItem empty = new EmojiMetadataItem(repo, 1);
        // The empty item prints id 0 and no codepoints.
        assertTrue(empty.toString().endsWith(", id:0, codepoints:"));
    }
}
