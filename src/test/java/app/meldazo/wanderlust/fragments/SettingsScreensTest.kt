package app.meldazo.wanderlust.fragments

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.utils.SelectCategoryToMergeDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Categories and groups (list, category and group editors, merge), payment methods, and settings, user profile, premium, help and recovery screens. */
class SettingsScreensTest : ScreenTest() {
    @Before
    fun mainShown() {
        screen<MainFragment>()
        currentUserId()
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun manageCategoriesListsAndEditorSavesANewCategory() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        val categories = manage.requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it == 15 })
        val groups = manage.requireView().findViewById<RecyclerView>(R.id.groups_recycler_view)
        shown(read = { groups.adapter?.itemCount ?: 0 }, accept = { it > 0 })

        manage.requireView().findViewById<View>(R.id.add_category_row).performClick()
        val editor = screen<CategoryEditorFragment>()
        val root = editor.requireView()
        root.findViewById<EditText>(R.id.category_name).setText("Snacks")
        root.findViewById<View>(R.id.group).performClick()
        val picker = shown(read = { navHost.childFragmentManager.findFragmentByTag("GroupPickerDialog") as DialogFragment? })!!
        val groupList = shown(read = { picker.dialog?.findViewById<RecyclerView>(R.id.group_picker_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) > 0 })!!
        rows(groupList)[0].performClick()
        idle()

        root.findViewById<View>(R.id.icon_expand_collapse_button).performClick()
        root.findViewById<View>(R.id.colour_expand_collapse_button).performClick()
        idle()
        val icons = root.findViewById<RecyclerView>(R.id.icon_picker_recycler_view)
        val colours = root.findViewById<RecyclerView>(R.id.colour_picker_recycler_view)
        assertEquals(View.VISIBLE, icons.visibility)
        val iconNames = activity.resources.getStringArray(R.array.category_icons)
        val colourNames = activity.resources.getStringArray(R.array.category_colours)
        assertEquals(iconNames.size, icons.adapter!!.itemCount)
        assertEquals(colourNames.size, colours.adapter!!.itemCount)
        rows(icons)[3].performClick()
        rows(colours)[2].performClick()
        idle()

        root.findViewById<View>(R.id.save_category_fab).performClick()
        val category = db.categoryDao.getAllCategories().await { l -> l?.any { it.categoryName == "Snacks" } == true }!!.first { it.categoryName == "Snacks" }
        assertEquals(iconNames[3], category.categoryIcon)
        assertEquals(colourNames[2], category.categoryColour)
        val back = screen<ManageCategoriesFragment>()
        val list = back.requireView().findViewById<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 16 })
    }

    @Test
    fun groupEditorSavesANewGroup() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        manage.requireView().findViewById<View>(R.id.add_group_row).performClick()
        val editor = screen<GroupEditorFragment>()
        val root = editor.requireView()
        root.findViewById<EditText>(R.id.category_name).setText("Fun")
        root.findViewById<View>(R.id.icon_expand_collapse_button).performClick()
        root.findViewById<View>(R.id.colour_expand_collapse_button).performClick()
        idle()
        rows(root.findViewById(R.id.icon_picker_recycler_view))[1].performClick()
        rows(root.findViewById(R.id.colour_picker_recycler_view))[4].performClick()
        root.findViewById<View>(R.id.save_group_fab).performClick()
        val group = db.groupDao.getAllGroups().await { l -> l?.any { it.groupName == "Fun" } == true }!!.first { it.groupName == "Fun" }
        assertEquals(activity.resources.getStringArray(R.array.category_icons)[1], group.groupIcon)
        assertEquals(activity.resources.getStringArray(R.array.category_colours)[4], group.groupColour)
        screen<ManageCategoriesFragment>()
    }

    @Test
    fun paymentMethodsListsCashAndAddsOne() {
        navController.navigate(R.id.paymentMethodsFragment)
        val payments = screen<PaymentMethodsFragment>()
        val list = payments.requireView().findViewById<RecyclerView>(R.id.payment_methods_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it >= 1 })
        val all = rows(list).map { texts(it) }
        assertTrue(all.toString(), all.any { r -> r.any { it.contains("Cash") } })

        payments.requireView().findViewById<View>(R.id.add_payment_method_fab).performClick()
        val dialog = shown(read = { (navHost.childFragmentManager.findFragmentByTag("PaymentMethodEditorDialogFragment") as DialogFragment?)?.dialog as AlertDialog? })!!
        dialog.findViewById<EditText>(R.id.payment_method_name)!!.setText("Visa")
        dialog.findViewById<EditText>(R.id.payment_conversion_fee_rate)!!.setText("2.5")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == all.size + 1 })
        db.paymentDao.getAllPaymentMethods().await { l -> l?.any { it.paymentName == "Visa" } == true }!!.first { it.paymentName == "Visa" }
    }

    @Test
    fun otherScreensOpen() {
        for ((id, type) in listOf(
                R.id.settingsFragment to SettingsFragment::class.java,
                R.id.userProfileFragment to UserProfileFragment::class.java,
                R.id.premiumFragment to PremiumFragment::class.java,
                R.id.helpFragment to HelpFragment::class.java,
                R.id.recoveryFragment to RecoveryFragment::class.java)) {
            navController.navigate(id)
            screen(type)
            idle()
            navController.navigateUp()
            idle()
        }
    }

    @Test
    fun mergeDialogListsTheOtherCategoriesAndMerges() {
        navController.navigate(R.id.manageCategoriesFragment)
        val manage = screen<ManageCategoriesFragment>()
        val all = db.categoryDao.getAllCategoriesWithGroupName().await { (it?.size ?: 0) == 15 }!!
        val (first, others) = all.first() to ArrayList(all.drop(1))
        SelectCategoryToMergeDialogFragment.newInstance(first.categoryId, others)
            .show(manage.parentFragmentManager, "SelectCategoryToMergeDialogFragment")
        val d = shown(read = { (manage.parentFragmentManager.findFragmentByTag("SelectCategoryToMergeDialogFragment") as DialogFragment?)?.dialog })!!
        val grid = shown(read = { d.findViewById<RecyclerView>(R.id.select_category_recycler_view) }, accept = { (it?.adapter?.itemCount ?: 0) == 14 })!!
        rows(grid)[0].performClick()
        val warning = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== d && it.isShowing })!!
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // No category has expenses yet, so the screen offers to delete the first one instead.
        val offer = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it !== warning && it.isShowing })!!
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val left = db.categoryDao.getAllCategories().await { (it?.size ?: 0) == 14 }!!
        assertTrue(left.none { it.categoryId == first.categoryId })
    }

    @Test
    fun groupEditorDeleteRefusesAGroupWithCategoriesAndDeletesAnEmptyOne() {
        val full = db.groupDao.getAllGroups().await { !it.isNullOrEmpty() }!!.first { onIo { db.categoryDao.doesGroupHaveCategories(it.groupId) } }
        onIo { db.groupDao.insert(app.meldazo.wanderlust.database.Group("g-empty", "Empty", "cat_ic_transport", "#0288D1", java.time.Instant.now())) }
        navController.navigate(R.id.manageCategoriesFragment)
        for (group in listOf(full.groupName, "Empty")) {
            val groups = screen<ManageCategoriesFragment>().requireView().findViewById<RecyclerView>(R.id.groups_recycler_view)
            shown(read = { (0 until (groups.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { groups.scrollToPosition(it); rows(groups).firstOrNull { row -> group in texts(row) } } })!!.performClick()
            screen<GroupEditorFragment>()
            activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.deleteGroup, 0)
            val confirm = shown(read = { (navHost.childFragmentManager.findFragmentByTag("DeleteAlertDialogFragment") as DialogFragment?)?.dialog as AlertDialog? }, accept = { it?.isShowing == true })!!
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            if (group == full.groupName) {
                val alert = shown(read = { (navHost.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment?)?.dialog }, accept = { it?.isShowing == true })!!
                assertEquals(R.id.groupEditorFragment, navController.currentDestination?.id)
                alert.dismiss()
                navController.navigateUp()
            }
        }
        screen<ManageCategoriesFragment>()
        assertEquals("Group deleted.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val left = db.groupDao.getAllGroups().await { l -> l?.none { it.groupId == "g-empty" } == true }!!
        assertTrue(left.any { it.groupId == full.groupId })
    }
}
