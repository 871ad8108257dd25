/*
 * Stand-in for the school's server: the files it serves (videos, the apk, images), made from their names
 * so that no binary is kept and the same name always gives the same bytes.
 */
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Generated {

	private static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	private Generated() {
	}

	/** between min and min+span-1 bytes, a short text line first, the rest pseudo-random from the name */
	static byte[] bytes(String name, int min, int span) {
		Random r = new Random(name.hashCode());
		byte[] b = new byte[min + r.nextInt(span)];
		r.nextBytes(b);
		byte[] head = ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
		System.arraycopy(head, 0, b, 0, Math.min(head.length, b.length));
		return b;
	}

	/** a 240x160 picture in colours from the name: PNG, or JPEG when the name ends in .jpg/.jpeg */
	static byte[] image(String name) {
		byte[] b = images.get(name);
		if (b != null) {
			return b;
		}
		Random r = new Random(name.hashCode());
		int back = 0x404040 | r.nextInt(0xffffff), band = 0xc0c0c0 ^ back;
		BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 240; x++) {
				img.setRGB(x, y, (y / 20 + x / 30) % 4 == 0 ? band : back);
			}
		}
		String lower = name.toLowerCase();
		String format = lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "jpg" : "png";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		b = out.toByteArray();
		images.put(name, b);
		return b;
	}
}
