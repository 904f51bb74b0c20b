/*
 * Resolves font asset paths: each Asset constant pairs a lookup name with a path under fonts/, and
 * getPathByName finds the constant whose name equals the given string, case-sensitively, and
 * returns its path.
 */
package com.fentarix.rail.android.util;

/**
 * Utility class for easy access to assets
 */
public final class AssetUtils {

    /**
     * Returns the path stored in the constant; a null asset throws NullPointerException.
     */
    public static String getPathOf(Asset asset) {
        return asset.getPath();
    }


    /**
     * Get path from name of the font
     *
     * @param name name of the font
     * @return path of the font, Roboto Regular if the name is not known
     */
    public static String getPathByName(String name) {

        String path;
        //getting path of font
        if (Asset.ROBOTO_LIGHT.getName().equals(name)) {
            path = getPathOf(Asset.ROBOTO_LIGHT);
        } else if (Asset.ROBOTO_REGULAR.getName().equals(name)) {
            path = getPathOf(Asset.ROBOTO_REGULAR);
        } else if (Asset.ROBOTO_BOLD.getName().equals(name)) {
            path = getPathOf(Asset.ROBOTO_BOLD);
        } else if (Asset.ROBOTO_MEDIUM.getName().equals(name)) {
            path = getPathOf(Asset.ROBOTO_MEDIUM);
        } else if (Asset.ROBOTO_ITALIC.getName().equals(name)) {
            path = getPathOf(Asset.ROBOTO_ITALIC);
        } else if (Asset.NOTO_REGULAR_SYMBOLS.getName().equals(name)) {
            path = getPathOf(Asset.NOTO_REGULAR_SYMBOLS);
        } else if (Asset.NUNITO_LIGHT.getName().equals(name)) {
            path = getPathOf(Asset.NUNITO_LIGHT);
        } else if (Asset.NUNITO_REGULAR.getName().equals(name)) {
            path = getPathOf(Asset.NUNITO_REGULAR);
        } else if (Asset.NUNITO_BOLD.getName().equals(name)) {
            path = getPathOf(Asset.NUNITO_BOLD);
        } else if (Asset.NUNITO_SEMIBOLD.getName().equals(name)) {
            path = getPathOf(Asset.NUNITO_SEMIBOLD);
        } else {
            path = getPathOf(Asset.ROBOTO_REGULAR);
        }
        return path;
    }

    /**
     * A constant added here is only reachable by name once a matching branch is added to
     * getPathByName; otherwise its name resolves to the regular Roboto path.
     */
    public enum Asset {
        ROBOTO_REGULAR("roboto_regular", "fonts/roboto_regular.ttf"),
        ROBOTO_BOLD("roboto_bold", "fonts/roboto_bold.ttf"),
        ROBOTO_MEDIUM("roboto_medium", "fonts/roboto_medium.ttf"),
        ROBOTO_LIGHT("roboto_light", "fonts/roboto_light.ttf"),
        ROBOTO_ITALIC("roboto_italic", "fonts/roboto_italic.ttf"),
        NOTO_REGULAR_SYMBOLS("noto_regular_symbols", "fonts/noto_sans_symbols.ttf"),
        NUNITO_REGULAR("nunito_regular", "fonts/nunito_regular.ttf"),
        NUNITO_BOLD("nunito_bold", "fonts/nunito_bold.ttf"),
        NUNITO_SEMIBOLD("nunito_semibold", "fonts/nunito_semibold.ttf"),
        NUNITO_LIGHT("nunito_light", "fonts/nunito_light.ttf");

        /**
         * Names and paths are fixed at construction and have no setters.
         */
        private String mName;
        private String mPath;

        Asset(String name, String path) {
            mName = name;
            mPath = path;
        }

        public String getName() {
            return mName;
        }

        public String getPath() {
            return mPath;
        }
    }
}
