/* Stand-in for Play's in-app review (an app-store service, not served here): a review flow's
 * ticket. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
