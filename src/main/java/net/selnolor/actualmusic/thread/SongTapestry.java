/*
 * Manages a pool of SongThread playback threads and decides, update by update, which one is heard.
 * playSong creates a thread for a requested file and marks it as the queued song. update is meant
 * to be called repeatedly: it prunes dead or long-paused threads, derives masterVolume from the
 * portal distance and the mute option, and fades threads so that currentSong is replaced by
 * queuedSong once every voting thread has fallen silent. songThreads and songAges are kept in
 * step, playedOnce holds per-file cooldowns, and priority threads or a song lock override the
 * normal crossfade.
 */
package net.selnolor.actualmusic.thread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.selnolor.actualmusic.logic.SongCard;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.actualmusic.logic.SongLoader;

public class SongTapestry
{
	public static final String SILENCE = "ï¿½Silenceï¿½";
	/**
	 * Number of update calls a file stays in playedOnce after its thread can no longer be found.
	 */
	public static final int PLAY_ONCE_DELAY = 60;

	private ArrayList<SongThread> songThreads = new ArrayList<SongThread>();
	/**
	 * Consecutive updates each thread has spent paused, reset to 0 whenever it is not paused; keys
	 * are added in playSong and removed in verifyThreads.
	 */
	private HashMap<SongThread, Integer> songAges;
	private File currentSong, queuedSong;

	/**
	 * queueDelay counts updates spent waiting while currentSong differs from queuedSong.
	 */
	private int queueDelay, maxThreads;
	private float portalFade, muteFade;

	public float masterVolume;
	/**
	 * Files mapped to remaining cooldown updates; playSong refuses these files.
	 */
	public HashMap<File, Integer> playedOnce = new HashMap<File, Integer>();

	public static enum ThreadAction {STOP, SETVOLUME, FADEVOLUME, NEXTSONG;}

	public SongTapestry()
	{
		songAges = new HashMap<SongThread, Integer>();
		maxThreads = 8;
		masterVolume = 1.0F;
		currentSong = new File("None");
		queuedSong = new File("None");
		queueDelay = 0;
	}

	/** @param combo a file and metadata inside a {@link SongLoader.ComboMeal}
	 * @return boolean indicating if the song was started */
	public boolean playSong(SongLoader.ComboMeal combo)
	{
		boolean started = false;
		try
		{
			// A live thread for this file already exists, so no second thread is made; queueing it
			// lets update fade it back in.
			if (findSongThread(combo.file) != null)
			{
				queueSong(combo.file);
				return false;
			}

			// Refusing also restarts the cooldown, so repeated requests keep the file blocked.
			if (playedOnce.containsKey(combo.file))
			{
				playedOnce.put(combo.file, PLAY_ONCE_DELAY);
				return false;
			}

			// If a sound exists and no matching thread is running...
			SongThread thread = new SongThread(this, combo.name, combo.type, combo.flag, combo.file);
			if (!songThreads.add(thread))
				return false;

			songAges.put(thread, 0);

			queueSong(combo.file);
			started = true;
			return true;
		}
		finally
		{
			// Runs on every return path, but switches the card only once a new song has started.
			if (started && findSongThread(currentSong) != null && findSongThread(currentSong).getCategory() == SongDecider.flags.SongType.EVENT && combo.flag.getType() == SongDecider.flags.SongType.AREA) // If an Event theme is playing, then just started an Area theme, display its TitleCard
				SongCard.switchTitleCard();
		}
	}

	/**
	 * Sets currentSong only when it is null; otherwise the switch is left to update through
	 * queuedSong.
	 */
	private boolean queueSong(File songFile)
	{
		if (currentSong == null)
		{
			currentSong = songFile;
			return true;
		}

		queuedSong = songFile;
		return false;
	}

	public SongThread findSongThread(File songFile)
	{
		// Returns the first alive, not-dead match, so finished threads are skipped even before
		// verifyThreads removes them.
		for (SongThread thread : songThreads)
			if (thread.getSongFile().equals(songFile) && thread.isAlive() && !thread.isDead())
				return thread;

		return null;
	}

