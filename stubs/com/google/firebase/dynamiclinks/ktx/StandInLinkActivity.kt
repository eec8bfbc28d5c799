// Stand-in for the device-side part of Firebase Dynamic Links (Google Play services resolves an
// opened dynamic link and starts the app with the link's data; neither is available here): opened
// with a link built by shortLinkAsync (<domainUriPrefix>/?link=<link>), it starts the app's launcher
// activity with the link data the served FirebaseDynamicLinks.getDynamicLink(intent) reads, whose
// PendingDynamicLinkData.link is then the given link (a link without a link parameter is passed on
// as it is). To receive opened links it needs a manifest entry with a VIEW/BROWSABLE intent filter
// for the hosts of those links: the served getDynamicLink fails for a plain VIEW intent.
package com.google.firebase.dynamiclinks.ktx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData

class StandInLinkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.data?.let { appIntent(this, it) }?.let { startActivity(it) }
        finish()
    }

    companion object {
        private const val EXTRA_DYNAMIC_LINK_DATA = "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"

        /** The launcher Intent carrying [dynamicLink]'s own link as dynamic link data. */
        @JvmStatic
        fun appIntent(context: Context, dynamicLink: Uri): Intent? {
            val link = dynamicLink.getQueryParameter(LINK_PARAMETER)?.takeIf { it.isNotBlank() } ?: dynamicLink.toString()
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
            val data = DynamicLinkData(dynamicLink.toString(), link, 0, System.currentTimeMillis(), null, null)
            return launch.putExtra(EXTRA_DYNAMIC_LINK_DATA, SafeParcelableSerializer.serializeToBytes(data))
        }
    }
}
