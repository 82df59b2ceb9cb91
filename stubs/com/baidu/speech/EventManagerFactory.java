package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu speech SDK's engine factory (the SDK and its native engines are not
 * served). create() gives an engine for "asr" (recognition) or "wp" (wake-up). Those engines live
 * in the SDK's native libraries, which are absent here, so a start command is answered the way
 * the SDK reports a failed engine: "asr.finish" with an error and then "asr.exit", or "wp.error".
 * Stop and cancel end the session with "asr.exit" / "wp.exit".
 */
public final class EventManagerFactory {
    private static final String TAG = "EventManagerFactory";

    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        return new Engine(name);
    }

    private static final class Engine implements EventManager {
        private final String name;
        private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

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
                    post("asr.finish", error(2, "asr engine is not available"));
                    post("asr.exit", "{}");
                    break;
                case "wp.start":
                    post("wp.error", error(11, "wakeup engine is not available"));
                    break;
                case "asr.stop":
                case "asr.cancel":
                    post("asr.exit", "{}");
                    break;
                case "wp.stop":
                    post("wp.exit", "{}");
                    break;
                default:
                    Log.w(TAG, name + ": unknown command " + command);
            }
        }

        private static String error(int code, String desc) {
            return "{\"error\":" + code + ",\"sub_error\":" + code + "000,\"desc\":\"" + desc + "\"}";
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
