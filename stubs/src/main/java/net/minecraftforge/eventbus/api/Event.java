// Stand-in for Forge 47's Event, not the real class.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancel or result state, unlike Forge's Event.
 */
public class Event {}
