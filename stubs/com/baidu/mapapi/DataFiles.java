/*
 * Part of the Baidu SDK stand-ins (no counterpart in the SDK): reads the small data files that
 * take the place of the map vendors' servers (places for the POI search, the city list for offline
 * maps, the Mapabc geocoder's places), and measures distances for them. A file is looked up on the
 * class path next to the class that uses it, then under stubs/<package path>/ relative to the
 * working directory.
 */
package com.baidu.mapapi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DataFiles {

	private DataFiles() {
	}

	public static String read(Class<?> owner, String name) throws IOException {
		InputStream in = owner.getResourceAsStream(name);
		if (in == null) {
			File file = new File("stubs/" + owner.getPackage().getName().replace('.', '/'), name);
			if (!file.isFile())
				throw new IOException("data file not found: " + name + " (class path or " + file.getPath() + ")");
			in = new FileInputStream(file);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000d * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
