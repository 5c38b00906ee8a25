package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The platform's animated GIF decoder (android.graphics.Movie), which Robolectric leaves without its native part: the
 * frames are read with the JDK's GIF reader and put together on the GIF's screen as a device does (each frame at its
 * place, then cleared or kept as the frame says), and a frame is shown for its delay. The host's configuration
 * (HostRunner).
 */
@Implements(Movie.class)
public class GifMovie {
	private int width;
	private int height;
	private final List<int[]> frames = new ArrayList<>();
	private final List<Integer> ends = new ArrayList<>();
	private int current;

	@Implementation
	protected static Movie decodeByteArray(byte[] data, int offset, int length) {
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data, offset, length))) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(in);
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
			GifMovie gif = Shadow.extract(movie);
			IIOMetadataNode screen = child((IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
			gif.width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
			gif.height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
			BufferedImage canvas = new BufferedImage(gif.width, gif.height, BufferedImage.TYPE_INT_ARGB);
			int time = 0;
			for (int i = 0, count = reader.getNumImages(true); i < count; i++) {
				IIOMetadataNode frame = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode place = child(frame, "ImageDescriptor");
				IIOMetadataNode control = child(frame, "GraphicControlExtension");
				int x = Integer.parseInt(place.getAttribute("imageLeftPosition"));
				int y = Integer.parseInt(place.getAttribute("imageTopPosition"));
				BufferedImage image = reader.read(i);
				int[] before = canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width);
				java.awt.Graphics2D g = canvas.createGraphics();
				g.drawImage(image, x, y, null);
				g.dispose();
				gif.frames.add(canvas.getRGB(0, 0, gif.width, gif.height, null, 0, gif.width));
				time += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
				gif.ends.add(time);
				String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
				if ("restoreToBackgroundColor".equals(disposal)) {
					g = canvas.createGraphics();
					g.setComposite(java.awt.AlphaComposite.Clear);
					g.fillRect(x, y, image.getWidth(), image.getHeight());
					g.dispose();
				} else if ("restoreToPrevious".equals(disposal)) {
					canvas.setRGB(0, 0, gif.width, gif.height, before, 0, gif.width);
				}
			}
			return gif.frames.isEmpty() ? null : movie;
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static Movie nativeDecodeStream(InputStream stream) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = stream.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return decodeByteArray(bytes.toByteArray(), 0, bytes.size());
	}

	private static IIOMetadataNode child(IIOMetadataNode node, String name) {
		for (int i = 0; i < node.getLength(); i++) {
			if (node.item(i).getNodeName().equals(name)) {
				return (IIOMetadataNode) node.item(i);
			}
		}
		return null;
	}

	@Implementation
	protected int width() {
		return width;
	}

	@Implementation
	protected int height() {
		return height;
	}

	@Implementation
	protected boolean isOpaque() {
		return false;
	}

	@Implementation
	protected int duration() {
		return ends.get(ends.size() - 1);
	}

	/** A time past the end shows the last frame. */
	@Implementation
	protected boolean setTime(int time) {
		int frame = 0;
		while (frame < ends.size() - 1 && time >= ends.get(frame)) {
			frame++;
		}
		boolean changed = frame != current;
		current = frame;
		return changed;
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y, Paint paint) {
		canvas.drawBitmap(Bitmap.createBitmap(frames.get(current), width, height, Bitmap.Config.ARGB_8888), x, y, paint);
	}

	@Implementation
	protected void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, null);
	}

	@Implementation
	protected static void nativeDestructor(long movie) {
	}
}
