// Stand-in for Play Core in-app review (com.google.android.play.core): the store review service
// cannot be reached here, so the review flow is not available: its tasks complete unsuccessfully
// with an exception saying so, and callers take their store-page path. No review flow is granted, so no instance is ever made.
package com.google.android.play.core.review;

public final class ReviewInfo {

    private ReviewInfo() {
    }
}
