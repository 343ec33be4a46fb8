// Stand-in for Bukkit's PluginDescriptionFile: the fields of plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> fields;

	/**
	 * Checks no required field; Bukkit rejects a plugin.yml missing name, version or main.
	 */
	public PluginDescriptionFile(InputStream in) {
		fields = new Yaml().load(in);
	}

	public String getName() {
		return (String) fields.get("name");
	}

	public String getVersion() {
		return String.valueOf(fields.get("version"));
	}

	public String getMain() {
		return (String) fields.get("main");
	}

	public Map<?, ?> getCommands() {
		return (Map<?, ?>) fields.get("commands");
	}
}
