package com.music.live.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.TextView;

import com.music.live.R;

/**
 * Quickly switch fonts:
 * <ul>
 * <li>Handle cache for used fonts</li>
 * <li>Fast access to fonts from project assets without defining into XML</li>
 * <li>Fast access to Roboto fonts (XML values provided too)</li>
 * </ul>
 */
public final class FontsTools {

    /**
     * These ids must match the enum values of the font attribute in the FontView styleable.
     */
    private static final int ROBOTO_THIN_ID = 0;
    private static final int ROBOTO_LIGHT_ID = 1;
    private static final int ROBOTO_MEDIUM_ID = 2;
    private static final int ROBOTO_BLACK_ID = 3;
    private static final int ROBOTO_REGULAR_ID = 4;

    /**
     * Holds at most 8 typefaces keyed by asset file name, so loaded fonts are reused instead of
     * re-reading the asset on every view.
     */
    private static final LruCache<String, Typeface> FONTS_CACHE = new LruCache<>(8);

    private static final String FONTS_DIR = "fonts";
    private static final String FONTS_PATH = FONTS_DIR + "/";

    private FontsTools() {
    }

    /**
     * Quickly apply custom fonts to {@link TextView} instances
     *
     * @param context    Context.
     * @param attributes Set of attributes.
     * @param textView   TextView instance which we need to involve new font.
     */
    public static void applyFont(@NonNull Context context, @NonNull AttributeSet attributes, @NonNull TextView textView) {
        TypedArray res = context.obtainStyledAttributes(attributes, R.styleable.FontView);
        // -1 means the attribute is unset and matches no case, so the view keeps its font.
        int font = res.getInt(R.styleable.FontView_fontName, -1);

        switch (font) {
            // Each name must be a file directly under assets/fonts, with no extension added.
            case ROBOTO_REGULAR_ID:
                apply(textView, "RobotoRegular");
                break;
            case ROBOTO_THIN_ID:
                apply(textView, "RobotoThin");
                break;
            case ROBOTO_LIGHT_ID:
                apply(textView, "RobotoLight");
                break;
            case ROBOTO_MEDIUM_ID:
                apply(textView, "RobotoMedium");
                break;
            case ROBOTO_BLACK_ID:
                apply(textView, "RobotoBlack");
                break;
        }

        // The TypedArray must be recycled after reading. The call stays outside the switch so it
        // also runs when no font was set.
        res.recycle();
    }

    /**
     * Get font from the project assets/fonts
     *
     * @param assets Assets manager
     * @param fontName The file name of target font inside assets/fonts
     * @return Typeface instance
     */
    @NonNull
    public static Typeface get(@NonNull AssetManager assets, @NonNull String fontName) {
        Typeface typeface = FONTS_CACHE.get(fontName);

        // The check and the put are not atomic, so two threads may both load the same font. The
        // later put simply replaces the earlier one.
        if (typeface==null) {
            typeface = Typeface.createFromAsset(assets, FONTS_PATH + fontName);
            FONTS_CACHE.put(fontName, typeface);
        }
        return typeface;
    }

    /**
     * Apply new font to TextView
     *
     * @param textView TextView object
     * @param fontName The file name of target font inside assets/fonts
     */
    public static void apply(@NonNull TextView textView, @NonNull String fontName) {
        apply(textView, get(textView.getContext().getAssets(), fontName));
    }

    /**
     * Apply new font to TextView
     *
     * @param textView TextView object
     * @param font Font to be applied
     */
    public static void apply(@NonNull TextView textView, @NonNull Typeface font) {
        textView.setTypeface(font);
        // Custom typefaces can look jagged without anti-aliasing and subpixel positioning.
        textView.getPaint().setAntiAlias(true);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
