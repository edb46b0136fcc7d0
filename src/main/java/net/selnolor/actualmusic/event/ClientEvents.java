/*
 * Forwards three client events to the music logic. The end of each client tick drives
 * SongController, the finished overlay draw renders song cards, and the debug screen's text lists
 * receive SongDecider's lines.
 */
package net.selnolor.actualmusic.event;

import net.selnolor.actualmusic.logic.SongCard;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.embassy.logic.common.Ambassador;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class ClientEvents
{
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event)
    {
        // Checking the phase makes the controller run once per tick rather than on both the START
        // and END phases.
        if (event.phase == TickEvent.Phase.END)
            SongController.tick();
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Post event)
    {
        // ALL comes once per frame after the whole overlay has been drawn, so the cards land on
        // top and are drawn only once. The frame's partial tick is passed through to them.
        if (event.getType() == RenderGameOverlayEvent.ElementType.ALL)
            SongCard.renderCards(event.getPartialTicks());
    }

    @SubscribeEvent
    public void onDebugText(RenderGameOverlayEvent.Text event)
    {
        // The left and right lists are the two columns of the debug text. Nothing is added unless
        // that screen is showing.
        if (Ambassador.gameEnvoy.getGameSettings().field_74330_P) // showDebugInfo
            SongDecider.debugScreen(event.getLeft(), event.getRight());
    }
}
