/*
 * Describes one tile: an image found by path and thumbnail path, a drawable resource id, or a
 * filter entry picked from a named pack. The third constructor stores format, lock state and
 * parent, then, only for FORMAT_FILTER, matches the pack name against a fixed chain of twelve
 * names and the 1-based index against that pack's cases, keeping what Const.Filter.newInstance
 * returns for the matching FilterInfo constant. The type field separates the first two kinds; a
 * filter entry leaves type at TYPE_PATH with path null, so code telling kinds apart must look at
 * filter as well.
 */
package com.zentatix.lite.ui;

import android.content.Context;

import com.zentatix.lite.Const;

import static com.zentatix.lite.Const.Filter.FilterInfo.*;

public class Photo {
    /**
     * TYPE_PATH goes with path and thumbPath, TYPE_RESOURCE with resourceId.
     */
    public final static int TYPE_PATH = 0;
    public final static int TYPE_RESOURCE = 1;
    /**
     * The only format the third constructor acts on; any other value leaves filter null.
     */
    public final static int FORMAT_FILTER = 0;

    /**
     * Set only by the filter constructor; the other two leave it null.
     */
    public SecondaryButtonsAdapter.PhotoParent parent;
    /**
     * Defaults to TYPE_PATH, so only the resource constructor changes it.
     */
    public int type = TYPE_PATH;
    public int format = FORMAT_FILTER;
    public String path;
    public String thumbPath;
    public int resourceId;
    /**
     * Null unless the filter constructor matched both its pack name and its index.
     */
    public Const.Filter filter;
    /**
     * Defaults to false; only the filter constructor sets it.
     */
    public boolean locked = false;

    /**
     * Leaves type at TYPE_PATH and the filter fields empty; neither string is checked for null.
     */
    public Photo (String _path, String _thumbPath) {
        path = _path;
        thumbPath = _thumbPath;
    }

    /**
     * Here path and thumbPath stay null, so readers must branch on type before using them.
     */
    public Photo (int _resourceId) {
        type = TYPE_RESOURCE;
        resourceId = _resourceId;
    }

