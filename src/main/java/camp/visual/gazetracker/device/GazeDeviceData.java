/*
 * Holds one device record, a name, a signature and two float coordinates, parsing the coordinates
 * from strings.
 */
package camp.visual.gazetracker.device;

public class GazeDeviceData {
    private String name;
    private String signature;
    private float x;
    private float y;

    GazeDeviceData(String name, String signature, String x, String y) {
        setGazeDeviceData(name, signature, x, y);
    }

    public void setGazeDeviceData(String name, String signature, String x, String y) {
        this.name = name;
        this.signature = signature;
        // Float.parseFloat throws on null or malformed text; by then name and signature are
        // already assigned.
        this.x = Float.parseFloat(x);
        this.y = Float.parseFloat(y);
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
