/*
 * Checks the Info plug-in through CraftServer.handle session lines, asserting on each player's
 * chat lines, open inventory and refresh count. start removes config.yml and builds a new server,
 * whose enable writes the default config. edit rewrites that file and reloads it as Alex, which
 * adds a confirmation to his messages that later indices must count.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

// Starts the stand-in server as its main does and drives each job through its session lines and events.
public class InfoTest {
	private static final String PREFIX = "§8[§bInfo§8] ";
	/**
	 * These are Alex's four stat lines, built from his join state: food 18 shows as 18.0, kills
	 * come from the kills key and ping 42 from the player handle.
	 */
	private static final List<String> ALEX = Arrays.asList("§7Level: §f12 §7Exp: §f0.5", "§7Health: §f17.5 §7Hunger: §f18.0", "§7Gamemode: §fCREATIVE §7World: §fworld_nether", "§7Kills: §f9 §7Deaths: §f3 §7Ping: §f42");
	private final File config = new File("plugins/BLInfo/config.yml");
	private CraftServer server;
	private Player alex;

	@Before
	public void start() throws Exception {
		// Deleting the file, then its empty folder, makes the plug-in write the default again on
		// enable. Deleting a folder that still holds files fails quietly.
		config.delete();
		config.getParentFile().delete();
		server = new CraftServer();
		server.handle("join Alex {level: 12, exp: 0.5, health: 17.5, food: 18, gamemode: CREATIVE, world: world_nether, deaths: 3, kills: 9, ping: 42, permissions: [blinfo.use, blinfo.use.other, blinfo.reload]}");
		// Bo's missing keys take a new player's values, such as exp 0 and food 20. He lacks
		// blinfo.use.other and blinfo.reload.
		server.handle("join Bo {level: 3, ping: 7, permissions: [blinfo.use]}");
		alex = Bukkit.getPlayer("Alex");
	}

	// Replaces each pair of texts in config.yml, then runs /info reload.
	private void edit(String... pairs) throws Exception {
		// Pairs run in order on the whole text and replace every match, so a later pair sees the
		// results of earlier ones. An odd count of texts throws.
		String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		for (int i = 0; i < pairs.length; i += 2)
			text = text.replace(pairs[i], pairs[i + 1]);
		Files.write(config.toPath(), text.getBytes("UTF-8"));
		server.handle("Alex info reload");
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception {
		assertEquals(new Yaml().<Object>load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(new String(Files.readAllBytes(config.toPath()), "UTF-8")));
	}

	@Test
	public void infoShowsOwnStatsInChat() throws Exception {
		edit("info-message:\n", "info-message:\n- who %player_name%\n");
		// Drops the reload confirmation so the command's lines start at index 0.
		alex.messages.clear();
		server.handle("Alex info");
		assertEquals(Arrays.asList("who Alex", PREFIX + "§7Info of §bAlex"), alex.messages.subList(0, 2));
		assertEquals(ALEX, alex.messages.subList(2, 6));
	}

	@Test
	public void infoShowsOwnStatsInGui() throws Exception {
		edit("use-gui: false", "use-gui: true");
		server.handle("Alex info");
		ItemMeta item = alex.getOpenInventory().getItem(13).getItemMeta();
		assertEquals("§8Info of Alex", alex.getOpenInventory().getTitle());
		assertEquals("§bAlex", item.getDisplayName());
		assertEquals(ALEX, item.getLore());
	}

	@Test
	public void infoOtherShowsTargetStats() throws Exception {
		server.handle("Alex info Bo");
		assertEquals(Arrays.asList(PREFIX + "§7Info of §bBo", "§7Level: §f3 §7Exp: §f0.0"), alex.messages.subList(0, 2));
		server.handle("Alex info Nobody");
		// Index 5, because Bo's header and four stat lines took indices 0 to 4.
		assertEquals(PREFIX + "§cThat player is not online.", alex.messages.get(5));
		// After these pairs, both %name% and %level% read %player_name%, so the level in the lore
		// shows the target's name, Bo.
		edit("use-gui: false", "use-gui: true", "%name%", "%player_name%", "%level%", "%player_name%");
		server.handle("Alex info Bo");
		ItemMeta item = alex.getOpenInventory().getItem(13).getItemMeta();
		assertEquals("§8Info of Bo", alex.getOpenInventory().getTitle());
		assertEquals("§bBo", item.getDisplayName());
		assertEquals("§7Level: §fBo §7Exp: §f0.0", item.getLore().get(0));
	}

	@Test
	public void reloadReadsTheFileAgain() throws Exception {
		edit("Info of", "Stats of");
		server.handle("Alex info");
		assertEquals(Arrays.asList(PREFIX + "§aConfig reloaded.", PREFIX + "§7Stats of §bAlex"), alex.messages.subList(0, 2));
	}

	@Test
	public void refusesWithoutPermissionAndFromConsole() throws Exception {
		server.handle("join Cy");
		server.handle("Cy info");
		server.handle("Bo info Alex");
		server.handle("Bo info reload");
		server.handle("console info");
		String refusal = PREFIX + "§cYou do not have permission to do that.";
		assertEquals(Arrays.asList(refusal), Bukkit.getPlayer("Cy").messages);
		assertEquals(Arrays.asList(refusal, refusal), Bukkit.getPlayer("Bo").messages);
		// The console gets no message at all.
		assertTrue(server.console.messages.isEmpty());
	}

	@Test
	public void cancelsClicksOnTheInfoItemOnly() throws Exception {
		edit("use-gui: false", "use-gui: true");
		server.handle("Alex info");
		assertTrue(server.click(alex, 13).isCancelled());
		assertFalse(server.click(alex, 12).isCancelled());
		// Fires the close event, then restores Alex's own 36-slot inventory, which starts empty,
		// so a click on slot 13 passes.
		server.handle("Alex close");
		assertFalse(server.click(alex, 13).isCancelled());
	}

	@Test
	public void refreshesOnCloseAndTwoTicksLater() throws Exception {
		server.handle("Alex close");
		// Only the refresh made during the close event counts here. The delayed one runs ticks ×
		// 50 ms later on the scheduler thread, and stop waits for it.
		assertEquals(1, alex.refreshes);
		server.stop();
		assertEquals(2, alex.refreshes);
	}
}
