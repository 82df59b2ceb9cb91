/*
 * Builds keyframe animations for a layer's transform from a TransformData: anchor point, position,
 * scale, rotation, skew, skew axis, and three opacities. It keeps them in step with a layer and
 * folds their current values into one shared Matrix. The constructor creates only the animations
 * whose data is present. addAnimationsToLayer and addListener hook them into a BaseLayer,
 * setProgress drives them, and getMatrix or getMatrixForRepeater read their values.
 * applyValueCallback can later override a property. Both matrix getters reset and return the same
 * matrix object, so a result stays valid only until the next call to either.
 */
package app.animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.k_2;

import java.util.Collections;

import layer.BaseLayer;
import model.TransformData;
import value.Keyframe;
import value.ScaleXY;
import value.ValueCallback;

public class AnimatableTransform {
    /**
     * Shared output of getMatrix and getMatrixForRepeater; each call clears and rebuilds it in
     * place.
     */
    public final Matrix matrix = new Matrix();

    // === animations
    @Nullable public BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    @Nullable public BaseKeyframeAnimation<?, PointF> position;
    @Nullable public BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    @Nullable public FloatKeyframeAnimation skew;
    @Nullable public FloatKeyframeAnimation skewAxis;
    @Nullable public BaseKeyframeAnimation<Float, Float> rotation;
    @Nullable public BaseKeyframeAnimation<Integer, Integer> opacity;
    @Nullable public BaseKeyframeAnimation<?, Float> startOpacity;
    @Nullable public BaseKeyframeAnimation<?, Float> endOpacity;

    // Used for calculating skew matrices.
    public final Matrix skewMatrix1;
    public final Matrix skewMatrix2;
    public final Matrix skewMatrix3;
    /**
     * Holds the nine entries of a 3x3 matrix, indexed by constants such as Matrix.MSCALE_X, before
     * they are copied into one of the skew matrices.
     */
    public final float[] skewValues;

    public AnimatableTransform(TransformData transform) {
        anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();

        // Cast so that getMatrix can read the skew angle through getFloatValue.
        skew = (FloatKeyframeAnimation)(transform.getSkew() == null ? null : transform.getSkew().createAnimation());

        // The skew scratch objects exist only when skew exists and stay null otherwise.
        // applyValueCallback returns false rather than creating a missing skew, so getMatrix
        // reaches them only inside its skew != null branch.
        if (skew != null) {
            skewMatrix1 = new Matrix();
            skewMatrix2 = new Matrix();
            skewMatrix3 = new Matrix();
            skewValues = new float[9];
        } else {
            // Assigned to avoid compiler error for "final"
            skewMatrix1 = null;
            skewMatrix2 = null;
            skewMatrix3 = null;
            skewValues = null;
        }

        skewAxis = transform.getSkewAxis() == null ? null : (FloatKeyframeAnimation)transform.getSkewAxis().createAnimation();

        if (transform.getOpacity() != null) {
            opacity = transform.getOpacity().createAnimation();
        }
        if (transform.getStartOpacity() != null) {
            startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            startOpacity = null;
        }
        if (transform.getEndOpacity() != null) {
            endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            endOpacity = null;
        }
    }

    /**
     * Registers all nine animations with the layer, opacities first. Fields that are null are
     * passed as they are.
     */
    public void addAnimationsToLayer(BaseLayer layer) {
        layer.addAnimation(opacity);
        layer.addAnimation(startOpacity);
        layer.addAnimation(endOpacity);

        layer.addAnimation(anchorPoint);
        layer.addAnimation(position);
        layer.addAnimation(scale);
        layer.addAnimation(rotation);
        layer.addAnimation(skew);
        layer.addAnimation(skewAxis);
    }

