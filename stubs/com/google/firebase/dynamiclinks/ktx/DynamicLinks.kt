// Stand-in for Firebase Dynamic Links' Kotlin extensions (firebase-dynamic-links-ktx is not served
// here, and the link-shortening service is shut down): `Firebase.dynamicLinks` is the served
// FirebaseDynamicLinks; `shortLinkAsync { link = ...; domainUriPrefix = ... }` builds, without any
// service, the deterministic link <domainUriPrefix>/?link=<link>. Opened on the device, that link
// goes to StandInLinkActivity, which hands the app the given link as the served
// FirebaseDynamicLinks.getDynamicLink(intent) expects it.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

/** The parameters shortLinkAsync's block sets. */
class DynamicLinkParameters internal constructor() {
    /** The app's own link the dynamic link carries (the invite link). */
    var link: Uri? = null

    /** Where the dynamic link lives, e.g. https://example.page.link. */
    var domainUriPrefix: String? = null
}

fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLinkParameters.() -> Unit): Task<ShortDynamicLink> {
    val parameters = DynamicLinkParameters().apply(init)
    val link = parameters.link
    val prefix = parameters.domainUriPrefix?.trimEnd('/')
    if (link == null || prefix.isNullOrBlank()) {
        return Tasks.forException(IllegalArgumentException("a link and a domainUriPrefix are needed"))
    }
    val base = Uri.parse(if (prefix.contains("://")) prefix else "https://$prefix")
    val shortLink = base.buildUpon().appendPath("").appendQueryParameter(LINK_PARAMETER, link.toString()).build()
    return Tasks.forResult(object : ShortDynamicLink {
        override fun getShortLink(): Uri = shortLink
        override fun getPreviewLink(): Uri = shortLink.buildUpon().appendQueryParameter("d", "1").build()
        override fun getWarnings(): List<ShortDynamicLink.Warning> = emptyList()
    })
}

internal const val LINK_PARAMETER = "link"
