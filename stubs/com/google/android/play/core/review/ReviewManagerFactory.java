// Stand-in for Play Core in-app review (com.google.android.play.core): the store review service
// cannot be reached here, so the review flow is not available: its tasks complete unsuccessfully
// with an exception saying so, and callers take their store-page path.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.failed(new UnsupportedOperationException("The in-app review flow is not available here"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.failed(new UnsupportedOperationException("The in-app review flow is not available here"));
            }
        };
    }
}
