// Stand-in of the Bukkit API, not the real one.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	
	public YamlConfiguration(Map<String, Object> map) {
		super(map);
	}
	/**
	 * Reads a YAML file; a missing or empty file gives an empty configuration.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		Map<String, Object> map = null;
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				// Bad YAML or a non-map top level throws here; Bukkit logs it and returns an empty
				// configuration.
				map = new Yaml().load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new YamlConfiguration(map == null ? new LinkedHashMap<String, Object>() : map);
	}
}
