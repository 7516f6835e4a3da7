/*
 * Single consumer whose kind picks which callback runs on a delivered value, with target cast to a
 * different type in each branch. Kind 0 finishes a recording and reports either the file path or
 * an error to the controller's result callback. Kind 1 sends a recomputed rotation to every output
 * processor in the map. Kind 2 stores a Uri on its target, and kind 3 logs the surface and calls
 * into its target. Kind 4 passes a layout value to its target's b method, and any other kind
 * releases the Surface held as target.
 */
package app.camera;

import app.logging.Log2;
import app.output.OutputTarget;
import app.pool.ValueConsumer;
import app.processing.OutputProcessor;
import app.processing.ProcessorTask;
import app.recording.RecordingEvent;
import app.recording.RecordingFinished;
import app.tasks.DebugLog;
import app.tasks.RotationInfo;
import app.tasks.SurfaceResult;
import app.util.RotationUtils;

import android.net.Uri;
import android.view.Surface;

import androidx.camera.video.j_2;
import androidx.camera.video.n_2;

import com.google.android.gms.internal.mlkit_vision_common.z2_2;

import java.io.File;
import java.util.Map;
import java.util.Set;

public final class CallbackDispatcher implements ValueConsumer {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0: {
                CameraController self = (CameraController) target;
                RecordingEvent event = (RecordingEvent) value;
                // Events other than RecordingFinished leave the controller untouched.
                if (!(event instanceof RecordingFinished)) break;
                RecordingFinished finished = (RecordingFinished) event;
                File mp4File = self.outputFile;
                // Recording state and the callback are taken and cleared before anything else, so
                // a later event finds no callback and cannot answer a second time.
                self.activeRecording = null;
                self.outputFile = null;
                ResultCallback cb = self.resultCallback;
                self.resultCallback = null;
                if (!self.videoEnabled && !self.disposed) {
                    // Restarting the camera is best effort; failures are ignored.
                    try { self.startCamera(); } catch (Exception ex) {}
                }
                // After dispose, or with no one to receive it, the finished file is deleted rather
                // than left on disk.
                if (self.disposed || cb == null) {
                    if (mp4File != null) mp4File.delete();
                    break;
                }
                // A nonzero error code or a missing file counts as failure; any partial file is
                // deleted. The cause's message is preferred, falling back to a formatted message
                // that contains the error code.
                if (finished.errorCode != 0 || mp4File == null) {
                    if (mp4File != null) mp4File.delete();
                    Throwable cause = finished.cause;
                    String msg;
                    if (cause == null || (msg = cause.getMessage()) == null) {
                        msg = DebugLog.format(finished.errorCode, "\u5f55\u50cf\u5931\u8d25 (", ")");
                    }
                    cb.send(null, "record_failed", msg);
                } else {
                    // On success the absolute path is sent with an empty code and a null message.
                    cb.send(mp4File.getAbsolutePath(), "", null);
                }
                break;
            }
            case 1: {
                Map processors = (Map) target;
                RotationInfo rotationInfo = (RotationInfo) value;
                for (Map.Entry entry : (Set<Map.Entry>) processors.entrySet()) {
                    // Each target's rotation is the event's degrees minus the target's offset,
                    // negated when mirrored, then normalized; for example, 90 with offset 0 and
                    // mirroring gives -90 before normalizing.
                    int delta = rotationInfo.rotationDegrees - ((OutputTarget) entry.getKey()).rotationOffset();
                    if (((OutputTarget) entry.getKey()).isMirrored()) delta = -delta;
                    int rotation = RotationUtils.normalize(delta);
                    OutputProcessor proc = (OutputProcessor) entry.getValue();
                    // getClass() throws if the processor is null, before any task is built.
                    proc.getClass();
                    z2_2.e(new ProcessorTask(proc, rotation, -1, 0));
                }
                break;
            }
            case 2:
                ((j_2) target).L_3 = (Uri) value;
                break;
            case 3: {
                n_2 session = (n_2) target;
                SurfaceResult surfaceResult = (SurfaceResult) value;
                Log2.log("VideoEncoderSession", "Surface can be closed: " + surfaceResult.surface);
                session.e = null;
                session.k.b(session.d);
                session.a();
                break;
            }
            case 4: {
                kotlinx.coroutines.channels.n_2 scope = (kotlinx.coroutines.channels.n_2) target;
                androidx.window.layout.h_2 layoutInfo = (androidx.window.layout.h_2) value;
                ((kotlinx.coroutines.channels.m_2) scope).b(layoutInfo);
                break;
            }
            default: {
                Surface surface = (Surface) target;
                SurfaceResult surfaceResult = (SurfaceResult) value;
                // The surface is released unconditionally, and the result object is only
                // null-checked.
                surface.release();
                surfaceResult.getClass();
                break;
            }
        }
    }
}
