/*
 * Flattens a CategoriesForPicker into a RecyclerView list of group headers, category rows and one
 * trailing "add" row, then binds each row to its view holder. addHeadersAndSubmitLists builds the
 * DataItem list on an IO coroutine and switches to the main thread to call submitList.
 * DataItemDiffCallback then compares the old and new lists. getItemViewType maps each DataItem
 * subtype to a TYPE_ constant, and onCreateViewHolder and onBindViewHolder rely on that constant
 * to pick and fill the holder. Category rows and the add row share the CategoryBinding layout
 * through CategoryViewHolder.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CategoriesForPicker
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.databinding.CategoryBinding
import app.meldazo.wanderlust.databinding.GroupHeaderBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesAdapter(val clickListener: (category: Category) -> Unit, val addNewClickListener: (view: View) -> Unit) :
    ListAdapter<CategoriesAdapter.DataItem, RecyclerView.ViewHolder>(DataItemDiffCallback()) {
    /**
     * Lets the grouping and sorting in addHeadersAndSubmitLists run on the IO dispatcher instead
     * of the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.IO)
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // TYPE_ADD reuses the category layout, so both row kinds get a CategoryViewHolder, and any
        // other view type throws.
        return when (viewType) {
            TYPE_GROUP -> HeaderViewHolder(GroupHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            TYPE_CATEGORY -> CategoryViewHolder(CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            TYPE_ADD -> CategoryViewHolder(CategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The casts below hold because getItemViewType, onCreateViewHolder and this method use the
        // same mapping from DataItem subtype to view type.
        when (getItemViewType(position)) {
            TYPE_GROUP -> {
                val groupItem = getItem(position) as DataItem.GroupItem
                (holder as HeaderViewHolder).bindGroup(groupItem.group)
            }
            TYPE_CATEGORY -> {
                val categoryItem = getItem(position) as DataItem.CategoryItem
                (holder as CategoryViewHolder).bindCategory(categoryItem.category, clickListener)
            }
            TYPE_ADD -> {
                (holder as CategoryViewHolder).bindAddNew(addNewClickListener)
            }
        }
    }
    /**
     * The when is exhaustive over the sealed DataItem, so no else branch is needed.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DataItem.GroupItem -> TYPE_GROUP
            is DataItem.CategoryItem -> TYPE_CATEGORY
            is DataItem.AddNew -> TYPE_ADD
        }
    }
    /**
     * Null input or an empty categoriesAndGroups skips both branches and yields a list holding
     * only the AddNew item.
     */
    fun addHeadersAndSubmitLists(categoriesForPicker: CategoriesForPicker?) {
        adapterScope.launch {
            val items = mutableListOf<DataItem>()
            if(categoriesForPicker?.categoriesAndGroups.isNullOrEmpty()) {
            } else {
                // With groups hidden, categories form one flat list sorted by name with no
                // headers; for example "Food", "Bus", "Art" become Art, Bus, Food.
                if(categoriesForPicker?.hideGroupPref == true) {
                    var categories = mutableListOf<Category>()
                    categoriesForPicker.categoriesAndGroups.forEach { category ->
                        categories.add(category.category)
                    }
                    if(categories.size > 1) {
                        categories = categories.sortedBy { category ->
                            category.categoryName
                        }.toMutableList()
                    }
                    categories.forEach { category ->
                        items.add(DataItem.CategoryItem(category))
                    }
                } else {
                    // Collects distinct groups in first-seen order, so headers follow the input
                    // order rather than a sorted one; contains relies on Group equality.
                    var groups = mutableListOf<Group>()
                    categoriesForPicker?.categoriesAndGroups?.forEach { categoryAndGroup ->
                        val group = categoryAndGroup.group
                        if(!groups.contains(group)) {
                            groups.add(group)
                        }
                    }
                    // Each header is followed by all of its categories in input order, even when
                    // they are not adjacent in the input; for example (A,g1),(B,g2),(C,g1) becomes
                    // g1, A, C, g2, B.
                    groups.forEach { group ->
                        val categories = categoriesForPicker?.categoriesAndGroups?.filter { categoryAndGroup ->
                            categoryAndGroup.group == group
                        }
                        items.add(DataItem.GroupItem(group))
                        categories?.forEach { categoryAndGroup ->
                            items.add(DataItem.CategoryItem(categoryAndGroup.category))
                        }
                    }
                }
            }
            // The add row is always appended last, and its fixed value 0 lets DiffUtil treat it as
            // the same item across submissions.
            items.add(DataItem.AddNew(0))
            // submitList is called from the main thread, while the list itself was built on IO.
            withContext(Dispatchers.Main) {
                submitList(items)
            }
        }
    }
    inner class CategoryViewHolder(private val binding: CategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindCategory(category: Category, clickListener: (Category) -> Unit) {
            // The listener captures the category bound now, and rebinding a recycled holder
            // replaces it.
            binding.root.setOnClickListener { clickListener(category) }
            binding.categoryName.text = category.categoryName
            // categoryColour must be a string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            val categoryColour = Color.parseColor(category.categoryColour)
            // Looks up the drawable by the name stored in categoryIcon; getIdentifier returns 0
            // when no drawable has that name.
            val drawableID = binding.root.context.resources.getIdentifier(category.categoryIcon ,"drawable", binding.root.context.packageName)
            binding.categoryIcon.setImageResource(drawableID)
            binding.categoryIcon.setColorFilter(categoryColour)
        }
        fun bindAddNew(addNewClickListener: (view: View) -> Unit) {
            // The listener receives the row's root view.
            binding.root.setOnClickListener { addNewClickListener(binding.root) }
            binding.categoryName.text = binding.root.context.getString(R.string.add_category)
            // The add row is tinted from a colour resource rather than from a category's colour
            // string.
            val categoryColour = ContextCompat.getColor(binding.root.context, R.color.colorAddCategory)
            val drawableID = binding.root.context.resources.getIdentifier("ic_add_circle_black_24" ,"drawable", binding.root.context.packageName)
            binding.categoryIcon.setImageResource(drawableID)
            binding.categoryIcon.setColorFilter(categoryColour)
        }
    }
    // Shows a group's name as a header in the category picker
    inner class HeaderViewHolder(private val binding: GroupHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindGroup(group: Group) {
            binding.headerText.text = group.groupName
        }
    }
    sealed class DataItem {
        data class GroupItem(val group: Group) : DataItem()
        data class CategoryItem(val category: Category) : DataItem()
        data class AddNew(val int: Int) : DataItem()
    }
    /**
     * Items of different subtypes never match, so switching a row's kind is seen as a removal plus
     * an insertion.
     */
    class DataItemDiffCallback : DiffUtil.ItemCallback<DataItem>() {
        override fun areItemsTheSame(
            oldItem: DataItem,
            newItem: DataItem
        ): Boolean {
            // Identity is by id, so an edited category or group keeps its row and only its
            // contents are rebound.
            when (oldItem) {
                is DataItem.CategoryItem -> return newItem is DataItem.CategoryItem && oldItem.category.categoryId == newItem.category.categoryId
                is DataItem.GroupItem -> return newItem is DataItem.GroupItem && oldItem.group.groupId == newItem.group.groupId
                is DataItem.AddNew -> return newItem is DataItem.AddNew && oldItem.int == newItem.int
            }
        }
        /**
         * Contents are compared with equals on the Category or Group, so any difference that
         * equals detects rebinds the row.
         */
        override fun areContentsTheSame(
            oldItem: DataItem,
            newItem: DataItem
        ): Boolean {
            when(oldItem) {
                is DataItem.CategoryItem -> return newItem is DataItem.CategoryItem && oldItem.category == newItem.category
                is DataItem.GroupItem -> return newItem is DataItem.GroupItem && oldItem.group == newItem.group
                is DataItem.AddNew -> return newItem is DataItem.AddNew && oldItem == newItem
            }
        }
    }
}
