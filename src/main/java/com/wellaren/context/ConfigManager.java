package com.wellaren.context;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the app's settings from the config.json asset.
 */
public class ConfigManager {
	public final Config config = new Config();

	public ConfigManager(Context context) {
		try {
			InputStream in = context.getAssets().open("config.json");
			JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			config.PrimaryBgColor = json.getString("PrimaryBgColor");
			config.ActionBarBgColor = json.getString("ActionBarBgColor");
			JSONObject forums = json.getJSONObject("forums");
			for (Iterator<String> ids = forums.keys(); ids.hasNext();) {
				String id = ids.next();
				config.forums.put(Long.valueOf(id), forums.getString(id));
			}
		} catch (Exception ex) {
			throw new IllegalStateException("config.json can't be read", ex);
		}
	}

	public static class Config {
		/** "DARK" for the dark layouts; anything else is light. */
		public String PrimaryBgColor;
		/** The action bar's colour, as "#rrggbb". */
		public String ActionBarBgColor;
		/** Each forum module's id and the address of its forum server. */
		public final Map<Long, String> forums = new LinkedHashMap<Long, String>();
	}
}
