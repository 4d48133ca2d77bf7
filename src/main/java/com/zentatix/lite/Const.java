/*
 * Holds app-wide constants: a project name prefix, image file names, and preference names, keys
 * and limits for brush and customize settings. It also holds a per-effect Filter model. FilterInfo
 * lists every effect with its label and icon resources. Art entries also carry a style prefix, an
 * overlay mode and twelve contrast and brightness numbers. A Filter is built for one FilterInfo,
 * resolves its label and fills a list of Customize settings. filter then reads those settings by
 * position and applies the effect locally, either through static Filters methods or through a
 * FilterLibrary that writes into a mutable copy. filterArt instead sends the art style to a
 * service through MultipartUtility.
 */
package com.zentatix.lite;

import android.content.Context;
import android.graphics.Bitmap;

import cn.louispeng.imagefilter.sample.FilterLibrary;

import com.dralavio.Filters;
import com.zentatix.lite.utils.MultipartUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Const {
	public static final String DEFAULT_PROJECT_NAME = "Project_";

	public static final String FINAL_BITMAP_NAME = "final.jpg";
	public static final String REAL_BITMAP_NAME = "real.jpg";
	public static final String MINI_REAL_BITMAP_NAME = "minireal.jpg";

	public static final int MINI_DST_BITMAP_SQUARE = 100000;
	public static final int MAX_DST_BITMAP_SQUARE = 1100000;
	public static final int MINI_DST_SIZE = 250;

	public static final String BRUSH_SETTINGS_PREFS_NAME = "brush_settings";
	public static final String BRUSH_SIZE_KEY = "size";
	public static final String BRUSH_HARDNESS_KEY = "hardness";

	/**
	 * Each default sits inside its range: brush size 50 within 5 to 100, and below it hardness 80
	 * within 0 to 100.
	 */
	public static final int MIN_BRUSH_SIZE = 5;
	public static final int MAX_BRUSH_SIZE = 100;
	public static final int DEFAULT_BRUSH_SIZE = 50;

	public static final int MIN_BRUSH_HARDNESS = 0;
	public static final int MAX_BRUSH_HARDNESS = 100;
	public static final int DEFAULT_BRUSH_HARDNESS = 80;

	public static final String CUSTOMIZE_SETTINGS_PREFS_NAME = "customize_settings";
	public static final String IMAGE_PATH_KEY = "image_path";

	/**
	 * One adjustable setting of a Filter. Everything is fixed at construction except value, which
	 * holds the current choice that Filter.filter passes on.
	 */
	public static class Customize {
		/**
		 * Matches the setting's position in the owning Filter's customizeList. filter reads
		 * settings with get(index), so it is the order in the list, not this field, that decides
		 * which argument a value feeds.
		 */
		public final int code;
		/**
		 * Built as filter label, underscore, setting label. A filter whose label is L and whose
		 * setting is OFFSET gets the key L_OFFSET.
		 */
		public final String key;
		public final String label;

		/**
		 * Stored as given with no check that minValue ≤ defaultValue ≤ maxValue. Every entry that
		 * Filter's constructor creates does satisfy it; for example, the twirl angle has default
		 * 60 within -90 to 90.
		 */
		public final int minValue;
		public final int maxValue;
		public final int defaultValue;

		/**
		 * The constructor never assigns this, so it starts at Java's default 0 rather than
		 * defaultValue. Callers have to set it before Filter.filter reads it.
		 */
		public int value;

		public Customize(int _code, String _key, String _label, int _minValue, int _maxValue, int _defaultValue) {
			code = _code;
			key = _key;
			label = _label;
			minValue = _minValue;
			maxValue = _maxValue;
			defaultValue = _defaultValue;
		}
	}

	/**
	 * One working instance of a FilterInfo with its own settings list. Instances share only the
	 * enum constant, and that constant's fields are public and non-final, so a change to them is
	 * seen by every Filter using it.
	 */
	public static class Filter {

		/**
		 * Which constructor an entry calls decides its kind. A boolean gives a locally applied
		 * effect. A style prefix alone gives an art style with preset numbers. A prefix plus
		 * thirteen ints gives an art style with its own numbers.
		 */
		public enum FilterInfo {
			/**
			 * The boolean is stored as isNdk and picks the path in filter(). True entries are
			 * handled by Filters calls. False entries get a bitmap copy and a FilterLibrary.
			 */
			NDK_PENCIL(R.string.label_ndk_pencil, R.drawable.filter_0, true),
			NDK_NOIRE(R.string.label_ndk_noire, R.drawable.filter_1, true),
			NDK_POSTERIZE(R.string.label_ndk_posterize, R.drawable.filter_2, true),
			NDK_ROCK(R.string.label_ndk_rock, R.drawable.filter_3, true),
			NDK_OLD(R.string.label_ndk_old, R.drawable.filter_4, true),
			NDK_OIL(R.string.label_ndk_oil, R.drawable.filter_5, true),
			NDK_WATERCOLOR(R.string.label_ndk_watercolor, R.drawable.filter_6, true),
			NDK_BLUR(R.string.label_ndk_blur, R.drawable.filter_7, true),
			NDK_MOTION(R.string.label_ndk_motion, R.drawable.filter_8, true),
			NDK_MONO(R.string.label_ndk_mono, R.drawable.filter_9, true),
			NDK_CONTRAST(R.string.label_ndk_contrast, R.drawable.filter_10, true),
			NDK_INVERT(R.string.label_ndk_invert, R.drawable.filter_11, true),
			NDK_LIGHTEN(R.string.label_ndk_lighten, R.drawable.filter_12, true),
			NDK_DARKEN(R.string.label_ndk_darken, R.drawable.filter_13, true),
			NDK_MULTIPLY(R.string.label_ndk_multiply, R.drawable.filter_14, true),
			NDK_SEPIA(R.string.label_ndk_sepia, R.drawable.filter_15, true),
			NDK_FLIP(R.string.label_ndk_flip, R.drawable.filter_16, true),
			NDK_BLOCK(R.string.label_ndk_block, R.drawable.filter_17, true),
			NDK_NOISE(R.string.label_ndk_noise, R.drawable.filter_18, true),
			NDK_SHARPEN(R.string.label_ndk_sharpen, R.drawable.filter_19, true),
			NDK_TWIRL(R.string.label_ndk_twirl, R.drawable.filter_20, true),
			/**
			 * Library-backed entries. Each has a case in filter() that passes FilterLibrary an
			 * effect number.
			 */
			EDGE_DETECTION_CONVOLUTION(R.string.label_edge_detection_convolution, R.drawable.filter_21, false),
			LOW_PASS_CONVOLUTION(R.string.label_low_pass_convolution, R.drawable.filter_22, false),
			EMBOSS(R.string.label_emboss, R.drawable.filter_23, false),
			SOFT_GLOW(R.string.label_soft_glow, R.drawable.filter_24, false),
			PIXELATE(R.string.label_pixelate, R.drawable.filter_26, false),
			REFLECTION(R.string.label_reflection, R.drawable.filter_27, false),
			PARAM_EDGE_DETECTION(R.string.label_param_edge_detection, R.drawable.filter_30, false),
			BIG_BROTHER(R.string.label_big_brother, R.drawable.filter_32, false),
			BLOCK_PRINT(R.string.label_block_print, R.drawable.filter_34, false),
			RADIAL_DISTORTION(R.string.label_radial_distortion, R.drawable.filter_35, false),
			THRESHOLD(R.string.label_threshold, R.drawable.filter_36, false),
			HSL_MODIFY(R.string.label_hsl_modify, R.drawable.filter_38, false),
			HISTOGRAM_EQUAL(R.string.label_histogram_equal, R.drawable.filter_39, false),
			SHARP(R.string.label_sharp, R.drawable.filter_41, false),
			THREE_D_GRID(R.string.label_three_d_grid, R.drawable.filter_43, false),
			COLOR_TONE(R.string.label_color_tone, R.drawable.filter_44, false),
			BLIND(R.string.label_blind, R.drawable.filter_46, false),
			OIL_PAINT(R.string.label_oil_paint, R.drawable.filter_50, false),
			CLEAN_GLASS(R.string.label_clean_glass, R.drawable.filter_51, false),
			VIGNETTE(R.string.label_vignette, R.drawable.filter_53, false),
			LIGHT(R.string.label_light, R.drawable.filter_56, false),
			ILLUSION(R.string.label_illusion, R.drawable.filter_57, false),
			FEATHER(R.string.label_feather, R.drawable.filter_60, false),
			/**
			 * Prefix-only art entries take the delegating constructor's preset numbers and overlay
			 * mode 1. The prefix is what filterArt sends as the style field.
			 */
			ART_FLOWER(R.string.label_art_flower, R.drawable.art_04, "old_04"),
			ART_MUNCH(R.string.label_art_munch, R.drawable.art_09, "old_09"),
			ART_CHARCOAL(R.string.label_art_charcoal, R.drawable.art_11, "old_11"),
			ART_BEAUTY(R.string.label_art_beauty, R.drawable.art_12, "old_12"),
			ART_DARK_CUBISM(R.string.label_art_dark_cubism, R.drawable.art_13, "old_13"),
			ART_INK(R.string.label_art_ink, R.drawable.art_15, "old_15"),
			ART_POSTER(R.string.label_art_poster, R.drawable.art_16, "old_16"),
			ART_PRIDE(R.string.label_art_pride, R.drawable.art_18, "old_18"),
			ART_IMPRESSIONISM(R.string.label_art_impressionism, R.drawable.art_20, "old_20"),
			ART_CUBISM(R.string.label_art_cubism, R.drawable.art_23, "old_23"),
			ART_ABSTRACTIONISM(R.string.label_art_abstractionism, R.drawable.art_26, "old_26"),
			ART_SUMMER(R.string.label_art_summer, R.drawable.art_29, "old_29"),
			ART_FUTURE(R.string.label_art_future, R.drawable.art_30, "old_30"),
			ART_CONFUSION(R.string.label_art_confusion, R.drawable.art_31, "old_31"),
			ART_AUTUMN(R.string.label_art_autumn, R.drawable.art_34, "old_34"),
			ART_SANDY_BEACH(R.string.label_art_sandy_beach, R.drawable.art_41, "old_41"),
			ART_OLD_SKETCH(R.string.label_art_old_sketch, R.drawable.art_42, "old_42"),
			ART_EXPRESSIONISM(R.string.label_art_expressionism, R.drawable.art_46, "new_46"),
			ART_GALAXY(R.string.label_art_galaxy, R.drawable.art_47, "new_47"),
			ART_CODE_RAIN(R.string.label_art_code_rain, R.drawable.art_48, "new_48"),
			ART_SKETCH_CUBISM(R.string.label_art_sketch_cubism, R.drawable.art_49, "new_49"),
			ART_MOSAIC(R.string.label_art_mosaic, R.drawable.art_54, "new_54"),
			ART_FAIRYTALE(R.string.label_art_fairytale, R.drawable.art_73, "new_73"),
			ART_GRAY(R.string.label_art_gray, R.drawable.art_82, "new_82"),
			ART_BRICKSTONE(R.string.label_art_brickstone, R.drawable.art_89, "new_89"),
			ART_FLASHBACK(R.string.label_art_flashback, R.drawable.art_91, "new_91"),
			ART_WONDERLAND(R.string.label_art_wonderland, R.drawable.art_95, "new_95"),
			ART_PINKY(R.string.label_art_pinky, R.drawable.art_96, "new_96"),
			ART_OIL(R.string.label_art_oil, R.drawable.art_100, "new_100"),
			ART_FALLOUT(R.string.label_art_fallout, R.drawable.art_107, "new_107"),
			ART_FRESCO(R.string.label_art_fresco, R.drawable.art_109, "new_109"),
			ART_WINTRY(R.string.label_art_wintry, R.drawable.art_114, "sep_114"),
			ART_OVERCAST(R.string.label_art_overcast, R.drawable.art_116, "sep_116"),
			ART_PINK_SKETCH(R.string.label_art_pink_sketch, R.drawable.art_123, "sep_123"),
			ART_MEATSKETCH(R.string.label_art_meatsketch, R.drawable.art_130, "sep_130"),
			ART_OCEAN(R.string.label_art_ocean, R.drawable.art_134, "sep_134"),
			ART_CHOCOLATE(R.string.label_art_chocolate, R.drawable.art_135, "sep_135"),
			ART_PIXEL(R.string.label_art_pixel, R.drawable.art_149, "sep_149"),
			/**
			 * The first int is the overlay mode, followed by twelve values in the full
			 * constructor's parameter order. ART_POLY gives mode 0; clean 100/0 original and 100/0
			 * processed; add 100/-70 and 100/-70; multiply 120/86 and 100/20.
			 */
			ART_POLY(R.string.label_art_poly, R.drawable.art_163, "sep_163", 0, 100, 0, 100, 0, 100, -70, 100, -70, 120, 86, 100, 20),
			ART_POP_ART(R.string.label_art_pop_art, R.drawable.art_154, "sep_154", 1, 99, -22, 140, -109, 100, -70, 116, -141, 120, 37, 99, 9),
			ART_POLY_ROCK(R.string.label_art_poly_rock, R.drawable.art_160, "sep_160", 1, 100, 0, 146, -29, 100, -119, 84, -2, 130, 55, 105, 14),
			ART_RETROWAVE(R.string.label_art_retrowave, R.drawable.art_129, "sep_129", 1, 100, -19, 139, -45, 100, -15, 115, -94, 110, 73, 116, 1),
			ART_HOLI(R.string.label_art_holi, R.drawable.art_70, "new_70", 2, 100, 0, 142, -17, 79, -18, 103, -97, 120, 11, 126, 71),
			ART_BRICKS(R.string.label_art_bricks, R.drawable.art_167, "sep_167", 1, 100, 0, 145, -68, 100, -27, 124, -123, 120, 41, 132, -18),
			ART_HATCHING(R.string.label_art_hatching, R.drawable.art_103, "new_103", 2, 100, 0, 163, -54, 129, -118, 94, -60, 110, 25, 163, -18),
			ART_JAPAN(R.string.label_art_japan, R.drawable.art_169, "sep_169", 1, 100, 0, 119, -62, 100, -125, 123, -90, 120, 45, 123, -20),
			ART_VINCI_SKETCH(R.string.label_art_vinci_sketch, R.drawable.art_52, "new_52", 1, 100, 0, 116, -45, 67, 4, 81, -96, 119, 98, 86, 29),
			/**
			 * ART_MOON repeats the prefix-only constructor's preset numbers exactly, but sets
			 * overlay mode 2 instead of 1.
			 */
			ART_MOON(R.string.label_art_moon, R.drawable.art_102, "new_102", 2, 100, 0, 113, -68, 114, -127, 77, -59, 120, 18, 116, 49),
			ART_FREDDY(R.string.label_art_freddy, R.drawable.art_120, "sep_120", 1, 100, 0, 154, -108, 100, -87, 92, -108, 120, 22, 124, -18),
			ART_CRACKED(R.string.label_art_cracked, R.drawable.art_105, "new_105", 2, 100, 0, 131, -66, 100, -45, 89, -126, 134, 20, 79, 50),
			ART_LEATHER(R.string.label_art_leather, R.drawable.art_145, "sep_145", 0, 100, 0, 86, 3, 100, -147, 89, -58, 120, 54, 119, -27),
			ART_SWAMPY(R.string.label_art_swampy, R.drawable.art_142, "sep_142", 2, 100, 0, 128, -71, 100, -154, 100, -47, 122, 39, 111, -10),
			ART_GINGER(R.string.label_art_ginger, R.drawable.art_140, "sep_140", 0, 100, -11, 136, -70, 100, -45, 114, -47, 120, 21, 125, 6),
			ART_POP(R.string.label_art_pop, R.drawable.art_112, "sep_112", 1, 100, -28, 156, -75, 100, -24, 86, -116, 120, 34, 121, 15),
			ART_STEEL(R.string.label_art_steel, R.drawable.art_83, "new_83", 2, 100, 0, 147, -62, 100, -70, 100, -70, 120, 86, 100, 20),
			ART_WATERCOLOR(R.string.label_art_watercolor, R.drawable.art_36, "old_36", 0, 100, 0, 105, -37, 100, -86, 71, -55, 87, 81, 144, -71),
			ART_MYSTIC(R.string.label_art_mystic, R.drawable.art_106, "new_106", 2, 100, 0, 161, -59, 100, -56, 136, -125, 120, 15, 119, 63),
			ART_COMPOSITION(R.string.label_art_composition, R.drawable.art_45, "new_45", 1, 100, 0, 137, -92, 100, -36, 110, -129, 120, 33, 109, 18),
			ART_MARE(R.string.label_art_mare, R.drawable.art_10, "old_10", 2, 100, 0, 133, -33, 100, -25, 104, -119, 120, 38, 115, 45),
			ART_DIABLO(R.string.label_art_diablo, R.drawable.art_00, "old_00", 1, 100, 0, 153, -41, 100, -17, 93, -95, 120, 19, 86, 60),
			ART_GRID_SKETCH(R.string.label_art_grid_sketch, R.drawable.art_40, "old_40", 2, 100, 0, 136, -68, 100, -42, 114, -115, 120, 58, 117, 19),
			ART_FIRE(R.string.label_art_fire, R.drawable.art_44, "new_44", 1, 100, 0, 138, -50, 100, -148, 119, -47, 120, 48, 113, 26),
			ART_MONOCHROME(R.string.label_art_monochrome, R.drawable.art_92, "new_92", 1, 100, 0, 103, -33, 100, -143, 100, -94, 100, 112, 80, 19),
			ART_HAZY(R.string.label_art_hazy, R.drawable.art_108, "sep_108", 1, 100, -51, 95, -10, 100, -131, 82, -40, 120, 56, 89, -3);

			/**
			 * labelResId is turned into text by Filter's constructor through Context.getString.
			 */
			public int labelResId;
			public int iconResId;

			/**
			 * filterArt sends this as the style form field. The boolean constructor sets it to an
			 * empty string for non-art entries.
			 */
			public String stylePrefix;
			/**
			 * filter() reads isNdk to decide whether to prepare a copy and a FilterLibrary before
			 * its switch. isArt is true only for entries built with a style prefix.
			 */
			public boolean isNdk;
			public boolean isArt;

			/**
			 * These initializers run before each constructor body, but every constructor path
			 * assigns all of the fields again. The initial 2 for defaultOverlayMode therefore
			 * never survives construction; boolean entries end with 0 and art entries with their
			 * given mode.
			 */
			public int defaultOverlayMode = 2;

			/**
			 * Three groups of four, one per suffix Clean, Add and Multiply. Each group holds a
			 * contrast and a brightness for the original image and for the processed image.
			 */
			public int contrastOriginalClean = 100;
			public int brightnessOriginalClean = 0;
			public int contrastProcessedClean = 100;
			public int brightnessProcessedClean = 0;

			public int contrastOriginalAdd = 100;
			public int brightnessOriginalAdd = 0;
			public int contrastProcessedAdd = 100;
			public int brightnessProcessedAdd = 0;

			public int contrastOriginalMultiply = 100;
			public int brightnessOriginalMultiply = 0;
			public int contrastProcessedMultiply = 100;
			public int brightnessProcessedMultiply = 0;

			/**
			 * Used for non-art entries: no style prefix and isArt false. The repeated 100/0
			 * assignments equal the initializers, so the one real change is defaultOverlayMode
			 * becoming 0.
			 */
			FilterInfo(int _labelResId, int _iconResId, boolean _isNdk) {
				labelResId = _labelResId;
				iconResId = _iconResId;
				stylePrefix = "";

				isNdk = _isNdk;
				isArt = false;

				contrastOriginalClean = 100;
				brightnessOriginalClean = 0;
				contrastProcessedClean = 100;
				brightnessProcessedClean = 0;

				contrastOriginalAdd = 100;
				brightnessOriginalAdd = 0;
				contrastProcessedAdd = 100;
				brightnessProcessedAdd = 0;

				contrastOriginalMultiply = 100;
				brightnessOriginalMultiply = 0;
				contrastProcessedMultiply = 100;
				brightnessProcessedMultiply = 0;

				defaultOverlayMode = 0;
			}

			/**
			 * Delegates with overlay mode 1 and one shared set of twelve numbers. Editing them
			 * here changes every prefix-only art entry at once.
			 */
			FilterInfo(int _labelResId, int _iconResId, String _stylePrefix) {
				this(_labelResId, _iconResId, _stylePrefix, 1, 100, 0, 113, -68, 114, -127, 77, -59, 120, 18, 116, 49);
			}

			/**
			 * Arguments come in contrast-then-brightness pairs, Original before Processed, within
			 * Clean, Add and Multiply in that order. All of them are ints, so a swapped pair in an
			 * entry compiles and silently lands in the wrong fields.
			 */
			FilterInfo(int _labelResId, int _iconResId,
					   String _stylePrefix,
					   int _defaultOverlayMode,
					   int _cOC, int _bOC,
					   int _cPC, int _bPC,
					   int _cOA, int _bOA,
					   int _cPA, int _bPA,
					   int _cOM, int _bOM,
					   int _cPM, int _bPM
					   ) {
				labelResId = _labelResId;
				iconResId = _iconResId;
				stylePrefix = _stylePrefix;

				// isNdk is not assigned here and keeps its default false. filter() therefore
				// treats art entries like library entries up to its default case.
				isArt = true;

				contrastOriginalClean = _cOC;
				brightnessOriginalClean = _bOC;
				contrastProcessedClean = _cPC;
				brightnessProcessedClean = _bPC;

				contrastOriginalAdd = _cOA;
				brightnessOriginalAdd = _bOA;
				contrastProcessedAdd = _cPA;
				brightnessProcessedAdd = _bPA;

				contrastOriginalMultiply = _cOM;
				brightnessOriginalMultiply = _bOM;
				contrastProcessedMultiply = _cPM;
				brightnessProcessedMultiply = _bPM;

				defaultOverlayMode = _defaultOverlayMode;
			}
		}

		/**
		 * Public and reassignable. filter and filterArt read it on every call, while label and
		 * customizeList stay as built from the value given at construction.
		 */
		public FilterInfo filterInfo;

		public String label;

		/**
		 * Filled once by the constructor. It stays empty for entries without a case, and such
		 * filters pass no settings.
		 */
		public List<Customize> customizeList = new ArrayList<>();

		/**
		 * Used for getString in the constructor and to build a new FilterLibrary on every non-NDK
		 * call to filter.
		 */
		private Context mContext;

		/**
		 * Same as calling the constructor directly; it adds no caching or reuse.
		 */
		public static Filter newInstance(Context _context, FilterInfo _filterInfo) {
			return new Filter(_context, _filterInfo);
		}

		/**
		 * The label is resolved first because every setting key built below starts with it.
		 */
		public Filter(Context _context, FilterInfo _filterInfo) {
			mContext = _context;
			filterInfo = _filterInfo;

			label = mContext.getString(_filterInfo.labelResId);

			String customizeLabel;
			// Each case appends settings with codes 0, 1, 2… in exactly the order filter() later
			// reads them by index. Adding, removing or reordering one here has to be mirrored
			// there. Otherwise filter() passes the wrong value or throws
			// IndexOutOfBoundsException.
			switch (_filterInfo) {
				case NDK_PENCIL:
					customizeLabel = mContext.getString(R.string.label_customize_intensity);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 80));
					customizeLabel = mContext.getString(R.string.label_customize_colorize);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 0));
					break;

				case NDK_MONO:
					customizeLabel = mContext.getString(R.string.label_customize_saturation);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 0));
					break;

				case NDK_CONTRAST:
					customizeLabel = mContext.getString(R.string.label_customize_brightness);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 55));
					customizeLabel = mContext.getString(R.string.label_customize_contrast);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 70));
					break;

				case NDK_BLUR:
					customizeLabel = mContext.getString(R.string.label_customize_intensity);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 10));
					break;

				case NDK_FLIP:
					customizeLabel = mContext.getString(R.string.label_customize_type);
					// The flip type is a selector from 0 to 5 rather than a percentage.
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 5, 0));
					break;

				case NDK_NOIRE:
					customizeLabel = mContext.getString(R.string.label_customize_saturation);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 25));
					customizeLabel = mContext.getString(R.string.label_customize_brightness);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = mContext.getString(R.string.label_customize_smoothness);
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 100, 30));
					break;

				case NDK_POSTERIZE:
					customizeLabel = mContext.getString(R.string.label_customize_levels);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 10, 5));
					customizeLabel = mContext.getString(R.string.label_customize_smoothness);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case NDK_BLOCK:
					customizeLabel = mContext.getString(R.string.label_customize_size);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 15));
					break;

				case NDK_ROCK:
					customizeLabel = mContext.getString(R.string.label_customize_angle);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 180, 90));
					customizeLabel = mContext.getString(R.string.label_customize_elevation);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 50, 25));
					break;

				case NDK_NOISE:
					customizeLabel = mContext.getString(R.string.label_customize_amount);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case NDK_MOTION:
					customizeLabel = mContext.getString(R.string.label_customize_horizontal);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 100));
					customizeLabel = mContext.getString(R.string.label_customize_vertical);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 0));
					break;

				case NDK_OLD:
					customizeLabel = mContext.getString(R.string.label_customize_saturation);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = mContext.getString(R.string.label_customize_noise);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case NDK_OIL:
					customizeLabel = mContext.getString(R.string.label_customize_level);
					// Oil level and range both start at 1, so the initial value 0 lies outside
					// their bounds until a caller sets it.
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 1, 10, 5));
					customizeLabel = mContext.getString(R.string.label_customize_range);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 1, 10, 5));
					break;

				case NDK_LIGHTEN:
					customizeLabel = mContext.getString(R.string.label_customize_red);
					// The colour channels use the full 0 to 255 range. LIGHTEN, DARKEN and
					// MULTIPLY differ here only in their defaults.
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 255, 0));
					customizeLabel = mContext.getString(R.string.label_customize_green);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 255, 100));
					customizeLabel = mContext.getString(R.string.label_customize_blue);
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 255, 100));
					break;

				case NDK_DARKEN:
					customizeLabel = mContext.getString(R.string.label_customize_red);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 255, 255));
					customizeLabel = mContext.getString(R.string.label_customize_green);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 255, 70));
					customizeLabel = mContext.getString(R.string.label_customize_blue);
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 255, 255));
					break;

				case NDK_MULTIPLY:
					customizeLabel = mContext.getString(R.string.label_customize_red);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 255, 255));
					customizeLabel = mContext.getString(R.string.label_customize_green);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 255, 255));
					customizeLabel = mContext.getString(R.string.label_customize_blue);
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 255, 70));
					break;

				case NDK_WATERCOLOR:
					customizeLabel = mContext.getString(R.string.label_customize_level);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 1, 20, 5));
					customizeLabel = mContext.getString(R.string.label_customize_smoothness);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 30, 10));
					break;

				case NDK_SEPIA:
					customizeLabel = mContext.getString(R.string.label_customize_depth);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 1, 50, 20));
					customizeLabel = mContext.getString(R.string.label_customize_noise);
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 0));
					break;

				case NDK_TWIRL:
					customizeLabel = mContext.getString(R.string.label_customize_radius);
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 40));
					customizeLabel = mContext.getString(R.string.label_customize_angle);
					// Twirl angle is the only setting with a negative minimum.
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, -90, 90, 60));
					customizeLabel = mContext.getString(R.string.label_customize_center_x);
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = mContext.getString(R.string.label_customize_center_y);
					customizeList.add(new Customize(3, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case EDGE_DETECTION_CONVOLUTION:
					// Library-backed settings use fixed upper-case labels instead of string
					// resources. Their keys and displayed labels therefore do not follow resource
					// text.
					customizeLabel = "OFFSET";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case LOW_PASS_CONVOLUTION:
					customizeLabel = "OFFSET";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case EMBOSS:
					customizeLabel = "INTENSITY";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = "OFFSET";
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case SOFT_GLOW:
					customizeLabel = "SIGMA";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = "BRIGTHNESS";
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					customizeLabel = "CONTRAST";
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case PIXELATE:
					customizeLabel = "SIZE";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 20));
					break;

				case REFLECTION:
					customizeLabel = "HORIZONTAL";
					// A 0 to 1 range makes this an on/off setting. PARAM_EDGE_DETECTION's two
					// settings and BLIND's fourth follow the same pattern.
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 1, 0));
					break;

				case PARAM_EDGE_DETECTION:
					customizeLabel = "GRAY";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 1, 0));
					customizeLabel = "INVERSION";
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 1, 1));
					break;

				case THRESHOLD:
					customizeLabel = "THRESHOLD";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case HSL_MODIFY:
					customizeLabel = "HUE";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 80));
					break;

				case HISTOGRAM_EQUAL:
					customizeLabel = "INTENSITY";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case SHARP:
					customizeLabel = "STEP";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 15));
					break;

				case THREE_D_GRID:
					customizeLabel = "SIZE";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 50));
					break;

				case COLOR_TONE:
					customizeLabel = "RED";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 10));
					customizeLabel = "GREEN";
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 10));
					customizeLabel = "BLUE";
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 100, 70));
					customizeLabel = "SATURATION";
					customizeList.add(new Customize(3, label + "_" + customizeLabel, customizeLabel, 0, 100, 30));
					break;

				case BLIND:
					customizeLabel = "RED";
					customizeList.add(new Customize(0, label + "_" + customizeLabel, customizeLabel, 0, 100, 90));
					customizeLabel = "GREEN";
					customizeList.add(new Customize(1, label + "_" + customizeLabel, customizeLabel, 0, 100, 82));
					customizeLabel = "BLUE";
					customizeList.add(new Customize(2, label + "_" + customizeLabel, customizeLabel, 0, 100, 90));
					customizeLabel = "HORIZONTAL";
					customizeList.add(new Customize(3, label + "_" + customizeLabel, customizeLabel, 0, 1, 0));
					break;

				// Entries without a case keep an empty list. These are every art style,
				// NDK_INVERT, NDK_SHARPEN and the library effects that take no parameters.
				default:
					break;
			}
		}

		/**
		 * Builds one multipart request per call, carrying the style prefix and either an id or the
		 * bitmap. _id must not be null because its length is read. Any IOException from building
		 * or finishing the request propagates to the caller.
		 */
		public String filterArt(Bitmap _sourceBitmap, String _id) throws IOException {
			// The system property art.service.url points the app at another service.
			MultipartUtility multipart = new MultipartUtility(System.getProperty("art.service.url", "https://filters.example/art_free_17.php"), "UTF-8");

			multipart.addFormField("style", filterInfo.stylePrefix);
			// A known id lets the server reuse the uploaded image instead of receiving the bitmap again
			if (_id.length() > 5) {
				multipart.addFormField("id", _id);
			} else {
				// The bitmap goes under the form name userfile. _sourceBitmap is read only on this
				// branch.
				multipart.addBitmap("userfile", _sourceBitmap);
			}

			// finish completes the request and returns a list of strings. Only the first element
			// becomes the result, and any others are ignored.
			List<String> response = multipart.finish();
			if (response != null && response.size() > 0) {
				return response.get(0);
			}

			// A null or empty list returns the id that was passed in. The caller then keeps what
			// it had, while a failure that throws skips this return.
			return _id;
		}

		/**
		 * Applies the effect locally, reading settings by index from customizeList. Art entries
		 * are not processed here and come back unchanged through the default case.
		 */
		public Bitmap filter(Bitmap _sourceBitmap) {
			Bitmap bitmapOut = null;

			// Stays null for NDK_ entries, which build their output through Filters instead.
			FilterLibrary filterLibrary = null;
			if (!filterInfo.isNdk) {
				// Full-size mutable copy of the source with the same width and height. Library
				// cases return this object, so their result has to land in the bitmap passed to
				// setBitmaps.
				bitmapOut = _sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
				filterLibrary = new FilterLibrary(mContext);
				filterLibrary.setBitmaps(_sourceBitmap, bitmapOut);
			}
			// NDK_ cases set bitmapOut to the bitmap returned by Filters. Library cases leave
			// bitmapOut as the copy that was handed to FilterLibrary through setBitmaps.
			switch (filterInfo) {
				case NDK_PENCIL:
					// Arguments follow the order in customizeList: for NDK_PENCIL, intensity then
					// colorize, as added in the constructor.
					bitmapOut = Filters.pencilFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_MONO:
					bitmapOut = Filters.monoFilter(_sourceBitmap, customizeList.get(0).value);
					break;
				case NDK_CONTRAST:
					bitmapOut = Filters.contrastFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_BLUR:
					bitmapOut = Filters.blurFilter(_sourceBitmap, customizeList.get(0).value);
					break;
				case NDK_FLIP:
					bitmapOut = Filters.flipFilter(_sourceBitmap, customizeList.get(0).value);
					break;
				case NDK_NOIRE:
					bitmapOut = Filters.noireFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value);
					break;
				case NDK_POSTERIZE:
					bitmapOut = Filters.posterizeFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_BLOCK:
					bitmapOut = Filters.blockFilter(_sourceBitmap, customizeList.get(0).value);
					break;
				case NDK_ROCK:
					bitmapOut = Filters.rockFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_NOISE:
					bitmapOut = Filters.noiseFilter(_sourceBitmap, customizeList.get(0).value);
					break;
				case NDK_MOTION:
					bitmapOut = Filters.motionFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_OLD:
					bitmapOut = Filters.oldFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_OIL:
					bitmapOut = Filters.oilFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_LIGHTEN:
					bitmapOut = Filters.lightenFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value);
					break;
				case NDK_DARKEN:
					bitmapOut = Filters.darkenFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value);
					break;
				case NDK_MULTIPLY:
					bitmapOut = Filters.multiplyFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value);
					break;
				case NDK_WATERCOLOR:
					bitmapOut = Filters.watercolorFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_SEPIA:
					bitmapOut = Filters.sepiaFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value);
					break;
				case NDK_TWIRL:
					bitmapOut = Filters.twirlFilter(_sourceBitmap, customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value, customizeList.get(3).value);
					break;
				// INVERT and SHARPEN take only the bitmap, which matches their empty settings
				// lists.
				case NDK_INVERT:
					bitmapOut = Filters.invertFilter(_sourceBitmap);
					break;
				case NDK_SHARPEN:
					bitmapOut = Filters.sharpenFilter(_sourceBitmap);
					break;
				case EDGE_DETECTION_CONVOLUTION:
					// As the enum is declared, this check passes for every library case, because
					// all of them have isNdk false. If one were marked true, this case would skip
					// the effect and the method would return null.
					if (filterLibrary != null) {
						// The first argument is the library's effect number and has to match that
						// library's numbering. The array carries the settings in list order.
						filterLibrary.filter(0, new int[]{customizeList.get(0).value});
					}
					break;
				case LOW_PASS_CONVOLUTION:
					if (filterLibrary != null) {
						filterLibrary.filter(1, new int[]{customizeList.get(0).value});
					}
					break;
				case EMBOSS:
					if (filterLibrary != null) {
						filterLibrary.filter(2, new int[]{customizeList.get(0).value, customizeList.get(1).value});
					}
					break;
				case SOFT_GLOW:
					if (filterLibrary != null) {
						filterLibrary.filter(3, new int[]{customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value});
					}
					break;
				case PIXELATE:
					if (filterLibrary != null) {
						filterLibrary.filter(5, new int[]{customizeList.get(0).value});
					}
					break;
				case REFLECTION:
					if (filterLibrary != null) {
						filterLibrary.filter(6, new int[]{customizeList.get(0).value});
					}
					break;
				case PARAM_EDGE_DETECTION:
					if (filterLibrary != null) {
						filterLibrary.filter(10, new int[]{customizeList.get(0).value, customizeList.get(1).value});
					}
					break;
				case BIG_BROTHER:
					if (filterLibrary != null) {
						// Effects without settings pass null instead of an array.
						filterLibrary.filter(12, null);
					}
					break;
				case BLOCK_PRINT:
					if (filterLibrary != null) {
						filterLibrary.filter(14, null);
					}
					break;
				case RADIAL_DISTORTION:
					if (filterLibrary != null) {
						filterLibrary.filter(15, null);
					}
					break;
				case THRESHOLD:
					if (filterLibrary != null) {
						filterLibrary.filter(16, new int[]{customizeList.get(0).value});
					}
					break;
				case HSL_MODIFY:
					if (filterLibrary != null) {
						filterLibrary.filter(18, new int[]{customizeList.get(0).value});
					}
					break;
				case HISTOGRAM_EQUAL:
					if (filterLibrary != null) {
						filterLibrary.filter(19, new int[]{customizeList.get(0).value});
					}
					break;
				case SHARP:
					if (filterLibrary != null) {
						filterLibrary.filter(21, new int[]{customizeList.get(0).value});
					}
					break;
				case THREE_D_GRID:
					if (filterLibrary != null) {
						filterLibrary.filter(23, new int[]{customizeList.get(0).value});
					}
					break;
				case COLOR_TONE:
					if (filterLibrary != null) {
						filterLibrary.filter(24, new int[]{customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value, customizeList.get(3).value});
					}
					break;
				case BLIND:
					if (filterLibrary != null) {
						filterLibrary.filter(26, new int[]{customizeList.get(0).value, customizeList.get(1).value, customizeList.get(2).value, customizeList.get(3).value});
					}
					break;
				case OIL_PAINT:
					if (filterLibrary != null) {
						filterLibrary.filter(30, null);
					}
					break;
				case CLEAN_GLASS:
					if (filterLibrary != null) {
						filterLibrary.filter(31, null);
					}
					break;
				case VIGNETTE:
					if (filterLibrary != null) {
						filterLibrary.filter(33, null);
					}
					break;
				case LIGHT:
					if (filterLibrary != null) {
						filterLibrary.filter(36, null);
					}
					break;
				case ILLUSION:
					if (filterLibrary != null) {
						filterLibrary.filter(37, null);
					}
					break;
				case FEATHER:
					if (filterLibrary != null) {
						filterLibrary.filter(40, null);
					}
					break;
				// Art entries end up here and get back the very object that was passed in, not a
				// copy; their processing happens in filterArt. Because their isNdk is false, the
				// copy and the FilterLibrary above are still created first.
				default:
					return _sourceBitmap;
			}

			// This is the copy for library cases and the bitmap returned by Filters for NDK_
			// cases.
			return bitmapOut;
		}
	}
}
