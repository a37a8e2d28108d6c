// Stand-in for the AppIntro library (not served): com.github.appintro.AppIntroFragment, one slide (title, image, description).
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment

class AppIntroFragment : Fragment() {

    companion object {
        /** Colours are colour values and drawables resource ids; 0 leaves the default. */
        fun newInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            imageDrawable: Int = 0,
            backgroundColor: Int = 0,
            titleColor: Int = 0,
            descriptionColor: Int = 0,
            backgroundDrawable: Int = 0
        ) = AppIntroFragment().apply {
            arguments = Bundle().apply {
                putCharSequence("title", title)
                putCharSequence("description", description)
                putInt("imageDrawable", imageDrawable)
                putInt("backgroundColor", backgroundColor)
                putInt("titleColor", titleColor)
                putInt("descriptionColor", descriptionColor)
                putInt("backgroundDrawable", backgroundDrawable)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val context = requireContext()
        fun text(key: String, colorKey: String, size: Float) = TextView(context).apply {
            text = args.getCharSequence(key)
            textSize = size
            gravity = Gravity.CENTER
            if (args.getInt(colorKey) != 0) setTextColor(args.getInt(colorKey))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            if (args.getInt("backgroundColor") != 0) setBackgroundColor(args.getInt("backgroundColor"))
            if (args.getInt("backgroundDrawable") != 0) setBackgroundResource(args.getInt("backgroundDrawable"))
            addView(text("title", "titleColor", 24f))
            if (args.getInt("imageDrawable") != 0) {
                addView(ImageView(context).apply { setImageResource(args.getInt("imageDrawable")) },
                    LinearLayout.LayoutParams(-1, 0, 1f))
            }
            addView(text("description", "descriptionColor", 16f))
        }
    }
}
