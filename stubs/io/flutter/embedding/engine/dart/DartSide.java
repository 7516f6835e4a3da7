/*
 * Stand-in for the Flutter embedding: the Dart side of the engine's channels, played for the start
 * command and for tests (FlutterEngine.getDartExecutor().getDartSide()).
 * - Dart to native: invokeMethod sends a method call, send a BasicMessageChannel message, listen
 *   subscribes to an event channel; each hands back a Reply that is done as soon as the native
 *   handler answers (on this thread when it answers at once; isDone tells when an answer from
 *   another thread has come; an answer posted to the main looper needs the looper run first).
 * - Native to Dart: every invokeMethod, event and message native code sends is recorded
 *   (records()) and handed to each Listener as it arrives, on the sending thread. Dart answers a
 *   message that asks for a reply with null.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class DartSide {
    private final DartExecutor executor;
    private final List<Record> records = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final Set<String> eventChannels = ConcurrentHashMap.newKeySet();

    DartSide(DartExecutor executor) {
        this.executor = executor;
    }

    // ---- Dart to native

    public boolean hasHandler(String channel) {
        return executor.hasHandler(channel);
    }

    /** Calls method on a MethodChannel as Dart's invokeMethod does. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply(channel);
        if (!executor.dispatch(channel, new MethodCall(method, arguments), reply::completeEnvelope)) {
            reply.complete(Status.NO_HANDLER, null, null, null, null);
        }
        return reply;
    }

    /** Sends a message on a BasicMessageChannel; the reply's value is the handler's reply. */
    public Reply send(String channel, Object message) {
        Reply reply = new Reply(channel);
        if (!executor.dispatch(channel, message, value -> reply.complete(Status.SUCCESS, value, null, null, null))) {
            reply.complete(Status.NO_HANDLER, null, null, null, null);
        }
        return reply;
    }

    /** Subscribes to an event channel; events the handler sends from now on gather in the subscription. */
    public Subscription listen(String channel, Object arguments) {
        Subscription subscription = new Subscription(channel);
        eventChannels.add(channel);
        // Registered before the listen call, since onListen may send events at once.
        subscriptions.put(channel, subscription);
        subscription.listenReply = invokeMethod(channel, "listen", arguments);
        return subscription;
    }

    // ---- Native to Dart

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Everything native code has sent to Dart, oldest first. */
    public List<Record> records() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /** The native invokeMethod calls of method on channel (method null: every method), oldest first. */
    public List<Record> invocations(String channel, String method) {
        List<Record> found = new ArrayList<>();
        for (Record record : records()) {
            if (record.kind == Kind.INVOKE && record.channel.equals(channel) && (method == null || method.equals(record.method))) {
                found.add(record);
            }
        }
        return found;
    }

    void receive(String channel, Object message, BinaryMessenger.BinaryReply callback) {
        if (message instanceof MethodCall) {
            MethodCall call = (MethodCall) message;
            record(new Record(Kind.INVOKE, channel, call.method, call.arguments));
        } else if (eventChannels.contains(channel)) {
            Record record = new Record(Kind.EVENT, channel, null, ((List<?>) message).get(0));
            Subscription subscription = subscriptions.get(channel);
            if (subscription != null) {
                subscription.add(record);
            }
            record(record);
        } else {
            record(new Record(Kind.MESSAGE, channel, null, message));
            if (callback != null) {
                callback.reply(null);
            }
        }
    }

    private void record(Record record) {
        synchronized (records) {
            records.add(record);
        }
        for (Listener listener : listeners) {
            listener.onRecord(record);
        }
    }

    // ---- Types

    public interface Listener {
        void onRecord(Record record);
    }

    public enum Kind { INVOKE, EVENT, MESSAGE }

    public enum Status { PENDING, SUCCESS, ERROR, NOT_IMPLEMENTED, NO_HANDLER }

    /** One thing native code sent to Dart. value: the call's arguments, the event or the message. */
    public static final class Record {
        public final Kind kind;
        public final String channel;
        public final String method;
        public final Object value;

        Record(Kind kind, String channel, String method, Object value) {
            this.kind = kind;
            this.channel = channel;
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            switch (kind) {
                case INVOKE:
                    return "invoke " + channel + " " + method + " " + toJson(value);
                case EVENT:
                    return "event " + channel + " " + toJson(value);
                default:
                    return "message " + channel + " " + toJson(value);
            }
        }
    }

    /** Native's answer to a call or message from Dart. */
    public static final class Reply {
        public final String channel;
        private Status status = Status.PENDING;
        private Object value;
        private String errorCode;
        private String errorMessage;
        private Object errorDetails;

        Reply(String channel) {
            this.channel = channel;
        }

        void completeEnvelope(Object envelope) {
            if (envelope == null) {
                complete(Status.NOT_IMPLEMENTED, null, null, null, null);
                return;
            }
            List<?> list = (List<?>) envelope;
            if (list.size() == 1) {
                complete(Status.SUCCESS, list.get(0), null, null, null);
            } else {
                complete(Status.ERROR, null, (String) list.get(0), (String) list.get(1), list.get(2));
            }
        }

        synchronized void complete(Status status, Object value, String errorCode, String errorMessage, Object errorDetails) {
            if (this.status != Status.PENDING) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.status = status;
            this.value = value;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        public synchronized boolean isDone() {
            return status != Status.PENDING;
        }

        public synchronized Status status() {
            return status;
        }

        public synchronized Object value() {
            return value;
        }

        public synchronized String errorCode() {
            return errorCode;
        }

        public synchronized String errorMessage() {
            return errorMessage;
        }

        @Override
        public synchronized String toString() {
            switch (status) {
                case SUCCESS:
                    return "success " + toJson(value);
                case ERROR:
                    return "error " + errorCode + ": " + errorMessage + " " + toJson(errorDetails);
                case NOT_IMPLEMENTED:
                    return "notImplemented";
                case NO_HANDLER:
                    return "no handler on " + channel;
                default:
                    return "pending";
            }
        }
    }

    /** Dart's subscription to an event channel. */
    public final class Subscription {
        public final String channel;
        private volatile Reply listenReply;
        private final List<Object> events = new ArrayList<>();

        Subscription(String channel) {
            this.channel = channel;
        }

        synchronized void add(Record record) {
            events.add(record.value);
        }

        /** The handler's answer to listen: success null, or the error onListen threw. */
        public Reply listenReply() {
            return listenReply;
        }

        public synchronized List<Object> events() {
            return new ArrayList<>(events);
        }

        /** Unsubscribes as Dart does when its stream subscription is cancelled. */
        public Reply cancel() {
            subscriptions.remove(channel, this);
            return invokeMethod(channel, "cancel", null);
        }
    }

    // ---- JSON, for the start's input and output lines

    /** Parses JSON text into what Dart's standard codec hands native code: HashMap, ArrayList, Integer or Long, Double, String, Boolean, null. */
    public static Object fromJson(String json) {
        try {
            return fromJsonValue(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad JSON: " + json, e);
        }
    }

    private static Object fromJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJsonValue(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** Writes a value as JSON; objects JSON has no form for are written as their toString text. */
    public static String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(out, value);
        return out.toString();
    }

    private static void writeJson(StringBuilder out, Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator).append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                writeJson(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection || value.getClass().isArray()) {
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : new Object[Array.getLength(value)];
            if (!(value instanceof Collection)) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = Array.get(value, i);
                }
            }
            out.append('[');
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    out.append(',');
                }
                writeJson(out, items[i]);
            }
            out.append(']');
        } else {
            out.append(JSONObject.quote(value.toString()));
        }
    }
}
