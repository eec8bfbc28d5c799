/*
 * Fills the navigation drawer header from the current user each time it is invoked, choosing
 * between a user view (circular photo plus name) and a branding view (logo plus app name). Missing
 * pieces fall back to a default picture or a placeholder name. Every Glide load skips both the
 * memory and disk caches, so the image is fetched afresh on each emission. The header is clickable
 * only while the user view is shown.
 */
package app.meldazo.wanderlust

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.meldazo.wanderlust.database.CurrentUser

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class NavHeaderUserObserver(
    private val navHeader: View,
    private val activity: MainActivity
) : (CurrentUser?) -> Unit {

    override fun invoke(currentUser: CurrentUser?) {
        // Views
        val headerPhoto = navHeader.findViewById<ImageView>(R.id.nav_header_photo)
        val headerName = navHeader.findViewById<TextView>(R.id.nav_header_name)
        val wanderlustLogo = navHeader.findViewById<ImageView>(R.id.wanderlust_logo)
        val wanderlustName = navHeader.findViewById<TextView>(R.id.wanderlust_name)

        // Header data
        val displayName = currentUser?.displayName
        val profilePhotoUrl = currentUser?.profilePhoto

        // The outer test splits on having both a non-blank name and a photo; the else branch below
        // handles that complete case, and the inner branches cover each way of missing one or
        // both.
        if (displayName.isNullOrBlank() || profilePhotoUrl == null) {
            // Reached only when something is missing, so a non-blank name here means the photo is
            // null.
            if (!displayName.isNullOrBlank()) {
                // A user with a displayName but no profilePhoto gets the default picture
                headerName.text = displayName

                Glide.with(activity)
                    .load(R.drawable.ic_blank_profile_picture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(headerPhoto)

                navHeader.isClickable = true
                wanderlustLogo.visibility = View.GONE
                wanderlustName.visibility = View.GONE
                headerPhoto.visibility = View.VISIBLE
                headerName.visibility = View.VISIBLE

            } else if (profilePhotoUrl != null) {
                // A user with a profilePhoto but no displayName gets the placeholder name

                headerName.text =
                    activity.getString(R.string.nav_header_user_name_null)

                Glide.with(activity)
                    .load(profilePhotoUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(headerPhoto)

                navHeader.isClickable = true

                wanderlustLogo.visibility = View.GONE
                wanderlustName.visibility = View.GONE
                headerPhoto.visibility = View.VISIBLE
                headerName.visibility = View.VISIBLE

            } else if (!(currentUser == null || currentUser.isAnonymous)) {
                // If we have a non-null, not anonymous user make sure it is populated with the default photo
                headerName.text =
                    activity.getString(R.string.nav_header_user_name_null)

                Glide.with(activity)
                    .load(R.drawable.ic_blank_profile_picture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(headerPhoto)

                navHeader.isClickable = true

                wanderlustLogo.visibility = View.GONE
                wanderlustName.visibility = View.GONE
                headerPhoto.visibility = View.VISIBLE
                headerName.visibility = View.VISIBLE

            } else {
                // No user or anonymous user
                headerName.text = activity.getString(R.string.app_name)

                Glide.with(activity)
                    .load(R.drawable.ic_wanderlust_logo_no_background)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(headerPhoto)

                // In the branding state the header ignores clicks, and the photo and name views
                // give way to the logo and app name views.
                navHeader.isClickable = false

                headerPhoto.visibility = View.GONE
                headerName.visibility = View.GONE
                wanderlustLogo.visibility = View.VISIBLE
                wanderlustName.visibility = View.VISIBLE
            }
        } else {
            // User with a displayName and a profilePhoto
            headerName.text = displayName

            // Caching is disabled for the profile picture
            Glide.with(activity)
                .load(profilePhotoUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions().circleCrop())
                .into(headerPhoto)

            navHeader.isClickable = true

            wanderlustLogo.visibility = View.GONE
            wanderlustName.visibility = View.GONE
            headerPhoto.visibility = View.VISIBLE
            headerName.visibility = View.VISIBLE
        }
    }
}
