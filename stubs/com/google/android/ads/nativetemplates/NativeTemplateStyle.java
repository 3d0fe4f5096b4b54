// Stand-in for Google's native ad templates (googleads-mobile-android-native-templates): colours of a TemplateView.
package com.google.android.ads.nativetemplates;

import android.graphics.drawable.ColorDrawable;

/**
 * The builder writes into one shared instance; this TemplateView reads only the main background
 * and primary text colour, so the other colours have no effect.
 */
public class NativeTemplateStyle {
    ColorDrawable mainBackgroundColor;
    ColorDrawable callToActionBackgroundColor;
    int callToActionTypefaceColor;
    int primaryTextTypefaceColor;
    int secondaryTextTypefaceColor;
    int tertiaryTextTypefaceColor;

    public static class Builder {
        private final NativeTemplateStyle styles = new NativeTemplateStyle();

        public Builder withMainBackgroundColor(ColorDrawable color) {
            styles.mainBackgroundColor = color;
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable color) {
            styles.callToActionBackgroundColor = color;
            return this;
        }

        public Builder withCallToActionTypefaceColor(int color) {
            styles.callToActionTypefaceColor = color;
            return this;
        }

        public Builder withPrimaryTextTypefaceColor(int color) {
            styles.primaryTextTypefaceColor = color;
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int color) {
            styles.secondaryTextTypefaceColor = color;
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int color) {
            styles.tertiaryTextTypefaceColor = color;
            return this;
        }

        public NativeTemplateStyle build() {
            return styles;
        }
    }
}
