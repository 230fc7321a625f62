// Stand-in for Bukkit's FileConfiguration: a YAML file read and written with SnakeYAML, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	private FileConfiguration(Map<String, Object> map) { super(map); }

	public static FileConfiguration load(File file) throws IOException {
		Map<String, Object> map = null;
		if (file.exists())
			try (Reader r = new FileReader(file)) { map = new Yaml().load(r); }
		return new FileConfiguration(map == null ? new LinkedHashMap<>() : map);
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer w = new FileWriter(file)) { new Yaml(options).dump(map, w); }
	}

	public void addDefault(String path, Object value) { defaults.put(path, value); }

	public FileConfiguration options() { return this; }

	/** Adds each default whose key is missing; values already set are kept. */
	public void copyDefaults(boolean copy) {
		// Defaults take effect only when copied here. In Bukkit, get also falls back to defaults
		// that were never copied.
		if (copy) defaults.forEach((path, value) -> { if (get(path) == null) set(path, value); });
	}
}
