// Stand-in for Minecraft 1.20.1's ContextAwarePredicate (SRG names), not the real class: player conditions are not rebuilt.
package net.minecraft.advancements.critereon;

public class ContextAwarePredicate {
    public static final ContextAwarePredicate f_285567_ = new ContextAwarePredicate();
}
