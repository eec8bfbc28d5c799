/*
 * Supplies the three main pages to a ViewPager2 and labels their tabs for TabLayoutMediator.
 * createFragment and onConfigureTab map positions in the same order: Today at 0, Expenses at 1 and
 * Summary for anything else. The two when blocks and getItemCount must therefore change together.
 */
package app.meldazo.wanderlust.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.meldazo.wanderlust.fragments.ExpensesFragment
import app.meldazo.wanderlust.fragments.SummaryFragment
import app.meldazo.wanderlust.fragments.TodayFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * A [FragmentStateAdapter] that returns a fragment corresponding to one of the sections/tabs/pages.
 */
class MainPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle),
    TabLayoutMediator.TabConfigurationStrategy {
    override fun createFragment(position: Int): Fragment {
        when (position) {
            0 -> {
                return TodayFragment.newInstance()
            }
            1 -> {
                return ExpensesFragment.newInstance()
            }
            else -> return SummaryFragment.newInstance()
        }
    }
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = when (position) {
            0 -> "Today"
            1 -> "Expenses"
            else -> "Summary"
        }
    }
    /**
     * ViewPager2 requests only positions from 0 up to this count, so the else branches above serve
     * only position 2.
     */
    override fun getItemCount(): Int {
        return 3
    }
}
