package online.getfate.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import calls.IncomingCall;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start: launches MainActivity under Robolectric and plays the Dart side from a calls
 * file (-Dcalls=path), one line each: "<channel> <method> [<json>]" or "host <action> ...".
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private ActivityController<MainActivity> controller;
    private int dartSeen;

    @Test
    public void run() throws Exception {
        String path = System.getProperty("calls");
        if (path == null) throw new IllegalArgumentException("Give the calls file with -Dcalls=path");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        printDartCalls();
        for (String raw : Files.readAllLines(Paths.get(path))) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            if (parts[0].equals("host")) {
                host(parts[1], parts.length > 2 ? parts[2].split("\\s+") : new String[0]);
            } else {
                Object arguments = parts.length > 2 ? decode(new JSONTokener(parts[2]).nextValue()) : null;
                Dart.Reply reply = new Dart.Reply();
                Dart.messenger(controller.get()).send(parts[0], new IncomingCall(parts[1], arguments), reply);
                await(reply);
                String answer = !reply.done ? "no reply"
                        : reply.kind.equals("success") ? "success " + encode(reply.value)
                        : reply.kind.equals("error") ? "error " + reply.code + " " + reply.message
                        : "notImplemented";
                System.out.println(parts[0] + " " + parts[1] + " -> " + answer);
            }
            printDartCalls();
        }
        controller.pause().stop().destroy();
    }

    /** Real time first, for the app's executors; then the main looper's clock, for its timeouts. */
    private static void await(Dart.Reply reply) {
        Dart.await(reply, 5_000);
        for (int i = 0; i < 30 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dart.await(reply, 50);
        }
    }

    private void host(String action, String[] args) throws Exception {
        MainActivity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        switch (action) {
            case "grant":
                shadowOf(app).grantPermissions(args);
                break;
            default:
                throw new IllegalArgumentException("Unknown host action: " + action);
        }
        System.out.println("host " + action + " done");
    }

    private void printDartCalls() {
        List<Object[]> calls = Dart.messenger(controller.get()).toDart;
        for (; dartSeen < calls.size(); dartSeen++) {
            Object[] call = calls.get(dartSeen);
            IncomingCall incoming = (IncomingCall) call[1];
            System.out.println("dart <- " + call[0] + " " + incoming.method + " " + encode(incoming.arguments));
        }
    }

    private static Object decode(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) list.add(decode(array.get(i)));
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("@")) {
            return Files.readAllBytes(Paths.get(((String) json).substring(1)));
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String encode(Object value) {
        if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(",");
                out.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(":").append(encode(entry.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(",");
                out.append(encode(item));
            }
            return out.append("]").toString();
        }
        if (value instanceof String) return JSONObject.quote((String) value);
        return String.valueOf(value);
    }
}
