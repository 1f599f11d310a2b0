// Stand-in for AppIntro (com.github.appintro): not served by any registry here. A small working
// slide screen with the members the app calls. How pages move while the slides are swiped.
package com.github.appintro;

public abstract class AppIntroPageTransformerType {

    private AppIntroPageTransformerType() {
    }

    /**
     * Title, image and description of a page each shift by the page's offset times the page width
     * times their own factor, so they move at different speeds (a negative factor moves against
     * the swipe).
     */
    public static final class Parallax extends AppIntroPageTransformerType {
        final double titleParallaxFactor;
        final double imageParallaxFactor;
        final double descriptionParallaxFactor;

        public Parallax(double titleParallaxFactor, double imageParallaxFactor, double descriptionParallaxFactor) {
            this.titleParallaxFactor = titleParallaxFactor;
            this.imageParallaxFactor = imageParallaxFactor;
            this.descriptionParallaxFactor = descriptionParallaxFactor;
        }
    }
}
