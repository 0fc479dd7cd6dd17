// Stand-in for Forge 47's RegisterGuiOverlaysEvent, not the real class.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        if (overlays.putIfAbsent(id, overlay) != null) throw new IllegalStateException("Overlay " + id + " already registered");
    }

    /** The overlays in drawing order, by id. */
    public Map<String, IGuiOverlay> getOverlays() {
        return overlays;
    }
}
