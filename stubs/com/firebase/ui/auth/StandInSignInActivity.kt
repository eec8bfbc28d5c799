// Stand-in for FirebaseUI Auth's sign-in screens (FirebaseUI and its Google/Facebook/e-mail
// providers are not served here): a name field, an e-mail field and a "Sign in" button. Signing in
// goes to the FirebaseAuth stand-in's account book, where the same e-mail address always gives the
// same account. With anonymous auto-upgrade an anonymous user is linked to a new address (uid
// kept); an address that already has an account ends with ANONYMOUS_UPGRADE_MERGE_CONFLICT and
// that account's credential, as the app expects. Leaving the screen gives RESULT_CANCELED, no data.
package com.firebase.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth

class StandInSignInActivity : Activity() {

    private lateinit var nameField: EditText
    private lateinit var emailField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        nameField = EditText(this).apply {
            hint = "Name"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        }
        emailField = EditText(this).apply {
            hint = "E-mail"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val signIn = Button(this).apply {
            text = "Sign in"
            setOnClickListener { signIn() }
        }
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@StandInSignInActivity).apply { text = "Sign in" })
            for (view in listOf(nameField, emailField, signIn)) {
                addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        setContentView(form)
        setResult(RESULT_CANCELED)
    }

    private fun signIn() {
        val email = emailField.text.toString().trim().lowercase()
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.error = "Enter an e-mail address"
            return
        }
        val name = nameField.text.toString().trim().ifEmpty { null }
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        val result = Intent().putExtra(EXTRA_RESPONSE, true)
        if (intent.getBooleanExtra(EXTRA_ANONYMOUS_UPGRADE, false) && user != null && user.isAnonymous) {
            if (auth.uidForEmail(email) != null) {
                result.putExtra(EXTRA_ERROR_CODE, ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT)
                    .putExtra(EXTRA_ERROR_MESSAGE, "Recoverable error.")
                    .putExtra(EXTRA_LINK_EMAIL, email)
                    .putExtra(EXTRA_LINK_NAME, name)
                setResult(RESULT_CANCELED, result)
                finish()
                return
            }
            auth.linkCurrentUser(email, name)
        } else {
            auth.signInWithEmail(email, name)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    internal companion object {
        const val EXTRA_ANONYMOUS_UPGRADE = "com.firebase.ui.auth.extra.ANONYMOUS_UPGRADE"
        const val EXTRA_RESPONSE = "com.firebase.ui.auth.extra.RESPONSE"
        const val EXTRA_ERROR_CODE = "com.firebase.ui.auth.extra.ERROR_CODE"
        const val EXTRA_ERROR_MESSAGE = "com.firebase.ui.auth.extra.ERROR_MESSAGE"
        const val EXTRA_LINK_EMAIL = "com.firebase.ui.auth.extra.LINK_EMAIL"
        const val EXTRA_LINK_NAME = "com.firebase.ui.auth.extra.LINK_NAME"
    }
}
