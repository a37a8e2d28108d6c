/*
 * Shows a four-page onboarding carousel built on the AppIntro library, then hands control to
 * MainActivity. onCreate resolves the shared colours and background image once, and every slide
 * reuses them, so the slides differ only in title, description and image. Done and Skip end the
 * same way: each launches MainActivity and then finishes this activity, so Back from the main
 * screen never returns to the intro.
 */
package com.solneto.wordeditor

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R

class AppIntroActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Applies ImmersionBar's default bar setup to this window; it runs after super.onCreate so
        // the window is already set up.
        ImmersionBar.with(this).init()

        // The SlideOver transition applies to every swipe between the slides added below.
        setTransformer(AppIntroPageTransformerType.SlideOver)

        // This local helper shadows the Context method of the same name, so the three lookups
        // below call resources.getColor without a theme argument.
        fun getColor(colorId: Int): Int {
            return resources.getColor(colorId)
        }

        // These are resolved once and passed unchanged to all four slides, so changing one colour
        // resource restyles every page.
        val titleTextColor = getColor(R.color.intro_titleColor)
        val descriptionTextColor = getColor(R.color.intro_descriptionColor)
        val backgroundColor = getColor(R.color.intro_backgroundColor)

        val mBackgroundImage = R.drawable.bg_mine_center

        // Slides appear in the order they are added, so intro1 is the first page and intro4 is the
        // last.
        addSlide(
            AppIntroFragment.newInstance(
                title = resources.getString(R.string.intro1_title),
                description = resources.getString(R.string.intro1_description),
                imageDrawable = R.drawable.ic_intro1,
                backgroundColor = backgroundColor,
                titleColor = titleTextColor,
                descriptionColor = descriptionTextColor,
                backgroundDrawable = mBackgroundImage
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = resources.getString(R.string.intro2_title),
                description = resources.getString(R.string.intro2_description),
                imageDrawable = R.drawable.ic_intro2,
                backgroundColor = backgroundColor,
                titleColor = titleTextColor,
                descriptionColor = descriptionTextColor,
                backgroundDrawable = mBackgroundImage
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = resources.getString(R.string.intro3_title),
                description = resources.getString(R.string.intro3_description),
                imageDrawable = R.drawable.ic_intro3,
                backgroundColor = backgroundColor,
                titleColor = titleTextColor,
                descriptionColor = descriptionTextColor,
                backgroundDrawable = mBackgroundImage
            )
        )

        addSlide(
            AppIntroFragment.newInstance(
                title = resources.getString(R.string.intro4_title),
                description = resources.getString(R.string.intro4_description),
                imageDrawable = R.drawable.ic_intro4,
                backgroundColor = backgroundColor,
                titleColor = titleTextColor,
                descriptionColor = descriptionTextColor,
                backgroundDrawable = mBackgroundImage
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        // The super call comes first so AppIntro finishes its own handling before navigation
        // starts.
        super.onDonePressed(currentFragment)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes the intro from the back stack, which keeps Back on MainActivity from
        // reopening it.
        finish()
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // Skip takes the same route as Done, so a skipped intro leaves the app in the same state
        // as a completed one.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
