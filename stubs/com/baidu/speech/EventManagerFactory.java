package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu speech SDK's engine factory (the SDK, its native engines and their speech
 * models are not served). create() gives an engine for "asr" (recognition) or "wp" (wake-up).
 * There is no microphone: what the engines hear is the text handed to {@link #hear}, by a test, or
 * in a run the comma-separated phrases of the system property {@code baidu.speech.heard}. A phrase
 * is taken when it is handed over or when an engine starts listening, one at a time; while a
 * recognition runs it is recognised, otherwise a started wake-up engine reports it as the word it
 * woke on (with no keyword model, any phrase counts). Events come in the SDK's order:
 * wp.start: wp.ready, then wp.data for each word; wp.stop: wp.exit.
 * asr.start: asr.ready, then for a phrase asr.begin, asr.partial (partial_result), asr.end,
 * asr.partial (final_result), asr.finish, asr.exit; nothing heard within 5 s gives asr.finish
 * with error 3 / 3101 (no speech) and asr.exit; asr.stop and asr.cancel end it with asr.exit.
 */
public final class EventManagerFactory {
    private static final String TAG = "EventManagerFactory";
    private static final long NO_SPEECH_TIMEOUT_MS = 5000;

    private static final ConcurrentLinkedQueue<String> heard = new ConcurrentLinkedQueue<>();
    private static final CopyOnWriteArrayList<Engine> listening = new CopyOnWriteArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static {
        String phrases = System.getProperty("baidu.speech.heard", "");
        for (String phrase : phrases.split(",")) {
            if (!phrase.isBlank()) heard.add(phrase.trim());
        }
    }

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Engine(name);
    }

    /** The microphone hears this text: the listening engine takes it now, or the next one that starts listening. */
    public static void hear(String text) {
        heard.add(text);
        handler.post(EventManagerFactory::deliver);
    }

    /** Hands the next phrase to a running recognition, else to a listening wake-up engine. */
    private static void deliver() {
        Engine target = null;
        for (Engine engine : listening) {
            if (engine.name.equals("asr")) {
                target = engine;
                break;
            }
            if (target == null) target = engine;
        }
        if (target == null) return;
        String phrase = heard.poll();
        if (phrase != null) target.onHeard(phrase);
    }

    private static final class Engine implements EventManager {
        private final String name;
        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Runnable noSpeech = () -> {
            stopListening();
            post("asr.finish", error(3, 3101, "No speech detected"));
            post("asr.exit", "{}");
        };

        Engine(String name) {
            this.name = name;
        }

        @Override
        public void registerListener(EventListener listener) {
            if (listener != null) {
                listeners.addIfAbsent(listener);
            }
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String command, String params, byte[] data, int offset, int length) {
            if (command == null) {
                return;
            }
            switch (command) {
                case "asr.start":
                    if (listening.contains(this)) return;
                    listening.add(this);
                    post("asr.ready", "{}");
                    handler.postDelayed(noSpeech, NO_SPEECH_TIMEOUT_MS);
                    handler.post(EventManagerFactory::deliver);
                    break;
                case "wp.start":
                    if (listening.contains(this)) return;
                    listening.add(this);
                    post("wp.ready", "{}");
                    handler.post(EventManagerFactory::deliver);
                    break;
                case "asr.stop":
                case "asr.cancel":
                    if (stopListening()) post("asr.exit", "{}");
                    break;
                case "wp.stop":
                    if (stopListening()) post("wp.exit", "{}");
                    break;
                default:
                    Log.w(TAG, name + ": unknown command " + command);
            }
        }

        private boolean stopListening() {
            handler.removeCallbacks(noSpeech);
            return listening.remove(this);
        }

        void onHeard(String phrase) {
            if (name.equals("wp")) {
                post("wp.data", json("errorCode", 0, "errorDesc", "wakup success", "word", phrase));
                return;
            }
            stopListening();
            post("asr.begin", "{}");
            post("asr.partial", result(phrase, "partial_result"));
            post("asr.end", "{}");
            post("asr.partial", result(phrase, "final_result"));
            post("asr.finish", json("error", 0, "sub_error", 0, "desc", "Speech Recognize success.",
                    "origin_result", origin(phrase)));
            post("asr.exit", "{}");
        }

        private static JSONObject origin(String phrase) {
            try {
                return new JSONObject().put("err_no", 0)
                        .put("result", new JSONObject().put("word", new JSONArray().put(phrase)));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String result(String phrase, String type) {
            return json("results_recognition", new JSONArray().put(phrase), "result_type", type,
                    "best_result", phrase, "origin_result", origin(phrase), "error", 0);
        }

        private static String error(int code, int subCode, String desc) {
            return json("error", code, "sub_error", subCode, "desc", desc);
        }

        private static String json(Object... pairs) {
            try {
                JSONObject json = new JSONObject();
                for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
                return json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(String event, String params) {
            handler.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
