/*
 * Six-argument callback that receives a texture id, preview size, sensor rotation, view angle and
 * a focal-length value. It answers a Flutter method-channel result with the value built by
 * CameraPlugin.buildTextureInfo. Kind 0 answers directly, while other kinds answer only if their
 * result is still the plugin's pending one. Both kinds stay silent when the engine is detached and
 * return Unit either way.
 */
package app.camera;

import app.callbacks2.HexaFunction;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

public final class ResultCallback2 implements HexaFunction {
    public final int kind;
    public final CameraPlugin target;
    public final MethodChannel.Result result;

    public ResultCallback2(CameraPlugin target, MethodChannel.Result result, int kind) {
        this.kind = kind;
        this.target = target;
        this.result = result;
    }

    @Override
    public final Object apply(Object textureIdValue, Object widthValue, Object heightValue, Object rotationValue, Object viewAngleValue, Object focalLengthValue) {
        CameraPlugin self = this.target;
        // Arguments arrive boxed, so a null or a wrong type throws here before either branch runs.
        long textureId = (Long) textureIdValue;
        int previewWidth = (Integer) widthValue;
        int previewHeight = (Integer) heightValue;
        int sensorRotation = (Integer) rotationValue;
        double viewAngle = (Double) viewAngleValue;
        double focalLengthMm16 = (Double) focalLengthValue;
        switch (kind) {
            case 0: {
                if (self.engineAttached) {
                    this.result.success(CameraPlugin.buildTextureInfo(textureId, previewWidth, previewHeight, sensorRotation, viewAngle, focalLengthMm16));
                }
                return Unit.INSTANCE;
            }
            default: {
                // Only the result that is still pending gets answered.
                if (self.pendingResult != this.result) {
                    return Unit.INSTANCE;
                }
                // Clearing pendingResult before replying means a later call carrying the same
                // result returns early, so that result is answered at most once.
                self.pendingResult = null;
                if (self.engineAttached) {
                    this.result.success(CameraPlugin.buildTextureInfo(textureId, previewWidth, previewHeight, sensorRotation, viewAngle, focalLengthMm16));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
