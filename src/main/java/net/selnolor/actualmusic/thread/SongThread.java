package net.selnolor.actualmusic.thread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import net.selnolor.actualmusic.logic.SongCard;
import net.selnolor.actualmusic.logic.SongController;
import net.selnolor.actualmusic.logic.SongDecider;
import net.selnolor.actualmusic.logic.SongDecider.flags;
import net.selnolor.actualmusic.logic.SongDecider.flags.SongType;
import net.selnolor.actualmusic.soundengine.Decoder;
import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.sided.ClientGameEnvoy;

public class SongThread extends Thread
	{

	public static final float MIN_GAIN = -80;
	public static final float MAX_GAIN = 0f;

	protected volatile Decoder player;

	private File songFile = null;
	private SongTapestry tapestry = null;

	private boolean shouldLive = false;
	private boolean shouldDie = false;

	private String songName = "";
	private String songType = "";

	private SongType songCategory = SongType.AREA;
	private boolean paused = false;
	private float songVolume = 1;
	private boolean noSkip = false;
	private int lastVariant = -1;
	private int dayStarted = -1;
	private boolean nexted = false;

	public flags flag;

	private int maxLife = 0;
	private int leadIn = 0;
	private int leadOut = 0;
	private int fade = 0;

	public SongThread(SongTapestry tp, String name, String type, flags f, File file)
		{
		super();
		tapestry = tp;
		songFile = file;
		songName = name;
		songType = type;
		maxLife = f.getLifetime();
		leadIn = f.getLeadIn();
		leadOut = f.getLeadOut();
		fade = f.getFade();
		flag = f;
		songCategory = flag.getType();
		// With no locked folder, the day folder is date % (altDayFolders + 1) + 1, so it ranges
		// from 1 to altDayFolders + 1. For example, with altDayFolders 2 and date 7 it is 7 % 3 +
		// 1 = 2. It is -1 when no world exists.
		dayStarted = (SongController.Options.lockFolder == 0) ? ((Ambassador.worldEnvoy.worldExists()) ? ((Ambassador.worldEnvoy.getDate(0) % (SongController.songLoader.altDayFolders + 1)) + 1) : -1) : SongController.Options.lockFolder;

		if (SongController.Options.DEBUG) System.out.println(getSongName() + " was born on " + dayStarted);

		setName("SongThread");
		setPriority(Thread.MAX_PRIORITY);
		// The thread starts at once but idles in run until begin or kill sets shouldLive.
		this.start();
		}

	/** Lets this song start playing at full volume. */
	public void begin()
		{
		this.shouldLive = true;
		this.setVolume(1);
		}

	@Override
	public void run()
		{
		// Polls every 50 ms. kill also sets shouldLive, so a song killed before it began still
		// leaves this wait and ends.
		while (!shouldLive)
			try
				{
				sleep(50);
				}
			catch (InterruptedException e)
				{}

		// Each pass plays the song once more, until shouldDie is set by kill or by a playOnce
		// line.
		while (!shouldDie)
			play();
		kill();
		}

	/**
	 * Plays the assigned song once, according to its song type.
	 */

	private void play()
		{
		// Stops any previous decoder before the next pass starts a new one.
		resetPlayer();

		// A silence song never opens a file; it only yields on each pass.
		if (flag == flags.silence)
			{
			yield();
			return;
			}

		switch (songType)
			{
			case "mp3":
				playSong(songFile);
				break;
			case "txt":
				redirectSong(songFile);
				break;
			case "mp3_r":
				playSong(randomVariant(songFile));
				break;
			case "txt_r":
				redirectSong(randomVariant(songFile));
				break;
			}
		}

	/**
	 * Starts a new Decoder to play the provided song.
	 *
	 * @param f
	 *            A File object of the song to be played.
	 */

	private void playSong(File f)
		{
		// The stream is closed as soon as play returns.
		try (FileInputStream fis = new FileInputStream(f))
			{
			if (SongController.Options.DEBUG) System.out.println("Playing: " + f.getName() + " from folder " + f.getParent());
			// Played through a local, which a kill that clears the field has already stopped.
			Decoder d = player = new Decoder();
			d.play(getSongName(), fis);
			}
		catch (FileNotFoundException ex)
			{
			System.out.println("No such file " + f.getName());
			this.shouldDie = true;
			}
		catch (IOException ex)
			{
			System.out.println("Problem reading file " + f.getName());
			}
		}

	/**
	 * Reads data in the provided file to determine which song to play with what
	 * information.
	 *
	 * @param f
	 *            A File object of the file to be interpreted as an ActualSound
	 *            redirecting file.
	 */

	private void redirectSong(File f)
		{
		try (BufferedReader br = new BufferedReader(new FileReader(f)))
			{
			String line;
			boolean doOver = false;
			File songFolder = f.getParentFile(), source = f;

			while ((line = br.readLine()) != null)
				{

				if (line.intern() == "transition {")
					{

					String tSong = null;
					String tType = null;
					String tCond = null;

					// The block is read up to its closing brace so that its keys are never treated
					// as top-level commands.
					while ((line = br.readLine()) != null && line.intern() != "}")
						{
						if (line.startsWith("song:")) tSong = line.replace("song:", "");
						if (line.startsWith("type:")) tType = line.replace("type:", "");
						if (line.startsWith("condition:")) tCond = line.replace("condition:", "");
						}

					continue;
					}

				// The thread is killed and nothing is played.
				if (line.intern() == "ignore")
					{
					if (SongController.Options.DEBUG) System.out.println("Ignoring: " + f.getName());
					kill();
					return;
					}

				// The folder is resolved under musicDir, falling back to musicDir itself. It
				// affects only redirectFile lines that come after it.
				if (line.startsWith("redirectFolder:"))
					{
					if (SongController.Options.DEBUG) System.out.println("Redirecting folder for: " + f.getName());
					line = line.replace("redirectFolder:", "");
					File altDir = new File(SongController.musicDir, line);
					if (altDir.isDirectory()) songFolder = altDir;
					else songFolder = SongController.musicDir;
					}

				// Lookup order is name.txt, name.mp3, name[1].txt, then name[1].mp3. A [1] match
				// means numbered variants exist, so doOver makes a random variant play instead.
				if (line.startsWith("redirectFile:"))
					{
					if (SongController.Options.DEBUG) System.out.println("Redirecting file for: " + f.getName());
					line = line.replace("redirectFile:", "");
					File l = new File(songFolder, line + ".txt");
					if (!l.exists()) l = new File(songFolder, line + ".mp3");
					if (l.exists()) f = l;
					else
						{
						l = new File(songFolder, line + "[1].txt");
						if (!l.exists()) l = new File(songFolder, line + "[1].mp3");
						if (l.exists())
							{
							f = l;
							doOver = true;
							}
						}
					}

				// This pass still plays, but the loop in run stops after it.
				if (line.intern() == "playOnce")
					{
					if (SongController.Options.DEBUG) System.out.println("Commanded to play only once: " + f.getName());
					this.shouldDie = true;
					tapestry.playedOnce.put(songFile, SongTapestry.PLAY_ONCE_DELAY);
					}

				if (line.intern() == "playThrough")
					{
					if (SongController.Options.DEBUG) System.out.println("Commanded to be uninterruptable: " + f.getName());
					this.noSkip = true;
					}

				if (line.startsWith("lifetime:"))
					{
					line = line.replace("lifetime:", "");
					switch (line.intern())
						{
						// Both immortal and 0 mean the song never times out.
						case "immortal":
						case "0":
							if (SongController.Options.DEBUG) System.out.println("Commanded to not time out: " + f.getName());
							this.maxLife = 0;
							break;
						default:
							try
								{
								this.maxLife = Integer.parseInt(line);
								if (SongController.Options.DEBUG) System.out.println("Commanded to live for " + this.maxLife + " seconds : " + f.getName());
								}
							catch (NumberFormatException e)
								{
								if (SongController.Options.DEBUG) System.out.println("Invalid lifetime command value: " + f.getName());
								}
							break;
						}
					}

				if (line.startsWith("leadin:"))
					{
					line = line.replace("leadin:", "");
					try
						{
						int lead = Integer.parseInt(line);
						// A negative lead is a maximum, a positive one a minimum; see
						// getTotalDelay. An unparsable value keeps the previous lead.
						if (lead < 0)
							{
							if (SongController.Options.DEBUG) System.out.println("Commanded to lead in for absolutely no more than " + -lead + " ticks: " + f.getName());
							}
						else if (SongController.Options.DEBUG) System.out.println("Commanded to lead in for absolutely no less than " + lead + " ticks: " + f.getName());
						this.leadIn = lead;
						}
					catch (NumberFormatException e)
						{
						if (SongController.Options.DEBUG) System.out.println("Invalid leadin command value: " + f.getName());
						}
					}

				if (line.startsWith("leadout:"))
					{
					line = line.replace("leadout:", "");
					try
						{
						int lead = Integer.parseInt(line);
						if (lead < 0)
							{
							if (SongController.Options.DEBUG) System.out.println("Commanded to lead out for absolutely no more than " + -lead + " ticks: " + f.getName());
							}
						else if (SongController.Options.DEBUG) System.out.println("Commanded to lead out for absolutely no less than " + lead + " ticks: " + f.getName());
						this.leadOut = lead;
						}
					catch (NumberFormatException e)
						{
						if (SongController.Options.DEBUG) System.out.println("Invalid leadout command value: " + f.getName());
						}
					}

				if (line.startsWith("fade:"))
					{
					line = line.replace("fade:", "");
					try
						{
						int lead = Integer.parseInt(line);
						if (SongController.Options.DEBUG) System.out.println("Commanded to fade for " + lead + " ticks: " + f.getName());
						this.fade = lead;
						}
					catch (NumberFormatException e)
						{
						if (SongController.Options.DEBUG) System.out.println("Invalid fade command value: " + f.getName());
						}
					}

				}

			// Variants are looked up by this thread's song name and type, in the folder of the
			// redirected file. A redirect to another .txt file is read in turn, unless it leads
			// back to this file or to the thread's own song file.
			if (doOver) this.playSong(randomVariant(f));
			else if (f.getName().endsWith(".txt") && !f.equals(source) && !f.equals(songFile)) this.redirectSong(f);
			else this.playSong(f);

			}
		catch (FileNotFoundException ex)
			{
			System.out.println("No such file " + f.getName());
			this.shouldDie = true;
			}
		catch (IOException ex)
			{
			System.out.println("Problem reading file " + f.getName());
			}

		}

	/**
	 * Scans for an appropriate cycleable variant of the assigned song, see the
	 * variantLoop option for more info.
	 *
	 * @param f
	 *            The song file to be searched for variants.
	 * @return The chosen song variant, or the provided file if none exists.
	 */

	private File randomVariant(File f)
		{
		File songFolder = f.getParentFile();
		String song = this.songName;
		ArrayList<String> preCandidates = new ArrayList<>();
		ArrayList<String> candidates = new ArrayList<>();

		// Variants must be numbered contiguously from [1]. The scan stops at the first missing or
		// empty file, and at [99] at most.
		for (int i = 1; i < 100; i++)
			{
			File randomSong = new File(songFolder, song + "[" + i + "]." + this.songType.replace("_r", ""));
			if (randomSong.exists() && randomSong.length() > 0) preCandidates.add(song + "[" + i + "]");
			else break;
			}

		// Weighting: a "chances:N" line adds the variant N times, and every line read before it
		// adds it once more. For example, two lines and then chances:3 give 5 entries. If the read
		// fails or the number is bad, the variant is added once more. candidateNumber matches the
		// [n] of s because the list is contiguous from 1.
		if (this.songType.contains("txt"))
			{
			int candidateNumber = 0;
			for (String s : preCandidates)
				{
				candidateNumber++;
				// bad idea to hardcode txt
				File l = new File(songFolder, song + "[" + candidateNumber + "].txt");
				if (l.exists() && l.length() > 0)
					{
					try (final BufferedReader br = new BufferedReader(new FileReader(l)))
						{
						String line;

						while ((line = br.readLine()) != null)
							{
							if (line.contains("chances"))
								{
								line = line.replace("chances:", "");
								if (SongController.Options.DEBUG) System.out.println("Chances for " + l.getName() + ": " + line);
								for (int i = 0; i < Integer.parseInt(line); i++)
									candidates.add(s);
								break;
								}
							else candidates.add(s);
							}
						}
					catch (IOException | NumberFormatException e)
						{
						candidates.add(s);
						}
					}
				}
			}
		else candidates.addAll(preCandidates);

		// With variantLoop on, the last chosen index is reused until cycle sets nexted.
		if (SongController.Options.getVariantLoop() && this.lastVariant > -1 && !nexted) song = candidates.get(this.lastVariant) + "." + this.songType.replace("_r", "");
		else if (candidates.size() > 0)
			{
			nexted = false;
			final Random rng = new Random();

			int r = rng.nextInt(candidates.size());

			// Reroll a limited number of times to avoid repeating the last variant
			for (int reroll = 0; reroll < 100 && r == this.lastVariant; r = rng.nextInt(candidates.size()), reroll++)
				;

			this.lastVariant = r;
			song = candidates.get(r) + "." + this.songType.replace("_r", "");
			}

		File l = new File(songFolder, song);

		// If the chosen file does not exist, the given file is returned unchanged.
		if (l.exists()) f = l;

		return f;
		}

	/** Stops and clears the player. */
	private void resetPlayer()
		{
		final Decoder p = player;
		if (p != null) p.stop();
		player = null;
		}

	/**
	 * Gets the name of the assigned song.
	 *
	 * @return The name of the assigned song.
	 */

	public String getSongName()
		{
		return this.songName;
		}

	/**
	 * Gets the File of the assigned song.
	 *
	 * @return The File of the assigned song.
	 */

	public File getSongFile()
		{
		return this.songFile;
		}

	/**
	 * Returns whether or not the song has started playing.
	 *
	 * @return True if the song has started playing, false if the song is queued
	 *         but not begun.
	 */

	public boolean hasStarted()
		{
		return shouldLive;
		}

	public boolean hasPriority()
		{
		return noSkip;
		}

	/**
	 * Gets the song category of the assigned song.
	 *
	 * @return The SongType of the assigned song.
	 */

	public SongType getCategory()
		{
		return songCategory;
		}

	/**
	 * Returns the maximum amount of time the song should live, set to zero
	 * meaning that it has no time-out.
	 *
	 * @return The maximum amount of time the song should live.
	 */

	public int maxLife()
		{
		return this.maxLife;
		}

	/**
	 * Tells this song to die and stops its player.
	 */
	public void kill()
		{
		this.shouldLive = true;
		this.shouldDie = true;
		resetPlayer();
		}

	/**
	 * Skips to another variant if the song type has variants.
	 */
	public void cycle()
		{
		switch (this.songType.intern())
			{
			case "mp3_r":
			case "txt_r":
				// nexted makes the next randomVariant call pick afresh, even with variantLoop on.
				this.nexted = true;
				resetPlayer();
			}
		}

	/**
	 * Returns true if this Song is dead, false if not.
	 *
	 * @return True if the song was told to die and has no player left.
	 */
	public boolean isDead()
		{
		// A song counts as dead only once its player has also been cleared.
		return shouldDie && player == null;
		}

	/**
	 * Gets the paused state of the assigned song.
	 *
	 * @return The boolean paused value of the assigned song.
	 */
	protected boolean isPaused()
		{
		return this.paused;
		}

	/**
	 * Sets the volume of the assigned song as a factor of master volume, clamped
	 * to the range of 0-1.
	 */
	public void setVolume(float volume)
		{
		// The title card is switched only when the volume rises from above 0.4.
		if (volume > this.songVolume && this.songVolume > 0.4f) SongCard.switchTitleCard();
		this.songVolume = Math.min(Math.max(0f, volume), 1f);
		adjustVolume();
		}

	/**
	 * Gets the volume of the assigned song.
	 *
	 * @return The volume of the assigned song.
	 */
	public float getVolume()
		{
		return this.songVolume;
		}

	/**
	 * Increments the volume of the assigned song by the provided amount.
	 *
	 * @param fadeAmount
	 *            The amount to increment the assigned song's volume.
	 */

	public void fadeVolume(float fadeAmount)
		{
		setVolume(this.songVolume + fadeAmount);
		}

	/**
	 * Applies the song volume, Minecraft's volume and the tapestry master volume
	 * to the player, pausing it when nearly silent. A paused song is killed once
	 * the day folder has changed since it started.
	 */
	private void adjustVolume()
		{
		// The song volume is squared. For example, 0.5 with the game and master volume at 1 gives
		// 0.25, which is 20·log10(0.25) − 6 ≈ −18 dB. A volume of 0 gives −infinity, which the
		// clamp turns into −80.
		final float finalVolume = (float) (Math.pow(this.songVolume, 2.0) * getMinecraftVolume() * tapestry.masterVolume);
		final float finalGain = Math.min(MAX_GAIN, Math.max(MIN_GAIN, volumeToGain(finalVolume)));

		final Decoder p = player;
		if (p != null)
			{
			// At −60 dB or lower the player is paused rather than played inaudibly.
			this.paused = finalGain <= -60;
			p.setPaused(paused);
			p.setGain(finalGain);
			}

		final int dateNow = (SongController.Options.lockFolder == 0) ? ((Ambassador.worldEnvoy.worldExists()) ? ((Ambassador.worldEnvoy.getDate(0) % (SongController.songLoader.altDayFolders + 1)) + 1) : -1) : SongController.Options.lockFolder;

		// A paused song is killed once the day folder differs from its birth folder. Songs born
		// with no world (-1) are never killed this way.
		if (paused && dayStarted != -1 && dateNow != dayStarted)
			{
			System.out.println("RIP " + getSongName() + ", " + dayStarted + "-" + dateNow);
			kill();
			}
		}

	/**
	 * Returns Minecraft's master volume multiplied by its music volume, scaled
	 * by the pause volume option while the game is paused.
	 *
	 * @return A volume factor for the player of the Song
	 */
	public static float getMinecraftVolume()
		{
		float vol = Ambassador.gameEnvoy.getGameSettings().func_186711_a(ClientGameEnvoy.masterSoundCategory) * Ambassador.gameEnvoy.getGameSettings().func_186711_a(ClientGameEnvoy.musicSoundCategory);
		if (vol == 0) return 0f;

		// The pause volume option is a percentage, so 50 halves the volume.
		if (Ambassador.gameEnvoy.isPaused()) vol *= SongController.Options.getPauseVolume() / 100F;
		return vol;
		}

	/**
	 * Converts a linear volume into a gain in decibels, lowered by 6.
	 */
	private static float volumeToGain(float volume)
		{
		// Full volume 1.0 maps to −6 dB, so the result stays below MAX_GAIN.
		return (float) (Math.log10(volume) * 20) - 6;
		}

	/**
	 * Returns Minecraft's current music volume converted to a gain.
	 *
	 * @return The Minecraft music gain.
	 */
	public static float getMinecraftGain()
		{
		return volumeToGain(getMinecraftVolume());
		}

	public static int getTotalDelay(SongThread from, SongThread to)
		{
		// A negative lead is a cap and a positive one a minimum. Two caps give the smaller cap,
		// and a single cap wins over a minimum. For example, leadOut 40 and leadIn −20 give 20,
		// while 10 and 30 give 30.
		if (from.leadOut < 0 && to.leadIn < 0) return Math.min(-from.leadOut, -to.leadIn);
		else if (from.leadOut < 0) return -from.leadOut;
		else if (to.leadIn < 0) return -to.leadIn;
		else return Math.max(from.leadOut, to.leadIn);
		}

	public int getFade()
		{
		return this.fade;
		}
	}
