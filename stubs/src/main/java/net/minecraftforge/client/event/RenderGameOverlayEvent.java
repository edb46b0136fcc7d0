// Stand-in for Minecraft Forge 1.12 (the host program, not served): a plain replacement with only the members ActualMusic calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event
{
    public enum ElementType { ALL, TEXT }

    private final float partialTicks;
    private final ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ElementType type)
    {
        this.partialTicks = partialTicks;
        this.type = type;
    }

    public float getPartialTicks() { return partialTicks; }

    public ElementType getType() { return type; }

    public static class Post extends RenderGameOverlayEvent
    {
        public Post(float partialTicks, ElementType type) { super(partialTicks, type); }
    }

    /** The HUD text: the F3 lines on the left and right while the debug screen is shown. */
    public static class Text extends RenderGameOverlayEvent
    {
        private final ArrayList<String> left, right;

        public Text(float partialTicks, ArrayList<String> left, ArrayList<String> right)
        {
            super(partialTicks, ElementType.TEXT);
            this.left = left;
            this.right = right;
        }

        public ArrayList<String> getLeft() { return left; }

        public ArrayList<String> getRight() { return right; }
    }
}
