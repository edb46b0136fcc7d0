// Stand-in: a Java Sound device for machines without one (tests and the example host only).
// It offers one mixer whose only lines are StandInLines, which play PCM audio into nothing.
package host.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers Java Sound a single silent mixer. Each getLine call returns a new StandInLine, which
 * joins openLines when it opens and leaves it when it closes, so getSourceLines lists only the
 * open lines, and closing the mixer closes all of them.
 */
public class StandInMixerProvider extends MixerProvider
{
	private static final StandInMixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] { MIXER.info };
	}

	@Override
	public Mixer getMixer(Mixer.Info info)
	{
		// A null info asks for the default mixer, which is this one.
		if (info == null || info.equals(MIXER.info)) return MIXER;
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}

	static final class StandInMixer implements Mixer
	{
		final Mixer.Info info = new Mixer.Info("Stand-in mixer", "ActualMusic", "Silent stand-in for a sound device", "1.0") {};
		final List<Line> openLines = new CopyOnWriteArrayList<>();
		private final Line.Info lineInfo = new DataLine.Info(SourceDataLine.class, pcmFormats(), AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
		private volatile boolean open;

		/** Signed and unsigned PCM of any rate, size and channel count, in both byte orders. */
		private static AudioFormat[] pcmFormats()
		{
			final int any = AudioSystem.NOT_SPECIFIED;
			AudioFormat[] formats = new AudioFormat[4];
			for (int i = 0; i < formats.length; i++)
				formats[i] = new AudioFormat(i < 2 ? AudioFormat.Encoding.PCM_SIGNED : AudioFormat.Encoding.PCM_UNSIGNED, any, any, any, any, any, i % 2 == 1);
			return formats;
		}

		public Mixer.Info getMixerInfo() { return info; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] { lineInfo }; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) { return info != null && info.matches(lineInfo); }
		public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return openLines.toArray(new Line[0]); }
		public Line[] getTargetLines() { return new Line[0]; }

		public Line getLine(Line.Info info)
		{
			if (!isLineSupported(info)) throw new IllegalArgumentException("Line not supported: " + info);
			return new StandInLine(this, lineInfo);
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
		public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("Synchronization not supported"); }
		public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("Synchronization not supported"); }

		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() { open = true; }
		public boolean isOpen() { return open; }

		public void close()
		{
			open = false;
			for (Line line : openLines)
				line.close();
		}

		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type control) { return false; }
		public Control getControl(Control.Type control) { throw new IllegalArgumentException("Unsupported control type: " + control); }
		public void addLineListener(LineListener listener) {}
		public void removeLineListener(LineListener listener) {}
	}
}