	public boolean affectSongThread(ThreadAction action)
	{
		return affectSongThread(findSongThread(currentSong), action, 0.0F);
	}

	public boolean affectSongThread(ThreadAction action, float volume)
	{
		return affectSongThread(findSongThread(currentSong), action, volume);
	}

	public boolean affectSongThread(SongThread thread, ThreadAction action)
	{
		return affectSongThread(thread, action, 0.0F);
	}

	public boolean affectSongThread(SongThread thread, ThreadAction action, float volume)
	{
		// With no live thread for currentSong, the single-argument overloads do nothing and return
		// false.
		if (thread == null)
			return false;

		switch (action)
		{
		case STOP: thread.kill(); break;
		case SETVOLUME: thread.setVolume(volume); break;
		case FADEVOLUME: thread.fadeVolume(volume); break;
		case NEXTSONG: thread.cycle(); break;
		default: return false;
		}

		return true;
	}

	public void update()
	{
		cleanThreads();

		// Requested on every update while no valid songs exist; after the first, the existing
		// thread makes each request only re-queue silence.
		if (SongController.songLoader.validSongs.isEmpty())
			playSong(new SongLoader.ComboMeal(SongDecider.flags.silence, "", SILENCE, new File("Silence")));

		// The loudest thread fades up and all others fade down by 1/fade per update (fade 20 gives
		// 0.05); the rest of update is skipped.
		if (SongController.Options.lockSong)
		{
			float topVol = 0;
			SongThread topSong = null;
			for (SongThread thread : songThreads)
				if (thread.getVolume() > topVol)
				{
					topVol = thread.getVolume();
					topSong = thread;
				}

			if (topSong != null)
				for (SongThread thread : songThreads)
					if (thread.equals(topSong))
						thread.fadeVolume(1.0F/topSong.getFade());
					else
						thread.fadeVolume(-1.0F/topSong.getFade());

			return;
		}

		// Moves portalFade one eighth of the way toward endFrameDistance each update: from 0
		// toward 1 it goes 0.125, then about 0.234.
		portalFade = (portalFade*7 + SongController.songDecider.endFrameDistance)/8;
		float portalMinimum = SongController.Options.getPortalVolume()/100F;

		// Mute eases in a quarter of the remaining distance per update instead of cutting off at
		// once.
		muteFade = (muteFade*3 + (SongController.Options.mute ? 0F : 1F))/4;
		// Portal and mute fades scale only the part above portalMinimum; with a portal volume of 40,
		// portalFade 0.5 and muteFade 1 this gives 0.4 + 0.5 * 0.6 = 0.7.
		masterVolume = portalMinimum + portalFade*(1 - portalMinimum)*muteFade;

		int switchVotes = 0;
		int totalVotes = 0;
		boolean prioritySweep = false;

		// Removing through the iterator avoids a ConcurrentModificationException, while put on an
		// existing key leaves the key set intact.
		for (Iterator<File> iterator = playedOnce.keySet().iterator(); iterator.hasNext();)
		{
			File f = iterator.next();
			if (findSongThread(f) != null)
				playedOnce.put(f, PLAY_ONCE_DELAY);
			else
				playedOnce.put(f, playedOnce.get(f)-1);

			if (playedOnce.get(f) <= 0)
				iterator.remove();
		}

		SongThread queuedThread = findSongThread(queuedSong);
		// With no queued thread the fade divisor is 10, a volume step of 0.1 per update.
		float queuedFade = queuedThread == null ? 10 : queuedThread.getFade();
		for (SongThread thread : songThreads)
		{
			// The first priority thread goes to full volume and the loop stops, so the remaining
			// threads get no fade or vote this update.
			if (thread.hasPriority())
			{
				thread.setVolume(1F);
				prioritySweep = true;
				break;
			}

			if (currentSong.equals(queuedSong))
			{
				if (thread.getSongFile().equals(currentSong))
					if (!thread.hasStarted())
						thread.begin();
					else
						affectSongThread(thread, ThreadAction.FADEVOLUME, 1F/queuedFade);
				else
					affectSongThread(thread, ThreadAction.FADEVOLUME, -1F/queuedFade);
			}
			else
			{
				try
				{
					// Other threads fade out only once queueDelay reaches the combined delay of
					// current and queued threads; a NullPointerException from that check fades
					// them out at once.
					if (queueDelay >= SongThread.getTotalDelay(findSongThread(currentSong), findSongThread(queuedSong)))
						affectSongThread(thread, ThreadAction.FADEVOLUME, -1F/queuedFade);
				}
				catch (NullPointerException e)
				{
					affectSongThread(thread, ThreadAction.FADEVOLUME, -1F/queuedFade);
				}

				// A thread votes for the switch when silent; the switch needs every vote, and with
				// no voting threads 0 equals 0, so it happens immediately.
				if (currentSong == null || thread.getVolume() <= 0)
					switchVotes++;

				totalVotes++;
			}
		}

		if (prioritySweep)
		{
			// During a priority sweep no switch occurs and queueDelay is left unchanged.
			for (SongThread thread : songThreads)
				if (!thread.hasPriority())
					thread.fadeVolume(-1F/20F);
		}
		else if (switchVotes == totalVotes)
		{
			currentSong = queuedSong;
			queueDelay = 0;
		}
		else
			queueDelay++;
	}

