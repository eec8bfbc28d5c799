package app.meldazo.wanderlust

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.meldazo.wanderlust.databinding.ActivityViewImageBinding
import com.bumptech.glide.Glide
import timber.log.Timber

/**
 * Shows an expense image full screen under a toolbar. The caller passes the image's local path
 * (or uri string) under "imageUri"; Up closes the screen.
 */
class ImageViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityViewImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityViewImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra leaves the view empty rather than closing the screen.
        val imageUri = intent.getStringExtra("imageUri")
        Timber.v("Showing image $imageUri")
        Glide
            .with(this)
            .load(imageUri)
            .into(binding.photoView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
