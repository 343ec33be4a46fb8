// Stand-in for Bukkit's JavaPlugin: plugin.yml's description, a logger, the data folder and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
	private YamlConfiguration config;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	// plugins/<name>
	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	private File configFile() {
		return new File(getDataFolder(), "config.yml");
	}

	// Copies the jar's config.yml into the data folder when the file is missing.
	public void saveDefaultConfig() {
		if (!configFile().exists())
			try {
				getDataFolder().mkdirs();
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile().toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
	}

	// Loaded on first use.
	public YamlConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void saveConfig() {
		getConfig().save(configFile());
	}

	public void reloadConfig() {
		// Keys missing from the file stay unset; Bukkit also loads the jar's config.yml as
		// defaults.
		config = new YamlConfiguration(configFile());
	}
}