	public int getThreadCount()
	{
		return songThreads.size();
	}

	public String getThreadNames()
	{
		String names = "";

		// Threads not yet started appear in parentheses, e.g. "(A), B".
		for (SongThread thread : songThreads)
			names += ((!thread.hasStarted()) ? "(" : "") + thread.getSongName() + ((!thread.hasStarted()) ? "), " : ", ");

		// Drops the trailing ", "; with no threads substring(0, -2) throws and the empty string is
		// returned.
		try {return names.substring(0, names.length()-2);} catch (Exception e) {return "";}
	}

	public int getMaxThreadCount()
	{
		return maxThreads;
	}

	public File getCurrentSong()
	{
		return currentSong;
	}

	/** Checks thread age and status. Kills it if it's too old or there are too many active threads */
	private void cleanThreads()
	{
		verifyThreads();

		int highestAge = 0;
		SongThread oldestThread = null;
		for (SongThread thread : songAges.keySet())
		{
			if (thread.isPaused())
				songAges.put(thread, songAges.get(thread) + 1);
			else
				songAges.put(thread, 0);

			// intern() makes == compare against the SILENCE constant; a silence thread is killed
			// unless its file is the queued one.
			if (thread.getSongName().intern() == SongTapestry.SILENCE && !queuedSong.equals(thread.getSongFile()))
			{
				thread.kill();
				continue;
			}

			// maxLife is multiplied by 20 before comparing with paused updates, so maxLife 30
			// kills after more than 600.
			if (thread.maxLife() > 0 && songAges.get(thread) > thread.maxLife()*20)
			{
				thread.kill();
				if (thread.hasStarted() && SongController.Options.DEBUG) System.out.println(thread.getSongName() + " died of old age.");
			}

			// Because of >=, ties go to the thread met last in songAges iteration order.
			if (!thread.isDead() && thread.isPaused() && songAges.get(thread) >= highestAge)
			{
				highestAge = Math.max(highestAge, songAges.get(thread));
				oldestThread = thread;
			}
		}

		// One update kills only the thread paused longest.
		if (songThreads.size() > maxThreads && oldestThread != null)
		{
			oldestThread.kill();
			if (SongController.Options.DEBUG) System.out.println(oldestThread.getSongName() + " died of crowding.");
		}
	}

	/**
	 * Removes each dead or stopped thread from songThreads and songAges together so the two stay
	 * aligned.
	 */
	private void verifyThreads()
	{
		for (Iterator<SongThread> iterator = songThreads.iterator(); iterator.hasNext();)
		{
			SongThread thread = iterator.next();
			if (!thread.isAlive() || thread.isDead())
			{
				iterator.remove();
				songAges.remove(thread);
			}
		}
	}

	/**
	 * Kills paused or unstarted threads but leaves playing ones; removal from the lists waits for
	 * the next update's verifyThreads.
	 */
	public void flush()
	{
		for (SongThread thread : songThreads)
			if (thread.isPaused() || !thread.hasStarted())
				thread.kill();
	}
}
