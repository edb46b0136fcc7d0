// Stand-in for Embassy (the maker's library mod, not served), written from ActualMusic's calls only.
package net.selnolor.embassy.logic.common;

public class Location
{
    private final double x, y, z;

    public Location() { this(0, 0, 0); }

    public Location(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Location up() { return new Location(x, y + 1, z); }

    public Location down() { return new Location(x, y - 1, z); }

    public static double calculateDistance(Location a, Location b)
    {
        return Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) + (a.z - b.z) * (a.z - b.z));
    }

    /** Inside the box, bounds included. */
    public boolean checkIfWithin(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax)
    {
        return x >= xMin && x <= xMax && y >= yMin && y <= yMax && z >= zMin && z <= zMax;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Location && ((Location) o).x == x && ((Location) o).y == y && ((Location) o).z == z;
    }

    @Override
    public int hashCode() { return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    @Override
    public String toString() { return x + " " + y + " " + z; }
}
