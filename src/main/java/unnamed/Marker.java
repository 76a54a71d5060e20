package unnamed;

/**
 * Pairs a point built from x and y with an integer kind.
 */
public class Marker {
    public Point position;
    public int kind;
    public Marker(int x, int y, int kind) {
        position = new Point(x, y);
        this.kind = kind;
    }
}
