// Stand-in for the Baidu location client. Positions come from the text file named by the system
// property kcsports.track, one "lat,lng[,speed]" line per fix (speed 0 when absent). Without the
// property or the file there is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * start() posts the next line of the track to the listeners on the main looper, then one line
 * every scan span ms. A scan span below 1000 gives one fix per start(). The lines are taken in
 * order per client: a new client begins at the first line, a restarted one goes on where it
 * stopped. After the last line no more fixes come.
 */
public class LocationClient {

	public static final String TRACK_PROPERTY = "kcsports.track";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private List<double[]> track;
	private int next;
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (track == null) {
			track = readTrack();
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	private void deliver() {
		if (!started || next >= track.size()) {
			return;
		}
		double[] p = track.get(next++);
		BDLocation location = new BDLocation();
		location.setLatitude(p[0]);
		location.setLongitude(p[1]);
		location.setSpeed((float) p[2]);
		location.setLocType(BDLocation.TypeGpsLocation);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
		int span = option.getScanSpan();
		if (started && span >= 1000 && next < track.size()) {
			handler.postDelayed(tick, span);
		}
	}

	private static List<double[]> readTrack() {
		List<double[]> points = new ArrayList<double[]>();
		String path = System.getProperty(TRACK_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			return points;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] f = line.trim().split("\\s*,\\s*");
				if (f.length < 2) {
					continue;
				}
				try {
					double speed = f.length > 2 ? Double.parseDouble(f[2]) : 0;
					points.add(new double[] { Double.parseDouble(f[0]), Double.parseDouble(f[1]), speed });
				} catch (NumberFormatException e) {
					// not a position line
				}
			}
			reader.close();
		} catch (IOException e) {
			// an unreadable track gives no fix
		}
		return points;
	}
}
