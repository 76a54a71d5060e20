/*
 * Fixed-point trigonometry on a 32-step circle, with values scaled by 10000; for example,
 * sinTable[8] is 10000. normalizeAngle wraps any angle into 0..31 for the lookups. sectorOf maps a
 * vector to the nearest even step by comparing a side ratio against tanTable. sectorAndDistance
 * adds an approximate length, and collide uses both to test two Markers for overlap and report a
 * direction.
 */
package unnamed;

public class Trig
{
	private final static int[] tanTable = {
		       0,   1989,   4142,   6682,  10000,  14966,  24142,  50273, Integer.MAX_VALUE, -50273,
	    -24142, -14966, -10000, -6682, -4142, -1989,   0,   1989,   4142,   6682,
	     10000,  14966,  24142,  50273, Integer.MAX_VALUE, -50273, -24142, -14966,
	    -10000, -6682,  -4142, -1989
	};

	private final static int[]
		sinTable = {
		   0,   1951,   3827,   5556,   7071,   8315,   9239,   9808,  10000,   9808,
		9239,   8315,   7071,   5556,   3827,   1951,      0,  -1951,  -3827,  -5556,
	    -7071,  -8315,  -9239,  -9808, -10000,  -9808,  -9239,  -8315,  -7071,  -5556,
	    -3827,  -1951
		}, cosTable = {
		10000,   9808,   9239,   8315,   7071,   5556,   3827,   1951,      0, -1951,
	   -3827,  -5556,  -7071,  -8315,  -9239,  -9808, -10000,  -9808,  -9239, -8315,
	   -7071,  -5556,  -3827,  -1951,      0,   1951,   3827,   5556,   7071,  8315,
		9239,   9808
	};

	public static int normalizeAngle(int angle)
	{
		// The arithmetic shift rounds toward negative infinity, so the result is already 0..31: -3
		// gives -3-(-32) = 29.
		int normalized = angle-(angle>>5<<5);

		if (normalized<0)
			normalized += 32;

		return normalized;
	}

	public static int sine(int angle)
	{
		return sinTable[normalizeAngle(angle)];
	}

	public static int cosine(int angle)
	{
		return cosTable[normalizeAngle(angle)];
	}

	public static int scaledSine(int angle, int amplitude)
	{
		// For example, angle 8 with amplitude 300 gives 10000*300/10000 = 300; the product
		// overflows once amplitude exceeds about 214748.
		return sine(angle)*amplitude/10000;
	}

	public static int scaledNegativeCosine(int angle, int amplitude)
	{
		return -1*cosine(angle)*amplitude/10000;
	}

	// Even index (0..30) of the 32-step direction of (x, y):
	// 0 points to negative y, 8 to positive x, 16 to positive y, 24 to negative x
	public static int sectorOf(int x, int y)
	{
		if (x>0) {
			if (y>0) {
				if (x>y) {
					// Each branch forms a ratio scaled by 10000 and walks tanTable from that
					// quadrant's start to the first entry not below it. The index is then rounded
					// down to even, so each even sector spans one step either side. For example,
					// x=10, y=5 gives -20000, stops at index 11 and returns 10.
					int qy = -x*10000/y;
					int i = 9;

					while (qy>tanTable[i])
						i++;

					return i>>1<<1;
				} else if (x<y) {
					int qx = -x*10000/y;
					int i = 13;

					while (qx>tanTable[i])
						i++;

					return i>>1<<1;
				} else
					return 12;
			} else if (y<0) {
				y = -y;

				if (x>y) {
					int qx = x*10000/y;
					int i = 5;

					while (qx>tanTable[i])
						i++;

					return i>>1<<1;
				} else if (x<y) {
					int qy = x*10000/y;
					int i = 1;

					while (qy>tanTable[i])
						i++;

					return i>>1<<1;
				} else
					return 4;
			} else // y=0
				return 8;
		} else if (x<0) {
			x = -x;

			if (y>0) {
				if (x>y) {
					int qx = x*10000/y;
					int i = 21;

					while (qx>tanTable[i])
						i++;

					return i>>1<<1;
				} else if (x<y) {
					int qy = x*10000/y;
					int i = 17;

					while (qy>tanTable[i])
						i++;

					return i>>1<<1;
				} else
					return 20;
			} else if (y<0) {
				y = -y;

				if (x>y) {
					int qx = -x*10000/y;
					int i = 25;

					while (qx>tanTable[i])
						i++;

					return i>>1<<1;
				} else if (x<y) {
					int qy = -x*10000/y;
					int i = 29;

					// The walk stops at 31; a ratio still above tanTable[31] lies within one step
					// of negative y and wraps to sector 0. For example, x=-1, y=-10 gives -1000
					// and returns 0.
					while (qy>tanTable[i] && i<31)
						i++;

					if (qy>tanTable[i])
						i = 0;

					return i>>1<<1;
				} else
					return 28;
			} else // y=0
				return 24;
		} else { // x=0
			if (y<0)
				return 0;
			else if (y>0)
				return 16;
			else // (x=0,y=0)
				return 0;
		}
	}

	public static SectorDistance sectorAndDistance(int x, int y) {
		int sector = sectorOf(x, y);
		int distance;

		if (sector==0 || sector==16) {
			distance = Math.abs(y);
		} else if (sector==8 || sector==24) {
			distance = Math.abs(x);
		} else {
			// Since + binds before >>, the two estimates are averaged. Each divides a component by
			// the sector's sine or cosine; x=100, y=-100 gives sector 4 and (141+141)>>1 = 141.
			// The products overflow for components above about 214748.
			distance =
				Math.abs(x*10000/sinTable[sector])+Math.abs(y*10000/cosTable[sector])>>1;
		}
		return new SectorDistance(sector, distance);
	}

	public static int collide(Marker o1, Marker o2) {
		int distance = o1.radius+o2.radius;
		int diff;

		diff = o1.position.x-o2.position.x;

		// Per-axis gaps larger than the summed radii reject cheaply before the sector and distance
		// are worked out.
		if (Math.abs(diff)>distance)
			return -1;

		diff = o1.position.y-o2.position.y;

		if (Math.abs(diff)>distance)
			return -1;

		SectorDistance sd =
			Trig.sectorAndDistance(o1.position.x-o2.position.x,
			o1.position.y-o2.position.y);

		if (sd.distance>distance)
			return -1;

		// The sector is that of o1 minus o2; adding 16 turns it to point from o1 toward o2, giving
		// 16..46, which normalizeAngle maps back to 0..31; -1 means no contact.
		return sd.sector+16;
	}
}
