/*
 * Exercises MixedTaskHolder, whose constructors each set up a different behaviour, with one
 * Robolectric test per constructor shape. The behaviours are a proto store cache keyed by URI,
 * combined lookups, shared-blob existence checks, HTTP request building, counter flushing, TTML
 * subtitle cues and audio focus. Each test builds the holder from test doubles or fixed futures,
 * drives one method and then checks returned values, exception messages or recorded side effects.
 * No mutable state is shared between tests.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.internal.mlkit_vision_digital_ink.*;
import h0.Cue;
import java.io.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import n1.TtmlNode;
import n1.TtmlRegion;
import okhttp3.*;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MixedTaskHolderTest {
    /**
     * The Robolectric application. Its package name forms the expected blob URI, and it supplies
     * the AudioManager for the focus test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every new Schema() is a distinct instance, which lets the mismatch case pass a second schema
     * for the same URI.
     */
    static class Schema extends Ua {
    }

    /**
     * Returns the message of the RuntimeException the call must throw. assertThrows fails the test
     * when nothing is thrown, so callers can compare the message directly.
     */
    private static String fails(ThrowingRunnable call) {
        return assertThrows(RuntimeException.class, call).getMessage();
    }

    /**
     * Always passes an empty list, "v" and false. The one case that needs a one-element list and
     * true builds its J_2 directly.
     */
    private static J_2 config(String uri, Object schema) {
        return new J_2(Uri.parse(uri), schema, List.of(), "v", false);
    }

    @Test
    public void oneProtoStorePerUri() {
        // The map holds exactly one "singleproc" entry. The last assertion shows that an empty map
        // makes this constructor throw IllegalArgumentException.
        MixedTaskHolder holder = new MixedTaskHolder(M4_2.INSTANCE, new i(), new HashMap<>(Map.of("singleproc", new a0_2())));
        Schema schema = new Schema();
        // A repeated call with the same URI and the same schema instance returns the identical
        // store. The store name is the file name minus ".pb", so "settings.pb" becomes "settings".
        P_2 store = holder.getOrCreateStore(config("file:/d/settings.pb", schema));
        assertSame(store, holder.getOrCreateStore(config("file:/d/settings.pb", schema)));
        assertEquals("settings", store.store.name);
        // The same URI with a different schema instance is rejected, and the message names the
        // URI.
        assertEquals("ProtoDataStoreConfig<Schema> doesn't match previous call [uri=file:/d/settings.pb] [schema]", fails(() -> holder.getOrCreateStore(config("file:/d/settings.pb", new Schema()))));
        // Any extension other than .pb is refused with the offending URI in the message.
        assertEquals("Uri extension must be .pb: file:/a/b.txt", fails(() -> holder.getOrCreateStore(config("file:/a/b.txt", schema))));
        // Passing list ["m"] and true yields a store whose i holds one entry.
        assertEquals(1, holder.getOrCreateStore(new J_2(Uri.parse("file:/m.pb"), schema, List.of("m"), "v", true)).i.size());
        assertThrows(IllegalArgumentException.class, () -> new MixedTaskHolder(M4_2.INSTANCE, new i(), new HashMap()));
    }

    @Test
    public void lookupsCombined() throws Exception {
        // Both functions resolve at once, to "e"+key and "f"+key. For key "k", zza combines them
        // in order into ["ek", "fk"].
        oe manager = new oe(key -> h3_2.y("e" + key), key -> h3_2.y("f" + key), M4_2.INSTANCE);
        assertEquals(List.of("ek", "fk"), new MixedTaskHolder(manager, new se("k"), new Pd(), new a3_2(), "l", 4).zza().get());
    }

    /**
     * Expects the shared-blob check to throw Hg and joins its code and message into one string,
     * such as "17 Malformed ...". This turns each failure case into a single assertEquals.
     */
    private String sharingFailure(String checksum, i storage) {
        Hg failure = assertThrows(Hg.class, () -> new MixedTaskHolder(context, checksum, storage, new yd("f1"), new Dd("g1"), 10).zza());
        return failure.code + " " + failure.getMessage();
    }

    @Test
    public void sharedBlobExistence() throws Exception {
        i present = new i() {
            public boolean g(Uri uri) {
                return uri.toString().equals("blobstore://" + context.getPackageName() + "/abc");
            }
        };
        // When the blob exists, the returned future yields true.
        assertEquals(true, new MixedTaskHolder(context, "abc", present, new yd("f1"), new Dd("g1"), 10).zza().get());
        // With the plain i, the failure carries code 24 and wraps the message about the missing
        // blobstore backend.
        assertEquals("24 UnsupportedFileStorageOperation was thrown: Cannot find backend for scheme: blobstore", sharingFailure("abc", new i()));
        // An empty checksum fails with code 17, naming file f1 and group g1.
        assertEquals("17 Malformed blob Uri for file f1, group g1", sharingFailure("", present));
        // An IOException from g is reported as code 19 with the file and group in the message.
        assertEquals("19 Error while checking if file f1, group g1, exists in the shared blob storage.", sharingFailure("abc", new i() {
            public boolean g(Uri uri) throws IOException {
                throw new IOException();
            }
        }));
    }

    @Test
    public void requestBuilderRules() {
        // Built with 6, the holder acts as a request builder: setMethod validates the method and
        // body, owner holds the URL and cache holds a Headers.Builder.
        MixedTaskHolder builder = new MixedTaskHolder(6);
        assertEquals("method == null", fails(() -> builder.setMethod(null, null)));
        assertEquals("method.length() == 0", fails(() -> builder.setMethod("", null)));
        // The checks run in order: null method, empty method, then body rules. POST requires a
        // body and GET forbids one.
        assertEquals("method POST must have a request body.", fails(() -> builder.setMethod("POST", null)));
        assertEquals("method GET must not have a request body.", fails(() -> builder.setMethod("GET", RequestBody.create(new byte[0], null))));
        // Building before any URL is set fails with "url == null".
        assertEquals("url == null", fails(builder::build2));
        // DELETE is accepted with a null body.
        builder.setMethod("DELETE", null);
        builder.owner = HttpUrl.get("https://e.x/");
        ((Headers.Builder) builder.cache).add("X-A", "1").add("x-a", "2").add("B", "3");
        // Header names match regardless of case, so removing "X-A" also drops "x-a" and leaves
        // only B: 3.
        builder.removeHeader("X-A");
        X4.v_2 request = builder.build2();
        assertEquals("DELETE", request.method);
        assertEquals(Headers.of("B", "3"), request.headers);
    }

    @Test
    public void countersFlushed() {
        // Collects every task handed to Fg's scheduling function. That function returns an
        // already-completed future of null.
        List<Object> logged = new ArrayList<>();
        MixedTaskHolder holder = new MixedTaskHolder(context, new Fg((task, executor) -> {
            logged.add(task);
            return (r4_2) h3_2.y(null);
        }, M4_2.INSTANCE), new Id());
        ((AtomicLong) holder.focusRequest).set(5);
        ((AtomicLong) holder.listener).set(3);
        // Flushing hands over one za task of kind 7 carrying the counters 5 and 3 in the Id's z
        // and D, then resets both counters to zero.
        holder.flushCounters();
        za task = (za) logged.get(0);
        assertEquals("7 5 3", task.kind + " " + ((Id) task.arg).z + " " + ((Id) task.arg).D);
        assertEquals(0, ((AtomicLong) holder.focusRequest).get() + ((AtomicLong) holder.listener).get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ttmlCues() {
        // Nodes created with UNSET carry no timing of their own.
        long unset = TtmlNode.UNSET;
        TtmlNode ruby = TtmlNode.node("span", unset, unset, "", null).addChild(TtmlNode.text("ruby"));
        // This span is flagged for deletion, so the word "ruby" must not reach the cue text.
        ruby.delete = true;
        // The paragraph spans 1000000 to 2000000 in region r1. Runs of whitespace collapse and br
        // becomes a newline, giving "hello world\nx".
        TtmlNode p = TtmlNode.node("p", 1000000, 2000000, "r1", null).addChild(TtmlNode.text("  hello   world ")).addChild(TtmlNode.node("br", unset, unset, "", null)).addChild(TtmlNode.text(" x ")).addChild(ruby);
        // The div shares the paragraph's times, uses region r2 and references the image stored
        // under "img".
        TtmlNode root = TtmlNode.node("body", unset, unset, "", null).addChild(p).addChild(TtmlNode.node("div", 1000000, 2000000, "r2", "img"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2x3 PNG, base64-encoded below. The image cue's bitmap height of 3 shows it was
        // decoded.
        Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        TtmlRegion region = new TtmlRegion("r", 0.1f, 0.8f, 0, 0, 0.5f, 0.2f, 1, 0.05f, 0);
        MixedTaskHolder subtitle = new MixedTaskHolder(root, new HashMap(), new HashMap<>(Map.of("r1", region, "r2", region)), new HashMap<>(Map.of("img", Base64.encodeToString(png.toByteArray(), 0))));
        // The event times are [1000000, 2000000], so l() is 2 and h(0) is 1000000. f(t) gives the
        // index of the first event time after t: 1 at 1000000, and -1 at 2000000 because none
        // follows.
        assertEquals(List.of(2, 1000000L, 1, -1), List.of(subtitle.l(), subtitle.h(0), subtitle.f(1000000), subtitle.f(2000000)));
        // At 1500000 both nodes are active. The image cue comes first and the text cue second.
        List cues = subtitle.k(1500000);
        Cue image = (Cue) cues.get(0), text = (Cue) cues.get(1);
        assertEquals(3, image.bitmap.getHeight());
        assertEquals("hello world\nx", text.text.toString());
        assertEquals(List.of(0.8f, 0.1f, 0.5f), List.of(text.line, text.position, text.size));
        // After the last event time no cue is active.
        assertEquals(List.of(), subtitle.k(2500000));
    }

    @Test
    public void audioFocusChanges() {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        List<Object> calls = new ArrayList<>();
        // Focus gain is AUDIOFOCUS_GAIN. The first callback records "gain" and the second records
        // the booleans passed to it.
        MixedTaskHolder focus = new MixedTaskHolder(new o5.l_2(() -> audioManager, new n5.a_2(1, 2, AudioManager.AUDIOFOCUS_GAIN)), () -> calls.add("gain"), calls::add);
        AudioFocusRequest request = (AudioFocusRequest) focus.focusRequest;
        // The request is built with focus gain 1, which is AUDIOFOCUS_GAIN.
        assertEquals(1, request.getFocusGain());
        focus.abandonAudioFocus();
        assertSame(request, shadowOf(audioManager).getLastAbandonedAudioFocusRequest());
        // The changes -2, -1, 1 and -3 produce true, false, "gain" and nothing. The duck change
        // (-3) triggers no callback.
        for (int change : new int[] {-2, -1, 1, -3}) {
            request.getOnAudioFocusChangeListener().onAudioFocusChange(change);
        }
        assertEquals(List.of(true, false, "gain"), calls);
        // With focus gain 0 no request is built, and abandoning leaves the last abandoned request
        // unchanged.
        MixedTaskHolder none = new MixedTaskHolder(new o5.l_2(() -> audioManager, new n5.a_2(1, 2, 0)), () -> null, calls::add);
        assertNull(none.focusRequest);
        none.abandonAudioFocus();
        assertSame(request, shadowOf(audioManager).getLastAbandonedAudioFocusRequest());
    }
}
