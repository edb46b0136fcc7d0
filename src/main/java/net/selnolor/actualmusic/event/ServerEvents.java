package net.selnolor.actualmusic.event;

/**
 * Server-side event handler, registered by CommonProxy. No server event needs handling yet.
 */
public class ServerEvents
{
}
