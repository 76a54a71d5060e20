package unnamed;

/**
 * A round body for collisions: its centre and its radius.
 */
public class Marker {
    public Point position;
    public int radius;
    public Marker(int x, int y, int radius) {
        position = new Point(x, y);
        this.radius = radius;
    }
}
