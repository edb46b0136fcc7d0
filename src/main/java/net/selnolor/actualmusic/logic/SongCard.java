/*
 * Shows two timed on-screen cards, a location title card with subtitle lines and a boss warning
 * card, each faded and slid in and out over a tick countdown. The prepare methods load durations
 * and text into static state. switchTitleCard picks the area text from zones, dimension cards, a
 * pack file or the language tables. manageTimers counts both timers down and arms or clears the
 * boss card from the game's boss state, and renderCards draws at most one card per call, with the
 * boss card taking precedence. initialize must run before any prepare call, because until then
 * lastTitle and lastBoss are null and the repeat check throws.
 */
package net.selnolor.actualmusic.logic;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.selnolor.embassy.logic.common.Ambassador;
import net.selnolor.embassy.logic.sided.ClientGameEnvoy;
import net.minecraft.client.renderer.GlStateManager;

public class SongCard {
	/**
	 * Tick counts for the title card: titleTimer runs down from the sum of the three phase lengths
	 * to zero, and the current phase is read from where it sits relative to titleFadeIn,
	 * titleDisplayTime and titleFadeOut.
	 */
	private static int titleTimer, titleFadeIn, titleFadeOut, titleDisplayTime;
	private static String displayedTitle;
	private static String[] displayedSubTitles;
	/**
	 * Last title accepted by prepareTitleCard; a request with the same text is dropped, so the
	 * card is not restarted while the same area keeps being reported.
	 */
	private static String lastTitle;
	/**
	 * Same scheme for the boss card. manageTimers sets bossCooldown to 200 while a boss is present
	 * and counts it down once the boss is gone; empty boss names are refused until it runs out.
	 */
	private static int bossTimer, bossFadeIn, bossFadeOut, bossDisplayTime, bossCooldown;
	private static String displayedBoss, lastBoss;
	/**
	 * Resets both cards to empty and idle but leaves bossCooldown as it is. Because lastTitle
	 * becomes empty, the next non-empty title is accepted and an empty title is ignored.
	 */
	public static void initialize() {
		titleDisplayTime = 0;
		titleFadeIn = 0;
		titleFadeOut = 0;
		titleTimer = 0;
		displayedTitle = "";
		displayedSubTitles = new String[0];
		lastTitle = "";
		bossDisplayTime = 0;
		bossFadeIn = 0;
		bossFadeOut = 0;
		bossTimer = 0;
		displayedBoss = "";
		lastBoss = "";
	}
	// Title cards
	public static void prepareTitleCard(String title, String subtitle) {
		// Default timing is 50 ticks on screen plus 10 in and 10 out, so titleTimer starts at 70.
		prepareTitleCard(50, 10, 10, title, new String[] {subtitle});
	}
	public static void prepareTitleCard(String title, String[] subtitle) {
		prepareTitleCard(50, 10, 10, title, subtitle);
	}
	public static void prepareTitleCard(int onscreenTimer, int fadeInTime, int fadeOutTime, String title, String subtitle) {
		prepareTitleCard(onscreenTimer, fadeInTime, fadeOutTime, title, new String[] {subtitle});
	}
	/**
	 * Ignores null titles, repeats of lastTitle and all requests while location cards are switched
	 * off. Interned strings compare by identity, which here means equal text. subtitle is stored
	 * as given and drawn one line per element.
	 */
	public static void prepareTitleCard(int onscreenTimer, int fadeInTime, int fadeOutTime, String title, String[] subtitle) {
		if (title == null) return;
		if (title.intern() == lastTitle.intern()) return;
		if (!SongController.Options.locationCards) return;
		titleDisplayTime = onscreenTimer;
		titleFadeIn = fadeInTime;
		titleFadeOut = fadeOutTime;
		// Total life in ticks, e.g. 50 + 10 + 10 = 70; renderTitleCard reads the phase back from
		// this countdown.
		titleTimer = onscreenTimer + fadeInTime + fadeOutTime;
		displayedTitle = title;
		displayedSubTitles = subtitle;
		lastTitle = title;
	}
	// Boss cards
	public static void prepareBossCard(String boss) {
		prepareBossCard(50, 10, 10, boss);
	}
	/**
	 * Same filtering as prepareTitleCard plus one more rule: an empty name is refused while
	 * bossCooldown is positive, so the card is not blanked right after a boss was seen.
	 */
	public static void prepareBossCard(int onscreenTimer, int fadeInTime, int fadeOutTime, String boss) {
		if (boss == null) return;
		if (boss.intern() == lastBoss.intern()) return;
		if (!SongController.Options.bossCards) return;
		if (bossCooldown > 0 && boss.intern() == "") return;
		bossDisplayTime = onscreenTimer;
		bossFadeIn = fadeInTime;
		bossFadeOut = fadeOutTime;
		bossTimer = onscreenTimer + fadeInTime + fadeOutTime;
		displayedBoss = boss;
		lastBoss = boss;
	}
	// Card rendering
	public static void renderCards(float partialTicks) {
		Ambassador.gameEnvoy.getProfiler().func_76320_a("titleAndSubtitle");
		// The boss card wins. The title card is drawn only when renderBossCard reports no active
		// boss timer, and titleTimer keeps falling meanwhile, so a title can run out unseen.
		boolean bossCardShown = renderBossCard(partialTicks);
		if (!bossCardShown) renderTitleCard(partialTicks);
		Ambassador.gameEnvoy.getProfiler().func_76319_b();
	}
	private static void renderTitleCard(float partialTicks) {
		ClientGameEnvoy client = Ambassador.gameEnvoy;
		// Nothing is drawn once titleTimer reaches zero, and manageTimers stops it there.
		if (titleTimer > 0) {
			int width = client.scaledWidth;
			int height = client.scaledHeight;
			// Subtracting partialTicks lets fade and slide change smoothly between the whole-tick
			// decrements of titleTimer.
			float timeLeft = titleTimer - partialTicks;
			int alpha = 0xFF;
			// This is the fade-in stretch, the first fadeIn ticks. With defaults, timer 65 and
			// partialTicks 0 give elapsed = 5 and alpha = 5 * 255 / 10 = 127.
			if (titleTimer > titleFadeOut + titleDisplayTime) {
				float elapsed = titleFadeIn + titleDisplayTime + titleFadeOut - timeLeft;
				alpha = (int)(elapsed * 0xFF / titleFadeIn);
			}
			// Fade-out stretch, the last fadeOut ticks. With defaults, timer 4 and partialTicks 0
			// give 4 * 255 / 10 = 102. Between the two stretches alpha stays 255, and the clamp
			// keeps it within 0..255.
			if (titleTimer <= titleFadeOut) alpha = (int)(timeLeft * 0xFF / titleFadeOut);
			alpha = Math.max(0, Math.min(alpha, 0xFF));
			float slide = -15.0F;
			// slide is a horizontal offset that falls from +15 to -15 over the card's life. With
			// defaults it covers 1..15 for timer 61-70, -1..1 for timer 11-60 and -15..-1 for timer
			// 0-10. The title is drawn at -slide and the subtitles at +slide, so they move in
			// opposite directions.
			if (titleTimer <= titleFadeIn) slide += timeLeft / titleFadeIn * 14.0F;
			if (titleTimer > titleFadeIn && titleTimer <= titleFadeIn + titleDisplayTime) slide += 14.0F + (timeLeft - titleFadeIn) / titleDisplayTime * 2.0F;
			if (titleTimer > titleFadeIn + titleDisplayTime) slide += 16.0F + (timeLeft - (titleFadeIn + titleDisplayTime)) / titleFadeOut * 14.0F;
			// At alpha 8 or below nothing is drawn at all.
			if (alpha > 0x08) {
				GlStateManager.func_179094_E();
				float cardY;
				float scale;
				// A null size is written back into the options as NORMAL; any value other than
				// TINY or SMALL takes the default branch.
				if (SongController.Options.cardSize == null) SongController.Options.cardSize = "NORMAL";
				switch (SongController.Options.cardSize.intern()) {
				case "TINY":
					// Integer division happens first: height 250 gives 250 / 4 * 3 = 62 * 3 = 186,
					// not 187.5.
					cardY = height / 4 * 3;
					scale = 1.0F;
					break;
				case "SMALL":
					cardY = height / 3 * 2;
					scale = 2.0F;
					break;
				default:
					cardY = height / 2.0F;
					scale = 3.0F;
					break;
				}
				GlStateManager.func_179109_b(width / 2, cardY, 0.0F);
				GlStateManager.func_179147_l();
				GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
				GlStateManager.func_179094_E();
				GlStateManager.func_179152_a(scale, scale, scale);
				// Moves alpha into the top byte of the colour, e.g. alpha 127 gives 0x7F000000,
				// which is OR'd with white 0xFFFFFF.
				int alphaBits = alpha << 24 & 0xFF000000;
				// Centred by subtracting half the text width, then shifted by -slide; y -10 places
				// it above the card origin in scaled units.
				client.getFontRenderer().func_175065_a(displayedTitle, -client.getFontRenderer().func_78256_a(displayedTitle) / 2 - slide, -10.0F, 0xFFFFFF | alphaBits, true);
				GlStateManager.func_179121_F();
				// Subtitles are drawn one scale step smaller, so TINY at scale 1 shows only the
				// title. Each element of displayedSubTitles gets its own line, 10 scaled units
				// below the previous one, starting at y 5.
				if (scale >= 2.0F) {
					GlStateManager.func_179094_E();
					GlStateManager.func_179152_a(scale - 1.0F, scale - 1.0F, scale - 1.0F);
					for(int i = 0; i < displayedSubTitles.length; i++)
						client.getFontRenderer().func_175065_a(displayedSubTitles[i], -client.getFontRenderer().func_78256_a(displayedSubTitles[i]) / 2 + slide, 5.0F + i * 10.0F, 0xFFFFFF | alphaBits, true);
					GlStateManager.func_179121_F();
				}
				GlStateManager.func_179084_k();
				GlStateManager.func_179121_F();
			}
		}
	}
	private static boolean renderBossCard(float partialTicks) {
		ClientGameEnvoy client = Ambassador.gameEnvoy;
		if (bossTimer > 0) {
			int width = client.scaledWidth;
			int height = client.scaledHeight;
			float timeLeft = bossTimer - partialTicks;
			int alpha = 0xFF;
			// Fade and slide follow the same phase rules as renderTitleCard, using the boss
			// timings.
			if (bossTimer > bossFadeOut + bossDisplayTime) {
				float elapsed = bossFadeIn + bossDisplayTime + bossFadeOut - timeLeft;
				alpha = (int)(elapsed * 0xFF / bossFadeIn);
			}
			if (bossTimer <= bossFadeOut) alpha = (int)(timeLeft * 0xFF / bossFadeOut);
			alpha = Math.max(0, Math.min(alpha, 0xFF));
			float slide = -15.0F;
			if (bossTimer <= bossFadeIn) slide += timeLeft / bossFadeIn * 14.0F;
			if (bossTimer > bossFadeIn && bossTimer <= bossFadeIn + bossDisplayTime) slide += 14.0F + (timeLeft - bossFadeIn) / bossDisplayTime * 2.0F;
			if (bossTimer > bossFadeIn + bossDisplayTime) slide += 16.0F + (timeLeft - (bossFadeIn + bossDisplayTime)) / bossFadeOut * 14.0F;
			if (alpha > 0x08) {
				// The three fixed texts come from the table for the current game language and are
				// looked up again on every drawn frame.
				String warning = getStringFromLangMap("WARNING");
				String enemy = getStringFromLangMap("ENEMY");
				String boss = displayedBoss;
				String approaching = getStringFromLangMap("APPROACHING");
				// totalHeight is reused: first as a vertical offset for the warning strips and the
				// middle lines, then as the scale of the boss name.
				float totalHeight = 4.0F;
				GlStateManager.func_179094_E();
				GlStateManager.func_179109_b(width/2, height/2, 0.0F);
				GlStateManager.func_179147_l();
				GlStateManager.func_187428_a(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
				GlStateManager.func_179094_E();
				GlStateManager.func_179152_a(3.0F, 3.0F, 3.0F);
				int alphaBits = alpha << 24 & 0xFF000000;
				// The warning strips get a quarter of the card alpha but never less than 8, e.g.
				// alpha 255 gives 63 (0x3F000000).
				int stripAlphaBits = Math.max(8, alpha/4) << 24 & 0xFF000000;
				// pulse swings between 0.25 and 0.75. With red fixed at 0xFF, green and blue pulse
				// between 63 (0x3F) and 191 (0xBF).
				double pulse = Math.sin((partialTicks + bossTimer) / 4.0) / 4.0 + 0.5;
				// 0x010000 * 255 is 0xFF0000, full red, plus the pulsing green and blue bytes.
				int colour = 0x010000 * 255 + 0x000100 * (int)(255 * pulse) + (int)(255 * pulse);
				// Two warning strips at scale 3. The upper one starts left of centre and the lower
				// one is right-aligned; as bossTimer falls, the upper moves right and the lower
				// moves left, one unit per tick.
				client.getFontRenderer().func_175065_a(warning, -width/2 - bossTimer, -20.0F - totalHeight, colour | stripAlphaBits, true);
				client.getFontRenderer().func_175065_a(warning, -client.getFontRenderer().func_78256_a(warning) + width/2 + bossTimer, 20.0F - totalHeight, colour | stripAlphaBits, true);
				GlStateManager.func_179121_F();
				GlStateManager.func_179094_E();
				totalHeight = 2.0F;
				GlStateManager.func_179152_a(2.0F, 2.0F, 2.0F);
				// The two middle lines use +slide and -slide, so they drift in opposite directions
				// like the title and its subtitles.
				client.getFontRenderer().func_175065_a(enemy, -client.getFontRenderer().func_78256_a(enemy) / 2 + slide, -10.0F - totalHeight, 0xFFFFFF | alphaBits, true);
				client.getFontRenderer().func_175065_a(approaching, -client.getFontRenderer().func_78256_a(approaching) / 2 - slide, 10.0F - totalHeight, 0xFFFFFF | alphaBits, true);
				GlStateManager.func_179121_F();
				GlStateManager.func_179094_E();
				totalHeight = 3.0F;
				// The boss name grows from scale 2 (slide = +15) to scale 3 (slide = -15).
				totalHeight = totalHeight - (slide + 15.0F) / 30.0F;
				// e.g. slide 0 gives 3 - 15 / 30 = 2.5, and the name is drawn centred at y -2.5 in
				// that scale.
				GlStateManager.func_179152_a(totalHeight, totalHeight, totalHeight);
				// The boss name uses colour 0xFFAAAA with the card alpha and is the only line not
				// shifted by slide.
				client.getFontRenderer().func_175065_a(boss, -client.getFontRenderer().func_78256_a(boss) / 2, -totalHeight, 0xFFAAAA | alphaBits, true);
				GlStateManager.func_179121_F();
				GlStateManager.func_179084_k();
				GlStateManager.func_179121_F();
			}
			// Returns true whenever bossTimer is positive, even when alpha is too low to draw, so
			// the title card stays hidden for the boss card's whole life.
			return true;
		}
		return false;
		
	}
	/**
	 * Works out the text for SongController.songDecider.nextAttemptedArea and hands it to
	 * prepareTitleCard. Nothing happens outside a game, and every lookup needs an existing player.
	 */
	public static void switchTitleCard() {
		if (!SongDecider.isInGame()) return;
		String area = SongController.songDecider.nextAttemptedArea;
		// General outside dimension 0 becomes a dimension key, e.g. dimension -1 gives
		// "Dimension(-1)", which is a key in the language tables.
		if (area.intern() == "General") if (Ambassador.worldEnvoy.getDimension() != 0) area = "Dimension("+Ambassador.worldEnvoy.getDimension()+")";
		if (Ambassador.playerEnvoy.playerExists()) {
			// Area names Zone0 to Zone999 index SongDecider.Locations.zones; the first matching
			// non-null zone prepares its card and ends the loop.
			for(int i = 0; i < 1000; i++)
				if (area.intern() == ("Zone"+Integer.toString(i)).intern()) {
					SongDecider.Locations.Zone z = SongDecider.Locations.zones[i];
					if (z != null) {
						prepareTitleCard(z.zoneTitle, z.zoneSubtitle);
						break;
					}
				}
			// Dimensions 2 to 99 use overDimCards and -2 to -99 use underDimCards, both indexed by
			// the absolute id; dimensions -1, 0 and 1 go only through the text lookup below.
			for(int i = 2; i < 100; i++)
				if (area.intern() == ("Dimension("+i+")").intern()) {
					SongDecider.Locations.DimCard c = SongDecider.Locations.overDimCards[i];
					if (c != null) prepareTitleCard(c.dimTitle, c.dimSubtitle);
				}
			for(int i = 2; i < 100; i++)
				if (area.intern() == ("Dimension("+(-i)+")").intern()) {
					SongDecider.Locations.DimCard c = SongDecider.Locations.underDimCards[i];
					if (c != null) prepareTitleCard(c.dimTitle, c.dimSubtitle);
				}
			// This lookup also runs after a zone or dimension card was prepared; if it yields a
			// different title, that later prepareTitleCard call replaces the card in the same
			// pass.
			if (area.intern() != "Title") {
				String areasp = "";
				String areaTitle;
				String[] areaTitles;
				// Pack text, when enabled and found, takes precedence. An empty result falls back
				// to the language table, which gives null for unknown keys, so nothing is
				// prepared.
				if (SongController.Options.packCards)
					areasp = getStringFromPack(area);
				if (areasp.intern() == "")
					areaTitle = getStringFromLangMap(area);
				else areaTitle = areasp;
				if (areaTitle != null) {
					// Entries take the form "Title#Subtitle"; one with no subtitle gets an empty
					// one. A '$' splits the subtitle into lines and is escaped because split takes
					// a regex.
					areaTitles = areaTitle.split("#");
					// Text with nothing after '#' splits to one element, since split drops
					// trailing empties: "Home#" gives ["Home"], which is padded to ["Home", ""].
					if (areaTitles.length < 2) areaTitles = new String[] {areaTitles[0], ""};
					// e.g. the Village text gives the title "A Lonely Village" and two subtitle
					// lines, "Refuge from the" and "Unforgiving Wilderness".
					if (areaTitles[1].contains("$")) prepareTitleCard(areaTitles[0], areaTitles[1].split("\\$"));
					else prepareTitleCard(areaTitles[0], areaTitles[1]);
				}
			}
		}
	}
	/**
	 * Per-language tables of area and boss-card texts, keyed by area name or by WARNING, ENEMY and
	 * APPROACHING. getStringFromLangMap picks a table by matching the game language to a field
	 * name here, so each field name acts as a lookup key.
	 */
	public static class Localization{
		/**
		 * Fallback table, used whenever the language has no matching field.
		 */
		public static Map<String,String> defLn = new HashMap<String,String>(20, 1);
		public static Map<String,String> en_pt = new HashMap<String,String>(20, 1);
		public static Map<String,String> fr_fr = new HashMap<String, String>(20,1);
		/**
		 * fr_ca shares the fr_fr map object, so both languages see the same entries; pt_pt does
		 * the same with pt_br. fr_fr is declared above, so it is already set when this initialiser
		 * runs; declaring it below would leave fr_ca null.
		 */
		public static Map<String,String> fr_ca = Localization.fr_fr;
		public static Map<String,String> pt_br = new HashMap<String,String>(20,1);
		public static Map<String,String> pt_pt = Localization.pt_br;
		public static Map<String,String> de_de = new HashMap<String,String>(20,1);
		public static Map<String,String> fi_fi = new HashMap<String,String>(20,1);
		public static Map<String,String> hu_hu = new HashMap<String,String>(20,1);
		public static Map<String,String> it_it = new HashMap<String,String>(20,1);
		/**
		 * Fills the tables. It must run before any lookup, because the maps start empty and
		 * lookups would return null.
		 */
		public static void initialize() {
			defLn.put("Underground", "Underground#The Only Light is Your Own");
			defLn.put("Underwater", "The Depths#Origin of All");
			defLn.put("DeepUnder", "The Core#Heart of the Planet");
			defLn.put("Stronghold", "The Stronghold#The Final Stepping Stone$Cracks Beneath Your Feet");
			defLn.put("HighAltitude", "The Sky#Watch Your Step, Icarus");
			defLn.put("Home", "Home#Safety from What Lies in Wait");
			defLn.put("Village", "A Lonely Village#Refuge from the$Unforgiving Wilderness");
			defLn.put("Dimension(-1)", "The Nether#Where Only the Lost Tread");
			defLn.put("Dimension(1)", "The End#But Not of Your Adventure");
			defLn.put("OceanTemple", "Ocean Monument#Remains of an Unknown Predecessor");
			defLn.put("NetherFort", "Nether Fortress#Bastion of the Damned");
			defLn.put("Mineshaft", "An Abandoned Mineshaft#Evacuated in a Hurry");
			defLn.put("EndCity", "End City#An Unexpected Sight");
			defLn.put("JungleTemple", "A Lost Temple#Buried in the Foliage");
			defLn.put("DesertTemple", "A Lost Temple#Buried in the Sand");
			defLn.put("Mansion", "Woodland Mansion#Where the Corrupt Call Home");
			defLn.put("General", "The Wilds#Untouched by Civilization");
			// Twenty copies of "WARNING - " joined into one long strip, made by replacing each NUL
			// char of a 20-char array.
			defLn.put("WARNING", new String(new char[20]).replace("\0", "WARNING - "));
			defLn.put("ENEMY", "A Devastating Enemy");
			defLn.put("APPROACHING", "is Approaching Fast!");
			fr_fr.put("Underground", "Sous Terre#Vous ï¿½tes la seule lumiï¿½re");
			fr_fr.put("Underwater", "Sous l'Eau#Source de vie");
			fr_fr.put("DeepUnder", "Coeur du Monde#Lave et richesses");
			fr_fr.put("Stronghold", "Le Fort#Un portail pour la fin");
			fr_fr.put("HighAltitude", "Le Ciel#Ne vous brï¿½lez pas les ailes");
			fr_fr.put("Home", "Maison#Loin de ce qui se cache");
			fr_fr.put("Village", "Un Village Paisible#De la vie parmi$les morts-vivants");
			fr_fr.put("Dimension(-1)", "Le Nether#Oï¿½ seuls les ï¿½mes perdues vivent");
			fr_fr.put("Dimension(1)", "L'End#Domaine des Endermen");
			fr_fr.put("OceanTemple", "Temple de l'Ocï¿½an#Restes d'un prï¿½dï¿½cesseur inconnu");
			fr_fr.put("NetherFort", "Forteresse du Nether#Structure de l'Enfer");
			fr_fr.put("Mineshaft", "Mine Abandonï¿½e#Evacuï¿½e mystï¿½rieusement");
			fr_fr.put("EndCity", "Ville de l'End#Carapaces et lï¿½vitation");
			fr_fr.put("JungleTemple", "Un Temple Perdu#Couvert de vie");
			fr_fr.put("DesertTemple", "Un Temple Perdu#Couvert par l'ï¿½rosion");
			fr_fr.put("Mansion", "Manoir des Bois#Lï¿½ oï¿½ les maudits se rendent");
			fr_fr.put("General", "Terres Sauvages#Libres de la civilisation");
			fr_fr.put("WARNING", new String(new char[20]).replace("\0", "ATTENTION - "));
			fr_fr.put("ENEMY", "Un Ennemi Destructeur");
			fr_fr.put("APPROACHING", "va Approcher!");
			de_de.put("Underground", "Unter der Erde#Das einzige Licht ist das Deine");
			de_de.put("Underwater", "Die Tiefen#Ursprung allen Lebens");
			de_de.put("DeepUnder", "Der Kern#Herz des Planeten");
			de_de.put("Stronghold", "Die Festung#Der Schlussstein bricht$unter deinem Schritt");
			de_de.put("HighAltitude", "Der Himmel#Pass auf wo du hintrittst, Ikarus");
			de_de.put("Home", "Heimat#Sicherheit vor denen die wartend lauern");
			de_de.put("Village", "Eine Einsame Siedlung#Schutz vor der$unerbitterlichen Wildnis");
			de_de.put("Dimension(-1)", "Der Nether#Wo Verlorene nur wandeln");
			de_de.put("Dimension(1)", "Das Ende#Doch Nicht Deines Abenteuers");
			de_de.put("OceanTemple", "Seemonument#ï¿½berbleibsel der unbekannten Alten");
			de_de.put("NetherFort", "Nether-Festung#Bastion der Verdammten");
			de_de.put("Mineshaft", "Ein Aufgegebener Minenschacht#Eilig evakuiert");
			de_de.put("EndCity", "Ender-Stadt#Ein unerwarteter Anblick");
			de_de.put("JungleTemple", "Ein Verlorener Tempel#ï¿½berwuchert von Pflanzen");
			de_de.put("DesertTemple", "Ein Verlorener Tempel#Vergraben im Sand");
			de_de.put("Mansion", "Villa im Finstersten Wald#Konklave der Verdammenswerten");
			de_de.put("General", "Die Wildnis#Von der Zivilisation unberï¿½hrt");
			de_de.put("WARNING", new String(new char[20]).replace("\0", "WARNUNG - "));
			de_de.put("ENEMY", "Ein Nemesis");
			de_de.put("APPROACHING", "zu Zerschmettern!");
			fi_fi.put("Underground", "Alamaailma#Ainoa valo on sinun valosi");
			fi_fi.put("Underwater", "Syvyys#Kaiken alku");
			fi_fi.put("DeepUnder", "Ydin#Planeetan sydï¿½n");
			fi_fi.put("Stronghold", "Linnake#Viimenen askelma murtuu allasi");
			fi_fi.put("HighAltitude", "Taivas#Lennï¿½ varoen");
			fi_fi.put("Home", "Koti#Hetkellinen turvapaikka");
			fi_fi.put("Village", "Yksinï¿½inen Kylï¿½#Turvapaikka armottomalta luonnolta");
			fi_fi.put("Dimension(-1)", "Horna#Minne vain eksyneet vaeltavat");
			fi_fi.put("Dimension(1)", "ï¿½ï¿½ri#Mutta ei seikkailusi loppu");
			fi_fi.put("OceanTemple", "Valtamerten muistomerkki#Tuntemattoman edeltï¿½jï¿½n jï¿½ï¿½nnï¿½kset");
			fi_fi.put("NetherFort", "Hornanlinnoitus#Kirottujen linnake");
			fi_fi.put("Mineshaft", "Hylï¿½tty kaivoskuilu#Evakuoitu kiireellï¿½");
			fi_fi.put("EndCity", "ï¿½ï¿½rikaupunki#Ylï¿½ttï¿½vï¿½ nï¿½ky");
			fi_fi.put("JungleTemple", "Kadonnut temppeli#Aluskasvillisuuden peittï¿½mï¿½");
			fi_fi.put("DesertTemple", "Kadonnut temppeli#Hiekan peittï¿½mï¿½");
			fi_fi.put("Mansion", "Metsï¿½kartano#Turmeltuneiden turvapaikka");
			fi_fi.put("General", "Erï¿½maa#Sivilisaation tuolla puolen");
			fi_fi.put("WARNING", new String(new char[20]).replace("\0", "VAROITUS - "));
			fi_fi.put("ENEMY", "Tappava vihollinen");
			fi_fi.put("APPROACHING", "lï¿½hestyy!");
			pt_br.put("Underground", "Subterrï¿½neo#Onde a ï¿½nica luz ï¿½ a sua");
			pt_br.put("Underwater", "As Profundezas#A Origem de Tudo");
			pt_br.put("DeepUnder", "O Nï¿½cleo#O Coraï¿½ï¿½o do Planeta");
			pt_br.put("Stronghold", "A Fortaleza#O ï¿½ltimo degrau racha sob seus pï¿½s");
			pt_br.put("HighAltitude", "Os Cï¿½us#Cuidado onde pisa, ï¿½caro");
			pt_br.put("Home", "Lar, doce Lar#Protegido do que hï¿½ lï¿½ fora");
			pt_br.put("Village", "Um vilarejo solitï¿½rio#O refï¿½gio de uma vastidï¿½o implacï¿½vel");
			pt_br.put("Dimension(-1)", "O Inferno#Onde somente os perdidos caminham");
			pt_br.put("Dimension(1)", "O Fim#Mas nï¿½o o da sua aventura");
			pt_br.put("OceanTemple", "Monumento Oceï¿½nico#Ruï¿½nas de um antecessor desconhecido");
			pt_br.put("NetherFort", "Fortaleza Infernal#O Bastiï¿½o dos condenados");
			pt_br.put("Mineshaft", "Uma Mina Abandonada#Evacuada com pressa");
			pt_br.put("EndCity", "Cidade do Fim#Uma vista inesperada");
			pt_br.put("JungleTemple", "Um Templo Perdido#Escondido entre a vegetaï¿½ï¿½o");
			pt_br.put("DesertTemple", "Um Templo Perdido#Enterrado na areia");
			pt_br.put("Mansion", "Mansï¿½o Florestal#Onde os corruptos chamam de casa");
			pt_br.put("General", "Superfï¿½cie#Intocado pela civilizaï¿½ï¿½o");
			pt_br.put("WARNING", new String(new char[20]).replace("\0", "AVISO - "));
			pt_br.put("ENEMY", "Um inimigo devastador");
			pt_br.put("APPROACHING", "se aproxima rapidamente!");
			hu_hu.put("Underground", "Fï¿½ld alatt#Az egyetlen fï¿½ny, a tiï¿½d.");
			hu_hu.put("Underwater", "A mï¿½lysï¿½g#Minden eredete.");
			hu_hu.put("DeepUnder", "A mag#A bolygï¿½ szï¿½ve.");
			hu_hu.put("Stronghold", "Az erï¿½dï¿½tmï¿½ny#Az utolsï¿½ lï¿½pcsï¿½fok beszakad a lï¿½bad alatt.");
			hu_hu.put("HighAltitude", "Az ï¿½g#Vigyï¿½zz, hovï¿½ lï¿½psz, Icarus");
			hu_hu.put("Home", "Otthon#Biztonsï¿½g mindentï¿½l, ami rï¿½d vï¿½r.");
			hu_hu.put("Village", "Egy magï¿½nyos falu#Menedï¿½k az engesztelhetetlen vadontï¿½l.");
			hu_hu.put("Dimension(-1)", "Az alvilï¿½g#Ahol csak az elveszett jï¿½r.");
			hu_hu.put("Dimension(1)", "A vï¿½g#De a kaland mï¿½g folytatï¿½dik.");
			hu_hu.put("OceanTemple", "Tengeri Templom#Egy ismeretlen elï¿½d maradvï¿½nyai.");
			hu_hu.put("NetherFort", "Alvilï¿½gi erï¿½d#Az elï¿½tkozottak bï¿½styï¿½ja.");
			hu_hu.put("Mineshaft", "Egy elhagyatott bï¿½nya#Sietve evakuï¿½ltï¿½k.");
			hu_hu.put("EndCity", "Vï¿½g-vï¿½ros#Egy nemvï¿½rt lï¿½tvï¿½ny.");
			hu_hu.put("JungleTemple", "Egy elhagyott Templom#Nï¿½vï¿½nyek takarjï¿½k.");
			hu_hu.put("DesertTemple", "Egy elhagyott Templom#Eltemetve a homok alatt.");
			hu_hu.put("Mansion", "Erdei kastlï¿½y#Melyet az erkï¿½lcstelen hï¿½v otthonnak.");
			hu_hu.put("General", "A vadon#ï¿½rintetlen.");
			hu_hu.put("WARNING", new String(new char[20]).replace("\0", "VESZï¿½LY"));
			hu_hu.put("ENEMY", "Eyg pusztï¿½tï¿½ ellensï¿½g");
			hu_hu.put("APPROACHING", "kï¿½zeleg gyorsan");
			it_it.put("Underground", "Sottosuolo#Rimane solo la tua luce");
			it_it.put("Underwater", "Profonditï¿½#Origine di tutto");
			it_it.put("DeepUnder", "Il Nucleo#Cuore del mondo");
			it_it.put("Stronghold", "La Fortezza#L'ultimo mattone scricchiola$sotto i tuoi piedi");
			it_it.put("HighAltitude", "Il Cielo#Stai attento, Icaro!");
			it_it.put("Home", "Casa#Al sicuro da ciï¿½ che attende");
			it_it.put("Village", "Villaggio sperduto#Rifugio dalla selva spietata");
			it_it.put("Dimension(-1)", "Il Nether#Dove solo i perduti vagano");
			it_it.put("Dimension(1)", "La Fine#Ma non della tua avventura");
			it_it.put("OceanTemple", "Monumento marino#Resti di un antico predecessore");
			it_it.put("NetherFort", "Fortezza del Nether#Bastione dei dannati");
			it_it.put("Mineshaft", "Miniera abbandonata#Evacuata di fretta");
			it_it.put("EndCity", "Cittï¿½ della Fine#Una visione inaspettata");
			it_it.put("JungleTemple", "Un tempio perduto#Sepolto tra le foglie");
			it_it.put("DesertTemple", "Un tempio perduto#Sepolto nella sabbia");
			it_it.put("Mansion", "Villa dei boschi#Ciï¿½ che i corrotti chiamano casa");
			it_it.put("General", "La Selva#Non toccato dalla civilizzazione");
			it_it.put("WARNING", new String(new char[20]).replace("\0", "ATTENZIONE"));
			it_it.put("ENEMY", "Un nemico devastante");
			it_it.put("APPROACHING", "sta arrivando!");
			en_pt.put("Underground", "Underground#Th' Only Light be Yer Owns");
			en_pt.put("Underwater", "Th' Depths#Davy Jones' Locker");
			en_pt.put("DeepUnder", "Th' Core#Heart o' th' Land");
			en_pt.put("Stronghold", "Th' Stronghold#Th' Final Steppin' Stone$Cracks Beneath Yer Feet");
			en_pt.put("HighAltitude", "Th' Sky#Fly with th' seagulls");
			en_pt.put("Home", "Ship#Sailin' with ya Crew");
			en_pt.put("Village", "A Lonely Village#Where tha landlubbers live");
			en_pt.put("Dimension(-1)", "Th' Nether#Where all th' landlubbers go");
			en_pt.put("Dimension(1)", "Th' End#Where th' Flyin' Dutchman lives");
			en_pt.put("OceanTemple", "Ocean Monument#Remains o' the unknown before-iers");
			en_pt.put("NetherFort", "Nether Fortress#Bastion o' th' Damned");
			en_pt.put("Mineshaft", "'N 'bandoned Mineshaft#Evacuated in a Hurry");
			en_pt.put("EndCity", "End City#'N Unexpected Sight");
			en_pt.put("JungleTemple", "A Los' Temple#Buried in th' Foliage");
			en_pt.put("DesertTemple", "A Los' Temple#Buried in th' Sand");
			en_pt.put("Mansion", "Woodland Mansion#Where th' Corrupt Live");
			en_pt.put("General", "Th' Wild Seas#Untouched by pirates, arrr");
			// A single word, not repeated, so this strip is far shorter than in the other tables.
			en_pt.put("WARNING", "WARNIN'");
			en_pt.put("ENEMY", "A Devastatin' Foe");
			en_pt.put("APPROACHING", "be Approachin' at Full Sails!");
		}
	}
	/**
	 * Resolves the table by reflection, using the language string as a public field name of
	 * Localization, e.g. "de_de" selects de_de. A language with no such field, or a failed read,
	 * falls back to defLn; a key missing from the chosen table gives null.
	 */
	private static String getStringFromLangMap(String key) {
		ClientGameEnvoy client = Ambassador.gameEnvoy;
		Map<String,String> langmap;
		try {
		Field f = Localization.class.getField(client.getLanguage());
			try {
				langmap = (Map<String,String>)f.get(null);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				System.out.println("EEE");
				langmap = Localization.defLn;
			}
		} catch (NoSuchFieldException | SecurityException e) {
			langmap = Localization.defLn;
		}
		return langmap.get(key);
	}
	/**
	 * Reads the cards properties file in SongController.currentDir afresh on each call. A missing
	 * file gives an empty string. A key absent from the file makes getProperty return null, its
	 * intern call throws, and the catch turns that into an empty string, as it does any read
	 * error.
	 */
	private static String getStringFromPack(String key) {
		File conf = new File(SongController.currentDir, "`Cards.cfg");
		if (!conf.exists()) return "";
		Properties cards = new Properties();
		try(FileReader fread = new FileReader(conf)) {
			cards.load(fread);
			return cards.getProperty(key).intern();
		} catch (Exception ex) {
			return "";
		}
	}
	/**
	 * Each call moves both card timers one tick closer to zero and tracks the boss state. While a
	 * boss map exists, the current boss name is offered on every call and the repeat check keeps
	 * the card from restarting; bossCooldown is held at 200.
	 */
	public static void manageTimers() {
		if (titleTimer > 0) --titleTimer;
		if (bossTimer > 0) --bossTimer;
		if (Ambassador.gameEnvoy.getBossMap() == null) {
			// With no boss map, the cooldown falls by one per call. From 200 it reaches 0 on the
			// 200th call, and resetBoss then clears lastBoss so the same boss can show a card
			// again; later calls keep lowering it and resetting.
			if (--bossCooldown <= 0) resetBoss();
		} else {
			prepareBossCard(Ambassador.gameEnvoy.getBossDisplayName());
			bossCooldown = 200;
		}
	}
	/**
	 * Clears only the two boss strings; bossTimer is left to run out on its own.
	 */
	public static void resetBoss() {
		displayedBoss = "";
		lastBoss = "";
	}
}
