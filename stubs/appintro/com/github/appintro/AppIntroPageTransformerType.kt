// Stand-in for the AppIntro library (not served): com.github.appintro.AppIntroPageTransformerType, the page animations.
package com.github.appintro

import androidx.viewpager2.widget.ViewPager2

enum class AppIntroPageTransformerType(internal val transformer: ViewPager2.PageTransformer) {
    /** The next slide slides over the current one, which stays in place and fades out. */
    SlideOver(ViewPager2.PageTransformer { page, position ->
        val leaving = position < 0f && position > -1f
        page.translationX = if (leaving) -position * page.width else 0f
        page.alpha = if (leaving) 1f + position else 1f
        page.translationZ = if (leaving) -1f else 0f
    })
}
