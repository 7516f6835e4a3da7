/*
 * Holds an object and an int until run, which casts the object according to kind and hands it the
 * int. The branches notify a listener, turn a join result into an event map, resize a buffer,
 * raise thread priority around a task, or give an encoder an input value. Whoever builds one must
 * pair each kind with a payload of the type that branch expects.
 */
package app.tasks2;

import app.tasks.ListenerHolder;
import app.rtc.live.RtcEngineEventHandler;
import app.rtc.live.RtcPlugin;
import a0.k_2;
import encoding.EncoderSession;
import logging.Log2;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import java.util.HashMap;

/**
 * Runs one of several deferred actions, chosen by {@code kind}, with an int argument.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Values 0 to 5 have their own branches; every other value, negative ones included, falls to
     * the encoder branch.
     */
    public final int kind;
    public final int value;
    /**
     * Must be of the type the chosen branch casts to, or run throws ClassCastException.
     */
    public final Object payload;

    public DispatchRunnable(Object payload, int value, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.value = value;
    }

    /**
     * Always kind 4, so run sets the thread priority to value and then runs payload.
     */
    public DispatchRunnable(int value, Runnable payload) {
        this.kind = 4;
        this.value = value;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ListenerRef ref = (ListenerRef) ((ListenerHolder) this.payload).ref;
                Listener listener = (Listener) ref.listener;
                // A cleared listener turns the notice into a no-op.
                if (listener != null) {
                    listener.onChanged(this.value);
                }
                break;
            }
            case 1: {
                RtcEngineEventHandler handler = (RtcEngineEventHandler) this.payload;
                RtcPlugin plugin = handler.owner;
                int errorCode = this.value;
                // Zero means success and sends a bare "joined" event; any other code becomes an
                // "error" event carrying it, so -17 is sent with code -17.
                if (errorCode == 0) {
                    plugin.sendEvent(RtcPlugin.createEvent("joined"));
                } else {
                    HashMap map = RtcPlugin.createEvent("error");
                    map.put("code", errorCode);
                    map.put("message", "joinChannel failed");
                    plugin.sendEvent(map);
                }
                return;
            }
            case 2:
                k_2 stream = (k_2) this.payload;
                int update = this.value;
                int oldBufferSize = stream.l;
                // An unchanged size is skipped; with h of 4 an update of 1001 stores and logs
                // 1000, and an h of zero throws ArithmeticException.
                if (oldBufferSize != update) {
                    int h = stream.h;
                    // round the new size down to a multiple of h
                    stream.l = (update / h) * h;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Update buffer size from ");
                    sb.append(oldBufferSize);
                    sb.append(" to ");
                    sb.append(stream.l);
                    Log2.debug("BufferedAudioStream", sb.toString());
                }
                break;
            case 3: {
                ((androidx.camera.core.impl.q_2) this.payload).a(this.value);
                break;
            }
            case 4: {
                Runnable task = (Runnable) this.payload;
                // The priority is set on whichever thread runs this and is not restored after the
                // task returns.
                android.os.Process.setThreadPriority(this.value);
                task.run();
                break;
            }
            case 5:
                AudioRendererEventListener.EventDispatcher.k((AudioRendererEventListener.EventDispatcher) this.payload, this.value);
                break;
            default: {
                EncoderSession session = (EncoderSession) this.payload;
                androidx.camera.video.internal.encoder.f_2 encoder = session.encoder;
                // After a codec reset the value is only logged and dropped.
                if (session.codecReset) {
                    Log2.warn(encoder.a, "Receives input frame after codec is reset.");
                } else {
                    // Ordinals 0, 7 and 8 drop the value; 1 through 6 pass it on; any other
                    // ordinal throws IllegalStateException.
                    switch (encoder.v.ordinal()) {
                        case 0:
                        case 7:
                        case 8:
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            encoder.k.offer(this.value);
                            encoder.c();
                            break;
                        default:
                            throw new IllegalStateException("Unknown state: " + encoder.v);
                    }
                }
                break;
            }
        }
    }
}
