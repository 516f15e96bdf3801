// Stand-in for the Bukkit game server's scheduler: one server thread that runs the tasks handed to it
// in the order they came.
package org.bukkit.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread serverThread = new Thread(this::runTasks, "Server thread");

    public BukkitScheduler() {
        serverThread.setDaemon(true);
        serverThread.start();
    }

    /** Queues the task to run on the server thread. */
    public void runTask(Plugin plugin, Runnable task) {
        // The plugin is ignored and nothing is returned; Bukkit rejects a disabled plugin.
        tasks.add(task);
    }

    /** Stand-in only: whether the calling thread is the server thread. */
    public boolean isServerThread() {
        return Thread.currentThread() == serverThread;
    }

    private void runTasks() {
        while (true) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
