/* Stand-in of the Paper server (see README): the host that loads plug-ins, delivers events, ticks and runs commands. */
package standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Host implements PluginManager, BukkitScheduler, AsyncScheduler {
    /** The running host, which the static methods of Bukkit answer from. */
    public static Host current;

    private static final LegacyComponentSerializer CONSOLE_TEXT =
            LegacyComponentSerializer.builder().character('&').hexColors().build();

    public final List<Player> players = new CopyOnWriteArrayList<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService async = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "async-scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final File root;
    private volatile long currentTick;

    /** Prints what it is sent, with its colours as &-codes. */
    public final CommandSender console = new CommandSender() {
        @Override public boolean hasPermission(String name) { return true; }
        @Override public String getName() { return "CONSOLE"; }
        @Override public void sendMessage(Component message) { System.out.println(CONSOLE_TEXT.serialize(message)); }
    };

    /** Plug-ins get their data folders under {@code root/plugins/}. */
    public Host(File root) {
        this.root = root;
        current = this;
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            // Only usage and aliases are read. A permission in plugin.yml is never checked before
            // the executor, as Bukkit does.
            PluginCommand command = new PluginCommand(String.valueOf(info.getOrDefault("usage", "")));
            // A label or alias already taken is overwritten. Bukkit keeps the first and also
            // registers each label prefixed with the plug-in's name.
            commands.put(label, command);
            ((List<String>) info.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
        });
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in and stops the async scheduler. */
    public void shutdown() {
        for (JavaPlugin plugin : plugins) {
            plugin.getLogger().info("Disabling " + plugin.getLogger().getName());
            plugin.onDisable();
        }
        async.shutdownNow();
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // ── Events ────────────────────────────────────────────────────────────────

    private record Handler(Listener listener, Method method, EventHandler info) {}

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned. Bukkit also picks up non-public @EventHandler methods
        // declared in the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, info));
        }
    }

    /** Handlers whose parameter is exactly the event's class, by priority, then in registration order. */
    @Override
    public void callEvent(Event event) {
        List<Handler> matching = handlers.stream()
                .filter(handler -> handler.method().getParameterTypes()[0] == event.getClass())
                .sorted(Comparator.comparing((Handler handler) -> handler.info().priority()))
                .toList();
        for (Handler handler : matching) {
            if (handler.info().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }

    // ── Scheduler: 20 ticks a second, run by tick() ───────────────────────────

    public static class Task implements BukkitTask, ScheduledTask {
        private final Consumer<ScheduledTask> body;
        private final long period;
        private long next;
        private volatile boolean cancelled;
        private Future<?> future;

        private Task(Consumer<ScheduledTask> body, long next, long period) {
            this.body = body;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
            if (future != null) future.cancel(false);
        }
    }

    /** Runs the body after delay ticks (at least one), then every period ticks when period is above 0. */
    Task schedule(Consumer<ScheduledTask> body, long delay, long period) {
        Task task = new Task(body, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : tasks) {
                if (task.cancelled) {
                    tasks.remove(task);
                } else if (task.next <= currentTick) {
                    // An exception from the body escapes tick() and ends the main loop. Bukkit
                    // logs task exceptions and keeps running.
                    task.body.accept(task);
                    if (task.period > 0) task.next += task.period;
                    else tasks.remove(task);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(t -> task.run(), 0, 0); }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(t -> task.run(), delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of 0 runs once here, while Bukkit treats it as 1 and repeats every tick.
        return schedule(t -> task.run(), delay, period);
    }

    /** Runs on the host's own async thread, in real time. */
    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> body, long initialDelay, long period, TimeUnit unit) {
        Task task = new Task(body, 0, 0);
        task.future = async.scheduleAtFixedRate(() -> body.accept(task), initialDelay, period, unit);
        return task;
    }

    // ── The start: java -jar in a folder holding plugins/ ─────────────────────

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Host host = new Host(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            host.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader()));
        }
        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            Scanner scanner = new Scanner(System.in);
            while (scanner.hasNextLine()) input.add(scanner.nextLine());
            input.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = input.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    host.shutdown();
                    return;
                }
                if (!line.isBlank()) host.dispatchCommand(host.console, line);
            }
            host.tick(1);
            // The sleep is fixed at 50 ms, so ticks run slower than 20 a second when their work
            // takes time. The server times its ticks to hold 20.
            Thread.sleep(50);
        }
    }
}
