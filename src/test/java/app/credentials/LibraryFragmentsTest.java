/*
 * Covers credential, secure-storage, share, purchase-log and Kotlin helper classes, most of which
 * take an int kind in their constructor. The shared H.d_2 callback appends everything it receives
 * to delivered, so the sign-in test can check delivery order. Handlers are driven through invoke
 * or onSuccess against Robolectric activities, shared preferences and ShadowLog, and checked
 * through started intents, stored values, replies and log lines. The last test checks
 * ContextFolder and the sequence helpers against the Kotlin standard library's own results.
 */
package app.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.util.Base64;

import app.billing.PurchaseLogHandler;
import app.billing.SequenceIterable;
import app.billing.Sequences;
import app.bridge.MixedTaskHolder;
import app.bridge.ResultCallback;

import com.google.android.gms.internal.mlkit_vision_digital_ink.og;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import online.getfate.app.Dart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {
    /**
     * Results and errors alike land here in arrival order.
     */
    final List<Object> delivered = new ArrayList<>();
    final H.d_2 callback = new H.d_2() {
        public void onResult(Object result) { delivered.add(result); }
        public void p(Object error) { delivered.add(error); }
    };

    @Test
    public void signInLaunchesHiddenActivityUnlessCancelled() {
        // The sign-in handler with kind 1 and O.d_2 starts HiddenActivity with TYPE BEGIN_SIGN_IN
        // and the pending intent as an extra.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PendingIntent pending = PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        new SignInIntentHandler(new CancellationSignal(), 1, new O.d_2(activity, null, Runnable::run, callback)).invoke(new v2.g_2(pending));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("androidx.credentials.playservices.controllers.identityauth.HiddenActivity", started.getComponent().getClassName());
        assertEquals("BEGIN_SIGN_IN", started.getStringExtra("TYPE"));
        assertEquals(pending, started.getParcelableExtra("EXTRA_FLOW_PENDING_INTENT"));

        CancellationSignal cancelled = new CancellationSignal();
        // With a cancelled signal the handler returns before starting any activity.
        cancelled.cancel();
        new SignInIntentHandler(cancelled, 2, new Q.b_2(activity, null, Runnable::run, callback)).invoke(pending);
        assertNull(shadowOf(activity).getNextStartedActivity());
        int[] runs = {0};
        Function0 count = () -> {
            runs[0]++;
            return Unit.INSTANCE;
        };
        // Each kind runs the function for exactly one of its two signals, giving three runs from
        // six calls.
        for (int kind : new int[] {0, 1, 5}) {
            new ContextFolder(kind).invoke(cancelled, count);
            new ContextFolder(kind).invoke(new CancellationSignal(), count);
        }
        assertEquals(3, runs[0]);

        List<Runnable> queued = new ArrayList<>();
        // startActivity throws ActivityNotFoundException to force the launch-failure path.
        ContextWrapper noActivity = new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                throw new android.content.ActivityNotFoundException();
            }
        };
        // The failure goes to the given executor rather than to the callback directly. delivered
        // therefore stays empty until the queued runnable runs.
        new SignInIntentHandler(new CancellationSignal(), 2, new Q.b_2(noActivity, null, queued::add, callback)).invoke(pending);
        assertTrue(delivered.isEmpty());
        queued.get(0).run();
        // With kind 2 and null data this delivers a second item: an exception reading "No provider
        // data returned".
        new ExecutorDispatch(Runnable::run, callback, null, 2).invoke();
        // The queued runnable delivered an H.l_2.
        assertTrue(delivered.get(0) instanceof H.l_2);
        assertEquals("No provider data returned", ((Exception) delivered.get(1)).getMessage());
    }

    @Test
    public void migrationSwitchesCipherOnlyAfterReencrypting() {
        Activity context = Robolectric.buildActivity(Activity.class).get();
        SharedPreferences prefs = context.getSharedPreferences("FlutterSecureStorage", 0);
        // oldCipher returns bytes unchanged and reversing reverses them, so a migrated value is
        // its plaintext reversed.
        F3.e_2 oldCipher = bytes -> bytes;
        F3.e_2 reversing = bytes -> new StringBuilder(new String(bytes)).reverse().toString().getBytes();
        // Storage starts on oldCipher. The third argument produces the cipher to migrate to.
        E3.h_2 storage = new E3.h_2(context, oldCipher, (ctx, cipher) -> reversing);
        HashMap<String, String> cache = new HashMap<>();
        cache.put("token", "abc");
        Dart.Reply outcome = new Dart.Reply();
        // Each cached entry is re-encrypted with the new cipher and stored base64-encoded under
        // its key: "abc" becomes "cba". Only after that does storage.d switch to the new cipher.
        new MixedTaskHolder(storage, null, cache, prefs, into(outcome)).onSuccess(null);
        assertEquals("success", outcome.kind);
        assertSame(reversing, storage.d);
        assertEquals(Base64.encodeToString("cba".getBytes(), 0), prefs.getString("token", null));

        Dart.Reply failed = new Dart.Reply();
        // The new cipher throws on every call. Migration then reports an error naming the key, and
        // storage keeps oldCipher.
        E3.h_2 broken = new E3.h_2(context, oldCipher, (ctx, cipher) -> bytes -> { throw new IllegalStateException("locked"); });
        new MixedTaskHolder(broken, null, cache, prefs, into(failed)).onSuccess(null);
        assertSame(oldCipher, broken.d);
        assertEquals("Failed to encrypt data with current cipher for key: token", failed.message);
    }

    /**
     * Adapts a Dart.Reply to ResultCallback. Errors are sent with an empty code and the
     * exception's message.
     */
    static ResultCallback into(Dart.Reply reply) {
        return new ResultCallback() {
            public void onError(Exception e) { reply.error("", e.getMessage(), e); }
            public void onSuccess(Object value) { reply.success(value); }
        };
    }

    @Test
    public void shareAndPurchaseCallbacksReportFailures() {
        // Its o holds the pending reply and p starts false.
        U3.g_2 shareSuccess = new U3.g_2();
        Dart.Reply reply = new Dart.Reply();
        shareSuccess.o = reply;
        shareSuccess.p.set(false);
        SignInIntentHandler share = new SignInIntentHandler(new og(null, 0, shareSuccess), 3, reply);
        // A successful share (Unit) leaves the reply untouched.
        share.invoke(new v4.e_2(Unit.INSTANCE));
        assertNull(reply.kind);
        // A failure replies "Share failed" with the cause's message, clears o and sets p to true.
        share.invoke(new v4.e_2(ResultKt.createFailure(new IllegalStateException("no target"))));
        assertEquals("Share failed", reply.code);
        assertEquals("no target", reply.message);
        assertNull(shareSuccess.o);
        assertTrue(shareSuccess.p.get());

        // Kinds 3 and 5 get an exception and kind 4 gets null. Only two lines reach the
        // IN_APP_PURCHASE log, each naming its handler.
        for (int kind = 3; kind <= 5; kind++) {
            new PurchaseLogHandler(kind).invoke(new o4.M_2(kind == 4 ? null : new RuntimeException("k" + kind)));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("IN_APP_PURCHASE");
        assertEquals(2, logs.size());
        assertEquals("userSelectedalternativeBilling handler error: java.lang.RuntimeException: k3", logs.get(0).msg);
        assertEquals("onPurchaseUpdated handler error: java.lang.RuntimeException: k5", logs.get(1).msg);

        // Kind 0 returns an Integer of at least 65536 on every one of 200 calls.
        for (int i = 0; i < 200; i++) {
            assertTrue((Integer) new PurchaseLogHandler(0).invoke(i) >= 65536);
        }
        // Kind 2 formats a byte as two lowercase hex digits: 10 gives "0a" and -1 gives "ff", so
        // negative bytes read as 0 to 255.
        assertEquals("0aff", "" + new PurchaseLogHandler(2).invoke((byte) 10) + new PurchaseLogHandler(2).invoke((byte) -1));
    }

    @Test
    public void kotlinInternalsMatchTheStandardLibrary() {
        CoroutineContext name = new CoroutineName("a");
        CoroutineContext job = JobKt.Job(null);
        // Mixes the empty context, single elements and combined contexts holding a Job, two
        // dispatchers and two names. This makes folding hit same-key replacement as well as
        // appends.
        CoroutineContext[] contexts = {EmptyCoroutineContext.INSTANCE, name, Dispatchers.getDefault(), name.plus(Dispatchers.getDefault()),
            name.plus(job).plus(Dispatchers.getIO()), job.plus(new CoroutineName("b"))};
        for (CoroutineContext left : contexts) {
            for (CoroutineContext right : contexts) {
                if (right == EmptyCoroutineContext.INSTANCE) continue;
                // Folding right into left with ContextFolder(10) must print the same as
                // left.plus(right). An empty right is skipped.
                CoroutineContext folded = (CoroutineContext) right.fold(left, new ContextFolder(10));
                assertEquals(left.plus(right).toString(), folded.toString());
                if (folded instanceof kotlin.coroutines.CombinedContext) {
                    // ContextFolder(9) builds the element text that CombinedContext.toString wraps
                    // in brackets.
                    assertEquals(folded.toString(), "[" + folded.fold("", new ContextFolder(9)) + "]");
                }
            }
        }
        // Conversion to a list is checked for zero, one and three elements.
        assertEquals(List.of(), Sequences.toList(SequencesKt.sequenceOf()));
        assertEquals(List.of(1), Sequences.toList(SequencesKt.sequenceOf(1)));
        assertEquals(List.of(1, 2, 3), Sequences.toList(SequencesKt.sequenceOf(1, 2, 3)));
        // Iterating the same wrapper twice yields the same list both times.
        SequenceIterable iterable = new SequenceIterable(SequencesKt.sequenceOf(4, 5));
        assertEquals(List.of(4, 5), CollectionsKt.toList(iterable));
        assertEquals(List.of(4, 5), CollectionsKt.toList(iterable));
    }
}
