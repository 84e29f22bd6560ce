// Stand-in server's scheduler (not a real server's): runs tasks when the console advances the ticks.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    /** Advances the given number of ticks, running each task that is due on each of them. */
    public void tick(long count) {
        for (long end = tick + count; tick < end; ) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.next > tick) continue;
                task.runnable.run();
                task.next += task.period;
                task.cancelled |= task.period == 0;
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) { return runTaskTimer(plugin, runnable, delay, 0); }

    /** As on a server, a delay below one tick waits for the next tick. */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** The stand-in server runs one plug-in, so every task is that plug-in's. */
    public void cancelTasks(Plugin plugin) { tasks.forEach(Task::cancel); }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public boolean isCancelled() { return cancelled; }
        public void cancel() { cancelled = true; }
    }
}
