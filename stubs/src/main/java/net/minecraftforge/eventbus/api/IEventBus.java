// Stand-in for Forge 47's IEventBus, not the real interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of an object (or the static ones of a Class). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Calls every listener whose event type the event is an instance of. */
    boolean post(Event event);
}
