/*
 * Holds several unrelated roles in one class: each constructor sets kind and fills the five Object
 * fields with whatever that role's methods later cast them to. The roles are re-encrypting stored
 * values with a new cipher after authentication succeeds, building an HTTP request, caching proto
 * data stores per URI, counting and flushing two counters into a report, requesting audio focus,
 * and producing subtitle cues at a given time from a parsed node tree. The class also acts as a
 * dependency factory, binds a method channel, and runs one of two tasks. Most instance methods
 * cast fields to their role's types, so calling one on a holder of another kind can fail with a
 * ClassCastException or NullPointerException. Only zza reads kind, to choose its task.
 */
package app.bridge;

import app.transport.dispatch.CallbackAdapter;

import E3.h_2;

import X4.v_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.internal.mlkit_vision_digital_ink.A4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.B0_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Cg;
import com.google.android.gms.internal.mlkit_vision_digital_ink.D0_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Da;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Dd;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Dg;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Fg;
import com.google.android.gms.internal.mlkit_vision_digital_ink.H4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Hd;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Hg;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Id;
import com.google.android.gms.internal.mlkit_vision_digital_ink.J_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.M4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.O_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.P_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Pb;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Pd;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Q_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.T_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Ta;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Ua;
import com.google.android.gms.internal.mlkit_vision_digital_ink.V4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Vb;
import com.google.android.gms.internal.mlkit_vision_digital_ink.a0_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.a3_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.d5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.h3_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.kb;
import com.google.android.gms.internal.mlkit_vision_digital_ink.lg;
import com.google.android.gms.internal.mlkit_vision_digital_ink.n0_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.oe;
import com.google.android.gms.internal.mlkit_vision_digital_ink.og;
import com.google.android.gms.internal.mlkit_vision_digital_ink.pb;
import com.google.android.gms.internal.mlkit_vision_digital_ink.q_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.qb;
import com.google.android.gms.internal.mlkit_vision_digital_ink.r4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.s2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.se;
import com.google.android.gms.internal.mlkit_vision_digital_ink.w_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.xa;
import com.google.android.gms.internal.mlkit_vision_digital_ink.yd;
import com.google.android.gms.internal.mlkit_vision_digital_ink.za;

import i0.F_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

import okhttp3.RequestBody;

import online.getfate.app.MainActivity;

public final class MixedTaskHolder implements ResultCallback, H4_2, h1.d_2, dagger.internal.Factory {
    /**
     * Set once by every constructor; zza runs its first task when this is 4 and its second for any
     * other value.
     */
    public final int kind;
    /**
     * The meaning of these five fields changes with kind; for example, cache holds a sorted long
     * array for kind 9, a header builder for the request role and an executor for kinds 2 and 8.
     */
    public Object listener;
    public Object owner;
    public Object context;
    public Object focusRequest;
    public Object cache;

