/*
 * Gathers the generated R.styleable attribute arrays of the app's custom views into one object.
 * Each field holds the same array object as its R.styleable entry, so the R.styleable index
 * constants still apply to it. Such an array is the attribute-id set that obtainStyledAttributes
 * takes when a view reads its XML attributes.
 */
package app.config

import com.studyless.R

object StyleableAttrs {
    val companyColorTextView: IntArray = R.styleable.CompanyColorTextView
    val companyColorMaterialButton: IntArray = R.styleable.CompanyColorMaterialButton
    val companyColorImageView: IntArray = R.styleable.CompanyColorImageView
    val companyFontTextView: IntArray = R.styleable.CompanyFontTextView
    val glideImageView: IntArray = R.styleable.GlideImageView
    val mainBottomTabItemView: IntArray = R.styleable.MainBottomTabItemView
    val languagesView: IntArray = R.styleable.LanguagesView
    val noContentView: IntArray = R.styleable.NoContentView
    val squareProgressIndicator: IntArray = R.styleable.SquareProgressIndicator
    val mySpaceGaugeView: IntArray = R.styleable.MySpaceGaugeView
    val taskBadgesView: IntArray = R.styleable.TaskBadgesView
    val aspectRatioFrameLayout: IntArray = R.styleable.AspectRatioFrameLayout
    val languageSpinner: IntArray = R.styleable.LanguageSpinner
}
