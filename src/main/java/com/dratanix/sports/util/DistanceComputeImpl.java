/*
 * Implements DistanceComputeInterface with four ways to measure the distance between two
 * latitude/longitude points, plus one conversion from speed and time to distance, behind a lazily
 * created singleton. The haversine, equirectangular and law-of-cosines forms use a sphere of
 * radius EARTH_RADIUS. The Vincenty form iterates on the WGS-84 ellipsoid and falls back to
 * haversine when it does not converge. No method keeps state between calls.
 */
package com.dratanix.sports.util;

/**
 * Distances in metres between points given in degrees; speeds in km/h and times in seconds.
 */
public class DistanceComputeImpl implements DistanceComputeInterface {
	private static final double EARTH_RADIUS = 6371008.8; // mean radius, metres
	private static final double WGS84_A = 6378137.0;
	private static final double WGS84_F = 1 / 298.257223563;
	/**
	 * Polar semi-axis b = a(1 - f), about 6356752.3 m, used for uSq and the final Vincenty
	 * distance.
	 */
	private static final double WGS84_B = WGS84_A * (1 - WGS84_F);

	private static DistanceComputeImpl instance;

	/**
	 * Synchronized so that two threads on the first call cannot each create an instance.
	 */
	public static synchronized DistanceComputeInterface getInstance() {
		if (instance == null) {
			instance = new DistanceComputeImpl();
		}
		return instance;
	}

	private DistanceComputeImpl() {
	}

	/** Haversine great-circle distance. */
	@Override
	public double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double phi1 = Math.toRadians(latitude1);
		double phi2 = Math.toRadians(latitude2);
		double dPhi = phi2 - phi1;
		double dLambda = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		// The atan2 form stays accurate when a is tiny. For example, one degree of latitude at the
		// equator gives about 111195 m.
		return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Flat-earth (equirectangular) distance, accurate for the short hops between GPS fixes. */
	@Override
	public double getShortDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double meanPhi = Math.toRadians((latitude1 + latitude2) / 2);
		// The longitude difference is scaled by cos of the mean latitude, so at 60° one degree
		// east counts half as much as at the equator.
		double x = Math.toRadians(longitude2 - longitude1) * Math.cos(meanPhi);
		double y = Math.toRadians(latitude2 - latitude1);
		return Math.sqrt(x * x + y * y) * EARTH_RADIUS;
	}

	/** Great-circle distance by the spherical law of cosines, for far-apart points. */
	@Override
	public double getLongDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double phi1 = Math.toRadians(latitude1);
		double phi2 = Math.toRadians(latitude2);
		double dLambda = Math.toRadians(longitude2 - longitude1);
		double c = Math.sin(phi1) * Math.sin(phi2) + Math.cos(phi1) * Math.cos(phi2) * Math.cos(dLambda);
		// Rounding can push c just past ±1 for near-identical or antipodal points, and clamping
		// keeps acos from returning NaN.
		return Math.acos(Math.max(-1, Math.min(1, c))) * EARTH_RADIUS;
	}

	/** Vincenty's distance on the WGS-84 ellipsoid; haversine when it does not converge. */
	@Override
	public double getAccurancyDistance(double latitude1, double longitude1, double latitude2,
			double longitude2) {
		double L = Math.toRadians(longitude2 - longitude1);
		// Reduced latitudes: each geodetic latitude is mapped onto the auxiliary sphere through (1
		// - f).
		double U1 = Math.atan((1 - WGS84_F) * Math.tan(Math.toRadians(latitude1)));
		double U2 = Math.atan((1 - WGS84_F) * Math.tan(Math.toRadians(latitude2)));
		double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
		double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
		double lambda = L;
		// The loop runs at most 100 times. Points that have not converged by then, such as
		// near-antipodal pairs, drop to haversine after the loop.
		for (int i = 0; i < 100; i++) {
			double sinLambda = Math.sin(lambda), cosLambda = Math.cos(lambda);
			double sinSigma = Math.sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda)
					+ (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda));
			if (sinSigma == 0) {
				return 0; // same point
			}
			double cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
			double sigma = Math.atan2(sinSigma, cosSigma);
			double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
			double cosSqAlpha = 1 - sinAlpha * sinAlpha;
			// cosSqAlpha is 0 on an equatorial line, where the term is set to 0 instead of
			// dividing by zero.
			double cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;
			double C = WGS84_F / 16 * cosSqAlpha * (4 + WGS84_F * (4 - 3 * cosSqAlpha));
			double lambdaPrev = lambda;
			lambda = L + (1 - C) * WGS84_F * sinAlpha
					* (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
			// A change of 1e-12 rad is about 6e-6 m on the ground, so the result is fixed well
			// below a millimetre.
			if (Math.abs(lambda - lambdaPrev) < 1e-12) {
				double uSq = cosSqAlpha * (WGS84_A * WGS84_A - WGS84_B * WGS84_B) / (WGS84_B * WGS84_B);
				double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
				double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
				double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
						- B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
				return WGS84_B * A * (sigma - deltaSigma);
			}
		}
		return getDistance(latitude1, longitude1, latitude2, longitude2);
	}

	/** Metres covered at speed km/h during realTime seconds. */
	@Override
	public double getDistanceBySpeed(double speed, double realTime) {
		// A zero or negative speed or time gives 0 rather than a negative distance.
		if (speed <= 0 || realTime <= 0) {
			return 0;
		}
		// Dividing km/h by 3.6 gives m/s, so 18 km/h for 60 s gives 5 × 60 = 300 m.
		return speed / 3.6 * realTime;
	}
}