    /**
     * Reads the map's "png" entry and decodes it only if the bytes and the image size fall within
     * fixed limits; a missing entry, an entry that is not a byte array, or bytes that fail to
     * decode all throw IllegalStateException("image").
     */
    public static Bitmap decodePng(Map map) {
        Object png = map.get("png");
        byte[] bArr = png instanceof byte[] ? (byte[]) png : null;
        Bitmap decodeByteArray;
        if (bArr == null) {
            throw new IllegalStateException("image");
        }
        // Accepts arrays from 24 bytes up to 33554432 bytes inclusive; anything shorter or longer
        // drops to the throw at the end of the method.
        if (24 <= bArr.length && bArr.length < 33554433) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the header for width and height, so an oversized image is
            // rejected before any pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bArr, 0, bArr.length, options);
            // Width must be 1 to 2160 and height 1 to 3840, so a 1080 by 1920 image passes and a
            // 2160-wide one is rejected; bytes BitmapFactory cannot read leave outWidth at -1 and
            // fail here too.
            if (1 > options.outWidth || options.outWidth >= 2161 || 1 > options.outHeight || options.outHeight >= 3841) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The second pass decodes the pixels and can still return null, which is turned into
            // the same "image" exception used for a missing entry.
            decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
            if (decodeByteArray == null) {
                throw new IllegalStateException("image");
            }
            return decodeByteArray;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Kind 1 sets no other field, so every field stays null.
     */
    public MixedTaskHolder(boolean z) {
        this.kind = 1;
    }

    /**
     * Kind 8 keeps the activity in owner, the channel in context, a single-thread executor in
     * cache and a Handler bound to the main looper in listener.
     */
    public MixedTaskHolder(MainActivity mainActivity, ChannelMessenger binaryMessenger) {
        this.kind = 8;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(binaryMessenger, "messenger");
        this.owner = mainActivity;
        channels.PlatformChannel methodChannel = new channels.PlatformChannel(binaryMessenger, "online.getfate/wish_exports", 1);
        this.context = methodChannel;
        this.cache = Executors.newSingleThreadExecutor();
        this.listener = new Handler(Looper.getMainLooper());
        // The call handler is registered last, after all four fields are assigned, so an incoming
        // call never finds them unset.
        methodChannel.setMethodCallHandler(new CallbackAdapter(19, this));
    }

    /**
     * Kind 3 keeps the context in owner, the executor in context and a new T_2 in listener.
     */
    public MixedTaskHolder(Context context, Executor executor) {
        this.kind = 3;
        this.listener = new T_2(0);
        this.owner = context;
        this.context = executor;
    }

    /**
     * The caller picks the kind; the arguments land in owner, context, cache, listener and
     * focusRequest in that order, which is the order get and zza read them back.
     */
    public MixedTaskHolder(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.owner = obj;
        this.context = obj2;
        this.cache = obj3;
        this.listener = obj4;
        this.focusRequest = obj5;
    }

    /**
     * Kind 5 leaves every field null; any other kind starts with method "GET", an empty map and a
     * fresh header builder that removeHeader edits.
     */
    public MixedTaskHolder(int i) {
        // The URL in owner is not set here, so build2 throws until something stores one.
        this.kind = i;
        switch (i) {
            case 5:
                return;
            default:
                this.focusRequest = Collections.EMPTY_MAP;
                this.context = "GET";
                this.cache = new okhttp3.Headers.Builder();
                return;
        }
    }

    /**
     * Kind 0 keeps everything onSuccess and onError need: the storage object, the cipher, the
     * values to write, the preferences they go to and the callback that receives the outcome.
     */
    public MixedTaskHolder(h_2 storage, Cipher cipher, HashMap hashMap, SharedPreferences sharedPreferences, ResultCallback result) {
        this.kind = 0;
        this.focusRequest = storage;
        this.owner = cipher;
        this.context = hashMap;
        this.cache = sharedPreferences;
        this.listener = result;
    }

    /**
     * Kind 2 starts with an empty concurrent map in owner that getOrCreateStore fills with one
     * store and config pair per URI; executor.getClass() throws NullPointerException at once for a
     * null executor.
     */
    public MixedTaskHolder(Executor executor, com.google.android.gms.internal.mlkit_vision_digital_ink.i storage, HashMap hashMap) {
        this.kind = 2;
        this.owner = new ConcurrentHashMap();
        executor.getClass();
        this.cache = executor;
        this.listener = storage;
        this.context = hashMap;
        xa.s(!hashMap.isEmpty());
        this.focusRequest = new Q_2(0);
    }

    /**
     * Kind 7 keeps two AtomicLong counters, in listener and focusRequest, that flushCounters reads
     * and resets.
     */
    public MixedTaskHolder(Context context, Dg reporter, Id id) {
        this.kind = 7;
        this.listener = new AtomicLong();
        this.focusRequest = new AtomicLong();
        this.owner = context;
        this.context = reporter;
        this.cache = id;
    }

    public MixedTaskHolder(o5.l_2 player, kotlin.jvm.functions.Function0 onGain, kotlin.jvm.functions.Function1 onLoss) {
        this.kind = 11;
        this.owner = player;
        this.context = onGain;
        this.cache = onLoss;
        // listener has to be set before configureAudioFocus runs, because that method reads the
        // focus settings from it.
        this.listener = player.c;
        configureAudioFocus();
    }

    /**
     * Kind 9 keeps the root node, a read-only view of the first map, the regions map (hashMap2,
     * looked up in k by region key) and the map of Base64 image strings (hashMap3).
     */
    public MixedTaskHolder(n1.TtmlNode root, HashMap hashMap, HashMap hashMap2, HashMap hashMap3) {
        this.kind = 9;
        this.owner = root;
        this.context = hashMap2;
        this.focusRequest = hashMap3;
        this.listener = Collections.unmodifiableMap(hashMap);
        long[] copyOf;
        // A TreeSet keeps each time from the root once and in ascending order, so times 0,
        // 1000000, 1000000, 2500000 become the array [0, 1000000, 2500000] that f, h and l use.
        TreeSet treeSet = new TreeSet();
        root.d(treeSet, false);
        copyOf = new long[treeSet.size()];
        Iterator it = treeSet.iterator();
        for (int i = 0; it.hasNext(); i++) {
            copyOf[i] = ((Long) it.next()).longValue();
        }
        this.cache = copyOf;
    }

    /**
     * Needs a URL in owner; the holder itself is then passed to v_2.
     */
    public v_2 build2() {
        if ((okhttp3.HttpUrl) this.owner == null) {
            throw new IllegalStateException("url == null");
        }
        return new v_2(this);
    }

    /**
     * A transient loss passes TRUE, a lasting loss passes FALSE, a gain runs the gain callback, and
     * any other change does nothing.
     */
    public void onAudioFocusChange(int i) {
        if (i == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            ((kotlin.jvm.functions.Function1) this.cache).invoke(Boolean.TRUE);
        } else if (i != AudioManager.AUDIOFOCUS_LOSS) {
            if (i == AudioManager.AUDIOFOCUS_GAIN) {
                ((kotlin.jvm.functions.Function0) this.context).invoke();
            }
        } else {
            ((kotlin.jvm.functions.Function1) this.cache).invoke(Boolean.FALSE);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // The new cipher is written into storage.d only after h_2.h has written every value, so if
        // any step throws, storage keeps its old cipher and the callback gets the exception
        // instead of success.
        android.hardware.biometrics.BiometricPrompt.AuthenticationResult unused = (android.hardware.biometrics.BiometricPrompt.AuthenticationResult) obj;
        ResultCallback result = (ResultCallback) this.listener;
        h_2 storage = (h_2) this.focusRequest;
        try {
            Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
            F3.e_2 storageCipher = storage.e.d(storage.b, (Cipher) this.owner);
            Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
            h_2.h((HashMap) this.context, (SharedPreferences) this.cache, storageCipher);
            storage.d = storageCipher;
            Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
            result.onSuccess(null);
        } catch (Exception e) {
            Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
            result.onError(e);
        }
    }

    /**
     * Does nothing when configureAudioFocus left focusRequest null, that is when the focus setting
     * e was 0.
     */
    public void abandonAudioFocus() {
        AudioFocusRequest audioFocusRequest = (AudioFocusRequest) this.focusRequest;
        if (audioFocusRequest != null && audioFocusRequest != null) {
            ((o5.l_2) this.owner).a.a().abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Uses the sorted times from the constructor; an index from F_2.b at or past the end of the
     * array becomes -1.
     */
    @Override
    public int f(long j) {
        long[] jArr = (long[]) this.cache;
        int index = F_2.b(jArr, j, false);
        return index < jArr.length ? index : -1;
    }

    /**
     * Rejects null or empty methods, a body with a method HttpMethod.permitsRequestBody refuses, and no body for POST,
     * PUT, PATCH, PROPPATCH or REPORT.
     */
    public void setMethod(String str, RequestBody body) {
        if (str == null) {
            throw new NullPointerException("method == null");
        } else if (str.length() == 0) {
            throw new IllegalArgumentException("method.length() == 0");
        } else {
            if (body == null || okhttp3.internal.http.HttpMethod.permitsRequestBody(str)) {
                if (body == null) {
                    if (str.equals("POST") || str.equals("PUT") || str.equals("PATCH") || str.equals("PROPPATCH") || str.equals("REPORT")) {
                        throw new IllegalArgumentException(C2.j_2.m("method ", str, " must have a request body."));
                    }
                }
                // Method and body are stored only after every check passes, so a rejected call
                // leaves the earlier method and body in place; for example DELETE with no body is
                // kept, while GET with a body throws.
                this.context = str;
                this.listener = body;
                return;
            }
            throw new IllegalArgumentException(C2.j_2.m("method ", str, " must not have a request body."));
        }
    }

    /**
     * Resolves all five providers on each call, so every get builds a new scheduler; the providers
     * must be stored in the same order as the scheduler's arguments.
     */
    @Override
    public Object get() {
        return new scheduling.EventScheduler((Executor) ((javax.inject.Provider) this.owner).get(), (k2.e_2) ((javax.inject.Provider) this.context).get(), (p2.d_2) ((javax.inject.Provider) this.cache).get(), (q2.d_2) ((javax.inject.Provider) this.listener).get(), (persistence.EventStoreGuard) ((javax.inject.Provider) this.focusRequest).get());
    }

    @Override
    public long h(int i) {
        return ((long[]) this.cache)[i];
    }

    /**
     * The failure reaches the caller wrapped in a new message, with the original exception kept as
     * its cause.
     */
    @Override
    public void onError(Exception exception) {
        Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", exception);
        ((ResultCallback) this.listener).onError(new Exception("Migration cancelled: Biometric authentication failed", exception));
    }

    /**
     * Only works on a holder made by the int constructor, which is the one that puts a header
     * builder in cache.
     */
    public void removeHeader(String str) {
        ((okhttp3.Headers.Builder) this.cache).removeAll(str);
    }

    /**
     * Builds the cue list for time j: image cues first, in the order root.g lists them, then one
     * text cue for each region key in the TreeMap's sorted order.
     */
    @Override
    public List k(long j) {
        n1.TtmlNode root = (n1.TtmlNode) this.owner;
        Map map = (Map) this.listener;
        HashMap hashMap = (HashMap) this.context;
        HashMap hashMap2 = (HashMap) this.focusRequest;
        ArrayList arrayList = new ArrayList();
        root.g(j, root.h, arrayList);
        TreeMap treeMap = new TreeMap();
        root.i(j, false, root.h, treeMap);
        root.h(j, map, hashMap, root.h, treeMap);
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            // pair.second picks the Base64 image and pair.first picks the region; a pair with no
            // stored image string is skipped.
            String str = (String) hashMap2.get(pair.second);
            if (str != null) {
                byte[] decode = Base64.decode(str, Base64.DEFAULT);
                Bitmap decodeByteArray = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                n1.TtmlRegion region = (n1.TtmlRegion) hashMap.get(pair.first);
                // Image cues copy line, line anchor, position, width, height and vertical type
                // from the region and leave the other settings at fixed values.
                arrayList2.add(new h0.Cue(null, null, null, decodeByteArray, region.line, 0, region.lineAnchor, region.position, 0, Integer.MIN_VALUE, -Float.MAX_VALUE, region.width, region.height, false, Color.BLACK, region.verticalType, 0.0f, 0));
            }
        }
        Iterator it2 = treeMap.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            n1.TtmlRegion textRegion = (n1.TtmlRegion) hashMap.get(entry.getKey());
            // A text region key with no entry in the regions map throws NullPointerException here,
            // before the text is touched.
            textRegion.getClass();
            h0.CueBuilder cueBuilder = (h0.CueBuilder) entry.getValue();
            CharSequence charSequence = cueBuilder.text;
            charSequence.getClass();
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) charSequence;
            // Text under DeleteTextSpan spans is removed entirely, not just unstyled.
            for (n1.DeleteTextSpan deleteSpan : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), n1.DeleteTextSpan.class)) {
                spannableStringBuilder.replace(spannableStringBuilder.getSpanStart(deleteSpan), spannableStringBuilder.getSpanEnd(deleteSpan), "");
            }
            int i3 = 0;
            // Collapses each run of spaces into one by deleting all but the first, so "a   b"
            // becomes "a b"; newlines are left alone.
            while (i3 < spannableStringBuilder.length()) {
                if (spannableStringBuilder.charAt(i3) == ' ') {
                    int i4 = i3 + 1;
                    while (i4 < spannableStringBuilder.length() && spannableStringBuilder.charAt(i4) == ' ') {
                        i4++;
                    }
                    int i5 = i4 - (i3 + 1);
                    if (i5 > 0) {
                        spannableStringBuilder.delete(i3, i5 + i3);
                    }
                }
                i3++;
            }
            // The remaining passes strip a leading space, a space after each newline, a trailing
            // space, a space before each newline and a trailing newline, so " a \n b " ends as
            // "a\nb".
            if (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(0) == ' ') {
                spannableStringBuilder.delete(0, 1);
            }
            i3 = 0;
            // Drops the single space that can follow a newline.
            while (i3 < spannableStringBuilder.length() - 1) {
                if (spannableStringBuilder.charAt(i3) == '\n' && spannableStringBuilder.charAt(i3 + 1) == ' ') {
                    spannableStringBuilder.delete(i3 + 1, i3 + 2);
                }
                i3++;
            }
            if (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(spannableStringBuilder.length() - 1) == ' ') {
                spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
            }
            i3 = 0;
            while (i3 < spannableStringBuilder.length() - 1) {
                if (spannableStringBuilder.charAt(i3) == ' ' && spannableStringBuilder.charAt(i3 + 1) == '\n') {
                    spannableStringBuilder.delete(i3, i3 + 1);
                }
                i3++;
            }
            if (spannableStringBuilder.length() > 0 && spannableStringBuilder.charAt(spannableStringBuilder.length() - 1) == '\n') {
                spannableStringBuilder.delete(spannableStringBuilder.length() - 1, spannableStringBuilder.length());
            }
            // Placement from the region is copied only after the text cleanup, and each builder is
            // built into its own cue.
            cueBuilder.line = textRegion.line;
            cueBuilder.lineType = textRegion.lineType;
            cueBuilder.lineAnchor = textRegion.lineAnchor;
            cueBuilder.position = textRegion.position;
            cueBuilder.size = textRegion.width;
            cueBuilder.textSize = textRegion.textSize;
            cueBuilder.textSizeType = textRegion.textSizeType;
            cueBuilder.verticalType = textRegion.verticalType;
            arrayList2.add(cueBuilder.build());
        }
        return arrayList2;
    }

    /**
     * Number of distinct event times, which bounds the indexes h accepts.
     */
    @Override
    public int l() {
        return ((long[]) this.cache).length;
    }

    public void configureAudioFocus() {
        // A setting e of 0 means no request is built; otherwise the request uses e as its focus
        // type, the setting's audio attributes and a change listener made from this holder.
        this.focusRequest = ((n5.a_2) this.listener).e == 0 ? null : new AudioFocusRequest.Builder(((n5.a_2) this.listener).e).setAudioAttributes(((n5.a_2) this.listener).a()).setOnAudioFocusChangeListener(new Q3.a_2(2, this)).build();
    }

    /**
     * Returns the store cached for config's URI, creating it on first use, and throws if a later
     * call passes a different config for the same URI.
     */
    public P_2 getOrCreateStore(J_2 config) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.owner;
        Uri uri = config.a;
        Pair pair = (Pair) concurrentHashMap.get(uri);
        Pair create;
        if (pair == null) {
            Uri uri2 = config.a;
            xa.t(uri2.isHierarchical(), "Uri must be hierarchical: %s", uri2);
            // The last path segment must end in .pb; "data.v2.pb" gives the extension "pb", while
            // a segment with no dot gives "" and fails the check.
            String lastPathSegment = uri2.getLastPathSegment();
            if (lastPathSegment == null) {
                lastPathSegment = "";
            }
            int lastIndexOf = lastPathSegment.lastIndexOf('.');
            if (lastIndexOf == -1) {
                lastPathSegment = "";
            } else {
                lastPathSegment = lastPathSegment.substring(lastIndexOf + 1);
            }
            xa.t(lastPathSegment.equals("pb"), "Uri extension must be .pb: %s", uri2);
            a0_2 variantFactory = (a0_2) ((HashMap) this.context).get("singleproc");
            xa.t(variantFactory != null, "No XDataStoreVariantFactory registered for ID %s", "singleproc");
            // The store name is the same segment with its last extension cut off, so "data.v2.pb"
            // gives "data.v2".
            lastPathSegment = config.a.getLastPathSegment();
            if (lastPathSegment == null) {
                lastPathSegment = "";
            }
            int lastIndexOf2 = lastPathSegment.lastIndexOf('.');
            if (lastIndexOf2 != -1) {
                lastPathSegment = lastPathSegment.substring(0, lastIndexOf2);
            }
            A4_2 dataFuture = h3_2.J(h3_2.y(config.a), (Q_2) this.focusRequest, M4_2.INSTANCE);
            Executor executor = (Executor) this.cache;
            com.google.android.gms.internal.mlkit_vision_digital_ink.i storage = (com.google.android.gms.internal.mlkit_vision_digital_ink.i) this.listener;
            variantFactory.getClass();
            kb registry;
            // When config.e is set, one shared registry is built lazily under the class lock with
            // a second check inside, so concurrent first calls create it only once.
            if (config.e) {
                registry = kb.b;
                if (registry == null) {
                    synchronized (kb.class) {
                        registry = kb.b;
                        if (registry == null) {
                            Vb emptyInstance = Vb.c;
                            registry = pb.j();
                            kb.b = registry;
                        }
                    }
                }
            } else {
                registry = kb.b;
                Vb emptyInstance = Vb.c;
                registry = kb.c;
            }
            com.google.android.gms.internal.mlkit_vision_digital_ink.e0_2 serializer = new com.google.android.gms.internal.mlkit_vision_digital_ink.e0_2((Ua) config.b, registry);
            lg dataStore = new lg(lastPathSegment, h3_2.y(config.a), serializer, executor, storage, new Ta(12));
            P_2 store = new P_2(dataStore, dataFuture);
            List migrations = config.c;
            // Migrations are added to the store's list under store.g, the same lock object the
            // store holds for that list.
            if (!migrations.isEmpty()) {
                O_2 migrationTask = new O_2(migrations, 0, executor);
                synchronized (store.g) {
                    store.i.add(migrationTask);
                }
            }
            create = Pair.create(store, config);
            // If another thread stored a pair for this URI first, putIfAbsent returns it and that
            // pair is used, so the store built here is discarded.
            pair = (Pair) concurrentHashMap.putIfAbsent(uri, create);
            if (pair != null) {
                create = pair;
            }
        } else {
            create = pair;
        }
        P_2 existingStore = (P_2) create.first;
        J_2 previousConfig = (J_2) create.second;
        if (config.equals(previousConfig)) {
            return existingStore;
        }
        // Each field comparison is passed to xa.t with the name of its field; reaching the last
        // line throws with "unknown".
        String message = Da.g("ProtoDataStoreConfig<%s> doesn't match previous call [uri=%s] [%s]", new Object[]{config.b.getClass().getSimpleName(), config.a});
        xa.t(config.a.equals(previousConfig.a), message, "uri");
        xa.t(config.b.equals(previousConfig.b), message, "schema");
        xa.t(config.c.equals(previousConfig.c), message, "migrations");
        xa.t(config.d.equals(previousConfig.d), message, "variantConfig");
        xa.t(config.e == previousConfig.e, message, "useGeneratedExtensionRegistry");
        throw new IllegalArgumentException(Da.g(message, "unknown"));
    }

    /**
     * getAndSet(0) reads and resets each counter in one step, so increments made during a flush
     * are counted in the next report rather than lost.
     */
    public void flushCounters() {
        qb builder = (Hd) ((Id) this.cache).g();
        long andSet = ((AtomicLong) this.focusRequest).getAndSet(0);
        builder.b();
        Id.z((Id) builder.p, andSet);
        andSet = ((AtomicLong) this.listener).getAndSet(0);
        builder.b();
        Id.D((Id) builder.p, andSet);
        Id id = (Id) builder.i();
        Fg reporter = (Fg) ((Dg) this.context);
        za task = new za(7, id);
        // The built record goes to reporter.a.b with reporter's own executor, and the callback
        // made from this holder is attached to the returned future together with the current
        // context.
        Executor executor = reporter.b;
        r4_2 future = reporter.a.b(task, executor);
        s2 callback = new s2(23, this);
        int i = D0_2.a;
        B0_2 currentContext = n0_2.b();
        future.b(new V4_2(future, 0, new og(currentContext, 16, callback)), M4_2.INSTANCE);
    }

    /**
     * Kind 4 combines two lookups for the request's key and continues on manager.g; every other
     * kind runs the shared-storage check and wraps its boolean result.
     */
    @Override
    public d5_2 zza() throws Hg {
        int i = 0;
        int i2 = this.kind;
        switch (i2) {
            case 4: {
                oe manager = (oe) this.owner;
                se request = (se) this.context;
                Pd options = (Pd) this.cache;
                a3_2 handler = (a3_2) this.listener;
                String label = (String) this.focusRequest;
                // Both futures come from request.a and are also handed to the continuation, which
                // runs once the combined future is ready.
                d5_2 firstFuture = manager.e.I(request.a);
                d5_2 secondFuture = manager.f.I(request.a);
                s2 combined = h3_2.o(firstFuture, secondFuture);
                return ((D0.d_2) combined.p).g(D0_2.a(new C2.c_2(manager, firstFuture, secondFuture, options, handler, label)), manager.g);
            }
            default: {
                String str = "";
                Context context = (Context) this.owner;
                String str2 = (String) this.context;
                com.google.android.gms.internal.mlkit_vision_digital_ink.i storage = (com.google.android.gms.internal.mlkit_vision_digital_ink.i) this.cache;
                yd file = (yd) this.listener;
                Dd fileGroup = (Dd) this.focusRequest;
                boolean z;
                try {
                    V3.c_2 uriBuilder = q_2.a(context);
                    uriBuilder.c = str2;
                    // A successful call leaves i at 0, so the boolean from storage.g is returned
                    // as a future.
                    z = storage.g(uriBuilder.c());
                } catch (w_2 e) {
                    // An exception with an empty or null message keeps str as "", so the later
                    // message ends with nothing after the colon.
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        str = e.getMessage();
                    }
                    Cg.k("%s: Failed to share for file %s, file group %s. UnsupportedFileStorageOperation was thrown with message \"%s\"", "AndroidSharingUtil", file.C(), fileGroup.O(), str);
                    str = "UnsupportedFileStorageOperation was thrown: ".concat(String.valueOf(str));
                    // Each failure sets its own code (24 here, 17 for a malformed URI, 19 for an
                    // I/O error), and any non-zero code is thrown below as Hg together with the
                    // message.
                    i = 24;
                    z = false;
                } catch (com.google.android.gms.internal.mlkit_vision_digital_ink.v_2 e2) {
                    Cg.g("%s: Malformed lease uri file %s, file group %s", "AndroidSharingUtil", file.C(), fileGroup.O());
                    str = C2.j_2.n("Malformed blob Uri for file ", file.C(), ", group ", fileGroup.O());
                    i = 17;
                    z = false;
                } catch (IOException e3) {
                    Cg.g("%s: Failed to check existence in the shared storage for file %s, file group %s", "AndroidSharingUtil", file.C(), fileGroup.O());
                    str = Pb.n("Error while checking if file ", file.C(), ", group ", fileGroup.O(), ", exists in the shared blob storage.");
                    i = 19;
                    z = false;
                }
                if (i != 0) {
                    throw new Hg(i, str);
                }
                return h3_2.y(z);
            }
        }
    }
}
