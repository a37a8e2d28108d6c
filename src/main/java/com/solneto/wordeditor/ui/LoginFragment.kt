/*
 * Login page of the login pager. It checks the phone and password fields, calls the injected API
 * to log in, and on success returns RESULT_OK to whoever started the host activity, then closes
 * it. It also switches the pager to the register page and opens the agreement and privacy pages
 * through the SDK.
 */
package com.solneto.wordeditor.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentLoginBinding
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.util.coroutine.launchWithCatch
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AuthApi
import unnamed.LoginCheckedChangeListener
import unnamed.checkNotEmpty
import unnamed.setOnClick
import unnamed.trimmedText

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment<FragmentLoginBinding>() {
    @Inject
    lateinit var userRepository: AuthApi

    companion object {
        const val loginFragmentCode = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            logoImage.setImageResource(com.blankj.utilcode.util.AppUtils.getAppIconId())
            btnGoRegister.setOnClick {
                (requireActivity() as LoginActivity).binding.viewPager.run {
                    this.setCurrentItem(1, true)
                }
            }
            btnLogin.setOnClick {
                this@LoginFragment.launchWithCatch {
                    val phoneNumber = binding.etPhoneNumber.trimmedText
                    val password = binding.etPassword.trimmedText
                    if (!checkNotEmpty(R.string.pls_type_user_name, phoneNumber) ||
                        !checkNotEmpty(R.string.pls_type_password, password)
                    ) {
                        // Leaves the coroutine without sending a request when either field is
                        // empty. The || stops at the first failed check.
                        return@launchWithCatch
                    }
                    val response = userRepository.loginWithPassword(phoneNumber, password)
                    if (response.success()) {
                        // The result is set before finish so the caller receives it. On failure
                        // the screen stays open.
                        requireActivity().setResult(Activity.RESULT_OK)
                        requireActivity().finish()
                    } else {
                        ToastUtils.showShort(response.message)
                    }
                }
            }
            agreeCheckBox.setOnCheckedChangeListener(LoginCheckedChangeListener(this@LoginFragment))
            btnUserAgreement.setOnClick {
                XbqSdk.showUserAgreement(requireContext())
            }
            btnPrivacy.setOnClick {
                XbqSdk.showPrivacyPolicy(requireContext())
            }
        }
    }
}
