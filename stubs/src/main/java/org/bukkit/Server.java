// Stand-in for a game server and its console.
package org.bukkit;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File folder;

    public Server(File folder) {
        this.folder = folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Reads plugin.yml from the loader, registers its commands and enables its main class. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<?, ?>) description.get("commands")).keySet().forEach(name -> commands.put((String) name, new PluginCommand()));
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), name);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void login(String player, String hostname, InetAddress address) throws ReflectiveOperationException {
        pluginManager.callEvent(new PlayerLoginEvent(new Player(player), hostname, address));
    }

    public void stop() {
        // Only onDisable is called here; Bukkit also cancels a disabled plugin's tasks and
        // unregisters its listeners.
        plugins.forEach(JavaPlugin::onDisable);
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        // The label is matched case-sensitively, unlike Bukkit's command map, which lower-cases it
        // first.
        PluginCommand command = commands.get(words[0]);
        if (command == null) sender.sendMessage("Unknown command: " + words[0]);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            public void run() {
                server.scheduler.tick();
            }
        }, 50, 50);
        CommandSender console = new CommandSender(true, System.out::println);
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
            String[] words = line.split(" ", 4);
            if (line.endsWith("\t")) {
                System.out.println(String.join(" ", server.tabComplete(console, line.substring(0, line.length() - 1))));
            } else if (words[0].equals("login")) {
                server.login(words[1], words[2], InetAddress.getByName(words.length > 3 ? words[3] : "127.0.0.1"));
            } else if (words[0].equals("as")) {
                server.dispatch(new CommandSender(false, reply -> System.out.println(words[1] + ": " + reply)), line.split(" ", 3)[2]);
            } else {
                server.dispatch(console, line);
            }
        }
        server.stop();
    }
}
