/*
 * Holds a sector and an approximate distance, as computed by Trig.sectorAndDistance.
 */
package unnamed;

public class SectorDistance {
	public int sector;
	public int distance;

	public SectorDistance(int sector, int distance) {
		this.sector = sector;
		this.distance = distance;
	}
}
