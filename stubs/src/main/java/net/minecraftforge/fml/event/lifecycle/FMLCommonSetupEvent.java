// Stand-in for Forge 47's FMLCommonSetupEvent, not the real class: enqueued work runs when the host says.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return new CompletableFuture<>();
    }

    /** Host side: runs the enqueued work on the main thread, in order. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
