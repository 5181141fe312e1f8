package com.lantedor.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the names of a folder's items (one a line) from the frames server.
 */
public class LANTEDOR_URLsearch {

	// The server keeps each kind of item in a plural folder: "frame" is listed at .../psm/frames/.
	public static final String BASE_URL = "http://www.frames-host.example/psm/";

	public String[] get_url_as_asked(String folderName) {
		ArrayList<String> names = new ArrayList<String>();
		try {
			// folderName gets an "s": "frame" is read from BASE_URL + "frames/".
			HttpURLConnection con = (HttpURLConnection) new URL(BASE_URL + folderName + "s/").openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
				String line;
				while ((line = br.readLine()) != null) {
					// Blank lines are skipped and each name is trimmed.
					if (line.trim().length() > 0) {
						names.add(line.trim());
					}
				}
				br.close();
			}
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null. Any error or non-200 status gives an empty array, or the names read before
		// the error.
		return names.toArray(new String[0]);
	}
}
