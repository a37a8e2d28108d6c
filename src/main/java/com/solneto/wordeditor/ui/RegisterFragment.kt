/*
 * Registration page inside the login activity's view pager. It checks the phone number and both
 * password fields, then registers and logs in through the injected auth API. On success it returns
 * RESULT_OK to the host activity and finishes it. The back and go-to-login buttons both page the
 * host's pager to page 0. The agreement and privacy buttons open the SDK's documents, and the
 * agreement checkbox gets a listener built from 0 and this binding.
 */
package com.solneto.wordeditor.ui

import android.app.Activity
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.kongzue.dialogx.dialogs.PopTip
import com.szwzxx.wordeditor.R
import com.solneto.wordeditor.databinding.FragmentRegisterBinding
import com.solneto.xbqsdk.XbqSdk
import com.solneto.xbqsdk.util.coroutine.launchCoroutine
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import unnamed.AgreementCheckListener
import unnamed.AuthApi
import unnamed.getTrimmedText
import unnamed.setOnClick
import unnamed.validateNotEmpty

/**
 * 注册Fragment
 */
@AndroidEntryPoint
class RegisterFragment : UniversalFragment<FragmentRegisterBinding>() {

    @Inject
    lateinit var userRepository: AuthApi

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.apply {
            btnUserAgreement.setOnClick {
                XbqSdk.showUserAgreement(requireContext())
            }
            btnPrivacy.setOnClick { XbqSdk.showPrivacy(requireContext()) }
            btnBack.setOnClick {
                // With the nullable cast, a null activity yields null and the paging call is
                // skipped, but a non-null host that is not a LoginActivity would throw.
                val loginActivity = activity as LoginActivity?
                loginActivity?.binding?.viewPager?.setCurrentItem(0, true)
            }
            btnGoLogin.setOnClick {
                val loginActivity = activity as LoginActivity?
                loginActivity?.binding?.viewPager?.setCurrentItem(0, true)
            }
            btnRegister.setOnClick {
                launchCoroutine {
                    val phoneNumber = binding.etPhoneNumber.getTrimmedText()
                    val password = binding.etPassword.getTrimmedText()
                    val passwordConfirm = binding.etPasswordConfirm.getTrimmedText()
                    // The checks run in order, and the first failing one ends the coroutine, so
                    // later fields are not checked.
                    if (!validateNotEmpty(R.string.pls_type_user_name, phoneNumber)) return@launchCoroutine
                    if (!validateNotEmpty(R.string.pls_type_password, password)) return@launchCoroutine
                    if (!validateNotEmpty(R.string.pls_type_password_confirm, passwordConfirm)) {
                        return@launchCoroutine
                    }
                    // This mismatch check only runs once all three fields have passed the empty
                    // checks.
                    if (password != passwordConfirm) {
                        ToastUtils.showShort(R.string.twice_password_is_not_the_same)
                        return@launchCoroutine
                    }
                    // The phone number is passed as the user name, which matches the hint shown
                    // for that field.
                    val response = userRepository.registerAndLogin(phoneNumber, password)
                    if (response.success()) {
                        ToastUtils.showShort(R.string.regist_and_login_successful)
                        // The result tells whoever started the host activity for a result that the
                        // user is now logged in, then closes it.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    } else {
                        PopTip.show(response.message)
                    }
                }
            }
            cbAgreement.setOnCheckedChangeListener(AgreementCheckListener(0, binding))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