    /**
     * Attaches one listener to every animation that exists, so an update to any transform property
     * reaches it.
     */
    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAxis != null) {
            skewAxis.addUpdateListener(listener);
        }
    }

    /**
     * Routes a callback to the animation for the given property key, matched by reference against
     * k_2 constants. For anchor point, position, scale, rotation and opacity, a missing animation
     * is replaced by a StaticKeyframeAnimation seeded with a new PointF, a new ScaleXY, 0 or 100,
     * so the callback works even when the transform data lacked that property. Start opacity, end
     * opacity, skew and skew axis accept a callback only if their animation already exists.
     * Returns false when no animation took the callback.
     */
    public <T> boolean applyValueCallback(T property, @Nullable ValueCallback<T> callback) {
        if (property == k_2.f) {
            if (anchorPoint == null) {
                anchorPoint = new StaticKeyframeAnimation(
                        callback, new PointF());
            } else {
                anchorPoint.setValueCallback(
                        (ValueCallback<PointF>) callback);
            }
        } else if (property == k_2.g) {
            if (position == null) {
                position = new StaticKeyframeAnimation(callback, new PointF());
            } else {
                position.setValueCallback((ValueCallback<PointF>) callback);
            }
        } else if (property == k_2.h) {
            // Separate x and y callbacks need a position that is a PathKeyframeAnimation; any
            // other position type rejects them with false.
            if (position instanceof PathKeyframeAnimation) {
                ((PathKeyframeAnimation) position).setXValueCallback(
                        (ValueCallback<Float>) callback);
            } else {
                return false;
            }
        } else if (property == k_2.i) {
            if (position instanceof PathKeyframeAnimation) {
                ((PathKeyframeAnimation) position).setYValueCallback(
                        (ValueCallback<Float>) callback);
            } else {
                return false;
            }
        } else if (property == k_2.o) {
            if (scale == null) {
                scale = new StaticKeyframeAnimation(callback, new ScaleXY());
            } else {
                scale.setValueCallback((ValueCallback<ScaleXY>) callback);
            }
        } else if (property == k_2.p) {
            if (rotation == null) {
                rotation = new StaticKeyframeAnimation(callback, 0f);
            } else {
                rotation.setValueCallback((ValueCallback<Float>) callback);
            }
        } else if (property == k_2.c) {
            if (opacity == null) {
                opacity = new StaticKeyframeAnimation(callback, 100);
            } else {
                opacity.setValueCallback((ValueCallback<Integer>) callback);
            }
        } else if (property == k_2.C) {
            if (startOpacity != null) {
                if (startOpacity == null) {
                    startOpacity = new StaticKeyframeAnimation(callback, 100);
                } else {
                    startOpacity.setValueCallback((ValueCallback<Float>) callback);
                }
            } else {
                return false;
            }
        } else if (property == k_2.D) {
            if (endOpacity != null) {
                if (endOpacity == null) {
                    endOpacity = new StaticKeyframeAnimation(callback, 100);
                } else {
                    endOpacity.setValueCallback((ValueCallback<Float>) callback);
                }
            } else {
                return false;
            }
        } else if (property == k_2.q) {
            if (skew != null) {
                if (skew == null) {
                    skew = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0f)));
                }
                skew.setValueCallback((ValueCallback<Float>)callback);
            } else {
                return false;
            }
        } else if (property == k_2.r) {
            if (skewAxis != null) {
                if (skewAxis == null) {
                    skewAxis = new FloatKeyframeAnimation(Collections.<Keyframe<Float>>singletonList(new Keyframe<>(0f)));
                }
                skewAxis.setValueCallback((ValueCallback<Float>)callback);
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Zeroes all nine entries so each skew matrix in getMatrix starts from an empty grid. Call it
     * only when skew exists, because otherwise skewValues is null.
     */
    public final void resetSkewValues() {
        for (int i = 0; i < 9; ++i) skewValues[i] = 0;
    }

    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    /**
     * Warning: this does not return a copy.
     */
    public Matrix getMatrix() {
        // Reset is required because every later step pre-concatenates onto the shared matrix. With
        // pre-concatenation the step applied last in code acts first on a point: subtract the
        // anchor, then scale, skew, rotate, and finally add the position. Example: anchor (10,0),
        // scale 2, position (5,0) map the point (12,0) to (2,0), then (4,0), then (9,0).
        matrix.reset();

        if (position != null) {
            PointF position = this.position.getValue();
            // A zero offset is skipped; the identity steps for rotation, scale and anchor are
            // skipped the same way.
            if (position.x != 0 || position.y != 0) {
                matrix.preTranslate(position.x, position.y);
            }
        }

        if (rotation != null) {
            float rotation;
            // A static rotation is read through getValue. Any other rotation animation must be a
            // FloatKeyframeAnimation for this cast to hold.
            if (this.rotation instanceof StaticKeyframeAnimation) {
                rotation = this.rotation.getValue();
            } else {
                rotation = ((FloatKeyframeAnimation) this.rotation).getFloatValue();
            }

            if (rotation != 0f) {
                matrix.preRotate(rotation);
            }
        }

        if (skew != null) {
            // Uses the direction angle 90 minus the skew axis. With no skew axis, cos 0 and sin 1
            // match an axis of 0. Example: an axis of 90 gives angle 0, so cos is 1 and sin is 0.
            float cosAngle =
                    skewAxis == null ? 0 : (float) Math.cos(Math.toRadians(-skewAxis.getFloatValue() + 90));
            float sinAngle =
                    skewAxis == null ? 1 : (float) Math.sin(Math.toRadians(-skewAxis.getFloatValue() + 90));
            // The skew angle in degrees becomes a shear factor; a skew of 45 gives tan 1. The
            // factor grows without bound as the skew nears 90.
            float tan = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

            resetSkewValues();
            // skewMatrix1 is a rotation by cosAngle and sinAngle. skewMatrix3, built below with
            // the signs of the two skew entries swapped, is the inverse rotation.
            skewValues[Matrix.MSCALE_X] = cosAngle;
            skewValues[Matrix.MSKEW_X] = sinAngle;
            skewValues[Matrix.MSKEW_Y] = -sinAngle;
            skewValues[Matrix.MSCALE_Y] = cosAngle;
            skewValues[Matrix.MPERSP_2] = 1;

            skewMatrix1.setValues(skewValues);

            resetSkewValues();
            // skewMatrix2 is a plain shear with tan in MSKEW_Y, mapping (x, y) to (x, y + tan *
            // x).
            skewValues[Matrix.MSCALE_X] = 1;
            skewValues[Matrix.MSKEW_Y] = tan;
            skewValues[Matrix.MSCALE_Y] = 1;
            skewValues[Matrix.MPERSP_2] = 1;
            skewMatrix2.setValues(skewValues);

            resetSkewValues();
            skewValues[Matrix.MSCALE_X] = cosAngle;
            skewValues[Matrix.MSKEW_Y] = sinAngle;
            skewValues[Matrix.MSKEW_X] = -sinAngle;
            skewValues[Matrix.MSCALE_Y] = cosAngle;
            skewValues[Matrix.MPERSP_2] = 1;

            skewMatrix3.setValues(skewValues);

            // The chain forms skewMatrix3 · skewMatrix2 · skewMatrix1: rotate, shear, then rotate
            // back, so the shear runs along the skew axis. Example: an axis of 90 makes both
            // rotations the identity, leaving y' = y + tan * x.
            skewMatrix2.preConcat(skewMatrix1);
            skewMatrix3.preConcat(skewMatrix2);

            matrix.preConcat(skewMatrix3);
        }

        if (scale != null) {
            ScaleXY scale = this.scale.getValue();
            if (scale.getScaleX() != 1 || scale.getScaleY() != 1) {
                matrix.preScale(scale.getScaleX(), scale.getScaleY());
            }
        }

        if (anchorPoint != null) {
            PointF anchorPoint = this.anchorPoint.getValue();
            if (anchorPoint.x != 0 || anchorPoint.y != 0) {
                matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
            }
        }

        return matrix;
    }

    /**
     * Builds the transform for one repeated copy by scaling each component by amount, into the
     * same shared matrix. Position is multiplied, scale is raised to the power of amount, and
     * rotation is multiplied and pivots on the anchor point, or on the origin when there is none.
     * Skew is ignored. Example: amount 2, position (5,0), scale 1.5 and rotation 30 give translate
     * (10,0), scale 2.25 and rotate 60.
     */
    public Matrix getMatrixForRepeater(float amount) {
        PointF position = this.position == null ? null : this.position.getValue();
        ScaleXY scale = this.scale == null ? null : this.scale.getValue();
        matrix.reset();

        if (position != null) {
            matrix.preTranslate(position.x * amount, position.y * amount);
        }
        if (scale != null) {
            double amountX = Math.pow(scale.getScaleX(), amount);
            double amountY = Math.pow(scale.getScaleY(), amount);
            matrix.preScale((float) amountX, (float) amountY);
        }
        if (rotation != null) {
            // Unlike getMatrix, rotation is read through getValue here for every animation type.
            float rotation = this.rotation.getValue();
            PointF anchorPoint =
                    this.anchorPoint == null ? null : this.anchorPoint.getValue();
            matrix.preRotate(rotation * amount,
                    anchorPoint == null ? 0 : anchorPoint.x,
                    anchorPoint == null ? 0 : anchorPoint.y);
        }
        return matrix;
    }


    @Nullable
    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    @Nullable
    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }


    /**
     * Passes the same progress to every animation that exists. getMatrix then reflects the new
     * values.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }
        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }
        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAxis != null) {
            skewAxis.setProgress(progress);
        }
    }
}
