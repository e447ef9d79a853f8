/*
 * Holds a camera's focal length, sensor rotation and sensor size as plain mutable fields, each
 * with its own getter and setter. Fields that are never set keep the Java defaults: zero, zero and
 * null.
 */
package camp.visual.libgaze.camera;

import android.util.SizeF;

public class CameraConfig {
    private float focalLength;
    private int sensorRotation;
    private SizeF sensorSize;

    public float getFocalLength() {
        return focalLength;
    }

    public int getSensorRotation() {
        return sensorRotation;
    }

    public SizeF getSensorSize() {
        return sensorSize;
    }

    public void setFocalLength(float focalLength) {
        this.focalLength = focalLength;
    }

    public void setSensorRotation(int sensorRotation) {
        this.sensorRotation = sensorRotation;
    }

    public void setSensorSize(SizeF size) {
        this.sensorSize = size;
    }

    @Override
    public String toString() {
        // Prints the rotation under the label sensorOrientation. An unset size prints as null.
        return "FocalLength: " + focalLength + ", sensorSize: " + sensorSize + ", sensorOrientation: " + sensorRotation;
    }
}
