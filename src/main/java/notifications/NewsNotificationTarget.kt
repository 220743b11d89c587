/*
 * Acts as the Glide target for a news notification's image: width and height become the requested
 * bitmap size, and the decoded bitmap is passed with the news item to
 * MyFirebaseMessagingService.showNewsNotification.
 */
package notifications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.synoza.models.News
import com.synoza.service.MyFirebaseMessagingService

class NewsNotificationTarget(
    val messagingService: MyFirebaseMessagingService,
    val news: News,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        MyFirebaseMessagingService.showNewsNotification(messagingService, news, resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A failed load passes null instead of a bitmap, so the notification is still shown, only
        // without the image.
        MyFirebaseMessagingService.showNewsNotification(messagingService, news, null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        //Do nothing
    }
}
