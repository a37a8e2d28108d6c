/*
 * Collects a feedback title, content and contact phone, and posts them through the injected API
 * when submit is pressed. Title and content must pass the empty checks before any request starts,
 * but the phone field is sent unchecked and may be empty. A successful response shows a toast and
 * closes the screen. A failed one keeps the screen open and toasts the server's message.
 */
package com.solneto.wordeditor.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.ActivityFeedbackBinding
import com.solneto.xbqsdk.net.common.dto.AddFeedbackDto
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.CommonApi
import unnamed.checkNotEmpty
import unnamed.setOnClick
import unnamed.trimmedText

@AndroidEntryPoint
class FeedbackActivity : Hilt_FeedbackActivity<ActivityFeedbackBinding>() {
    @Inject
    lateinit var commonApi: CommonApi

    companion object {
        const val feedbackCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
        }
        binding.btnBack.setOnClick {
            finish()
        }
        binding.btnSubmit.setOnClick {
            val title = binding.etTitle.trimmedText
            val content = binding.etContent.trimmedText
            val contactPhone = binding.etContactPhone.trimmedText
            // The && short-circuits, so the content is only checked once the title passes.
            if (checkNotEmpty(R.string.pls_type_feedback_title, title) && checkNotEmpty(R.string.pls_type_feedback_content, content)) {
                // This coroutine is tied to the activity lifecycle: if the screen is destroyed
                // before the reply arrives, it is cancelled, and no toast or finish follows.
                lifecycleScope.launch {
                    val response = commonApi.addFeedback(AddFeedbackDto(title, content, contactPhone))
                    if (response.success()) {
                        ToastUtils.showShort(R.string.submit_feedback_success)
                        finish()
                    } else {
                        ToastUtils.showShort(response.message)
                    }
                }
            }
        }
        binding.titleBar.setup(this, "feedback")
    }
}
