package notifications

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import b3.c_2
import c3.d_2
import com.synoza.models.News
import com.synoza.service.MyFirebaseMessagingService

class NewsNotificationTarget(
    val messagingService: MyFirebaseMessagingService,
    val news: News,
    width: Int,
    height: Int
) : c_2<Bitmap>(width, height) {

    /**
     * Both this override and the next post the same news notification; only this one passes a
     * bitmap.
     */
    override fun b(resource: Bitmap, transition: d_2<in Bitmap>?) {
        MyFirebaseMessagingService.showNewsNotification(messagingService, news, resource)
    }

    override fun d(errorDrawable: Drawable?) {
        MyFirebaseMessagingService.showNewsNotification(messagingService, news, null)
    }

    override fun i(placeholder: Drawable?) {
        //Do nothing
    }
}