    /**
     * The three stores come before any matching, so an unknown pack or index still yields a Photo
     * with format, locked and parent set and filter null, with no exception raised.
     */
    public Photo (final Context context, String _packName, int _index, int _format, boolean _locked, SecondaryButtonsAdapter.PhotoParent _parent) {
        parent = _parent;
        locked = _locked;
        format = _format;

        // For any format other than 0 the constructor ends here; for example a format of 1 keeps
        // parent and locked but gets no filter.
        if (format == FORMAT_FILTER) {
            // compareTo returning 0 means exact, case-sensitive equality, so "Origin" or "origin "
            // matches no pack; a null pack name throws NullPointerException here, before any
            // branch is tried.
            if (_packName.compareTo("origin") == 0) {
                // "origin" takes indexes 1 to 6, for example index 3 gives ART_MARE; 0, negatives
                // and 7 or more match no case and leave filter null.
                switch (_index) {
                    // Indexes start at 1 in every pack; no switch has a case 0 or a default.
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_MYSTIC);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_COMPOSITION);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_MARE);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_DIABLO);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_GRID_SKETCH);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_FIRE);
                        break;
                }
            } else if (_packName.compareTo("sketch") == 0) {
                // "sketch" also covers 1 to 6: index 1 gives ART_HATCHING and index 6 gives
                // ART_CRACKED.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_HATCHING);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_JAPAN);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_VINCI_SKETCH);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_MOON);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_FREDDY);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_CRACKED);
                        break;
                }
            } else if (_packName.compareTo("canvas") == 0) {
                // "canvas" covers 1 to 6; its index 4 is ART_POP, a different constant from
                // ART_POP_ART at index 2 of the "pop" pack.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_LEATHER);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_SWAMPY);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_GINGER);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_POP);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_STEEL);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_WATERCOLOR);
                        break;
                }
            } else if (_packName.compareTo("pop") == 0) {
                // "pop" covers 1 to 6, with index 6 giving ART_BRICKS; ART_BRICKSTONE belongs to
                // "retro" instead.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_POLY);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_POP_ART);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_POLY_ROCK);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_RETROWAVE);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_HOLI);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_BRICKS);
                        break;
                }
            } else if (_packName.compareTo("element") == 0) {
                // "element" is the first ten-entry pack: indexes 1 to 10, so 7 gives ART_GRAY
                // while 11 leaves filter null.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_MONOCHROME);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_HAZY);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_OVERCAST);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_CHOCOLATE);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_WINTRY);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_MOSAIC);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, ART_GRAY);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, ART_OCEAN);
                        break;
                    case 9:
                        filter = Const.Filter.newInstance(context, ART_PINK_SKETCH);
                        break;
                    case 10:
                        filter = Const.Filter.newInstance(context, ART_WONDERLAND);
                        break;
                }
            } else if (_packName.compareTo("retro") == 0) {
                // "retro" covers 1 to 10; its index 2 gives ART_OIL, separate from NDK_OIL at
                // index 4 of the "art" pack.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_FLASHBACK);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_OIL);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_FRESCO);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_BRICKSTONE);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_PIXEL);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_PINKY);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, ART_FAIRYTALE);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, ART_SKETCH_CUBISM);
                        break;
                    case 9:
                        filter = Const.Filter.newInstance(context, ART_FALLOUT);
                        break;
                    case 10:
                        filter = Const.Filter.newInstance(context, ART_MEATSKETCH);
                        break;
                }
            } else if (_packName.compareTo("classic") == 0) {
                // "classic" covers 1 to 10, for example index 8 gives ART_INK and index 10
                // ART_FLOWER.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_CUBISM);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_MUNCH);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_BEAUTY);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_EXPRESSIONISM);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_AUTUMN);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_OLD_SKETCH);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, ART_CHARCOAL);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, ART_INK);
                        break;
                    case 9:
                        filter = Const.Filter.newInstance(context, ART_IMPRESSIONISM);
                        break;
                    case 10:
                        filter = Const.Filter.newInstance(context, ART_FLOWER);
                        break;
                }
            } else if (_packName.compareTo("neo") == 0) {
                // "neo" covers 1 to 10; index 9 gives ART_DARK_CUBISM, distinct from ART_CUBISM at
                // index 1 of "classic".
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ART_GALAXY);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, ART_CODE_RAIN);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, ART_FUTURE);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, ART_ABSTRACTIONISM);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, ART_SANDY_BEACH);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, ART_POSTER);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, ART_SUMMER);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, ART_CONFUSION);
                        break;
                    case 9:
                        filter = Const.Filter.newInstance(context, ART_DARK_CUBISM);
                        break;
                    case 10:
                        filter = Const.Filter.newInstance(context, ART_PRIDE);
                        break;
                }
            } else if (_packName.compareTo("simple") == 0) {
                // "simple" is the first pack using constants prefixed NDK_ and covers 1 to 8, so 4
                // gives NDK_FLIP and 9 leaves filter null.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, NDK_BLUR);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, NDK_MOTION);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, NDK_CONTRAST);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, NDK_FLIP);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, NDK_BLOCK);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, NDK_NOISE);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, NDK_SHARPEN);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, NDK_TWIRL);
                        break;
                }
            } else if (_packName.compareTo("color") == 0) {
                // "color" covers 1 to 6 with NDK_ constants; index 6 gives NDK_SEPIA.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, NDK_MONO);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, NDK_INVERT);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, NDK_LIGHTEN);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, NDK_DARKEN);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, NDK_MULTIPLY);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, NDK_SEPIA);
                        break;
                }
            } else if (_packName.compareTo("expansion") == 0) {
                // "expansion" is the largest pack, 1 to 23, and its constants carry neither
                // prefix; for example index 13 gives EDGE_DETECTION_CONVOLUTION and index 19
                // PARAM_EDGE_DETECTION.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, ILLUSION);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, HISTOGRAM_EQUAL);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, COLOR_TONE);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, BLIND);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, CLEAN_GLASS);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, VIGNETTE);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, FEATHER);
                        break;
                    case 8:
                        filter = Const.Filter.newInstance(context, LIGHT);
                        break;
                    case 9:
                        filter = Const.Filter.newInstance(context, HSL_MODIFY);
                        break;
                    case 10:
                        filter = Const.Filter.newInstance(context, SHARP);
                        break;
                    // Case labels must be distinct within one switch or the code will not compile,
                    // so a new entry here takes the next free number, 24.
                    case 11:
                        filter = Const.Filter.newInstance(context, THRESHOLD);
                        break;
                    case 12:
                        filter = Const.Filter.newInstance(context, OIL_PAINT);
                        break;
                    case 13:
                        filter = Const.Filter.newInstance(context, EDGE_DETECTION_CONVOLUTION);
                        break;
                    case 14:
                        filter = Const.Filter.newInstance(context, LOW_PASS_CONVOLUTION);
                        break;
                    case 15:
                        filter = Const.Filter.newInstance(context, EMBOSS);
                        break;
                    case 16:
                        filter = Const.Filter.newInstance(context, SOFT_GLOW);
                        break;
                    case 17:
                        filter = Const.Filter.newInstance(context, PIXELATE);
                        break;
                    case 18:
                        filter = Const.Filter.newInstance(context, REFLECTION);
                        break;
                    case 19:
                        filter = Const.Filter.newInstance(context, PARAM_EDGE_DETECTION);
                        break;
                    case 20:
                        filter = Const.Filter.newInstance(context, BIG_BROTHER);
                        break;
                    case 21:
                        filter = Const.Filter.newInstance(context, BLOCK_PRINT);
                        break;
                    case 22:
                        filter = Const.Filter.newInstance(context, RADIAL_DISTORTION);
                        break;
                    case 23:
                        filter = Const.Filter.newInstance(context, THREE_D_GRID);
                        break;
                }
            } else if (_packName.compareTo("art") == 0) {
                // "art", the last name tried, covers 1 to 7 with NDK_ constants; a pack name
                // matching none of the twelve branches falls out of the chain with filter null.
                switch (_index) {
                    case 1:
                        filter = Const.Filter.newInstance(context, NDK_PENCIL);
                        break;
                    case 2:
                        filter = Const.Filter.newInstance(context, NDK_NOIRE);
                        break;
                    case 3:
                        filter = Const.Filter.newInstance(context, NDK_OLD);
                        break;
                    case 4:
                        filter = Const.Filter.newInstance(context, NDK_OIL);
                        break;
                    case 5:
                        filter = Const.Filter.newInstance(context, NDK_WATERCOLOR);
                        break;
                    case 6:
                        filter = Const.Filter.newInstance(context, NDK_POSTERIZE);
                        break;
                    case 7:
                        filter = Const.Filter.newInstance(context, NDK_ROCK);
                        break;
                }
            }
        }
    }
}
