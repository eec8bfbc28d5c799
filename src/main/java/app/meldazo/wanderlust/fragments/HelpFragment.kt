/*
 * Shows the help screen and makes its contact link open an email compose screen with a fixed
 * recipient and a preset subject. When no installed app can handle that email intent, an alert
 * dialog with an error message is shown instead.
 */
package app.meldazo.wanderlust.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.FragmentHelpBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment

public class HelpFragment : Fragment() {
  private lateinit var binding: FragmentHelpBinding

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    this.binding = FragmentHelpBinding.inflate(inflater, container, false)
    // Bound values update the layout only while the view's lifecycle is active.
    this.binding.setLifecycleOwner(this.getViewLifecycleOwner())
    this.setHasOptionsMenu(false)
    return this.binding.getRoot()
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.binding.contactUsLink.setOnClickListener(
      OnClickListener { view ->
        val intent = Intent("android.intent.action.SENDTO")
        // SENDTO with a bare mailto URI limits matching apps to email handlers, while the
        // recipient comes from the extra below.
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra("android.intent.extra.EMAIL", arrayOf("help@mail.example"))
        intent.putExtra("android.intent.extra.SUBJECT", "Wanderlust Help")
        val packageManager = this.requireContext().getPackageManager()
        // Checking for a handler first means startActivity is only called when an app can take the
        // intent.
        if (intent.resolveActivity(packageManager) != null) {
          startActivity(intent)
        } else {
          OKAlertDialogFragment.Companion.newInstance(R.string.no_email_app_found_error_message).show(this.getParentFragmentManager(), "AlertDialog")
        }
      }
    )
  }
}
