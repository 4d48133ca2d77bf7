package com.dralavio;

import java.util.Random;

/**
 * Pixel primitives of the local filters on ARGB int arrays: the output array first, then the
 * input array(s), then width and height. Alpha is kept unless a method is about alpha.
 */
public class Api {

    private static final Random RANDOM = new Random();

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int gray(int c) {
        return (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
    }

    public static void grayscale(int[] out, int[] in, int w, int h) {
        for (int i = 0; i < w * h; i++) {
            int l = gray(in[i]);
            out[i] = argb(in[i] >>> 24, l, l, l);
        }
    }

    public static void invert(int[] out, int[] in, int w, int h) {
        for (int i = 0; i < w * h; i++) {
            out[i] = (in[i] & 0xff000000) | (~in[i] & 0x00ffffff);
        }
    }

    /** Convolves each colour channel with a 3x3 kernel; edge pixels repeat the border. */
    private static void convolve(int[] out, int[] in, int w, int h, int[] kernel) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, k = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int c = in[Math.min(h - 1, Math.max(0, y + dy)) * w + Math.min(w - 1, Math.max(0, x + dx))];
                        r += ((c >> 16) & 0xff) * kernel[k];
                        g += ((c >> 8) & 0xff) * kernel[k];
                        b += (c & 0xff) * kernel[k++];
                    }
                }
                out[y * w + x] = argb(in[y * w + x] >>> 24, r, g, b);
            }
        }
    }

    public static void sharpen(int[] out, int[] in, int w, int h) {
        convolve(out, in, w, h, new int[]{0, -1, 0, -1, 5, -1, 0, -1, 0});
    }

    /** Sobel gradient magnitude of the gray image, as gray. */
    public static void edge(int[] out, int[] in, int w, int h) {
        int[] l = new int[w * h];
        for (int i = 0; i < w * h; i++) {
            l[i] = gray(in[i]);
        }
        for (int y = 0; y < h; y++) {
            int up = Math.max(0, y - 1) * w, mid = y * w, down = Math.min(h - 1, y + 1) * w;
            for (int x = 0; x < w; x++) {
                int left = Math.max(0, x - 1), right = Math.min(w - 1, x + 1);
                int gx = l[up + right] + 2 * l[mid + right] + l[down + right] - l[up + left] - 2 * l[mid + left] - l[down + left];
                int gy = l[down + left] + 2 * l[down + x] + l[down + right] - l[up + left] - 2 * l[up + x] - l[up + right];
                int m = (int) Math.sqrt(gx * gx + gy * gy);
                out[mid + x] = argb(in[mid + x] >>> 24, m, m, m);
            }
        }
    }

    /** Per-channel minimum or maximum over the 3x3 neighbourhood. */
    private static void rank(int[] out, int[] in, int w, int h, boolean max) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = max ? 0 : 255, g = r, b = r;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        int c = in[yy * w + xx];
                        int cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
                        r = max ? Math.max(r, cr) : Math.min(r, cr);
                        g = max ? Math.max(g, cg) : Math.min(g, cg);
                        b = max ? Math.max(b, cb) : Math.min(b, cb);
                    }
                }
                out[y * w + x] = argb(in[y * w + x] >>> 24, r, g, b);
            }
        }
    }

    public static void minimum(int[] out, int[] in, int w, int h) {
        rank(out, in, w, h, false);
    }

    public static void maximum(int[] out, int[] in, int w, int h) {
        rank(out, in, w, h, true);
    }

    private static int dodge(int blend, int base) {
        return blend == 255 ? 255 : Math.min(255, base * 255 / (255 - blend));
    }

    /** Colour dodge of base by blend, channel by channel; alpha from base. */
    public static void colorDodgeBlend(int[] out, int[] blend, int[] base, int w, int h) {
        for (int i = 0; i < w * h; i++) {
            int s = blend[i], d = base[i];
            out[i] = argb(d >>> 24, dodge((s >> 16) & 0xff, (d >> 16) & 0xff),
                    dodge((s >> 8) & 0xff, (d >> 8) & 0xff), dodge(s & 0xff, d & 0xff));
        }
    }

    /** in with its alpha set to alpha (0..255). */
    public static void opacity(int[] out, int[] in, int w, int h, int alpha) {
        for (int i = 0; i < w * h; i++) {
            out[i] = (clamp(alpha) << 24) | (in[i] & 0x00ffffff);
        }
    }

    /** over laid on base by over's alpha; alpha from base. */
    public static void add(int[] out, int[] base, int[] over, int w, int h) {
        for (int i = 0; i < w * h; i++) {
            int o = over[i], b = base[i], a = o >>> 24;
            out[i] = argb(b >>> 24,
                    (((o >> 16) & 0xff) * a + ((b >> 16) & 0xff) * (255 - a)) / 255,
                    (((o >> 8) & 0xff) * a + ((b >> 8) & 0xff) * (255 - a)) / 255,
                    ((o & 0xff) * a + (b & 0xff) * (255 - a)) / 255);
        }
    }

    /** Brightness and contrast factors; 1.0 for both leaves the picture unchanged. */
    public static void contrast(int[] out, int[] in, int w, int h, float brightness, float contrast) {
        for (int i = 0; i < w * h; i++) {
            int c = in[i];
            out[i] = argb(c >>> 24, contrast(((c >> 16) & 0xff), brightness, contrast),
                    contrast(((c >> 8) & 0xff), brightness, contrast), contrast(c & 0xff, brightness, contrast));
        }
    }

    private static int contrast(int v, float brightness, float contrast) {
        return Math.round((v * brightness - 127.5f) * contrast + 127.5f);
    }

    /**
     * Box blur of the given radius in px, then a smear along the line from (0, 0) to (dx, dy):
     * each pixel becomes the mean of the pixels on that line.
     */
    public static void boxBlur(int[] out, int[] in, int w, int h, float dx, float dy, float radius) {
        int r = Math.round(radius);
        int[] src = in;
        if (r > 0) {
            int[] tmp = new int[w * h];
            src = new int[w * h];
            boxPass(tmp, in, w, h, r, true);
            boxPass(src, tmp, w, h, r, false);
        }
        int steps = Math.round(Math.max(Math.abs(dx), Math.abs(dy)));
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0;
                for (int s = 0; s <= steps; s++) {
                    float t = steps == 0 ? 0 : s / (float) steps;
                    int sx = Math.min(w - 1, Math.max(0, Math.round(x + dx * t)));
                    int sy = Math.min(h - 1, Math.max(0, Math.round(y + dy * t)));
                    int c = src[sy * w + sx];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = steps + 1;
                out[y * w + x] = argb(a / n, rr / n, g / n, b / n);
            }
        }
    }

    /** One direction of a box blur of radius r; edge pixels repeat the border. */
    private static void boxPass(int[] out, int[] in, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int p = 0; p < len; p++) {
                int a = 0, rr = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int q = Math.min(len - 1, Math.max(0, p + k));
                    int c = in[horizontal ? l * w + q : q * w + l];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = 2 * r + 1;
                out[horizontal ? l * w + p : p * w + l] = argb(a / n, rr / n, g / n, b / n);
            }
        }
    }

    /**
     * Modes: 1 mirror left-right, 2 mirror top-bottom, 3 rotate 90 clockwise, 4 rotate 90
     * counter-clockwise, 5 transpose, 6 rotate 180. Modes 3, 4 and 5 give a picture h wide and w
     * tall; any other mode copies.
     */
    public static void flip(int[] out, int[] in, int w, int h, int mode) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                switch (mode) {
                    case 1: out[y * w + (w - 1 - x)] = c; break;
                    case 2: out[(h - 1 - y) * w + x] = c; break;
                    case 3: out[x * h + (h - 1 - y)] = c; break;
                    case 4: out[(w - 1 - x) * h + y] = c; break;
                    case 5: out[x * h + y] = c; break;
                    case 6: out[(h - 1 - y) * w + (w - 1 - x)] = c; break;
                    default: out[y * w + x] = c; break;
                }
            }
        }
    }

    /** Each channel rounded to one of levels evenly spaced values (at least 2). */
    public static void posterize(int[] out, int[] in, int w, int h, int levels) {
        float step = 255f / (Math.max(2, levels) - 1);
        for (int i = 0; i < w * h; i++) {
            int c = in[i];
            out[i] = argb(c >>> 24, Math.round(Math.round(((c >> 16) & 0xff) / step) * step),
                    Math.round(Math.round(((c >> 8) & 0xff) / step) * step), Math.round(Math.round((c & 0xff) / step) * step));
        }
    }

    /** Pixelate: every size x size block takes its mean colour. */
    public static void block(int[] out, int[] in, int w, int h, int size) {
        size = Math.max(1, size);
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++, n++) {
                        int c = in[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int mean = argb(a / n, r / n, g / n, b / n);
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        out[y * w + x] = mean;
                    }
                }
            }
        }
    }

    /** Luminance noise: one random shift of up to amount percent of 255 for all three channels. */
    public static void noise(int[] out, int[] in, int w, int h, int amount) {
        int range = amount * 255 / 100;
        for (int i = 0; i < w * h; i++) {
            int c = in[i];
            int d = range == 0 ? 0 : RANDOM.nextInt(2 * range + 1) - range;
            out[i] = argb(c >>> 24, ((c >> 16) & 0xff) + d, ((c >> 8) & 0xff) + d, (c & 0xff) + d);
        }
    }

    /** Sepia tone of the gray image: red raised by twice depth, green by depth. */
    public static void sepia(int[] out, int[] in, int w, int h, int depth) {
        for (int i = 0; i < w * h; i++) {
            int l = gray(in[i]);
            out[i] = argb(in[i] >>> 24, l + 2 * depth, l + depth, l);
        }
    }

    /**
     * Oil paint: the intensities within radius fall into levels bins; each pixel takes the mean
     * colour of the fullest bin.
     */
    public static void oil(int[] out, int[] in, int w, int h, int radius, int levels) {
        levels = Math.max(1, levels);
        int[] count = new int[levels];
        int[] sumR = new int[levels], sumG = new int[levels], sumB = new int[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                java.util.Arrays.fill(count, 0);
                java.util.Arrays.fill(sumR, 0);
                java.util.Arrays.fill(sumG, 0);
                java.util.Arrays.fill(sumB, 0);
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = in[yy * w + xx];
                        int bin = gray(c) * levels / 256;
                        count[bin]++;
                        sumR[bin] += (c >> 16) & 0xff;
                        sumG[bin] += (c >> 8) & 0xff;
                        sumB[bin] += c & 0xff;
                    }
                }
                int best = 0;
                for (int i = 1; i < levels; i++) {
                    if (count[i] > count[best]) {
                        best = i;
                    }
                }
                int n = count[best];
                out[y * w + x] = argb(in[y * w + x] >>> 24, sumR[best] / n, sumG[best] / n, sumB[best] / n);
            }
        }
    }

    /**
     * Twirl around (cx * w, cy * h): within radius px the picture turns by angle radians at the
     * centre, falling to none at the rim.
     */
    public static void twirl(int[] out, int[] in, int w, int h, int radius, float angle, float cx, float cy) {
        float ox = cx * w, oy = cy * h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - ox, dy = y - oy;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                int sx = x, sy = y;
                if (d < radius) {
                    double a = Math.atan2(dy, dx) + angle * (radius - d) / radius;
                    sx = Math.min(w - 1, Math.max(0, Math.round((float) (ox + d * Math.cos(a)))));
                    sy = Math.min(h - 1, Math.max(0, Math.round((float) (oy + d * Math.sin(a)))));
                }
                out[y * w + x] = in[sy * w + sx];
            }
        }
    }

    /**
     * Emboss: the gray image is a height map scaled by depth, lit from azimuth and elevation (in
     * radians); the colour is shaded by the light.
     */
    public static void emboss(int[] out, int[] in, int w, int h, float azimuth, float elevation, float depth) {
        float lx = (float) (Math.cos(azimuth) * Math.cos(elevation));
        float ly = (float) (Math.sin(azimuth) * Math.cos(elevation));
        float lz = (float) Math.sin(elevation);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float nx = depth * (gray(in[y * w + Math.max(0, x - 1)]) - gray(in[y * w + Math.min(w - 1, x + 1)])) / 255f * 4;
                float ny = depth * (gray(in[Math.max(0, y - 1) * w + x]) - gray(in[Math.min(h - 1, y + 1) * w + x])) / 255f * 4;
                float shade = (nx * lx + ny * ly + lz) / (float) Math.sqrt(nx * nx + ny * ny + 1);
                shade = Math.max(0f, shade / lz);
                int c = in[y * w + x];
                out[y * w + x] = argb(c >>> 24, Math.round(((c >> 16) & 0xff) * shade),
                        Math.round(((c >> 8) & 0xff) * shade), Math.round((c & 0xff) * shade));
            }
        }
    }

    /**
     * Channel mix: intoR (0..255) of red is replaced by the mean of green and blue, and likewise
     * intoG and intoB; 0 leaves a channel as it is.
     */
    public static void channelMix(int[] out, int[] in, int w, int h, int intoR, int intoG, int intoB) {
        for (int i = 0; i < w * h; i++) {
            int c = in[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            out[i] = argb(c >>> 24, ((255 - intoR) * r + intoR * (g + b) / 2) / 255,
                    ((255 - intoG) * g + intoG * (r + b) / 2) / 255, ((255 - intoB) * b + intoB * (r + g) / 2) / 255);
        }
    }
}
