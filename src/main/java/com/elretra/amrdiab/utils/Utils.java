package com.elretra.amrdiab.utils;

import com.elretra.amrdiab.R;

/**
 * The play modes, the tracks that ship with the app and the more-apps entries.
 */
public class Utils {

    public static final int NEXT = 1;
    public static final int REPEAT = 2;
    public static final int RANDOM = 3;

    /**
     * The tracks, and their names at the same index.
     */
    public static final int[] urls = {R.raw.track_one, R.raw.track_two, R.raw.track_three};
    public static final String[] names = {"Track one", "Track two", "Track three"};

    /**
     * The more-apps images, and the links they open at the same index.
     */
    public static final int[] images = {R.drawable.app_one, R.drawable.app_two, R.drawable.app_three};
    public static final String[] links = {"https://example.com/apps/one", "https://example.com/apps/two",
            "https://example.com/apps/three"};
}
