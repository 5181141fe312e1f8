package com.lantedor.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Transition effects. Each effect draws, for frame i of ANIMATED_FRAME, a shape that grows until it
 * covers the whole frame; the next photo shows inside it.
 */
public class LANTEDOR_FinalMaskBitmap {
	/**
	 * Frame i gives progress i / 21, so frame 0 is 0 and frame 21 is 1, where the shape covers the
	 * frame.
	 */
	public static final int ANIMATED_FRAME = 22;
	/** The mask of the current pair, redrawn once per frame and shared by the calls for that frame. */
	private static Bitmap mask;
	private static EFFECT maskEffect;
	private static int maskFrame = -1;

	/** Drops the previous pair's mask so the next pair starts from an empty one. */
	public static void resetMask() {
		mask = null;
		maskEffect = null;
		maskFrame = -1;
	}

	public enum EFFECT {
		OPEN_DOOR {
			void shape(Path p, float w, float h, float f) {
				// At f = 0 the strip has no width; at f = 1 it spans 0 to w.
				p.addRect(w / 2 * (1 - f), 0, w / 2 * (1 + f), h, Path.Direction.CW);
			}
		},
		DIAMOND_OUT {
			void shape(Path p, float w, float h, float f) {
				// The diamond just reaches the frame corners at f = 1. The factor 1.1 carries it
				// past them, so the last frame is fully covered.
				diamond(p, w, h, 1.1f * f);
			}
		},
		DIAMOND_IN {
			void shape(Path p, float w, float h, float f) {
				outside(p, w, h);
				// The whole frame plus a shrinking diamond, under EVEN_ODD, shows the next photo
				// from the edges inward.
				diamond(p, w, h, 1.1f * (1 - f));
			}
		},
		SKEW_RIGHT_MEARGE {
			void shape(Path p, float w, float h, float f) {
				// x runs up to w + skew so the bottom edge, which sits skew to the left of the
				// top, also reaches w. For w = 400: skew = 100, the top ends at 500 and the bottom
				// at 400.
				float skew = w / 4, x = f * (w + skew);
				p.moveTo(0, 0);
				p.lineTo(x, 0);
				p.lineTo(x - skew, h);
				p.lineTo(0, h);
				p.close();
			}
		},
		FOUR_TRIANGLE {
			void shape(Path p, float w, float h, float f) {
				float cx = w / 2, cy = h / 2;
				// Each triangle rests on one frame edge, and its apex moves from that edge to the
				// centre. At f = 1 all four apexes meet at the centre and cover the frame.
				triangle(p, 0, 0, w, 0, cx, cy * f);
				triangle(p, w, 0, w, h, w - cx * f, cy);
				triangle(p, w, h, 0, h, cx, h - cy * f);
				triangle(p, 0, h, 0, 0, cx * f, cy);
			}
		},
		CIRCLE_IN {
			void shape(Path p, float w, float h, float f) {
				outside(p, w, h);
				// At f = 0 the radius is half the diagonal, so the circle covers the frame and
				// nothing of the next photo shows; at f = 1 the radius is 0.
				p.addCircle(w / 2, h / 2, (1 - f) * (float) Math.hypot(w, h) / 2, Path.Direction.CW);
			}
		},
		SQUARE_OUT {
			void shape(Path p, float w, float h, float f) {
				// Using the longer side lets the square cover the whole frame at f = 1.
				float s = f * Math.max(w, h) / 2;
				p.addRect(w / 2 - s, h / 2 - s, w / 2 + s, h / 2 + s, Path.Direction.CW);
			}
		},
		LEAF {
			void shape(Path p, float w, float h, float f) {
				float cx = w / 2, cy = h / 2, a = 1.1f * f * Math.max(w, h);
				p.moveTo(cx - a, cy + a);
				p.quadTo(cx - a, cy - a, cx + a, cy - a);
				p.quadTo(cx + a, cy + a, cx - a, cy + a);
				p.close();
			}
		},
		ECLIPSE_IN {
			void shape(Path p, float w, float h, float f) {
				// At f = 0 the oval already covers the corners: (0.5/1)^2 + (0.5/0.6)^2 ≈ 0.94 <
				// 1. So the next photo first shows only outside it.
				float rx = w * (1 - f), ry = 0.6f * h * (1 - f);
				outside(p, w, h);
				p.addOval(w / 2 - rx, h / 2 - ry, w / 2 + rx, h / 2 + ry, Path.Direction.CW);
			}
		};

		/** Adds the region where the next photo shows at progress f (0 to 1). */
		abstract void shape(Path p, float w, float h, float f);

		/** Readies the shared mask for a new pair of photos of this size. */
		public void apply(Bitmap b1, Bitmap b2) {
			// The mask takes b1's size; b2 is not read.
			mask = Bitmap.createBitmap(b1.getWidth(), b1.getHeight(), Bitmap.Config.ARGB_8888);
			maskEffect = this;
			maskFrame = -1;
		}

		/** An opaque shape, transparent elsewhere, covering where the next photo shows at frame i. */
		public Bitmap getMasknew(int w, int h, int i) {
			// A size change makes a new mask and forces a redraw.
			if (mask == null || mask.getWidth() != w || mask.getHeight() != h) {
				mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				maskFrame = -1;
			}
			// The mask is redrawn only when the effect or frame changes. The returned bitmap is
			// shared and is overwritten on the next frame, so callers must not keep it.
			if (maskEffect != this || maskFrame != i) {
				mask.eraseColor(Color.TRANSPARENT);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				new Canvas(mask).drawPath(path(w, h, i), paint);
				maskEffect = this;
				maskFrame = i;
			}
			return mask;
		}

		/** The whole frame i: b1 with b2 showing through the effect's shape. */
		public Bitmap getMask(Bitmap b1, Bitmap b2, int i) {
			int w = b1.getWidth(), h = b1.getHeight();
			Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawBitmap(b1, 0, 0, null);
			// b2 shows only inside the shape. It is drawn at 0,0, so it should match b1's size.
			canvas.clipPath(path(w, h, i));
			canvas.drawBitmap(b2, 0, 0, null);
			return out;
		}

		Path path(int w, int h, int i) {
			Path p = new Path();
			// EVEN_ODD makes overlapping parts cancel. The _IN effects use this: the full frame
			// plus an inner shape leave a hole where the current photo still shows.
			p.setFillType(Path.FillType.EVEN_ODD);
			shape(p, w, h, i / (ANIMATED_FRAME - 1f));
			return p;
		}

		static void outside(Path p, float w, float h) {
			p.addRect(0, 0, w, h, Path.Direction.CW);
		}

		static void diamond(Path p, float w, float h, float f) {
			float cx = w / 2, cy = h / 2;
			p.moveTo(cx, cy - h * f);
			p.lineTo(cx + w * f, cy);
			p.lineTo(cx, cy + h * f);
			p.lineTo(cx - w * f, cy);
			p.close();
		}

		static void triangle(Path p, float x1, float y1, float x2, float y2, float x3, float y3) {
			p.moveTo(x1, y1);
			p.lineTo(x2, y2);
			p.lineTo(x3, y3);
			p.close();
		}
	}
}
