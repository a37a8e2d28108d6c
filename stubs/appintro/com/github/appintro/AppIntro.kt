// Stand-in for the AppIntro library (not served): com.github.appintro.AppIntro, an intro pager of slides with Skip and Done.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

abstract class AppIntro : AppCompatActivity() {
    private val slides = mutableListOf<Fragment>()
    private lateinit var pager: ViewPager2
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button

    private val currentSlide: Fragment? get() = slides.getOrNull(pager.currentItem)
    private val onLastSlide: Boolean get() = pager.currentItem >= slides.size - 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pager = ViewPager2(this).apply { id = View.generateViewId() }
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = slides.size
            override fun createFragment(position: Int) = slides[position]
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateButtons()
        })
        skipButton = Button(this).apply { text = "跳过"; setOnClickListener { onSkipPressed(currentSlide) } }
        nextButton = Button(this).apply {
            setOnClickListener {
                if (onLastSlide) onDonePressed(currentSlide) else pager.currentItem = pager.currentItem + 1
            }
        }
        val buttons = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(skipButton)
            addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(nextButton)
        }
        setContentView(FrameLayout(this).apply {
            addView(pager, FrameLayout.LayoutParams(-1, -1))
            addView(buttons, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        })
        updateButtons()
    }

    /** Adds [fragment] as the last slide. */
    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        pager.adapter?.notifyItemInserted(slides.size - 1)
        updateButtons()
    }

    fun setTransformer(type: AppIntroPageTransformerType) {
        pager.setPageTransformer(type.transformer)
    }

    /** Called by the Skip button with the slide on screen. */
    protected open fun onSkipPressed(currentFragment: Fragment?) {}

    /** Called by the Done button (the last slide's) with the slide on screen. */
    protected open fun onDonePressed(currentFragment: Fragment?) {}

    private fun updateButtons() {
        skipButton.visibility = if (onLastSlide) View.INVISIBLE else View.VISIBLE
        nextButton.text = if (onLastSlide) "完成" else "下一页"
    }
}
